package com.talritia.game.activity;

import android.view.View;

import com.talritia.ggg.R;
import com.talritia.ggg.common.DialogUtils;
import com.talritia.ggg.common.SoundManager;
import com.talritia.ggg.data.AppData;
import com.talritia.ggg.payment.PaymentManager;

final class PayConfirmClickListener implements View.OnClickListener {
	
	private final PayAmountClickListener parent;
	private final int amount;
	private final String analyticsId;

	PayConfirmClickListener(PayAmountClickListener parent, int amount, String analyticsId) {
		super();
		this.parent = parent;
		this.amount = amount;
		this.analyticsId = analyticsId;
	}

	@Override
	public final void onClick(View v) {

		//点击系统音效
		SoundManager.getInstance().playSound(R.raw.click);
		
		// Closes the confirm dialog before the payment flow starts. The analytics id is,
		// for example, "PayActivity_100" for amount 100.
		DialogUtils.dismissDialog();
		PaymentManager.getInstance().requestOrder(AppData.getInstance().userInfo.getUid(), amount, parent.activity, analyticsId);
	}
}
