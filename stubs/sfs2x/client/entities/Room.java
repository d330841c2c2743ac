package sfs2x.client.entities;

/** Stand-in for the SmartFox 2X client's room. */
public interface Room {
	int getId();
}
