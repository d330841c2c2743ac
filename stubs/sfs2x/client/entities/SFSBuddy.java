package sfs2x.client.entities;

import java.io.Serializable;
import java.util.HashMap;

/** Stand-in for the SmartFox 2X client's buddy object, as the stand-in server sends it. */
public class SFSBuddy implements Buddy, Serializable {
	private static final long serialVersionUID = 1L;
	private final int id;
	private final String name;
	private final boolean online;
	private final HashMap<String, Object> variables;

	public SFSBuddy(int id, String name, boolean online, HashMap<String, Object> variables) {
		this.id = id;
		this.name = name;
		this.online = online;
		this.variables = variables;
	}

	public int getId() { return id; }
	public String getName() { return name; }
	public boolean isOnline() { return online; }
	/**
	 * Gives the raw stored value, or null without a map; SmartFox's own buddy gives a
	 * BuddyVariable.
	 */
	public Object getVariable(String name) { return variables == null ? null : variables.get(name); }
}
