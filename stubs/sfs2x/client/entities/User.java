package sfs2x.client.entities;

/** Stand-in for the SmartFox 2X client's user; b() is the obfuscated getName(). */
public interface User {
	int getId();
	String b();
}
