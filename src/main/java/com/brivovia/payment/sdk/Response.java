/*
 * Carries one SDK result to the game's listener: type, data and message, plus a status and a trade
 * id that have setters but no getters here.
 */
package com.brivovia.payment.sdk;

/**
 * What onSuccessful hands to the game: type 100 when init is done, type 101 with the order JSON
 * as data. The game answers through the message.
 */
public class Response {
	/**
	 * authorize sets this to 1 on success.
	 */
	private int status;
	private int type;
	private String data;
	private String tradeId;
	private String message;

	public void setStatus(int status) {
		this.status = status;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}

	public void setTradeId(String tradeId) {
		this.tradeId = tradeId;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}
}
