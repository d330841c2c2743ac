/*
 * Builds the SMS resend page: a header with a title row and tip text, above a bar of two buttons
 * whose click listeners are given this page. createContentView puts the two pieces together. It
 * also saves the layout params, title height and bar that updateLayout later resizes, so
 * createContentView must run before updateLayout. While the page is resumed, two broadcast
 * receivers listen for the send and deliver actions; pause or destroy unregisters them, and a flag
 * limits that to once per registration. resendSms shows a non-cancelable progress dialog and runs
 * the send task on TaskRunner, and showFailDialog shows a reusable alert.
 */
package com.brivovia.payment.page;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivovia.payment.loader.LanguageLoader;
import com.brivovia.payment.ui.theme.DrawableFactory;
import com.brivovia.payment.ui.theme.ThemeColors;
import com.brivovia.payment.util.AppUtils;
import com.brivovia.payment.util.ProgressDialogUtil;
import com.brivovia.payment.util.TaskRunner;
import com.brivovia.payment.sdk.ui.DialogFactory;
import com.brivovia.payment.sdk.log.SdkLogger;

public class SmsResendPage extends BasePage {
	/**
	 * Measured height of the header title, saved so updateLayout can add it back when it
	 * recomputes the container height.
	 */
	private int titleHeight = 0;
	/**
	 * Intent action that the send receiver created in onResume filters on.
	 */
	public static String SMS_SEND_ACTION = "SMSPayMsgSendingPageSMSSendAction";
	/**
	 * Intent action that the deliver receiver created in onResume filters on.
	 */
	public static String SMS_DELIVER_ACTION = "SMSPayMsgSendingPageSMSDeliverAction";
	/**
	 * Log tag used when unregistering the receivers fails.
	 */
	private static String PAGE_TAG = "SMSPayMsgSendingPage";
	/**
	 * Header and button-bar params are fields so updateLayout can change their heights in place.
	 */
	LinearLayout.LayoutParams containerParams;
	LinearLayout.LayoutParams buttonBarParams;
	private LinearLayout buttonBar;
	SmsPageSendReceiver sendReceiver;
	SmsPageDeliverReceiver deliverReceiver;
	/**
	 * Set in onResume and cleared by unregisterReceivers, so onPause followed by onDestroy
	 * unregisters the pair only once.
	 */
	private boolean receiversRegistered = false;
	static final int MSG_SMS_SENT = 10;
	static final int MSG_SMS_FAIL = 11;

	/**
	 * Both dialogs are created on first use and then reused.
	 */
	ProgressDialog progressDialog;
	Dialog failDialog;

	public SmsResendPage() {
		pageCode = ResultCodes.PAGE_SMS_RESEND;
	}

	/**
	 * The header height is a base of 180 scaled units in landscape or 240 in portrait, plus the
	 * title view's measured height. The title and the tip text sit centered in a vertical
	 * container.
	 */
	private View buildHeader(Context context) {
		int containerHeight = this.context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ? AppUtils.scaleForWidth(180, pageWidth) : AppUtils.scaleForWidth(240, pageWidth);

		View titleView = PaymentViews.createIconMessageView(context, LanguageLoader.getString("sendSMSTitle"), loadDrawable(context, "uc.9game.smile.png"));
		// measure(0, 0) passes UNSPECIFIED specs, so the detached title reports its natural
		// height.
		titleView.measure(0, 0);
		titleHeight = titleView.getMeasuredHeight();
		containerHeight += titleHeight;
		// -1 is MATCH_PARENT for the width; the height is the fixed sum computed above.
		containerParams = new LinearLayout.LayoutParams(-1, containerHeight);
		LinearLayout container = new LinearLayout(context);
		container.setLayoutParams(containerParams);
		container.setGravity(Gravity.CENTER);
		container.setOrientation(LinearLayout.VERTICAL);
		container.setBackgroundDrawable(DrawableFactory.createPageBackground());
		container.addView(titleView);

		LinearLayout.LayoutParams tipParams = new LinearLayout.LayoutParams(-1, -2);
		tipParams.setMargins(AppUtils.scaleForWidth(40, pageWidth), 0, AppUtils.scaleForWidth(40, pageWidth), 0);
		TextView tipsText = new TextView(context);
		tipsText.setText(LanguageLoader.getString("smsReSendTips"));
		tipsText.setTextColor(ThemeColors.textColor);
		tipsText.setTextSize(17.0F);
		tipsText.setGravity(Gravity.CENTER);
		tipsText.setLayoutParams(tipParams);
		container.addView(tipsText);

		return container;
	}

