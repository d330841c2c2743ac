/*
 * Click handler for the resend page's retry control; each click calls page.resendSms().
 */
package com.brivovia.payment.page;

import android.view.View;
import android.view.View.OnClickListener;

class SmsRetryClickListener implements OnClickListener{
	final SmsResendPage page;
	
	SmsRetryClickListener(SmsResendPage page){
		this.page = page;
	}
	
	@Override
	public void onClick(View v) {
		page.resendSms();
	}
}
