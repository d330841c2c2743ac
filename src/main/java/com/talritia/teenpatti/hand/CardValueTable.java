/*
 * Filled once at class load by i / 4 + 2: id 5 (i 4) gets 3, id 52 (i 51) gets 14.
 */
package com.talritia.teenpatti.hand;

/**
 * 牌编号 1-52 对应的点数：values[id - 1]，每四张一个点数，2 到 14（A）
 */
public final class CardValueTable {
	public static final int[] values = new int[52];

	static {
		for (int i = 0; i < values.length; i++) {
			values[i] = i / 4 + 2;
		}
	}
}