	/**
	 * Builds a bar holding the resend button and the already-sent button. The bar is a row in
	 * landscape and a column in portrait.
	 */
	private LinearLayout buildButtons(Context context) {
		buttonBarParams = new LinearLayout.LayoutParams(-1, -2);
		buttonBarParams.setMargins(AppUtils.scaleForWidth(30, pageWidth), AppUtils.scaleForWidth(20, pageWidth), AppUtils.scaleForWidth(30, pageWidth), AppUtils.scaleForWidth(20, pageWidth));

		buttonBar = new LinearLayout(context);
        buttonBar.setLayoutParams(buttonBarParams);
        buttonBar.setOrientation(LinearLayout.VERTICAL);
        buttonBar.setGravity(Gravity.CENTER);
		if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
			buttonBar.setOrientation(LinearLayout.HORIZONTAL);
		else {
			buttonBar.setOrientation(LinearLayout.VERTICAL);
		}

		LinearLayout.LayoutParams btnParams = new LinearLayout.LayoutParams(-1, AppUtils.scaleForWidth(60, pageWidth));
		btnParams.setMargins(AppUtils.scaleForWidth(4, pageWidth), AppUtils.scaleForWidth(4, pageWidth), AppUtils.scaleForWidth(4, pageWidth), AppUtils.scaleForWidth(4, pageWidth));
		// Weight 1 on both buttons lets them split the row's width evenly in landscape.
		btnParams.weight = 1.0F;
		Button resendBtn = new Button(context);
		resendBtn.setLayoutParams(btnParams);
		resendBtn.setText(LanguageLoader.getString("sendForMeBtnTxt"));
		resendBtn.setBackgroundDrawable(DrawableFactory.createStateDrawable(DrawableFactory.createRoundedDrawable(-8799206, AppUtils.scaleForWidth(33, pageWidth)), DrawableFactory.createRoundedDrawable(-9853929, AppUtils.scaleForWidth(33, pageWidth))));
		resendBtn.setTextColor(Color.WHITE);
		resendBtn.setTextSize(18.5F);
		resendBtn.measure(0, 0);
		int measuredHeight = resendBtn.getMeasuredHeight();
		int lockHeight = AppUtils.scaleForWidth(60, pageWidth);
		// The height is the larger of the button's natural height and the 60-unit floor. A
		// measured 70 against a floor of 60 gives 70, and 50 against 60 gives 60.
		btnParams.height = measuredHeight > lockHeight ? measuredHeight : lockHeight;
		resendBtn.setOnClickListener(new SmsRetryClickListener(this));
		this.buttonBar.addView(resendBtn);

		btnParams = new LinearLayout.LayoutParams(-1, AppUtils.scaleForWidth(60, pageWidth));
		btnParams.weight = 1.0F;
		btnParams.setMargins(AppUtils.scaleForWidth(4, pageWidth), AppUtils.scaleForWidth(4, pageWidth), AppUtils.scaleForWidth(4, pageWidth), AppUtils.scaleForWidth(4, pageWidth));
		Button sentBtn = new Button(context);
		sentBtn.setText(LanguageLoader.getString("hadSentbtnTxt"));
		sentBtn.setBackgroundDrawable(DrawableFactory.createStateDrawable(DrawableFactory.createRoundedDrawable(ThemeColors.accentColor, AppUtils.scaleForWidth(33, pageWidth)), DrawableFactory.createRoundedDrawable(-1338617, AppUtils.scaleForWidth(33, pageWidth))));
		sentBtn.setTextColor(Color.WHITE);
		sentBtn.setTextSize(18.5F);
		sentBtn.setLayoutParams(btnParams);
		// The second button is never measured; it takes the first button's height so both match.
		btnParams.height = measuredHeight > lockHeight ? measuredHeight : lockHeight;
		sentBtn.setOnClickListener(new SmsCancelClickListener(this));
		this.buttonBar.addView(sentBtn);

		// The bar's height is fixed to its measured content height, and updateLayout recomputes it
		// after the bar flips.
		buttonBar.measure(0, 0);
		buttonBarParams.height = buttonBar.getMeasuredHeight();
		buttonBar.setLayoutParams(buttonBarParams);

		return buttonBar;
	}

	@Override
	protected void configureText(TextView view) {
	}

