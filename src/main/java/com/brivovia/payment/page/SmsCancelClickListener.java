/*
 * Click handler for the resend page's cancel control that reports a negative result through
 * page.sendResult(false).
 */
package com.brivovia.payment.page;

import android.view.View;
import android.view.View.OnClickListener;

class SmsCancelClickListener implements OnClickListener{
	final SmsResendPage page;
	
	SmsCancelClickListener(SmsResendPage page){
		this.page = page;
	}
	
	@Override
	public void onClick(View v) {
		page.sendResult(false);
	}
}
