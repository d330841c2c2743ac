/*
 * Process-wide singleton holding session and table state: login info, stats, the table list, seat
 * slots, player lists and display scale values. getInstance() creates it lazily without locking.
 * init() must run before prepareJoinGround() or clearSeats(), because the lists, the seat vector
 * and the seatOccupied array are null until then. ConnectionController reads the static loginInfo
 * and writes channelCode during login.
 */
package com.talritia.ggg.data;

import android.graphics.Bitmap;

import com.talritia.ggg.db.Database;
import com.talritia.ggg.payment.Logger;
import com.smartfoxserver.v2.entities.data.SFSObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import sfs2x.client.entities.Room;

public final class AppData {
	private static AppData instance = null;

	public LoginInfo userInfo = null;

	/**
	 * Static, unlike userInfo. ConnectionController builds the login request from it and sends no
	 * login while it is null.
	 */
	public static LoginInfo loginInfo = null;
	public Stats stats = null;
	public String[] recentNames = null;

	/**
	 * Default code, overwritten with loginInfo's channel id each time a connection succeeds with
	 * loginInfo set.
	 */
	public String channelCode = "C1000";

	public String chatText = "";

	public String rnd = "";

	public Room room = null;

	private int pendingIndex;

	private int currentBet;

	private TableConfig currentTable;

	private ArrayList<TableConfig> tables;

	private int screenHeight;

	private int screenWidth;

	private ArrayList<PlayerInfo> players;

	private ArrayList<PlayerInfo> waitingPlayers;

	public Vector<LoginInfo> seats;
	public Vector<Integer> selectedIndexes;

	public boolean[] seatOccupied;

	/**
	 * Static, so all callers share these 24 slots; each starts null.
	 */
	public static Bitmap[] bitmaps = new Bitmap[24];

	private ArrayList<Object> pendingObjects;

	private Vector<ItemInfo> items;

	public List<String[]> history = new ArrayList<String[]>();

	public SFSObject lobbyData = null;

	public float scaleFactor = 1;
	public float scaleY = 1f;
	public float zoom = 1;

	private int playerCount;

	private ArrayList<PlayerInfo> bannedPlayers;

	private AppData() {
	}

	public void setPendingIndex(int pendingIndex) {
		this.pendingIndex = pendingIndex;
	}

	public int getCurrentBet() {
		return this.currentBet;
	}

	public void setCurrentBet(int paramInt) {
		this.currentBet = paramInt;
	}

	public TableConfig getCurrentTable() {
		return this.currentTable;
	}

	public void setCurrentTable(TableConfig paramTableConfig) {
		this.currentTable = paramTableConfig;
	}

	/**
	 * Linear scan that returns the first table whose roomId matches. It returns null when tables
	 * is null, empty, or has no match, so with duplicate ids the earlier entry wins.
	 */
	public TableConfig findTable(int roomId) {
		if ((this.tables != null) && (this.tables.size() > 0)) {
			for (int i = 0; i < this.tables.size(); i++) {
				TableConfig table = this.tables.get(i);
				if (table.getRoomId() == roomId) {
					return table;
				}
			}
			return null;
		} else {
			return null;
		}
	}

	/**
	 * Returns the list itself, not a copy, so changes made by callers alter AppData's tables.
	 */
	public ArrayList<TableConfig> getTables() {
		return this.tables;
	}

	public int getPlayerCount() {
		return this.playerCount;
	}

	public void setPlayerCount(int paramInt) {
		this.playerCount = paramInt;
	}

	public int getScreenHeight() {
		return this.screenHeight;
	}

	public void setScreenHeight(int paramInt) {
		this.screenHeight = paramInt;
	}

	public void setScreenWidth(int paramInt) {
		this.screenWidth = paramInt;
	}

	public int getScreenWidth() {
		return this.screenWidth;
	}

	public static AppData getInstance() {
		if (instance == null) {
			instance = new AppData();
		}

		return instance;
	}
	
	public Vector<ItemInfo> getItems(){
		return this.items;
	}
	/**
	 * Reads every row of the setting table and returns the first one, or null when the table has
	 * no rows.
	 */
	public static Setting loadSetting(){
		Database db=Database.getInstance();
		ArrayList<Setting> settingList=db.query("select * from setting", Setting.class);
		if(settingList.size()>0){
			return settingList.get(0);
		}
		return null;
	}

	public void init() {

		userInfo = new LoginInfo();
		stats = new Stats();
		tables = new ArrayList<TableConfig>();
		
		pendingObjects = new ArrayList<Object>();
		bannedPlayers = new ArrayList<PlayerInfo>();
		players = new ArrayList<PlayerInfo>();
		waitingPlayers = new ArrayList<PlayerInfo>();

		// one empty slot per seat
		seats = new Vector<LoginInfo>();
		seats.add(null);
		seats.add(null);
		seats.add(null);
		seats.add(null);
		seats.add(null);

		selectedIndexes = new Vector<Integer>();
		seatOccupied = new boolean[5];
		Logger.error("AppData~初始化", "AppData初始化");
		
		items=new Vector<ItemInfo>();
	}

	/**
	 * Clears the state of the last table before a ground is joined; the current table stays.
	 */
	public void prepareJoinGround() {
		clearSeats();
		selectedIndexes.clear();
		players.clear();
		waitingPlayers.clear();
		pendingIndex = 0;
		currentBet = 0;
	}

	public void clearSeats() {
		// Resets every slot to null and its occupied flag to false; with the 5 slots from init,
		// that covers indexes 0 to 4.
		for (long l = 0L; l < seats.size(); l = l + 1) {
			seats.set(((int) l), null);
			seatOccupied[((int) l)] = false;
		}
	}

}
