/*
 * Shows a waiting screen while a payment's outcome is fetched, with a button bar to query again or
 * leave. On resume the page queues a notify entry keyed by the extras' trade_id in
 * GlobalVars.pendingNotifies, registers itself as GlobalVars.paymentHandler and starts a
 * background order query, and onPause clears that registration. Results come back through
 * onResult, which forwards them with sendMessage only while this page is the current SDK page and
 * the result's id matches its trade_id. The enquiry button repeats the registration after dropping
 * any pending request for the same id, and the back and auto-close paths report with
 * sendResult(true).
 */
package com.brivovia.payment.page;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brivovia.payment.api.Callback;
import com.brivovia.payment.sdk.SDKActivity;
import com.brivovia.payment.sdk.config.GlobalVars;
import com.brivovia.payment.sdk.log.SdkLogger;
import com.brivovia.payment.sdk.order.HistoryOrderManager;
import com.brivovia.payment.loader.LanguageLoader;
import com.brivovia.payment.ui.theme.DrawableFactory;
import com.brivovia.payment.ui.theme.ThemeColors;
import com.brivovia.payment.util.AppUtils;
import com.brivovia.payment.util.TaskRunner;

import java.util.HashMap;

import org.json.JSONObject;

public class PaymentProcessPage extends BasePage implements Callback {

	private final String tag = "PaymentProcessPage";
	private LinearLayout buttonBar;
	/**
	 * Measured height of the progress indicator, kept so updateLayout can resize the container
	 * without measuring it again.
	 */
	private int progressHeight = 0;
	/**
	 * Held as fields so updateLayout can change the heights of views already attached to the page.
	 */
	LinearLayout.LayoutParams progressParams;
	LinearLayout.LayoutParams buttonBarParams;
	Dialog dialog = null;

	public PaymentProcessPage() {
		pageCode = ResultCodes.PAGE_PAYMENT_PROCESS;
	}

	/**
	 * Builds the enquiry and back buttons. Landscape lays them side by side and portrait stacks
	 * them; with weight 1 each, they split the width evenly when side by side.
	 */
	private LinearLayout createButtonBar(Context context) {
		buttonBarParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		buttonBarParams.setMargins(AppUtils.scaleForWidth(30, pageWidth),
				AppUtils.scaleForWidth(20, pageWidth),
				AppUtils.scaleForWidth(30, pageWidth), 0);
		buttonBar = new LinearLayout(context);
		buttonBar.setLayoutParams(buttonBarParams);

		if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			buttonBar.setOrientation(LinearLayout.HORIZONTAL);
		} else {
			buttonBar.setOrientation(LinearLayout.VERTICAL);
		}
		buttonBar.setGravity(Gravity.CENTER);

