/*
 * Logs a debug line whenever the delivery-report broadcast it is registered for arrives, without
 * reading anything from the intent.
 */
package com.brivovia.payment.sdk.sms;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * 接收方是否接收到短信广播处理
 */
public class SMSRecvReceiver extends BroadcastReceiver {	
	
	private static final String TAG = "SMSRecvReceiver";

	@Override
	public void onReceive(Context context, Intent intent) {
		Log.d(TAG, "Other side recv SMS successful.");
	}

}
