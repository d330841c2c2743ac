package com.smartfoxserver.v2.entities.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

/**
 * Stand-in for the SmartFox 2X client's SFSObject: one HashMap behind both name sets. Numbers come
 * back boxed through valueOf (the code compares small Integers with ==, also after a value has
 * crossed the wire); an absent key gives null. Serializable: it is the stand-in's wire format.
 */
public class SFSObject implements ISFSObject, Serializable {
	private static final long serialVersionUID = 1L;
	private final HashMap<String, Object> data = new HashMap<String, Object>();

	public boolean containsKey(String key) { return data.containsKey(key); }
	public boolean b(String key) { return data.containsKey(key); }

	public void putInt(String key, int value) { data.put(key, Integer.valueOf(value)); }
	public void a(String key, int value) { putInt(key, value); }
	public void putLong(String key, long value) { data.put(key, Long.valueOf(value)); }
	public void a(String key, long value) { putLong(key, value); }
	public void putBool(String key, boolean value) { data.put(key, Boolean.valueOf(value)); }
	public void a(String key, boolean value) { putBool(key, value); }
	public void putUtfString(String key, String value) { data.put(key, value); }
	public void a(String key, String value) { putUtfString(key, value); }
	public void putIntArray(String key, Collection<Integer> value) { data.put(key, new ArrayList<Integer>(value)); }
	public void putSFSArray(String key, ISFSArray value) { data.put(key, value); }
	public void putSFSObject(String key, ISFSObject value) { data.put(key, value); }

	public Integer getInt(String key) {
		Number n = (Number) data.get(key);
		return n == null ? null : Integer.valueOf(n.intValue());
	}
	public Integer g(String key) { return getInt(key); }
	public Long getLong(String key) {
		Number n = (Number) data.get(key);
		return n == null ? null : Long.valueOf(n.longValue());
	}
	public Long h(String key) { return getLong(key); }
	public Boolean getBool(String key) {
		Boolean v = (Boolean) data.get(key);
		return v == null ? null : Boolean.valueOf(v.booleanValue());
	}
	public Boolean d(String key) { return getBool(key); }
	public String getUtfString(String key) { return (String) data.get(key); }
	public String i(String key) { return getUtfString(key); }
	@SuppressWarnings("unchecked")
	public Collection<Integer> getIntArray(String key) {
		Collection<Integer> c = (Collection<Integer>) data.get(key);
		if (c == null) return null;
		ArrayList<Integer> out = new ArrayList<Integer>();
		for (Integer v : c) out.add(Integer.valueOf(v.intValue()));
		return out;
	}
	public Collection<Integer> j(String key) { return getIntArray(key); }
	public ISFSArray getSFSArray(String key) { return (ISFSArray) data.get(key); }
	public ISFSObject getSFSObject(String key) { return (ISFSObject) data.get(key); }

	@Override
	public String toString() { return data.toString(); }
}
