/*
 * Sends a text through SmsUtils and logs its outcome through two broadcast receivers, one for the
 * send result and one for the delivery report. register must run before sendSms for those reports
 * to be logged, because the pending intents only carry action strings matching the filters that
 * register installs.
 */
package com.brivovia.payment.sdk.sms;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

import com.brivovia.payment.util.AppUtils;
import com.brivovia.payment.util.SmsUtils;

public class SmsProxy {
	
	private static final String sentSmsAction = "SENT_SMS_ACTION";
	private static final String deliveredSmsAction = "DELIVERED_SMS_ACTION";
	
	private static final String logTag = "SMSProxy";
	
	SMSSendReportRecevier sendReportReceiver = null;
	SMSRecvReceiver deliveredReceiver = null;
	Context context = null;
	
	public void reset() {
		
	}
	
	public void register(Context context) {
		sendReportReceiver = new SMSSendReportRecevier();
		deliveredReceiver = new SMSRecvReceiver();
		//注册发送广播处理
		context.registerReceiver(sendReportReceiver, new IntentFilter(sentSmsAction));
		//注册接收方收到短信广播处理
		context.registerReceiver(deliveredReceiver, new IntentFilter(deliveredSmsAction));
		this.context = context;
	}

	

	/**
	 * A SIM that is not ready, a missing SEND_SMS permission or any other exception is caught and
	 * logged, never passed to the caller.
	 */
	public void sendSms(Context context, String addr, String content) {
		try {
			if (!AppUtils.isSimReady(context)) {
				throw new Exception("sim card is not ready!");
			}
			if(AppUtils.hasPermission(context, "android.permission.SEND_SMS")) {
				// Both requests use code 0 with no flags, so a matching pending intent that
				// already exists is reused.
				PendingIntent sentIntent = PendingIntent.getBroadcast(
								context, 0, new Intent(sentSmsAction), 0);
				PendingIntent deliveredIntent = PendingIntent.getBroadcast(
						context, 0, new Intent(deliveredSmsAction), 0);
				// 发送短信
				SmsUtils.sendSms(addr, content, sentIntent, deliveredIntent);
			} else {
				throw new Exception("app has no send sms permission!please add SEND_SMS to AndroidManifest.xml");
			}
		} catch (Exception e) {
			Log.e(logTag, e.getMessage());
			e.printStackTrace();
		}
	}

	/**
	 * 解除广播注册
	 */
	public void unregister(Context context) {
		try {
			// Uses the context saved by register, not the argument; without a prior register the
			// exception is caught and printed.
			this.context.unregisterReceiver(sendReportReceiver);
			this.context.unregisterReceiver(deliveredReceiver);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
