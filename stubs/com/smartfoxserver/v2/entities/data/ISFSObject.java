package com.smartfoxserver.v2.entities.data;

import java.util.Collection;

/**
 * Stand-in for the SmartFox 2X client's typed key/value object (the library is not served by any
 * registry). Getters give null for an absent key.
 */
public interface ISFSObject {
	boolean containsKey(String key);

	void putInt(String key, int value);
	void putLong(String key, long value);
	void putBool(String key, boolean value);
	void putUtfString(String key, String value);
	void putIntArray(String key, Collection<Integer> value);
	void putSFSArray(String key, ISFSArray value);
	void putSFSObject(String key, ISFSObject value);

	Integer getInt(String key);
	Long getLong(String key);
	Boolean getBool(String key);
	String getUtfString(String key);
	Collection<Integer> getIntArray(String key);
	ISFSArray getSFSArray(String key);
	ISFSObject getSFSObject(String key);
}
