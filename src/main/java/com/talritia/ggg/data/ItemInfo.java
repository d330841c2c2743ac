/*
 * Mutable record holding text fields (label, name, iconName, content) and int fields (level,
 * amount, sender and receiver ids) behind plain getters and setters. Nothing here validates or
 * links the values.
 */
package com.talritia.ggg.data;

/**
 * Plain item record (a scroll message: label is the sender's name, iconName the receiver's).
 * Strings start null and numbers start at 0 until set.
 */
public final class ItemInfo{
	private String label;
	private int level;
	private int amount;
	private String name;
	private String iconName;
	/**
	 * Ids of the two sides of the message whose names sit in label and iconName; 0 until set.
	 */
	private int senderId;
	private int receiverId;
	private String content;
	public int getSenderId() {
		return senderId;
	}
	public void setSenderId(int senderId) {
		this.senderId = senderId;
	}
	public int getReceiverId() {
		return receiverId;
	}
	public void setReceiverId(int receiverId) {
		this.receiverId = receiverId;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getName() {
		return name;
	}
	public int getAmount(){
		return amount;
	}
	public String getLabel() {
		return this.label;
	}
	public int getLevel() {
		return this.level;
	}
	
	public void setName(String paramString) {
		this.name = paramString;
	}

	public void setIconName(String paramString) {
		this.iconName = paramString;
	}

	public void setAmount(int paramInt) {
		this.amount = paramInt;
	}

	public void setLabel(String paramString) {
		this.label = paramString;
	}
	public void setLevel(int paramInt) {
		this.level = paramInt;
	}
}
