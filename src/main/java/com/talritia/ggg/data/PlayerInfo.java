/*
 * Mutable record of a player's display data: name, nickname, city, status and avatar URL, all null
 * until their setters run. AppData keeps three lists of these players.
 */
package com.talritia.ggg.data;

public final class PlayerInfo{
	
	private String name;
	private String avatarUrl;
	private String city;
	private String status;
	private String nickname;

	public String getName() {
		return this.name;
	}

	public String getCity() {
		return this.city;
	}

	public String getStatus() {
		return this.status;
	}

	public String getNickname() {
		return this.nickname;
	}

	public void setName(String paramString) {
		this.name = paramString;
	}

	public void setAvatarUrl(String paramString) {
		this.avatarUrl = paramString;
	}

	public void setCity(String paramString) {
		this.city = paramString;
	}

	public void setStatus(String paramString) {
		this.status = paramString;
	}

	public void setNickname(String paramString) {
		this.nickname = paramString;
	}
}
