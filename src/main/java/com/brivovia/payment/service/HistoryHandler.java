/*
 * Starts each history pass: a message with what 0 hands a HistoryTask to TaskRunner, unless the
 * service is destroyed, in which case queued messages are dropped and the cycle ends.
 */
package com.brivovia.payment.service;

import android.os.Handler;
import android.os.Message;

import com.brivovia.payment.util.TaskRunner;

class HistoryHandler extends Handler {
	final SDKService service;
	
	HistoryHandler(SDKService service) {
		this.service = service;
	}
	
	public void handleMessage(Message message) {
		if (0 == message.what) {
			if (service.destroyed) {
				removeMessages(message.what);
			} else {
				TaskRunner.execute(new HistoryTask(this, message));
			}
		}
	}

}
