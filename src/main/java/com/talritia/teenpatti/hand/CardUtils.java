/*
 * Card-list helpers: counting ranks into an array indexed by rank, sorting, regrouping a copied
 * hand into triples, pairs and singles, sorting map entries by string key, and printing a hand.
 */
package com.talritia.teenpatti.hand;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 卡片工具，本对象提供卡片操作常用方法
 */
public final class CardUtils {
	
	/**
	 * 统计每个点数出现的次数，数组下标为点数
	 */
	public static int[] countRanks(List<Card> cards) {
		// Every rank must lie in 0 to RANK_COUNT-1, or the increment throws
		// ArrayIndexOutOfBoundsException; an empty list gives all zeros.
		int[] rankCounts = new int[CardConstants.RANK_COUNT];	// 成员初始值为零
		for(int i = 0; i < cards.size(); i++) {
			int index = cards.get(i).getRank();
			rankCounts[index]++;
		}
		return rankCounts;
	}
	
	// 方法：将牌复制后按三张、两张、单张的点数分组排序
	public static List<Card> sortCardsByGroup(List<Card> list) { 
		List<Card> sortList = new ArrayList<Card>();
		// Copies each card so the removals done by takeCardsMatching never touch the caller's list
		// or cards.
		for (int i = 0; i < list.size(); i++) {
			Card card = new Card();
			card.setSuit(list.get(i).getSuit());
			card.setRank(list.get(i).getRank());
			sortList.add(card);
		}
		
		List<Card> r3 = new ArrayList<Card>();
		List<Card> r2 = new ArrayList<Card>();
		List<Card> r1 = new ArrayList<Card>();
		
		CardUtils.sortCardsByRank(sortList);
		
		int rankCounts[] = CardUtils.countRanks(sortList);
		
		// Ranks are scanned downward, so each group lists its highest rank first, e.g. singles 4,13,9
		// come out 13,9,4.
		for(int i = CardConstants.RANK_COUNT - 1; i >= 0; i--) {
			if(rankCounts[i] == 3) {
				r3.addAll(takeCardsMatching(sortList, String.valueOf(i), 3));
			}
			if(rankCounts[i] == 2) {
				r2.addAll(takeCardsMatching(sortList, String.valueOf(i), 2));
			}
			if(rankCounts[i] == 1) {
				r1.addAll(takeCardsMatching(sortList, String.valueOf(i), 1));
			}
		}
		// Triples come first, then pairs, then singles, so a pair of 5s with a 9 reads 5,5,9.
		List<Card> all = new ArrayList<Card>();
		all.addAll(r3);
		all.addAll(r2);
		all.addAll(r1);
		return all;
	}
	
	// 从牌中取出至多 count 张点数匹配的牌
	private static ArrayList<Card> takeCardsMatching(List<Card> cards, String values, int count) {
		ArrayList<Card> temp = new ArrayList<Card>();
		for(Iterator<Card> it = cards.iterator(); it.hasNext() && count != 0; ) {
			Card card = it.next();
			// Wrapping both sides in commas matches whole ranks only: values "13" gives ",13,",
			// which does not contain ",3,".
			if (("," + values + ",").indexOf("," + card.getRank() + ",") != -1) {
				temp.add(card);
				// Removing through the iterator keeps a taken card from being picked again by a
				// later call.
				it.remove();
				count--;
			}
		}
		return temp;
	}
	
	// 方法：根据点数进行降序排序
	public static void sortCardsByRank(List<Card> list) {
		Collections.sort(list, new CardRankComparator());
	}
	
	// 方法：根据Map的key降序排列
	public static void sortEntriesDesc(List<Map.Entry<String, String>> list) {
		Collections.sort(list, new EntryKeyDescComparator());
	}
	
	// 方法：根据Map的key升序排列
	public static void sortEntriesAsc(List<Map.Entry<String, String>> list) {
		Collections.sort(list, new EntryKeyAscComparator());
	}
	
	public static String describeCards(List<Card> theHand) {
		StringBuffer buf = new StringBuffer();
		if (theHand != null) {
			for (int i = 0; i < theHand.size(); i++) {
				Card card = theHand.get(i);
				// Each card prints as rank:suit%4 plus a comma, e.g. rank 12, suit 7 gives
				// "12:3,".
				buf.append(card.getRank() + ":" +card.getSuit() % 4+",");
			}
		}
		return buf.toString();
	}
	
	
}
