/*
 * Tests HandEvaluator's Teen Patti ranking on hands written as short strings. seat turns each
 * string into a Card with the game's id and value-table rank, and fills a seat of the static
 * Table. classifyHand is checked for each hand's type code. beats runs findWinner twice with the
 * hands swapped between seats, so a win cannot come from seat order alone.
 */
package com.talritia.teenpatti.hand;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** Teen Patti ranking through HandEvaluator, with cards built as the offline table builds them. */
public class HandRankingTest {
	// "Ah" style: rank 2-9, T, J, Q, K, A; suit s, h, c, d (card id % 4 = 0, 1, 2, 3)
	private static void seat(int seat, String... cards) {
		Table.players[seat].cards.clear();
		for (String c : cards) {
			int rank = "23456789TJQKA".indexOf(c.charAt(0)) + 2;
			int suit = "shcd".indexOf(c.charAt(1));
			// For "Ah": rank 14, suit 1, so id (14 - 2) * 4 + 1 = 49. For "2s": rank 2, suit 0, so
			// id 0 * 4 + 4 = 4. Spades take the fourth slot of each rank, so ids run from 1 to 52.
			int id = (rank - 2) * 4 + (suit == 0 ? 4 : suit);
			Card card = new Card();
			card.setSuit(id);
			// values is indexed from 0 while ids start at 1, hence id - 1.
			card.setRank(CardValueTable.values[id - 1]);
			Table.players[seat].cards.add(card);
		}
	}

	/** Seat 0 against seat 1, both orders: the winner is the expected seat. */
	private static void beats(String[] strong, String[] weak) {
		Table.createPlayers();
		seat(0, strong);
		seat(1, weak);
		assertEquals(0, HandEvaluator.findWinner(new int[] { 0, 1 }));
		Table.createPlayers();
		seat(0, weak);
		seat(1, strong);
		assertEquals(1, HandEvaluator.findWinner(new int[] { 0, 1 }));
	}

	private static String[] h(String... c) {
		return c;
	}

	@Test
	public void ranksTeenPattiHands() {
		// Listed strongest first: trail, pure run, run, colour, pair, high card. So classifyHand's
		// codes 1 to 6 rise as strength falls.
		String[][] byType = { h("2s", "2h", "2c"), h("4h", "5h", "6h"), h("Qs", "Kh", "Ac"), h("2d", "7d", "Jd"), h("Ah", "As", "Kc"),
				h("Ac", "Kd", "Js") };
		Table.createPlayers();
		for (int t = 0; t < byType.length; t++) {
			seat(0, byType[t]);
			assertEquals(t + 1, HandEvaluator.classifyHand(Table.players[0].cards));
		}
		// each type beats the next one down
		for (int t = 0; t + 1 < byType.length; t++) {
			beats(byType[t], byType[t + 1]);
		}
		// the A-2-3 run, named a run or a pure run: above a pair, a colour and any other run of its kind; below A-K-Q and a trail
		seat(0, "Ah", "2s", "3c");
		assertEquals(3, HandEvaluator.classifyHand(Table.players[0].cards));
		seat(0, "Ah", "2h", "3h");
		assertEquals(2, HandEvaluator.classifyHand(Table.players[0].cards));
		beats(h("Ah", "2s", "3c"), h("Ks", "Kh", "Ac"));
		beats(h("Ah", "2s", "3c"), h("2d", "7d", "Jd"));
		beats(h("Ah", "2h", "3h"), h("Js", "Qh", "Kd"));
		beats(h("Ad", "2h", "3c"), h("4s", "5h", "6c"));
		beats(h("Ah", "2h", "3h"), h("Js", "Qs", "Ks"));
		beats(h("Qs", "Kh", "Ad"), h("Ah", "2s", "3c"));
		beats(h("5s", "5h", "5c"), h("Ah", "2h", "3h"));
		// every seat holding A-2-3 still gives a winner: the pure run
		beats(h("Ad", "2d", "3d"), h("Ah", "2s", "3c"));
		// ties inside a type: the highest card decides first, then the next
		beats(h("Ah", "9s", "2c"), h("Kh", "Qs", "3c"));
		beats(h("Ah", "Ts", "2c"), h("Ad", "9s", "8c"));
		beats(h("2d", "9d", "Ad"), h("3h", "Qh", "Kh"));
		// The pair's rank counts before the odd card: threes beat twos even against an ace.
		beats(h("3h", "3s", "2c"), h("2s", "2h", "Ac"));
		// With equal pairs of nines, the odd card decides, five over four.
		beats(h("9h", "9s", "5c"), h("9c", "9d", "4s"));
		beats(h("Js", "Qs", "Kd"), h("Th", "Js", "Qc"));
		// identical ranks: a run, pair or high card goes to the first seat listed; a colour to the lowest suit
		Table.createPlayers();
		seat(0, "Ah", "9s", "2c");
		seat(1, "As", "9c", "2d");
		// With identical ranks, only the order of the seat array decides the winner here.
		assertEquals(0, HandEvaluator.findWinner(new int[] { 0, 1 }));
		assertEquals(1, HandEvaluator.findWinner(new int[] { 1, 0 }));
		seat(0, "2h", "9h", "Ah");
		seat(1, "2s", "9s", "As");
		// With equal ranks, the spade colour wins from either order.
		assertEquals(1, HandEvaluator.findWinner(new int[] { 0, 1 }));
		assertEquals(1, HandEvaluator.findWinner(new int[] { 1, 0 }));
	}
}
