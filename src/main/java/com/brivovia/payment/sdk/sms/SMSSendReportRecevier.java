/*
 * Logs whether an outgoing text was sent, judging only by the broadcast's result code: RESULT_OK
 * counts as success and any other code as failure.
 */
package com.brivovia.payment.sdk.sms;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * 短信发送广播处理
 */
public class SMSSendReportRecevier extends BroadcastReceiver {
	
	private static final String TAG = "SMSRecvReceiver";

	@Override
	public void onReceive(Context context, Intent intent) {
		switch(getResultCode()) {
			case Activity.RESULT_OK:
				Log.d(TAG, "SMS send successful.");
				break;
			default:
				Log.d(TAG, "SMS send failure.");
				break;
		}
	}

}
