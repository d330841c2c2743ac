/*
 * Result callback from the web view. It sets payDone, and unless onDestroy has already done so, it
 * queues the pending order record and starts the history task.
 */
package com.brivovia.payment.page;

import java.util.HashMap;

import org.json.JSONObject;

import com.brivovia.payment.api.Callback;
import com.brivovia.payment.sdk.config.GlobalVars;

class WebPayResultCallback implements Callback {
	WebPayResultCallback(WebPayPage webPayPage) {
		this.page = webPayPage;
	}

	final WebPayPage page;

	@Override
	public void onResult(Object... params) {
		// payDone is set before the record is built, so back and auto-close pass false to
		// sendResult even if building the record throws.
		page.payDone = true;
		// The unbraced if covers the whole try. orderSubmitted is set only after the record is
		// added, so a failure leaves room for onDestroy to try again.
		if (!page.orderSubmitted)
			try {
				HashMap tradeTimeList = new HashMap();
				JSONObject obj = new JSONObject();
				obj.put("isQuery", false);
				obj.put("orderId", page.getExtras().getString("trade_id"));
				obj.put("order_time", page.getExtras().getString("order_time"));
				obj.put("ext_info", page.getExtras().getString("ext_info"));
				tradeTimeList.put(page.getExtras().getString("trade_id"), obj);
				GlobalVars.pendingResponses.add(tradeTimeList);
				page.orderSubmitted = true;
				page.notifyPayResult();
			} catch (Exception e) {
			}
	}
}
