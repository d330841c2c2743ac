/*
 * Lets the user pick one amount from a channel's list and then creates a web order for it.
 * createContentView reads productInfo and amt_list from the extras, drops "0", sorts the rest by
 * numeric value and lays them out as selectable buttons. The buy button stores the choice in the
 * ProductInfo and calls createOrder. createOrder calls WapOrderCreator on a TaskRunner worker,
 * writes the result to order and then signals orderHandler. If the status is "ok", orderHandler
 * adds the order details to the extras and asks the host for the web pay page. Otherwise it shows
 * the matching error text in one reused dialog.
 */
package com.brivovia.payment.page;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivovia.payment.api.Callback;
import com.brivovia.payment.loader.LanguageLoader;
import com.brivovia.payment.sdk.ProductInfo;
import com.brivovia.payment.sdk.api.WapOrderCreator;
import com.brivovia.payment.sdk.auth.ChannelType;
import com.brivovia.payment.sdk.auth.ProductType;
import com.brivovia.payment.sdk.auth.WapOrderResponse;
import com.brivovia.payment.sdk.ui.MessageDialog;
import com.brivovia.payment.ui.theme.DrawableFactory;
import com.brivovia.payment.ui.theme.LayoutMetrics;
import com.brivovia.payment.ui.theme.ThemeColors;
import com.brivovia.payment.util.AppUtils;
import com.brivovia.payment.util.ProgressDialogUtil;
import com.brivovia.payment.util.TaskRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Web payment of an open amount (coins): the user picks one of the channel's amounts, then a web
 * order is made as on PayMainPage and its page opens (100011). Extras from PayMainPage: pay_type,
 * amt_list and minAndMaxValue.
 */
public class WebPayAmountPage extends BasePage {
	/**
	 * Error codes whose localized text sits under a key of the same name, so errorText can look
	 * them up directly.
	 */
	private static final List<String> LOCALIZED_ERRORS = Arrays.asList("INVALID_ORDER_ID", "ORDER_EXISTS",
			"UNSUPPORT_AMOUNT", "INVALID_ATTACH_INFO", "INVALID_NOTIFY_URL", "INVALID_PAY_TYPE", "ORDER_NOT_EXISTS",
			"INVALID_COUNTRY_ID", "INVALID_CURRENCY_ID");

	/**
	 * setSelectedAmount on this object makes its getPrice return the chosen amount, which
	 * createOrder then sends.
	 */
	ProductInfo product;
	ArrayList<String> amounts = new ArrayList<String>();
	/**
	 * Null until an amount button is tapped; the buy button will not order while it is null.
	 */
	String selectedAmount;
	/**
	 * Holds every amount button, so highlight can restyle all of them at once.
	 */
	List<Button> amountButtons = new ArrayList<Button>();
	ProgressDialog progressDialog;
	MessageDialog tipsDialog;
	/**
	 * Written on the worker thread and read in orderHandler after that thread's message. It is
	 * null when no channel matched pay_type.
	 */
	WapOrderResponse order;

	public WebPayAmountPage() {
		pageCode = ResultCodes.PAGE_WEB_PAY_AMOUNT;
	}

