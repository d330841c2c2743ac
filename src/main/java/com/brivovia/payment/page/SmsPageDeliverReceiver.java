/*
 * Broadcast receiver bound to an SmsResendPage whose onReceive does nothing, so every broadcast it
 * gets is ignored.
 */
package com.brivovia.payment.page;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class SmsPageDeliverReceiver extends BroadcastReceiver{
	final SmsResendPage page;
	
	SmsPageDeliverReceiver(SmsResendPage page){
		this.page = page;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
	}
}
