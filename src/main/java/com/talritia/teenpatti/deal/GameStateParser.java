/*
 * Copies SmartFox server objects into the seat list and counters held by the AppData singleton.
 * parsePlayerList must run first: it records the local player's pid and fills each seat with a new
 * LoginInfo at the index AppUtils.getDistanceCode(pid, localPid). parseDeal, applyShowdown,
 * removeSeatByUid and applyPack then update those seat objects in place, locating players by the
 * pid stored through setScreenHeight or by uid. Every loop over seats assumes five seats, 0 to 4.
 */
package com.talritia.teenpatti.deal;

import com.talritia.ggg.data.AppData;
import com.talritia.ggg.data.LoginInfo;
import com.talritia.ggg.payment.AppUtils;
import com.talritia.teenpatti.graphics.ChipSet;
import com.smartfoxserver.v2.entities.data.ISFSArray;
import com.smartfoxserver.v2.entities.data.ISFSObject;
import com.smartfoxserver.v2.entities.data.SFSArray;
import com.smartfoxserver.v2.entities.data.SFSObject;

import java.util.ArrayList;
import java.util.List;

public final class GameStateParser {
	/**
	 * The returned list is always empty; the parsed players are left in appData.seats.
	 */
	public static List<Integer> parsePlayerList(ISFSObject dataObject) {
		AppData appData = AppData.getInstance();
		List<Integer> empty = new ArrayList<Integer>();
		appData.setCurrentBet(dataObject.getInt("status"));
		ISFSArray playerArray = dataObject.getSFSArray("playerlist");
		// Finds the local pid by matching uid against userInfo.getUid(). This must run before
		// the second loop because seat indices depend on it. If no uid matches, the previous value
		// stays.
		for (int i = 0; i < playerArray.size(); ++i) {
			if (playerArray.getSFSObject(i).getInt("uid") == appData.userInfo.getUid()) {
				appData.setPlayerCount(playerArray.getSFSObject(i).getInt("pid"));
				break;
			}
		}
		// Each player gets a fresh LoginInfo, so fields from an earlier object at that seat are
		// not carried over; isrobot and imei are set only when the server sends them.
		for (int i = 0; i < playerArray.size(); ++i) {
			ISFSObject data = playerArray.getSFSObject(i);
			LoginInfo playerInfo = new LoginInfo();
			playerInfo.setTimestamp(data.getLong("coin"));
			playerInfo.setVip(data.getInt("vip"));
			playerInfo.setGamesPlayed(data.getInt("played"));
			playerInfo.setDealer(data.getBool("isdealer"));
			playerInfo.setUid(data.getInt("uid"));
			playerInfo.setExpLevel(data.getInt("explevel"));
			playerInfo.setSignature(data.getUtfString("signature"));
			playerInfo.setNickname(data.getUtfString("name"));
			playerInfo.setGamesWon(data.getInt("winned"));
			playerInfo.setMusicOn(data.getBool("ingame"));
			playerInfo.setAvatarIndex(data.getInt("image"));
			playerInfo.setScreenHeight(data.getInt("pid"));
			playerInfo.setImei(data.getUtfString("fid"));
			playerInfo.setLoginType(data.getInt("usertype"));
			playerInfo.setVolume(data.getInt("gamestatus"));
			if (data.containsKey("isrobot")) {
				playerInfo.setRobot(data.getBool("isrobot"));
			}
			if (data.containsKey("imei")) {
				playerInfo.setUserAgent(data.getUtfString("imei"));
			}
			// The local player's game status, stored through setVolume, is forced to 5 whatever
			// "gamestatus" said.
			if (data.getInt("pid") == appData.getPlayerCount()) {
				playerInfo.setVolume(5);
			}
			appData.seats.set(AppUtils.getDistanceCode(data.getInt("pid"), appData.getPlayerCount()), playerInfo);
		}
		return empty;
	}

