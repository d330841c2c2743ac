/*
 * Starts a purchase for a fixed amount when a PayActivity price button is tapped. A five-second
 * guard, shared through activity.lastClickTime, runs first. The listener then logs pay_step_0 and
 * either shows a confirm dialog wired to PayConfirmClickListener and PayCancelClickListener or,
 * when Config.enableLogs is false, requests the order at once.
 */
package com.talritia.game.activity;

import android.view.View;

import com.talritia.ggg.R;
import com.talritia.ggg.common.DialogUtils;
import com.talritia.ggg.common.SoundManager;
import com.talritia.ggg.data.AppData;
import com.talritia.ggg.ui.ToastUtil;
import com.talritia.ggg.payment.AnalyticsHelper;
import com.talritia.ggg.payment.AppUtils;
import com.talritia.ggg.payment.Config;
import com.talritia.ggg.payment.PaymentManager;

import java.util.HashMap;

final class PayAmountClickListener implements View.OnClickListener {
	
	final PayActivity activity;
	private final int amount;

	PayAmountClickListener(PayActivity activity, int amount) {
		super();
		this.activity = activity;
		this.amount = amount;
	}

	@Override
	public final void onClick(View v) {
		
		//点击系统音效
		SoundManager.getInstance().playSound(R.raw.click);

		long now = System.currentTimeMillis();
		// A tap within 5000 ms of the last accepted one only shows a hint and does not move
		// lastClickTime: with taps at 0 and 3000 ms only the first goes through, and a tap at 5000
		// ms is accepted.
		if (now - activity.lastClickTime < 5000) {
			ToastUtil.showHint(activity, activity.getString(R.string.hold_on_wait));
			return;
		}
		activity.lastClickTime = now;
		// A negative amount still resets the guard but starts nothing.
		if (amount >= 0) {

			String analyticsCode = "PayActivity_" + amount;
			HashMap<String, String> param = new HashMap<String, String>();
			param.put("location_amount", analyticsCode);
			AnalyticsHelper.trackEvent("pay_step_0", param);		

			// 是否开启计费弹框
			if (Config.enableLogs) {
				
				String msg = AppUtils.buildRechargeMessage(amount, activity.getString(R.string.coinset_confirmation));
				
				//点击系统音效
				SoundManager.getInstance().playSound(R.raw.purchase);
				
				//显示计费弹窗
				DialogUtils.showDialog(msg, R.drawable.pay, R.drawable.a1, 0, new PayConfirmClickListener(this, amount, analyticsCode), new PayCancelClickListener(this), null);
				
			} else { 
				// 不要计费信息弹出框,直接走计费
				PaymentManager.getInstance().requestOrder(AppData.getInstance().userInfo.getUid(),amount,activity, analyticsCode);
			}	
		}
	}
}
