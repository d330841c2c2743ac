/*
 * Sorts map entries by their string keys in text order, so "10" comes before "9"; keys must be
 * Strings.
 */
package com.talritia.teenpatti.hand;

import java.util.Comparator;
import java.util.Map;

/**
 * 键名升序比较器，按字符串先后比较 
 */
final class EntryKeyAscComparator implements Comparator {
	@Override
	public final int compare(Object object1, Object object2) {
		return ((String)(((Map.Entry)object1).getKey())).compareTo((String) ((Map.Entry)object2).getKey());
	}
}