		LinearLayout.LayoutParams orderQueryButtonParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				AppUtils.scaleForWidth(60, pageWidth));
		orderQueryButtonParams.setMargins(

		AppUtils.scaleForWidth(4, pageWidth),
				AppUtils.scaleForWidth(4, pageWidth),
				AppUtils.scaleForWidth(4, pageWidth),
				AppUtils.scaleForWidth(4, pageWidth)

		);
		orderQueryButtonParams.weight = 1;
		Button orderQueryButton = new Button(context);
		orderQueryButton.setLayoutParams(orderQueryButtonParams);
		orderQueryButton.setText(LanguageLoader.getString("enquiryBtnTxt"));
		orderQueryButton.setBackgroundDrawable(DrawableFactory
				.createStateDrawable(DrawableFactory.createRoundedDrawable(
						-8799206, AppUtils.scaleForWidth(33, pageWidth)),
						DrawableFactory.createRoundedDrawable(-9853929,
								AppUtils.scaleForWidth(33, pageWidth))));
		orderQueryButton.setTextColor(Color.WHITE);
		orderQueryButton.setTextSize(18.5f);
		// Measuring with spec 0 (UNSPECIFIED) gives the button's natural size, which is then
		// compared with the scaled minimum height.
		orderQueryButton.measure(0, 0);

		int buttonHeight = orderQueryButton.getMeasuredHeight();
		int requestMinHeight = AppUtils.scaleForWidth(60, pageWidth);
		// Takes the larger of the two values. For example, a natural height of 70 against a scaled
		// minimum of 60 gives 70, and 50 against 60 gives 60.
		orderQueryButtonParams.height = buttonHeight <= requestMinHeight ? requestMinHeight
				: buttonHeight;

		orderQueryButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				TaskRunner.execute(new Runnable() {

					@Override
					public void run() {
						// drop the pending request of this order, then register
						// a notify entry unless one exists already
						for (int i = 0; i < GlobalVars.pendingRequests.size(); i++) {
							String key = GlobalVars.pendingRequests.get(i)
									.keySet().iterator().next();
							if (key.equalsIgnoreCase(getExtras().getString(
									"trade_id"))) {
								GlobalVars.pendingRequests.remove(i);

								break;
							}
						}

						// Repeated taps add no duplicate notify entry, but the query below also
						// runs only when no entry was queued yet.
						if (!notifyQueued()) {

							try {

								HashMap<String, JSONObject> map = new HashMap<String, JSONObject>();
								JSONObject listenerJSONObject = new JSONObject();
								listenerJSONObject.put("isQuery", false);
								listenerJSONObject.put("orderId", getExtras()
										.getString("trade_id"));
								listenerJSONObject.put("order_time",
										getExtras().getString("order_time"));
								listenerJSONObject.put("ext_info",
										getExtras().getString("ext_info"));
								map.put(getExtras().getString("trade_id"),
										listenerJSONObject);
								GlobalVars.pendingNotifies.add(map);
								// Points result delivery at this page until onPause clears it; a page
								// paused before this task ran stays unlinked.
								if (SDKActivity.resumed) {
									GlobalVars.paymentHandler = PaymentProcessPage.this;
								}
								queryPayResult();

							} catch (Exception e) {
							}
						}
					}
				});
				// Shown straight away on the UI thread, while the removal and query run in the
				// background task.
				Toast.makeText(PaymentProcessPage.this.context,
						LanguageLoader.getString("orderQueryingToast"),
						Toast.LENGTH_SHORT).show();
			}
		});
		buttonBar.addView(orderQueryButton);

		LinearLayout.LayoutParams backToGameButtonParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				AppUtils.scaleForWidth(60, pageWidth));
		backToGameButtonParams.weight = 1;
		backToGameButtonParams.setMargins(
				AppUtils.scaleForWidth(4, pageWidth),
				AppUtils.scaleForWidth(4, pageWidth),
				AppUtils.scaleForWidth(4, pageWidth),
				AppUtils.scaleForWidth(4, pageWidth));
		Button backToGameButton = new Button(context);
		backToGameButton.setText(LanguageLoader.getString("backToGameBtnTxt"));
		backToGameButton.setBackgroundDrawable(DrawableFactory
				.createStateDrawable(
						DrawableFactory.createRoundedDrawable(
								ThemeColors.accentColor,
								AppUtils.scaleForWidth(33, pageWidth)),
						DrawableFactory.createRoundedDrawable(-1338617,
								AppUtils.scaleForWidth(33, pageWidth))));
		backToGameButton.setTextColor(Color.WHITE);
		backToGameButton.setTextSize(18.5f);
		backToGameButton.setLayoutParams(backToGameButtonParams);
		backToGameButton.measure(0, 0);
		buttonHeight = backToGameButton.getMeasuredHeight();
		requestMinHeight = AppUtils.scaleForWidth(60, pageWidth);
		backToGameButtonParams.height = buttonHeight <= requestMinHeight ? requestMinHeight
				: buttonHeight;

		backToGameButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Reports with false, while back and auto-close report with true.
				sendResult(false);
			}
		});
		buttonBar.addView(backToGameButton);
		// Measures the whole bar after both buttons are added, so its height fits them either
		// stacked or side by side.
		buttonBar.measure(0, 0);
		buttonBarParams.height = buttonBar.getMeasuredHeight();

		buttonBar.setLayoutParams(buttonBarParams);
		return buttonBar;
	}

	/**
	 * Builds the progress area. Its container height is the indicator's measured height plus a
	 * scaled image allowance of 180 in landscape or 240 in portrait; the same sum is recomputed in
	 * updateLayout.
	 */
	private LinearLayout createProgressView(Context context) {

		LinearLayout base = new LinearLayout(context);

		base.setOrientation(LinearLayout.VERTICAL);
		base.setGravity(Gravity.CENTER);
		base.setBackgroundDrawable(DrawableFactory.createPageBackground());

		int imageHeight;
		if (this.context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			imageHeight = AppUtils.scaleForWidth(180, pageWidth);
		} else {
			imageHeight = AppUtils.scaleForWidth(240, pageWidth);
		}
		View progressView = PaymentViews.createProgressView(context);
		progressView.measure(0, 0);
		progressHeight = progressView.getMeasuredHeight();
		progressParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				imageHeight + progressHeight);

		LinearLayout container = new LinearLayout(context);
		container.setOrientation(LinearLayout.VERTICAL);
		container.setLayoutParams(progressParams);
		container.setGravity(Gravity.CENTER);

		container.addView(progressView);

		LinearLayout.LayoutParams tipsLp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		tipsLp.setMargins(AppUtils.scaleForWidth(25, pageWidth), 0,
				AppUtils.scaleForWidth(25, pageWidth), 0);
		TextView processTxt = new TextView(context);
		processTxt.setLayoutParams(tipsLp);
		processTxt.setSingleLine(false);
		processTxt.setText(LanguageLoader.getString("progressContentTips"));
		processTxt.setTextColor(ThemeColors.textColor);
		processTxt.setTextSize(17f);

		container.addView(processTxt);

		base.addView(container);

		return base;
	}

	/**
	 * The lock covers only the scheduling. The order action itself runs later on a TaskRunner
	 * task, so two calls can still run it at the same time.
	 */
	final synchronized void queryPayResult() {
		TaskRunner.execute(new Runnable() {
			@Override
			public void run() {
				try {
					HistoryOrderManager.handleAction(context, 2);
				} catch (Exception e) {
				}
			}
		});
	}

	@Override
	protected void configureText(TextView view) {
		view.setText(LanguageLoader.getString("payProgressPageTitle"));
	}

	/**
	 * params[0] is parsed as an integer message type and params[1] is compared with this page's
	 * trade_id. For example, ("3", "ABC") on a page with trade_id "abc" calls sendMessage(3,
	 * extras, pageCode). Both branches apply the same checks; only the activity-state test
	 * differs, and the second one is wrapped in a try.
	 */
	@Override
	public void onResult(Object... params) {
		if (params.length > 0) {
			int messageType = Integer.valueOf(params[0].toString());
			if (AppUtils.isSdkActivityOnTop(this.context)) {
				if (SDKActivity.currentPageCode != this.pageCode) {
					return;
				} else if (this.getExtras().getString("trade_id")
						.equalsIgnoreCase(params[1].toString())) {
					this.sendMessage(messageType, this.getExtras(),
							this.pageCode);
				}
			} else {
				try {
					if (AppUtils.isSdkActivityRunning(this.context)) {
						if (SDKActivity.currentPageCode != this.pageCode) {
							return;
						} else if (this.getExtras().getString("trade_id")
								.equalsIgnoreCase(params[1].toString())) {
							this.sendMessage(messageType, this.getExtras(),
									this.pageCode);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		}
	}

	/**
	 * Stacks the progress area above the button bar. Building both here sets progressParams,
	 * buttonBar and buttonBarParams, which updateLayout uses.
	 */
	@Override
	protected View createContentView(Context context) {

		RelativeLayout.LayoutParams contentLp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		LinearLayout contentLayout = new LinearLayout(context);
		contentLayout.setLayoutParams(contentLp);
		contentLayout.setGravity(Gravity.CENTER);
		contentLayout.setOrientation(LinearLayout.VERTICAL);
		View progressView = createProgressView(context);

		LinearLayout buttonBar = createButtonBar(context);

		contentLayout.addView(progressView);
		contentLayout.addView(buttonBar);
		return contentLayout;
	}

	@Override
	protected void prepareView(Context context) {
	}

	@Override
	protected void onPageReady(Context context) {

	}

	/**
	 * Each call reports the result before it answers, so asking this question has a side effect.
	 */
	@Override
	public boolean isBackEnabled() {
		sendResult(true);
		return true;
	}

	/**
	 * Flips the bar's current orientation instead of reading the configuration, so it stays in
	 * step with the screen only if it is called once per rotation. The progress height reuses the
	 * stored progressHeight.
	 */
	@Override
	public void updateLayout(Context context) {
		int imageHeight;
		if (this.context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			imageHeight = AppUtils.scaleForWidth(180, pageWidth);
		} else {
			imageHeight = AppUtils.scaleForWidth(240, pageWidth);
		}
		progressParams.height = imageHeight + progressHeight;
		if (buttonBar.getOrientation() == LinearLayout.VERTICAL) {
			buttonBar.setOrientation(LinearLayout.HORIZONTAL);
		} else {
			buttonBar.setOrientation(LinearLayout.VERTICAL);
		}
		buttonBar.measure(0, 0);
		buttonBarParams.height = buttonBar.getMeasuredHeight();
		buttonBar.setLayoutParams(buttonBarParams);
	}

	@Override
	public boolean isAutoClose() {
		sendResult(true);
		return true;
	}

	/** Whether a notify entry for this page's trade_id is queued (ids compared ignoring case). */
	private boolean notifyQueued() {
		for (int i = 0; i < GlobalVars.pendingNotifies.size(); i++) {
			// Each queued entry holds one key, so only its first key is compared.
			String key = GlobalVars.pendingNotifies.get(i).keySet().iterator().next();
			if (key.equalsIgnoreCase(getExtras().getString("trade_id"))) {
				return true;
			}
		}
		return false;
	}

	@Override
	public void onResume() {
		// Each resume points results at this page and starts a query; the notify entry for this
		// trade_id is added once, as the enquiry button checks.
		super.onResume();

		SdkLogger.debug(tag, "get in result query!");

		try {
			// The entry is built on every resume but added only when none is queued for this
			// trade_id.
			HashMap<String, JSONObject> map = new HashMap<String, JSONObject>();
			JSONObject listenerJSONObject = new JSONObject();
			listenerJSONObject.put("isQuery", false);
			listenerJSONObject.put("orderId", getExtras()
					.getString("trade_id"));
			listenerJSONObject.put("order_time", getExtras().getString(
					"order_time"));
			listenerJSONObject.put("ext_info",
					getExtras().getString("ext_info"));
			map.put(getExtras().getString("trade_id"), listenerJSONObject);
			if (!notifyQueued()) {
				GlobalVars.pendingNotifies.add(map);
			}
			// Set here without the SDKActivity.resumed check that the enquiry task makes.
			GlobalVars.paymentHandler = PaymentProcessPage.this;
			queryPayResult();
		} catch (Exception e) {
		}

	}

	@Override
	public void onPause() {
		super.onPause();
		// Clears the handler set by onResume or by the enquiry task.
		GlobalVars.paymentHandler = null;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

}
