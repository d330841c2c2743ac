/*
 * Orders cards highest rank first by comparing the second card's rank to the first's.
 */
package com.talritia.teenpatti.hand;

import java.util.Comparator;

/**
 * 点数降序比较器
 */
final class CardRankComparator implements Comparator {
	@Override
	public final int compare(Object object1, Object object2) {
		return ((Card) object2).getRank().compareTo(((Card) object1).getRank());
	}
}
