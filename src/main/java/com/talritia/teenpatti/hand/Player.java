/*
 * Seat index plus a hand list that starts empty and is filled elsewhere.
 */
package com.talritia.teenpatti.hand;

import java.util.ArrayList;
import java.util.List;

/**
 * 玩家，表示一名玩家信息对象
 * 包含手牌
 */
public final class Player {
	// 手牌牌队列
	public List<Card> cards;
	public int seat; // 座位索引
	
	public Player(int s){
		cards = new ArrayList<Card>();
		seat = s;
	}
}
