package com.smartfoxserver.v2.entities.data;

import java.util.Collection;

/**
 * Stand-in for the SmartFox 2X client's typed key/value object (the library is not served by any
 * registry). The code calls it both by the library's plain names and by the shrunk names of its
 * obfuscated build; both reach the same storage. Getters give null for an absent key.
 */
public interface ISFSObject {
	boolean containsKey(String key);
	boolean b(String key);

	void putInt(String key, int value);
	void a(String key, int value);
	void putLong(String key, long value);
	void a(String key, long value);
	void putBool(String key, boolean value);
	void a(String key, boolean value);
	void putUtfString(String key, String value);
	void a(String key, String value);
	void putIntArray(String key, Collection<Integer> value);
	void putSFSArray(String key, ISFSArray value);
	void putSFSObject(String key, ISFSObject value);

	Integer getInt(String key);
	Integer g(String key);
	Long getLong(String key);
	Long h(String key);
	Boolean getBool(String key);
	Boolean d(String key);
	String getUtfString(String key);
	String i(String key);
	Collection<Integer> getIntArray(String key);
	Collection<Integer> j(String key);
	ISFSArray getSFSArray(String key);
	ISFSObject getSFSObject(String key);
}
