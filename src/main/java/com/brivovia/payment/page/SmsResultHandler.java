/*
 * Handles the resend page's SMS outcome messages. On MSG_SMS_SENT it closes any progress dialog
 * and forwards the trade details to the payment-process page. On MSG_SMS_FAIL it closes the dialog
 * and shows the page's fail dialog, and any other code is ignored.
 */
package com.brivovia.payment.page;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

class SmsResultHandler extends Handler{
	final SmsResendPage page;
	
	SmsResultHandler(SmsResendPage page){
		this.page = page;
	}
	
	@Override
	public void handleMessage(Message msg) {
		switch(msg.what){
		case SmsResendPage.MSG_SMS_SENT:
			if(page.progressDialog != null && page.progressDialog.isShowing()){
				page.progressDialog.dismiss();
			}
			
			Bundle okData = page.getExtras();
			// The three values are read back from the page's extras and put again into the bundle
			// that getExtras returned.
			okData.putString("trade_id", page.getExtras().getString("trade_id"));
			okData.putString("order_time", page.getExtras().getString("order_time"));
			okData.putString("ext_info", page.getExtras().getString("ext_info"));
			page.sendMessage(ResultCodes.PAGE_PAYMENT_PROCESS, okData, page.pageCode);
			
			break;
			
		case SmsResendPage.MSG_SMS_FAIL:
			if(page.progressDialog != null && page.progressDialog.isShowing()){
				page.progressDialog.dismiss();
			}
			page.showFailDialog();
			break;
		default:
			break; 
		}
	}
}
