/*
 * Converts the sent-SMS broadcast result into MSG_SMS_SENT or MSG_SMS_FAIL and posts it to the
 * resend page's resultHandler.
 */
package com.brivovia.payment.page;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class SmsPageSendReceiver extends BroadcastReceiver{
	final SmsResendPage page;
	
	SmsPageSendReceiver(SmsResendPage page){
		this.page = page;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		// Only RESULT_OK counts as sent; every other result code counts as failure.
		switch (getResultCode())
		{
		case Activity.RESULT_OK:
			page.resultHandler.sendEmptyMessage(SmsResendPage.MSG_SMS_SENT);
			break;
		default:
			page.resultHandler.sendEmptyMessage(SmsResendPage.MSG_SMS_FAIL);
			break;
		}
	}
}
