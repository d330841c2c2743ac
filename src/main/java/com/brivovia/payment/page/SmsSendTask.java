/*
 * Runnable that sends the retry SMS for an SmsResendPage, using the port and command stored in the
 * page extras under SMS_PORT and SMS_CMD.
 */
package com.brivovia.payment.page;

import android.app.PendingIntent;
import android.content.Intent;

import com.brivovia.payment.util.SmsUtils;

class SmsSendTask implements Runnable{
	final SmsResendPage page;
	
	SmsSendTask(SmsResendPage page){
		this.page = page;
	}
	
	@Override
	public void run() {
		Intent sentIntent = new Intent(SmsResendPage.SMS_SEND_ACTION);
		// Sent and delivery results return as broadcasts carrying these two actions.
		PendingIntent sentPI = PendingIntent.getBroadcast(page.context, 0, sentIntent, 0); 
		Intent deliverIntent = new Intent(SmsResendPage.SMS_DELIVER_ACTION);
		PendingIntent deliverPI = PendingIntent.getBroadcast(page.context, 0, deliverIntent, 0);
		SmsUtils.sendSms(page.getExtras().getString("SMS_PORT"),
				page.getExtras().getString("SMS_CMD"), sentPI, deliverPI);  
	}
}
