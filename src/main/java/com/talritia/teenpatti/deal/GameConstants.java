/*
 * Static lookup data for the game: starting chips, check-in rewards, player names, gift catalogs,
 * chip denominations, hand-rank and action labels, and per-level tables. Every gift catalog row is
 * a three-string array of id, display name and price, all kept as text, so callers must parse the
 * numbers themselves. The per-level arrays bonusPoints, chestWaitMinutes and levelFlags all have
 * 11 entries, so one index reads a matching value from each.
 */
package com.talritia.teenpatti.deal;

public final class GameConstants {
	/**
	 * Unlike most fields here, defaultChips and checkinRewards are not final, so other code can
	 * reassign them or change the reward array's entries at run time.
	 */
	public static int defaultChips = 200;

	/**
	 * Chips rewarded on check-in days 1 to 7, ascending from 2000 to 12000.
	 */
	public static int[] checkinRewards = { 2000, 3000, 4000, 5000, 7000, 9000, 12000 };

	/**
	 * Twenty-one names, indexed 0 to 20.
	 */
	public static final String[] playerNames = { "Ravi Tandon", "Anil Mehra", "Karan Bose", "Nikhil Rao", "Suresh Iyer", "Imran Qureshi",
			"Mohit Chawla", "Rohan Kapoor", "Amit Joshi", "Pankaj Verma", "Neha Saxena", "Tarun Malik", "Harish Pillai", "Vivek Nair",
			"Salman Ansari", "Hitesh Desai", "Gaurav Bhatt", "Kunal Shah", "Sanjay Ghosh", "Ramesh Reddy", "Varun Sethi" };
	/**
	 * Each row is {id, name, price}; for example { "78", "Lucky Cat", "200" } gives id 78 and
	 * price 200 once parsed with Integer.parseInt.
	 */
	public static final String[][] butterflyItems = { { "23", "Butterfly", "100" }, { "30", "Dinosaur", "50" }, { "31", "Shark", "50" },
			{ "77", "Chicken", "100" }, { "78", "Lucky Cat", "200" }, { "82", "Lobster", "200" }, { "169", "ButterFly", "300" },
			{ "170", "Lucky Coin", "300" } };
	public static final String[][] flowerItems = { { "3", "Red Rose", "100" }, { "6", "Blue Jasmine", "100" }, { "26", "Lucky Clover", "150" },
			{ "39", "Bouquet", "200" }, { "125", "Apple", "100" }, { "129", "Rose Bouquet", "200" }, { "134", "Cactus", "100" },
			{ "135", "Orchid", "100" }, { "136", "Bamboo Leaves", "150" }, { "139", "Sunflower", "150" }, { "146", "Bamboo Shoots", "200" },
			{ "147", "Pink Rose", "150" }, { "155", "Maple Tree", "300" }, { "160", "Cherry", "200" }, { "165", "Plum Blossom", "200" },
			{ "166", "Rose Only", "300" } };
	public static final String[][] foodItems = { { "5", "Candy Bar", "100" }, { "11", "Mousse Cake", "500" }, { "24", "Icecream", "500" },
			{ "27", "Baumkuchen", "500" }, { "37", "Cupcake", "500" }, { "66", "Hamburger", "1000" }, { "67", "Cook", "800" },
			{ "70", "Fries", "500" }, { "94", "Candy", "50" }, { "145", "Ice Lolly", "50" }, { "148", "Fruit Shake", "100" },
			{ "149", "Chocolate Cake", "800" }, { "167", "Candied Haws", "300" }, { "168", "Wine", "300" } };
	public static final String[][] jewelryItems = { { "10", "Diamond Ring", "800" }, { "13", "Golden Brick", "2000" }, { "15", "Red Gemstone", "3000" },
			{ "19", "Crown", "5000" }, { "40", "Crystal Shoe", "1000" }, { "50", "Blue Gemstone", "1000" }, { "55", "Purple Gemstone R", "3000" },
			{ "109", "Necklace", "3000" }, { "140", "Pearl", "3000" }, { "163", "Crysital Piano", "300" }, { "164", "Luxury Bag", "300" } };
	public static final String[][] decorationItems = { { "21", "Balloon", "50" }, { "103", "Scarf", "100" }, { "110", "Golden Deer", "100" },
			{ "111", "Christmas Tree", "100" }, { "114", "Santa Clause", "150" }, { "117", "Santa Clause Hat", "100" },
			{ "130", "Photo Frame", "200" }, { "132", "Card", "200" }, { "161", "Socks", "200" }, { "162", "Merry-go-Round", "200" } };
	/**
	 * Ascending denominations: each step multiplies by 10, except 2000 to 10000, which multiplies
	 * by 5.
	 */
	public static final int[] chipValues = { 2, 20, 200, 2000, 10000, 100000 };
	/**
	 * Index 0 is empty, so rank codes start at 1, running from the strongest Teen Patti hand
	 * (TRIO) at 1 to the weakest (HIGH CARD) at 6.
	 */
	public static final String[] handRankNames = { "", "TRIO", "STRAIGHT RUN", "NORMAL RUN", "COLOUR", "PAIR", "HIGH CARD" };
	public static final int[] bonusPoints = { 0, 100, 200, 300, 400, 500, 600, 700, 800, 900, 1000 };
	/**
	 * Stored as float because index 1 is half a minute; index 0 means no wait.
	 */
	public static final float[] chestWaitMinutes = { 0, 0.5f, 1, 2, 4, 6, 8, 10, 12, 14, 16 };
	public static final int[] levelFlags = { 0, 1, 1, 2, 1, 2, 1, 2, 1, 2, 1 };
	/**
	 * Nine labels for codes 0 to 8; code 6 maps to an empty string.
	 */
	public static final String[] actionNames = { "Blind", "Seen", "TimeOut", "Packed", "Chaal", "Ready", "", "Show", "Win!" };
}
