package sfs2x.client.entities;

/** Stand-in for the SmartFox 2X client's user. */
public interface User {
	int getId();
	String getName();
}
