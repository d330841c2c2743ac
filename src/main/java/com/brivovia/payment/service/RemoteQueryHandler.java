/*
 * Per-order handler for a remote query chain: each message it receives starts a RemoteQueryTask on
 * TaskRunner. It keeps the order id, its extras and the map entry that the task later moves
 * between the shared lists.
 */
package com.brivovia.payment.service;

import android.os.Handler;
import android.os.Message;

import com.brivovia.payment.util.TaskRunner;

import java.util.HashMap;

import org.json.JSONObject;

class RemoteQueryHandler extends Handler {
	final SDKService service;
	final HashMap orderMap;
	final String remoteOrderId;
	final JSONObject orderExtras;
	
	
	RemoteQueryHandler(SDKService service, String remoteOrderId, JSONObject orderExtras, HashMap orderMap) {
		this.service = service;
		this.remoteOrderId = remoteOrderId;
		this.orderExtras = orderExtras;
		this.orderMap = orderMap;
	}

	public void handleMessage(Message message) {
		final Message messageCopy = new Message();
		// what holds the number of attempts made so far, so the first message, what 0, runs
		// attempt 1.
		messageCopy.what = message.what + 1;
		
		TaskRunner.execute(new RemoteQueryTask(this, messageCopy));
	}
}
