package com.smartfoxserver.v2.entities.data;

/** Stand-in for the SmartFox 2X client's typed array (read by the code, filled by the stand-in server). */
public interface ISFSArray {
	int size();
	ISFSObject getSFSObject(int index);
	void addSFSObject(ISFSObject value);
}
