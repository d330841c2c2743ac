package com.smartfoxserver.v2.entities.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

/**
 * Stand-in for the SmartFox 2X client's SFSObject: a HashMap of typed values. Numbers come
 * back boxed through valueOf (the code compares small Integers with ==, also after a value has
 * crossed the wire); an absent key gives null. Serializable: it is the stand-in's wire format.
 */
public class SFSObject implements ISFSObject, Serializable {
	private static final long serialVersionUID = 1L;
	private final HashMap<String, Object> data = new HashMap<String, Object>();

	public boolean containsKey(String key) { return data.containsKey(key); }

	public void putInt(String key, int value) { data.put(key, Integer.valueOf(value)); }
	public void putLong(String key, long value) { data.put(key, Long.valueOf(value)); }
	public void putBool(String key, boolean value) { data.put(key, Boolean.valueOf(value)); }
	public void putUtfString(String key, String value) { data.put(key, value); }
	public void putIntArray(String key, Collection<Integer> value) { data.put(key, new ArrayList<Integer>(value)); }
	public void putSFSArray(String key, ISFSArray value) { data.put(key, value); }
	public void putSFSObject(String key, ISFSObject value) { data.put(key, value); }

	public Integer getInt(String key) {
		Number n = (Number) data.get(key);
		return n == null ? null : Integer.valueOf(n.intValue());
	}
	public Long getLong(String key) {
		Number n = (Number) data.get(key);
		return n == null ? null : Long.valueOf(n.longValue());
	}
	public Boolean getBool(String key) {
		Boolean v = (Boolean) data.get(key);
		return v == null ? null : Boolean.valueOf(v.booleanValue());
	}
	public String getUtfString(String key) { return (String) data.get(key); }
	@SuppressWarnings("unchecked")
	public Collection<Integer> getIntArray(String key) {
		Collection<Integer> c = (Collection<Integer>) data.get(key);
		if (c == null) return null;
		ArrayList<Integer> out = new ArrayList<Integer>();
		for (Integer v : c) out.add(Integer.valueOf(v.intValue()));
		return out;
	}
	public ISFSArray getSFSArray(String key) { return (ISFSArray) data.get(key); }
	public ISFSObject getSFSObject(String key) { return (ISFSObject) data.get(key); }

	@Override
	public String toString() { return data.toString(); }
}