	/**
	 * Returns how many players were dealt in, after storing "potamount" and updating each dealt
	 * seat's coins, dealer and king flags and hand.
	 */
	public static int parseDeal(ISFSObject dataObject) {
		AppData appData = AppData.getInstance();
		ChipSet chipSet = ChipSet.getInstance();
		appData.setPendingIndex(dataObject.getInt("potamount"));
		SFSArray playerArray = (SFSArray) dataObject.getSFSArray("players");
		for (int i = 0; i < playerArray.size(); ++i) {
			SFSObject data = (SFSObject) playerArray.getSFSObject(i);
			// Same seat mapping as parsePlayerList, so it depends on the local pid that method
			// stored.
			int seat = AppUtils.getDistanceCode(data.getInt("pid"), appData.getPlayerCount());
			boolean dealer = false;
			// Only the player whose pid equals "dealer" gets dealer true, and ChipSet records that
			// seat; every other dealt seat is reset to false.
			if (dataObject.getInt("dealer") == data.getInt("pid")) {
				dealer = true;
				chipSet.setDealSeat(seat);
			}
			// Seat 0's coin count is also pushed to AppUtils.syncChips.
			if (seat == 0) {
				AppUtils.syncChips(data.getLong("coin"));
			}
			// This seat must already hold a LoginInfo from parsePlayerList, because setters are
			// called on it directly; an empty seat here throws NullPointerException.
			LoginInfo playerInfo = appData.seats.get(seat);
			playerInfo.setTimestamp(data.getLong("coin"));
			playerInfo.setDealer(dealer);
			playerInfo.setKing(data.getBool("isking"));
			playerInfo.setScreenHeight(data.getInt("pid"));
			playerInfo.setWifiOnly(false);
			// Every dealt seat starts with setMusicOn(true); applyPack later sets it to false for
			// a player who packs.
			playerInfo.setMusicOn(true);
			// The hand arrives as boxed Integers and is copied to an int[] of the same length,
			// e.g. three cards give an int[3] stored with setScreenSize.
			Object[] cards = data.getIntArray("handcards").toArray();
			int[] screenSize = new int[cards.length];
			for (int j = 0; j < cards.length; ++j) {
				screenSize[j] = ((Integer) cards[j]).intValue();
			}
			playerInfo.setScreenSize(screenSize);
			if (data.containsKey("isrobot")) {
				playerInfo.setRobot(data.getBool("isrobot"));
			}
			if (data.containsKey("imei")) {
				playerInfo.setUserAgent(data.getUtfString("imei"));
			}
			appData.seats.set(seat, playerInfo);
		}
		return playerArray.size();
	}

	/**
	 * For each occupied seat, the winner (matched by pid) gets "usercoin" and status 8, and
	 * everyone else gets status 5. Only the seat whose uid equals "tableking" gets
	 * setKing(true).
	 */
	public static void applyShowdown(ISFSObject dataObject) {
		AppData appData = AppData.getInstance();
		// Empty (null) seats are skipped.
		for (int i = 0; i < 5; ++i) {
			if (appData.seats.get(i) != null) {
				if (appData.seats.get(i).getScreenHeight() == dataObject.getInt("winnerpid")) {
					appData.seats.get(i).setTimestamp(dataObject.getLong("usercoin"));
					// Chips are synced only when the winner is the local player.
					if (appData.seats.get(i).getScreenHeight() == appData.getPlayerCount()) {
						AppUtils.syncChips(dataObject.getLong("usercoin"));
					}
					appData.seats.get(i).setVolume(8);
				} else {
					appData.seats.get(i).setVolume(5);
				}
				if (appData.seats.get(i).getUid() == dataObject.getInt("tableking")) {
					appData.seats.get(i).setKing(true);
				} else {
					appData.seats.get(i).setKing(false);
				}
			}
		}
	}

	/**
	 * Clears the first seat whose uid matches "uid" and returns its index, or -1 when no seat
	 * matches.
	 */
	public static int removeSeatByUid(ISFSObject dataObject) {
		AppData appData = AppData.getInstance();
		int seat;
		for (seat = 0; seat < 5; ++seat) {
			if ((appData.seats.get(seat) != null) && (appData.seats.get(seat).getUid() == dataObject.getInt("uid"))) {
				appData.seats.set(seat, null);
				return seat;
			}
		}
		return -1;
	}

	/**
	 * Marks the seat whose stored pid equals "pid" with status 2 and setMusicOn(false), returning
	 * its index, or -1 if no seat holds that pid.
	 */
	public static int applyPack(ISFSObject dataObject) {
		AppData appData = AppData.getInstance();
		int seat;
		for (seat = 0; seat < 5; ++seat) {
			if ((appData.seats.get(seat) != null) && (appData.seats.get(seat).getScreenHeight() == dataObject.getInt("pid"))) {
				appData.seats.get(seat).setVolume(2);
				appData.seats.get(seat).setMusicOn(false);
				return seat;
			}
		}
		return -1;
	}
}
