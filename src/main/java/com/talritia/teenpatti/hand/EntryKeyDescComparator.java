/*
 * Sorts map entries by their string keys in reverse text order, comparing the second key to the
 * first.
 */
package com.talritia.teenpatti.hand;

import java.util.Comparator;
import java.util.Map;

/**
 * 键名倒排序比较器，按字符串先后比较 
 */
final class EntryKeyDescComparator implements Comparator {
	@Override
	public final int compare(Object object1, Object object2) {
		return ((String)(((Map.Entry)object2).getKey())).compareTo((String) ((Map.Entry)object1).getKey());
	}
}
