/*
 * Mutable card holding a boxed rank, used elsewhere as an array index, and a suit value read
 * modulo 4.
 */
package com.talritia.teenpatti.hand;

/**
 * 牌，保存花色值和点数
 */
public final class Card {
	// 花色值，对 4 取余得到花色
	private Integer suit;
	
	// 点数
	private Integer rank;
	

	public final Integer getSuit() {
		return suit;
	}

	public final void setSuit(Integer suit) {
		this.suit = suit;
	}

	public final Integer getRank() {
		return rank;
	}

	public final void setRank(Integer rank) {
		this.rank = rank;
	}
	
}
