/*
 * Handles a click on one purchasable entry. It closes the dialog, then asks PaymentManager to
 * place an order for the stored index and URL under the current user's uid.
 */
package com.talritia.ggg.payment;

import android.content.Context;
import android.view.View;

import com.talritia.ggg.data.AppData;
import com.talritia.ggg.common.DialogUtils;

final class ItemOpenClickListener implements View.OnClickListener {
	/**
	 * Position of the chosen entry, passed unchanged to requestOrder.
	 */
	private final int index;
	private final Context context;
	private final String url;

	ItemOpenClickListener(int pIndex, Context pContext, String pUrl) {
		this.index = pIndex;
		this.context = pContext;
		this.url = pUrl;
	}

	@Override
	public final void onClick(View view) {
		DialogUtils.dismiss();

		PaymentManager.getInstance().requestOrder(
				AppData.getInstance().userInfo.getUid(), index, context, url);
	}
}
