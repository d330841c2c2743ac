package com.google.vending.billing.utils;

import android.app.Activity;
import android.os.Bundle;

import com.talritia.ggg.payment.PaymentCallback;
import com.talritia.ggg.payment.PaymentManager;

/**
 * Stand-in for the Google in-app billing helper screen (a billing service is not rebuilt). It
 * answers every purchase (extras "serialno", "sku") as unpaid through PaymentManager.iapCallback;
 * only a test's own call to {@link #answerPaid} makes the next purchase answer paid.
 */
public class GoogleIAPActivity extends Activity {
	private static boolean paid;

	/** For tests only: the next purchase answers paid. */
	public static void answerPaid() {
		paid = true;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		PaymentCallback callback = PaymentManager.getInstance().iapCallback;
		boolean answer = paid;
		paid = false;
		if (callback != null) {
			if (answer) {
				callback.onSuccess();
			} else {
				callback.onFailure("unpaid");
			}
		}
		finish();
	}
}
