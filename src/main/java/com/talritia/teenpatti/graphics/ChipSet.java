/*
 * Holds the betting state of one hand as plain fields in a single lazily created instance, so
 * every caller that goes through getInstance reads and writes the same values. Nothing here checks
 * or derives a value: seat ranges, turn order and pot sums are kept by the callers that set them.
 */
package com.talritia.teenpatti.graphics;

/**
 * Betting state of the current hand, shared by the table screen, its handlers and ChipView. Seats
 * are 0 to 4, relative to the local player.
 */
public final class ChipSet {
	/**
	 * Created on the first getInstance call and kept for the life of the process.
	 */
	private static ChipSet instance;

	private int ante;
	private int round;
	private int currentSeat;
	private int startSeat;
	private int dealSeat;
	private int potAmount;
	private int status;
	/**
	 * Starts at -1, a value no seat from 0 to 4 takes, until setLastRaiseSeat is first called; the
	 * other fields start at zero.
	 */
	private int lastRaiseSeat = -1;

	public static ChipSet getInstance() {
		// The check and the assignment are not atomic, so the first call is expected from one
		// thread.
		if (instance == null) {
			instance = new ChipSet();
		}
		return instance;
	}

	/** The seen player's stake; a blind player pays half. */
	public int getAnte() {
		return ante;
	}

	public void setAnte(int ante) {
		this.ante = ante;
	}

	public int getRound() {
		return round;
	}

	public void setRound(int round) {
		this.round = round;
	}

	/** The seat whose turn it is. */
	public int getCurrentSeat() {
		return currentSeat;
	}

	public void setCurrentSeat(int seat) {
		this.currentSeat = seat;
	}

	/** The seat each betting round starts from; the round count rises when the turn reaches it. */
	public int getStartSeat() {
		return startSeat;
	}

	public void setStartSeat(int seat) {
		this.startSeat = seat;
	}

	/** The seat the next dealt card goes to; the deal starts at the dealer. */
	public int getDealSeat() {
		return dealSeat;
	}

	public void setDealSeat(int seat) {
		this.dealSeat = seat;
	}

	/** The pot that ChipView draws. */
	public int getPotAmount() {
		return potAmount;
	}

	public void setPotAmount(int amount) {
		this.potAmount = amount;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public void setLastRaiseSeat(int seat) {
		this.lastRaiseSeat = seat;
	}
}
