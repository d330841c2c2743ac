/*
 * Mutable settings for one table: bet limits, entry fee, seats, timing, text and images. AppData
 * keeps a list of these, finds one by roomId and remembers the current one.
 */
package com.talritia.ggg.data;

public final class TableConfig{		
	/**
	 * Int fields start at 0 until set; only priority gets a different default.
	 */
	private int level;
	private int maxBet;
	private int entryFee;
	private int minBet;
	private int blindStep;
	private int turnTime;
	private String title;
	private String name;
	private int seatCount;
	private int playerLimit;
	private int priority;
	private int timeLimit;
	private String hint;
	private String imageUrl;
	/**
	 * The key AppData.findTable matches on; when two tables share an id, the first in the list is
	 * returned.
	 */
	private int roomId;
	private int minPlayers;
	private String iconUrl;
	private int order;
	private String description;
	/**
	 * Starts false, and unlock also sets it to false.
	 */
	private boolean locked;
	public String extra;

	public TableConfig(){
		// A table whose priority is never set holds the largest int, so it compares after every
		// table with a set priority.
		this.priority = Integer.MAX_VALUE;
		// extra is public and starts as an empty string rather than null.
		this.extra = "";
	}
	
	public int getLevel() {
		return this.level;
	}

	public String getTitle() {
		return this.title;
	}

	public void setTitle(String paramString) {
		this.title = paramString;
	}

	public void setLevel(int paramInt) {
		this.level = paramInt;
	}

	public int getMaxBet() {
		return this.maxBet;
	}

	public void setMaxBet(int paramInt) {
		this.maxBet = paramInt;
	}

	public int getEntryFee() {
		return this.entryFee;
	}

	public void setEntryFee(int paramInt) {
		this.entryFee = paramInt;
	}

	public int getMinBet() {
		return this.minBet;
	}

	public void setMinBet(int paramInt) {
		this.minBet = paramInt;
	}

	public String getName() {
		return this.name;
	}

	public int getSeatCount() {
		return this.seatCount;
	}

	public int getPlayerLimit() {
		return this.playerLimit;
	}

	public int getPriority() {
		return this.priority;
	}

	public void setPriority(int paramInt) {
		this.priority = paramInt;
	}

	public int getTimeLimit() {
		return this.timeLimit;
	}

	public String getHint() {
		return this.hint;
	}

	public String getImageUrl() {
		return this.imageUrl;
	}

	public int getRoomId() {
		return this.roomId;
	}

	public int getMinPlayers() {
		return this.minPlayers;
	}

	public String getIconUrl() {
		return this.iconUrl;
	}

	public int getOrder() {
		return this.order;
	}

	public void setName(String paramString) {
		this.name = paramString;
	}

	public void setSeatCount(int paramInt) {
		this.seatCount = paramInt;
	}

	public void setPlayerLimit(int paramInt) {
		this.playerLimit = paramInt;
	}

	public void setTimeLimit(int paramInt) {
		this.timeLimit = paramInt;
	}

	public void setImageUrl(String paramString) {
		this.imageUrl = paramString;
	}

	public void setRoomId(int paramInt) {
		this.roomId = paramInt;
	}

	public void setMinPlayers(int paramInt) {
		this.minPlayers = paramInt;
	}

	public void setIconUrl(String paramString) {
		this.iconUrl = paramString;
	}

	public void setOrder(int paramInt) {
		this.order = paramInt;
	}

	public void setHint(String paramString) {
		this.hint = paramString;
	}

	public void unlock() {
		this.locked = false;
	}

	public int getTurnTime() {
		return this.turnTime;
	}

	public void setBlindStep(int paramInt) {
		this.blindStep = paramInt;
	}

	public void setTurnTime(int paramInt) {
		this.turnTime = paramInt;
	}

	public String getDescription() {
		return this.description;
	}

	public void setDescription(String paramString) {
		this.description = paramString;
	}
}
