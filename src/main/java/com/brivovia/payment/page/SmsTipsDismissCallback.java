/*
 * Dialog callback that closes the resend page's failDialog whenever it fires, ignoring its
 * arguments.
 */
package com.brivovia.payment.page;

import com.brivovia.payment.api.Callback;

class SmsTipsDismissCallback implements Callback{
	final SmsResendPage page;
	
	SmsTipsDismissCallback(SmsResendPage page){
		this.page = page;
	}
	
	@Override
	public void onResult(Object... args) {
		page.failDialog.dismiss();
	}
}
