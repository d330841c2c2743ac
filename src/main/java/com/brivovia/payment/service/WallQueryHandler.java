/*
 * Per-order handler for a wallet query chain: each message it receives starts a WallQueryTask on
 * TaskRunner. It keeps the order id, its extras and the map entry that the task later moves
 * between the shared lists.
 */
package com.brivovia.payment.service;

import android.os.Handler;
import android.os.Message;

import com.brivovia.payment.util.TaskRunner;

import java.util.HashMap;

import org.json.JSONObject;

class WallQueryHandler extends Handler {
	final SDKService service;
	final JSONObject orderExtras;
	final String walletOrderId;
	final HashMap orderMap;
	
	WallQueryHandler(SDKService service, String walletOrderId, JSONObject orderExtras, HashMap orderMap) {
		this.service = service;
		this.orderExtras = orderExtras;
		this.walletOrderId = walletOrderId;
		this.orderMap = orderMap;
	}
	
	public void handleMessage(Message message) {
		
		final Message messageCopy = new Message();
		// what holds the attempts made so far, so the copy starts at attempt 1 for the first
		// message, what 0.
		messageCopy.what = message.what + 1;
		
		TaskRunner.execute(new WallQueryTask(this, messageCopy));
	}

}
