/*
 * Mutable record of one user's login, device and profile values, with no validation in any setter.
 * ConnectionController copies several of its getters from AppData.loginInfo into the login
 * request. AppData also keeps instances as userInfo and as entries of its seats vector.
 */
package com.talritia.ggg.data;

public final class LoginInfo {
	private int loginType;
	private String imei;
	private String imsi;
	private String iccid;
	private boolean wifiOnly;
	private String channelId;
	/**
	 * Sent in the login request under "cmwap". The only writer here is resetStartCount, which sets
	 * it to 0.
	 */
	private int startCount;
	/**
	 * A long, so it can hold millisecond values such as System.currentTimeMillis() without
	 * overflow.
	 */
	private long timestamp;
	private int versionCode;
	/**
	 * The constructor gives it a zeroed three-element array. setScreenSize stores the caller's
	 * array reference, so later changes to that array show up in getScreenSize, and null is
	 * accepted.
	 */
	private int[] screenSize;
	private int expLevel;
	private int screenWidth;
	private String osVersion;
	private int avatarIndex;
	private String userAgent;
	private String model;
	private String nickname;
	private String manufacturer;
	private int screenHeight;
	private int gamesPlayed;
	private int gender;
	private String signature;
	private String language;
	private int uid;
	private int vip;
	private int storageSize;
	private int gamesWon;
	/**
	 * king, dealer, robot, wifiOnly and musicOn all start false; the constructor sets robot
	 * explicitly.
	 */
	private boolean king;
	private boolean dealer;
	private boolean robot;
	private boolean musicOn;
	/**
	 * Stored exactly as given, with no range check.
	 */
	private int volume;

	/**
	 * screenSize starts as a three-element zeroed array instead of null, and expLevel starts
	 * at 1. Readers therefore get a value before the setters run.
	 */
	public LoginInfo() {
		// Three zeros, so a reader can index 0, 1 or 2 before any setter runs.
		this.screenSize = new int[3];
		// Starts at 1 rather than the int default of 0.
		this.expLevel = 1;
		this.robot = false;
	}

	public int getLoginType() {
		return this.loginType;
	}

	public void setLoginType(int paramInt) {
		this.loginType = paramInt;
	}

	public String getImei() {
		return this.imei;
	}

	public void setImei(String paramString) {
		this.imei = paramString;
	}

	public String getImsi() {
		return this.imsi;
	}

	public void setImsi(String paramString) {
		this.imsi = paramString;
	}

	public String getIccid() {
		return this.iccid;
	}

	public void setIccid(String paramString) {
		this.iccid = paramString;
	}

	public boolean getWifiOnly() {
		return this.wifiOnly;
	}

	public void setWifiOnly(boolean paramBoolean) {
		this.wifiOnly = paramBoolean;
	}

	public int[] getScreenSize() {
		return this.screenSize;
	}

	public void setScreenSize(int[] paramArrayOfInt) {
		this.screenSize = paramArrayOfInt;
	}

	public boolean getMusicOn() {
		return this.musicOn;
	}

	public void setMusicOn(boolean paramBoolean) {
		this.musicOn = paramBoolean;
	}

	public int getVolume() {
		return this.volume;
	}

	public void setVolume(int paramInt) {
		this.volume = paramInt;
	}

	public String getChannelId() {
		return this.channelId;
	}

	public int getStartCount() {
		return this.startCount;
	}

	public long getTimestamp() {
		return this.timestamp;
	}

	public String getOsVersion() {
		return this.osVersion;
	}

	public int getAvatarIndex() {
		return this.avatarIndex;
	}

	public String getUserAgent() {
		return this.userAgent;
	}

	public String getModel() {
		return this.model;
	}

	public String getNickname() {
		return this.nickname;
	}

	public String getManufacturer() {
		return this.manufacturer;
	}

	public int getScreenHeight() {
		return this.screenHeight;
	}

	public int getGamesPlayed() {
		return this.gamesPlayed;
	}

	public int getGender() {
		return this.gender;
	}

	public String getSignature() {
		return this.signature;
	}

	public String getLanguage() {
		return this.language;
	}

	public int getUid() {
		return this.uid;
	}

	public int getGamesWon() {
		return this.gamesWon;
	}

	public boolean getKing() {
		return this.king;
	}

	public void setKing(boolean paramBoolean) {
		this.king = paramBoolean;
	}

	public boolean getDealer() {
		return this.dealer;
	}

	public void setChannelId(String paramString) {
		this.channelId = paramString;
	}

	/**
	 * Sets the count to 0; this class has no other way to change it.
	 */
	public void resetStartCount() {
		this.startCount = 0;
	}

	public void setTimestamp(long paramLong) {
		this.timestamp = paramLong;
	}

	public void setVersionCode(int paramInt) {
		this.versionCode = paramInt;
	}

	public void setExpLevel(int paramInt) {
		this.expLevel = paramInt;
	}

	public void setScreenWidth(int paramInt) {
		this.screenWidth = paramInt;
	}

	public void setOsVersion(String paramString) {
		this.osVersion = paramString;
	}

	public void setAvatarIndex(int paramInt) {
		this.avatarIndex = paramInt;
	}

	public void setUserAgent(String paramString) {
		this.userAgent = paramString;
	}

	public void setModel(String paramString) {
		this.model = paramString;
	}

	public void setDealer(boolean paramBoolean) {
		this.dealer = paramBoolean;
	}

	public void setNickname(String paramString) {
		this.nickname = paramString;
	}

	public void setManufacturer(String paramString) {
		this.manufacturer = paramString;
	}

	public void setScreenHeight(int paramInt) {
		this.screenHeight = paramInt;
	}

	public void setGamesPlayed(int paramInt) {
		this.gamesPlayed = paramInt;
	}

	public void setGender(int paramInt) {
		this.gender = paramInt;
	}

	public void setSignature(String paramString) {
		this.signature = paramString;
	}

	public void setLanguage(String paramString) {
		this.language = paramString;
	}

	public void setUid(int paramInt) {
		this.uid = paramInt;
	}

	public void setVip(int paramInt) {
		this.vip = paramInt;
	}

	public void setStorageSize(int paramInt) {
		this.storageSize = paramInt;
	}

	public void setGamesWon(int paramInt) {
		this.gamesWon = paramInt;
	}

	public boolean getRobot() {
		return this.robot;
	}

	public void setRobot(boolean paramBoolean) {
		this.robot = paramBoolean;
	}

}
