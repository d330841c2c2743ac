package com.talritia.teenpatti.hand;

import com.talritia.teenpatti.deal.GameConstants;

/**
 * 牌常量
 */
final class CardConstants {
	// 点数计数数组长度：点数 2-14，顺子判定还会读到下标 15
	static final int RANK_COUNT = 16;

	// 牌型名称，下标 1 豹子 … 6 单张
	static final String[] HAND_TYPE_NAMES = GameConstants.handRankNames;
}
