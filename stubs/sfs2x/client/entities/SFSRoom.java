package sfs2x.client.entities;

import java.io.Serializable;

/** Stand-in for the SmartFox 2X client's room object, as the stand-in server sends it. */
public class SFSRoom implements Room, Serializable {
	private static final long serialVersionUID = 1L;
	private final int id;
	private final String name;

	public SFSRoom(int id, String name) {
		this.id = id;
		this.name = name;
	}

	public int getId() { return id; }
	public String getName() { return name; }
}
