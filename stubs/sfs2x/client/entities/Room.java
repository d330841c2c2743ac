package sfs2x.client.entities;

/** Stand-in for the SmartFox 2X client's room; a() is the obfuscated getId(). */
public interface Room {
	int a();
}
