package sfs2x.client.entities;

/** Stand-in for the SmartFox 2X client's buddy: its id, name, online state and buddy variables. */
public interface Buddy {
	int getId();
	String getName();
	boolean isOnline();
	Object getVariable(String name);
}
