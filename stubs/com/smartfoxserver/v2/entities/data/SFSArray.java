package com.smartfoxserver.v2.entities.data;

import java.io.Serializable;
import java.util.ArrayList;

/** Stand-in for the SmartFox 2X client's SFSArray: a list of SFSObjects that crosses the wire. */
public class SFSArray implements ISFSArray, Serializable {
	private static final long serialVersionUID = 1L;
	private final ArrayList<ISFSObject> items = new ArrayList<ISFSObject>();

	public int size() { return items.size(); }
	public ISFSObject getSFSObject(int index) { return items.get(index); }
	public void addSFSObject(ISFSObject value) { items.add(value); }

	@Override
	public String toString() { return items.toString(); }
}