	/**
	 * Created while the host builds the page on the activity's main thread, so the worker's empty
	 * message makes the UI work below run there.
	 */
	final Handler orderHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			ProgressDialogUtil.dismissProgressDialog(progressDialog);
			// equalsIgnoreCase also accepts "OK". A null order falls to the error branch.
			if (order != null && order.getStatus().equalsIgnoreCase("ok")) {
				openPaymentPage();
			} else {
				// An empty code matches no known error, so a null order yields the generic
				// orderCreatintgFailTips text.
				showTips(errorText(order == null ? "" : order.getErrorCode()));
			}
		}
	};

	@Override
	protected View createContentView(Context context) {
		Bundle extras = getExtras();
		product = (ProductInfo) extras.getSerializable("productInfo");
		// A missing list leaves amounts empty, and the loop below then draws no buttons.
		if (extras.getStringArrayList("amt_list") != null) {
			amounts.addAll(extras.getStringArrayList("amt_list"));
		}
		// List.remove(Object) drops the first "0" entry, if there is one.
		amounts.remove("0");
		Collections.sort(amounts, new Comparator<String>() {
			@Override
			public int compare(String a, String b) {
				// Compares by numeric value, so "5" sorts before "10". An entry that is not a
				// number throws NumberFormatException here.
				return Double.valueOf(a).compareTo(Double.valueOf(b));
			}
		});

		LinearLayout content = new LinearLayout(context);
		// -1 and -2 are MATCH_PARENT and WRAP_CONTENT.
		content.setLayoutParams(new RelativeLayout.LayoutParams(-1, -2));
		content.setOrientation(LinearLayout.VERTICAL);
		content.addView(PaymentViews.createMessageView(context, extras.getString("app_name")));

		LinearLayout.LayoutParams panelParams = new LinearLayout.LayoutParams(-1, -2);
		panelParams.setMargins(0, AppUtils.scaleForWidth(LayoutMetrics.getHeaderMargin(pageWidth), pageWidth), 0, 0);
		LinearLayout panel = new LinearLayout(context);
		panel.setLayoutParams(panelParams);
		panel.setOrientation(LinearLayout.VERTICAL);
		int margin = AppUtils.scaleForWidth(30, pageWidth);
		// margin is 30 scaled units, with half of it used above and below.
		panel.setPadding(margin, margin / 2, margin, margin / 2);
		panel.setBackgroundDrawable(DrawableFactory.createPanelBackground());
		panel.addView(text(context, LanguageLoader.getString("chooseAmountTitle") + "(" + product.getCurrency() + ")",
				ThemeColors.titleTextColor));
		// Shows the exchange rate. For example, currency USD, rate 100 and product name Gems give
		// "1USD = 100Gems".
		panel.addView(text(context, "1" + product.getCurrency() + " = " + product.getRate() + product.getProductName(),
				ThemeColors.accentColor));
		LinearLayout row = null;
		// three to a row; the last row is filled up with empty cells
		for (int i = 0; i < (amounts.size() + 2) / 3 * 3; i++) {
			if (i >= amounts.size()) {
				// row is always set here, because a filler index only comes after at least one
				// real amount in the same row.
				row.addView(new View(context), new LinearLayout.LayoutParams(0, 1, 1));
				continue;
			}
			if (i % 3 == 0) {
				row = new LinearLayout(context);
				row.setPadding(0, AppUtils.scaleForWidth(5, pageWidth), 0, AppUtils.scaleForWidth(5, pageWidth));
				panel.addView(row);
			}
			// Zero width with weight 1 splits each row into three equal columns.
			LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(0, AppUtils.scaleForWidth(60, pageWidth), 1);
			buttonParams.setMargins(3, 0, 3, 0);
			final Button button = new Button(context);
			button.setLayoutParams(buttonParams);
			button.setText(amounts.get(i));
			button.setTextSize(17.0F);
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The button's label is the amount string, so the choice equals the list entry
					// exactly.
					selectedAmount = button.getText().toString();
					highlight(button);
				}
			});
			amountButtons.add(button);
			row.addView(button);
		}
		// No amount is chosen yet, so every button gets the unselected look.
		highlight(null);
		content.addView(panel);

		LinearLayout.LayoutParams buyParams = new LinearLayout.LayoutParams(-1, AppUtils.scaleForWidth(60, pageWidth));
		buyParams.setMargins(margin, margin, margin, margin);
		Button buy = new Button(context);
		buy.setLayoutParams(buyParams);
		buy.setText(LanguageLoader.getString("buyBtnTxt"));
		buy.setTextSize(18.5F);
		buy.setTextColor(0xFFFFFFFF);
		buy.setBackgroundDrawable(DrawableFactory.createStateDrawable(
				DrawableFactory.createRoundedDrawable(ThemeColors.accentColor, AppUtils.scaleForWidth(33, pageWidth)),
				DrawableFactory.createRoundedDrawable(0xFFEB9307, AppUtils.scaleForWidth(33, pageWidth))));
		buy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (selectedAmount == null) {
					showTips(LanguageLoader.getString("amountSelectTips"));
				} else {
					// Set before the order is created, so product.getPrice() returns this amount
					// inside createOrder.
					product.setSelectedAmount(selectedAmount);
					createOrder();
				}
			}
		});
		content.addView(buy);
		return content;
	}

	private TextView text(Context context, String value, int color) {
		TextView view = new TextView(context);
		view.setText(value);
		view.setTextSize(17.0F);
		view.setTextColor(color);
		view.setGravity(Gravity.LEFT);
		return view;
	}

	void highlight(Button selected) {
		for (Button button : amountButtons) {
			boolean on = button == selected;
			// The selected button gets an accent fill with primary text, the others the reverse;
			// all share the accent border.
			button.setBackgroundDrawable(DrawableFactory.createBorderedDrawable(on ? ThemeColors.accentColor
					: ThemeColors.primaryColor, ThemeColors.accentColor, 2, 4));
			button.setTextColor(on ? ThemeColors.primaryColor : ThemeColors.accentColor);
		}
	}

	void createOrder() {
		// orderHandler dismisses this dialog whatever the outcome.
		progressDialog = ProgressDialogUtil.showProgressDialog(context, LanguageLoader.getString("progressDialogTxt"),
				LanguageLoader.getString("orderCreatintgTips"));
		final int payType = getExtras().getInt("pay_type");
		TaskRunner.execute(new Runnable() {
			@Override
			public void run() {
				ChannelType channel = null;
				// There is no break, so if several channels share a code the last one wins. An
				// unknown code leaves channel null.
				for (ChannelType type : ChannelType.values()) {
					if (type.getCode() == payType) {
						channel = type;
					}
				}
				Bundle extras = getExtras();
				order = channel == null ? null : WapOrderCreator.createOrder(channel, product.getProductName(),
						product.getProductId(), ProductType.fromCode(Integer.toString(product.getType())),
						product.getPrice(), product.getRate(), extras.getString("cp_order_id"),
						extras.getString("notify_url"), extras.getString("back_url"), product.getCurrency(),
						extras.getString("attach_info"));
				// Signals the main thread only after order is written, so the handler reads the
				// finished result.
				orderHandler.sendEmptyMessage(0);
			}
		});
	}

	void openPaymentPage() {
		int payType = getExtras().getInt("pay_type");
		// pay_type 3 and 2 pick their own title keys; any other value uses the test-pay title.
		String title = payType == 3 ? "bankCardPayTitleTxt" : payType == 2 ? "googleWalletTitleTxt" : "menuBrivoViaTestPayTxt";
		Bundle extras = getExtras();
		// These puts go into the Bundle this page itself holds, so the order keys also stay in its
		// extras.
		extras.putString("order_time", order.getDetail().getOrderTime());
		extras.putString("ext_info", product.getExtInfo() == null ? "" : product.getExtInfo());
		extras.putString("pay_title", LanguageLoader.getString(title));
		extras.putString("pay_url", order.getDetail().getPayUrl());
		extras.putString("trade_id", order.getDetail().getTradeId());
		// Passing pageCode as fromCode lets the web pay page's back button come back to this page.
		sendMessage(ResultCodes.PAGE_WEB_PAY, extras, pageCode);
	}

	/**
	 * The text for a server error code, as PayMainPage shows it.
	 */
	String errorText(String code) {
		ArrayList<String> minAndMax = getExtras().getStringArrayList("minAndMaxValue");
		// Index 0 is read as the minimum and index 1 as the maximum.
		boolean bounds = minAndMax != null && minAndMax.size() >= 2;
		if (LOCALIZED_ERRORS.contains(code)) {
			return LanguageLoader.getString(code);
		} else if (code.equals("INVALID_AMOUNT_MAX") || code.equals("INVALID_AMOUNT_MIN")) {
			if (!bounds) {
				return LanguageLoader.getString("UNSUPPORT_AMOUNT");
			}
			// For INVALID_AMOUNT_MAX with minAndMaxValue [1, 500] and currency USD, this gives the
			// localized text followed by " 500 USD".
			return LanguageLoader.getString(code) + " " + minAndMax.get(code.endsWith("MAX") ? 1 : 0) + " "
					+ product.getCurrency();
		}
		return LanguageLoader.getString("orderCreatintgFailTips");
	}

	void showTips(String message) {
		// The dialog is built only once; later calls just change its text.
		if (tipsDialog == null) {
			tipsDialog = new MessageDialog.Builder(context, LanguageLoader.getString("tips"), message,
					LanguageLoader.getString("OkBtnTxt"), pageWidth, new Callback() {
						@Override
						public void onResult(Object... args) {
							tipsDialog.dismiss();
						}
					}).create();
		}
		// Called on every show, because the builder only received the first message.
		MessageDialog.updateMessage(message);
		tipsDialog.show();
	}

	@Override
	protected void populateLayout(LinearLayout view) {
		// Replaces the default logo with a back button that posts actionCode and so returns to the
		// page that opened this one.
		view.removeAllViews();
		view.addView(createBackButton(context));
	}

	@Override
	protected void configureText(TextView tv) {
		tv.setText(LanguageLoader.getString("payMainPageTitle"));
	}

	@Override
	protected void prepareView(Context context) {
	}

	@Override
	protected void onPageReady(Context context) {
	}

	@Override
	public void updateLayout(Context context) {
	}
}