	@Override
	protected View createContentView(Context context) {
		RelativeLayout.LayoutParams contentParams = new RelativeLayout.LayoutParams(-1, -2);

		LinearLayout contentLayout = new LinearLayout(context);
		contentLayout.setLayoutParams(contentParams);
		contentLayout.setGravity(Gravity.CENTER);
		contentLayout.setOrientation(LinearLayout.VERTICAL);

		getExtras();

		// These builders fill containerParams, titleHeight, buttonBar and buttonBarParams, which
		// updateLayout depends on.
		View header = buildHeader(context);
		LinearLayout buttons = buildButtons(context);

		contentLayout.addView(header);
		contentLayout.addView(buttons);

		return contentLayout;
	}

	@Override
	protected void prepareView(Context context) {
	}

	@Override
	protected void onPageReady(Context context) {
	}

	/**
	 * Back always passes true to sendResult before returning true.
	 */
	@Override
	public boolean isBackEnabled() {
		sendResult(true);
		return true;
	}

	final Handler resultHandler = new SmsResultHandler(this);

	/**
	 * Resizes the header and flips the button bar. Because the bar is flipped instead of being set
	 * from the configuration, each call has to match exactly one real orientation change, or the
	 * bar ends up in the wrong shape.
	 */
	@Override
	public void updateLayout(Context context) {
		// Uses the same base heights as buildHeader: 180 scaled units in landscape and 240 in
		// portrait.
		int containerHeight = this.context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ? AppUtils.scaleForWidth(180, pageWidth) : AppUtils.scaleForWidth(240, pageWidth);
		this.containerParams.height = (containerHeight + this.titleHeight);

		// the orientation changed, so the buttons switch between a row and a column
		if (this.buttonBar.getOrientation() == LinearLayout.VERTICAL)
			this.buttonBar.setOrientation(LinearLayout.HORIZONTAL);
		else {
			this.buttonBar.setOrientation(LinearLayout.VERTICAL);
		}
		// Re-measured with UNSPECIFIED specs so the bar's fixed height fits its new row or column
		// shape.
		buttonBar.measure(0, 0);
		buttonBarParams.height = buttonBar.getMeasuredHeight();
		buttonBar.setLayoutParams(buttonBarParams);
	}

	@Override
	public void onResume() {
		super.onResume();

		// New receivers are made on every resume, so each pause unregisters the pair from the
		// matching resume.
		this.sendReceiver = new SmsPageSendReceiver(this);
		this.deliverReceiver = new SmsPageDeliverReceiver(this);
		this.context.registerReceiver(this.sendReceiver, new IntentFilter(SMS_SEND_ACTION));
		this.context.registerReceiver(this.deliverReceiver, new IntentFilter(SMS_DELIVER_ACTION));
		this.receiversRegistered = true;
	}

	@Override
	public void onPause() {
		super.onPause();

		unregisterReceivers();
	}

	@Override
	public void onDestroy() {
		// After onPause the flag is already false, so this call then does nothing.
		unregisterReceivers();

		super.onDestroy();
	}

	/**
	 * The progress dialog is built once with the progress and order-creation texts, made
	 * non-cancelable, and shown again if it is hidden. The send runs through TaskRunner, in a task
	 * that holds this page.
	 */
	final void resendSms() {
		if (this.progressDialog == null) {
			this.progressDialog = ProgressDialogUtil.showProgressDialog(context, LanguageLoader.getString("progressDialogTxt"), LanguageLoader.getString("orderCreatintgTips"));
			this.progressDialog.setCancelable(false);
		}
		if (!this.progressDialog.isShowing())
			this.progressDialog.show();
		TaskRunner.execute(new SmsSendTask(this));
	}

	/**
	 * The alert is built once, with an OK button and a dismiss callback tied to this page; later
	 * calls only show it again if it is hidden.
	 */
	final void showFailDialog() {
		if (this.failDialog == null)
			this.failDialog = DialogFactory.showAlertDialog(context, pageWidth, LanguageLoader.getString("tips"), LanguageLoader.getString("smsSendFailTips"), LanguageLoader.getString("OkBtnTxt"), new SmsTipsDismissCallback(this));
		if (!this.failDialog.isShowing())
			this.failDialog.show();
	}

	private void unregisterReceivers() {
		if (this.receiversRegistered) {
			try {
				// Neither receiver is unregistered unless both are non-null.
				if ((this.sendReceiver != null) && (this.deliverReceiver != null)) {
					this.context.unregisterReceiver(this.sendReceiver);
					this.context.unregisterReceiver(this.deliverReceiver);
				}
			} catch (Exception ex) {
				// An unregister failure is logged and swallowed.
				SdkLogger.debug(PAGE_TAG, "cant no unregister boardcast");
				ex.printStackTrace();
			}

			// The flag is cleared even after a failure, so the unregister is not retried.
			this.receiversRegistered = false;
		}
	}
}
