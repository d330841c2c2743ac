/*
 * Payment page that lets the user buy a product by operator SMS. createContentView reads the
 * ProductInfo from the page extras and, for product type 2, builds amount buttons the user must
 * pick from. The buy button asks for confirmation, and continuing shows a progress dialog and runs
 * OrderCreateTask, which creates the order and sends the returned SMS command to the returned
 * port, with the outcome broadcast on sendSmsAction. SmsSendReceiver, registered only between
 * onResume and onPause, posts that outcome to resultHandler, which opens the payment-process page
 * on success or the SMS-resend page on failure. Shared state such as orderResult, selectedAmount
 * and the dialogs lives in fields.
 */
package com.brivovia.payment.page;

import android.app.Activity;
import android.app.Dialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivovia.payment.api.Callback;
import com.brivovia.payment.loader.LanguageLoader;
import com.brivovia.payment.ui.theme.DrawableFactory;
import com.brivovia.payment.ui.theme.LayoutMetrics;
import com.brivovia.payment.ui.theme.ThemeColors;
import com.brivovia.payment.sdk.ProductInfo;
import com.brivovia.payment.sdk.api.OperatorOrderCreateApi;
import com.brivovia.payment.sdk.auth.OrderCreateResponse;
import com.brivovia.payment.sdk.auth.ProductType;
import com.brivovia.payment.sdk.ui.DialogFactory;
import com.brivovia.payment.sdk.ui.MessageDialog;
import com.brivovia.payment.sdk.log.SdkLogger;
import com.brivovia.payment.util.AppUtils;
import com.brivovia.payment.util.ProgressDialogUtil;
import com.brivovia.payment.util.SmsUtils;
import com.brivovia.payment.util.TaskRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class SmsPayMobileInputPage extends BasePage{

	/**
	 * Sorted amounts shown as buttons; the index of each entry equals its button id minus
	 * buttonIdBase.
	 */
	ArrayList<String> amountList;
	ProductInfo product;
	/**
	 * Holds the chosen amount text; "-1" means nothing is chosen yet, and it blocks buying a type
	 * 2 product.
	 */
	String selectedAmount = "-1";
	/**
	 * Limits from the minAndMaxValue extra, min at index 0 and max at index 1; filled only when
	 * the amount section is built, so it stays null for other product types.
	 */
	private ArrayList<String> minMaxAmounts;
	
	/**
	 * Number of amount buttons; highlightAmountButton walks ids buttonIdBase up to buttonIdBase +
	 * amountCount - 1.
	 */
	private int amountCount;
	/**
	 * Base for generated amount button ids: button i gets id buttonIdBase + i.
	 */
	static int buttonIdBase = 1000000;

	/**
	 * What-codes for resultHandler; they must stay distinct, because handleMessage switches on
	 * them.
	 */
	private final int msgShowAmountTips = -1;
	private final int msgShowError = 5;
	private final int msgPayOk = 10;
	private final int msgSmsFail = 11;

	/**
	 * Used both for the PendingIntents in OrderCreateTask and for the IntentFilters in onResume;
	 * the two must match for SMS results to arrive.
	 */
	public static String sendSmsAction = "MobileInputPageSMSSendAction";
	public static String deliverSmsAction = "MobileInputPageSMSDeliverAction";

	/**
	 * need get the sms broad cast when sms is sent to the number
	 */
	SmsSendReceiver sendReceiver;
	/**
	 * Registered for delivery reports, which SmsDeliverReceiver does not act on.
	 */
	SmsDeliverReceiver deliverReceiver;

	/**
	 * Holds the rows of amount buttons; highlightAmountButton looks the buttons up by id inside
	 * it.
	 */
	LinearLayout amountContainer;

	/**
	 * Each dialog is built on first use and then reused, and is shown only if it is not already
	 * showing.
	 */
	ProgressDialog progressDialog;
	MessageDialog tipsDialog;
	Dialog createOrderDialog;
	Dialog amountTipsDialog;

	private static String logTag = "SMSPayMobileInputPage";

	
	/**
	 * the backend respond object for order creation, stored for call back use
	 */
	OrderCreateResponse orderResult;

	/**
	 * Set by onResume; unregisterReceivers only tries to unregister when this is true.
	 */
	private boolean receiversRegistered = false;

	public SmsPayMobileInputPage(){
		super();
		// pageCode identifies this page as the sender in the sendMessage calls made from
		// resultHandler.
		this.pageCode = ResultCodes.PAGE_SMS_MOBILE_INPUT;
	}

	/**
	 * Runs on the Looper of the thread that creates the page, so order results and SMS broadcasts
	 * reach the dialogs and navigation only through this handler.
	 */
	class PayResultHandler extends Handler{
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case msgShowAmountTips:
				if(amountTipsDialog == null){
					amountTipsDialog = buildAmountSelectDialog();
				}
				if(!amountTipsDialog.isShowing()){
					amountTipsDialog.show();
				}
				break;
			case msgShowError:
				if(progressDialog != null && progressDialog.isShowing()){
					progressDialog.dismiss();
				}
				// msg.obj is either a backend error code or the orderCreatintgFailTips key;
				// showOrderError maps either one to display text.
				showOrderError(msg.obj.toString());
				break;
			case msgPayOk:
				if(progressDialog != null && progressDialog.isShowing()){
					progressDialog.dismiss();
				}
				Bundle okData = getExtras();
				// orderResult was stored by OrderCreateTask before the SMS was sent, so its detail
				// is set by the time the sent result arrives.
				okData.putString("trade_id", orderResult.getDetail().getTradeId());
				okData.putString("order_time", orderResult.getDetail().getOrderTime());
				okData.putString("ext_info", 
						product.getExtInfo() == null ? "" : product.getExtInfo());
				// Hands trade id, order time and ext info to the payment-process page; a null ext
				// info is passed on as an empty string.
				SmsPayMobileInputPage.this.sendMessage(ResultCodes.PAGE_PAYMENT_PROCESS, okData, pageCode);
				break;

			case msgSmsFail:// sending the sms failed, pass port and command on for a retry
				if(progressDialog != null && progressDialog.isShowing()){
					progressDialog.dismiss();
				}
				Bundle msgData = getExtras();
				msgData.putString("trade_id", orderResult.getDetail().getTradeId());
				msgData.putString("order_time", orderResult.getDetail().getOrderTime());
				msgData.putString("ext_info", 
						product.getExtInfo() == null ? "" : product.getExtInfo());

				// SMS_PORT and SMS_CMD are the keys SmsSendTask reads on the resend page, so
				// renaming them here breaks the retry.
				msgData.putString("SMS_PORT", orderResult.getDetail().getSmsPort());
				msgData.putString("SMS_CMD", orderResult.getDetail().getSmsCommand());

				SmsPayMobileInputPage.this.sendMessage(ResultCodes.PAGE_SMS_RESEND, msgData, pageCode);
				break;

			default:
				break;
			}
		}
	}

	Handler resultHandler = new PayResultHandler();


	/**
	 * Known backend codes are looked up as language keys of the same name, amount-limit codes also
	 * append the limit and the currency, and any other value gets the generic creation-failure
	 * text. Example: INVALID_AMOUNT_MAX with minAndMaxValue [1, 100] and currency USD gives the
	 * INVALID_AMOUNT_MAX text followed by " 100 USD".
	 */
	private void showOrderError(String errorMessage){
		String tipsMsg = "";
		if(errorMessage.equalsIgnoreCase("INVALID_ORDER_ID")){
			tipsMsg = LanguageLoader.getString(errorMessage);
		}else if(errorMessage.equalsIgnoreCase("ORDER_EXISTS")){
			tipsMsg = LanguageLoader.getString(errorMessage);
		}else if(errorMessage.equalsIgnoreCase("UNSUPPORT_AMOUNT")){
			tipsMsg = LanguageLoader.getString(errorMessage); 
		}else if(errorMessage.equalsIgnoreCase("INVALID_ATTACH_INFO")){
			tipsMsg = LanguageLoader.getString(errorMessage); 
		}else if(errorMessage.equalsIgnoreCase("INVALID_NOTIFY_URL")){
			tipsMsg = LanguageLoader.getString(errorMessage); 
		}else if(errorMessage.equalsIgnoreCase("INVALID_PAY_TYPE")){
			tipsMsg = LanguageLoader.getString(errorMessage); 
		}else if(errorMessage.equalsIgnoreCase("ORDER_NOT_EXISTS")){
			tipsMsg = LanguageLoader.getString(errorMessage); 
		}else if(errorMessage.equalsIgnoreCase("INVALID_COUNTRY_ID")){
			tipsMsg = LanguageLoader.getString(errorMessage); 
		}else if(errorMessage.equalsIgnoreCase("INVALID_CURRENCY_ID")){
			tipsMsg = LanguageLoader.getString(errorMessage); 
		}else if(errorMessage.equalsIgnoreCase("INVALID_AMOUNT_MAX")){
			// Without both limits the message falls back to the UNSUPPORT_AMOUNT text.
			if(minMaxAmounts != null && minMaxAmounts.size() >= 2){
				tipsMsg = LanguageLoader.getString("INVALID_AMOUNT_MAX") + " " + 
					minMaxAmounts.get(1) + " " + product.getCurrency();
			}else{
				tipsMsg = LanguageLoader.getString("UNSUPPORT_AMOUNT"); 
			}
		}
		else if(errorMessage.equalsIgnoreCase("INVALID_AMOUNT_MIN")){
			if(minMaxAmounts != null && minMaxAmounts.size() >= 2){
				tipsMsg = LanguageLoader.getString("INVALID_AMOUNT_MIN") + " " + 
						minMaxAmounts.get(0) + " " + product.getCurrency();
			}else{
				tipsMsg = LanguageLoader.getString("UNSUPPORT_AMOUNT"); 
			}	
		}
		else{
			tipsMsg = LanguageLoader.getString("orderCreatintgFailTips");
		}

		// The dialog is created once with the first message; later calls change its text through
		// updateMessage before it is shown.
		if(tipsDialog == null){
			tipsDialog = new MessageDialog.Builder(context, LanguageLoader.getString("tips"), 
					tipsMsg,
					LanguageLoader.getString("OkBtnTxt"),  pageWidth,
					new TipsDismissCallback()).create();
		}
		MessageDialog.updateMessage(tipsMsg);

		if(!tipsDialog.isShowing()){
			tipsDialog.show();
		}
	}


	/**
	 * Repaints every amount button. The one whose id equals selectedId gets accentColor for both
	 * drawable colours and primaryColor text, and all others return to the look they were created
	 * with, so only one appears chosen.
	 */
	private void highlightAmountButton(View container, int selectedId){ 
		for(int i = 0; i < amountCount; i++){
			Button amountView = (Button)container.findViewById(buttonIdBase + i);
			if(buttonIdBase + i == selectedId){
				amountView.setBackgroundDrawable(DrawableFactory.createBorderedDrawable(
						ThemeColors.accentColor, ThemeColors.accentColor, 2, 4));
				amountView.setTextColor(ThemeColors.primaryColor);
			}
			else{
				amountView.setBackgroundDrawable(DrawableFactory.createBorderedDrawable(
						ThemeColors.primaryColor, ThemeColors.accentColor, 2, 4));
				amountView.setTextColor(ThemeColors.accentColor);
			}
		}
	}


	/**
	 * Builds the panel that holds the amount picker for type 2 products and loads minMaxAmounts
	 * from the extras; it throws when product is null, so createContentView must read the product
	 * first.
	 */
	private LinearLayout buildAmountSection(Context context){

		LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		lParams.setMargins(0,
				AppUtils.scaleForWidth(LayoutMetrics.getHeaderMargin(pageWidth),
						pageWidth), 0, AppUtils.scaleForWidth(10, pageWidth));
		LinearLayout container = new LinearLayout(context);
		container.setLayoutParams(lParams);
		container.setGravity(Gravity.CENTER_VERTICAL);
		container.setOrientation(LinearLayout.VERTICAL);
		container.setBackgroundDrawable(DrawableFactory.createPanelBackground());

		int horizontalMargin = AppUtils.scaleForWidth(30, pageWidth);
		LinearLayout.LayoutParams innerParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		innerParams.setMargins(horizontalMargin, AppUtils.scaleForWidth(15, pageWidth), horizontalMargin,
				AppUtils.scaleForWidth(15, pageWidth));

		LinearLayout inner = new LinearLayout(context);
		inner.setOrientation(LinearLayout.VERTICAL);
		inner.setLayoutParams(innerParams);

		if(product == null){
			throw new RuntimeException("No Product Selected");
		}
		if(product.getType() == 2){
			View title = buildTitleView(context);
			inner.addView(title);

			View rateView = buildRateView(context);
			inner.addView(rateView);

			View amountView = buildAmountButtons(context);
			inner.addView(amountView);
		}

		// Recreated on every call so limits from an earlier build never pile up.
		minMaxAmounts = new ArrayList<String>();
		if(getExtras().getStringArrayList("minAndMaxValue") != null){
			minMaxAmounts.addAll(getExtras().getStringArrayList("minAndMaxValue"));
		}
		container.addView(inner);

		return container;

	}

	private View buildTitleView(Context context) {
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

		TextView title = new TextView(context);
		title.setText(LanguageLoader.getString("chooseAmountTitle") + "(" + product.getCurrency() + ")");
		title.setTextSize(17.0F);
		title.setTextColor(ThemeColors.titleTextColor);
		title.setLayoutParams(params);
		return title;
	}

	private View buildRateView(Context context) {
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

		TextView rateView = new TextView(context);
		// Example: currency USD, rate 10 and product name Coins give "1USD = 10Coins".
		rateView.setText("1" + product.getCurrency() + " = " + 
				product.getRate() + product.getProductName());
		rateView.setTextSize(17.0F);
		rateView.setTextColor(ThemeColors.accentColor);
		rateView.setLayoutParams(params);
		return rateView;
	}


	private View buildAmountButtons(Context context) {
		LinearLayout.LayoutParams amountContainterParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		amountContainterParams.setMargins(0, 
				AppUtils.scaleForWidth(15, pageWidth), 0, AppUtils.scaleForWidth(15, pageWidth));
		amountContainer = new LinearLayout(context);
		amountContainer.setLayoutParams(amountContainterParams);
		amountContainer.setOrientation(LinearLayout.VERTICAL);

		LinearLayout.LayoutParams amountRowParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		amountRowParams.setMargins(0, AppUtils.scaleForWidth(5, pageWidth), 
				0, AppUtils.scaleForWidth(5, pageWidth));

		// Refilled from the amt_list extra each time the buttons are built.
		amountList = new ArrayList<String>();

		if(getExtras().getStringArrayList("amt_list") != null){
			amountList.addAll(getExtras().getStringArrayList("amt_list"));
		}

		// drop the first zero amount
		for(int i = 0; i < amountList.size(); i++){
			// Double.valueOf throws NumberFormatException on a non-numeric entry. The break stops
			// after one removal, so with ["0","50","10","0"] the result is ["50","10","0"], and
			// the remaining zero sorts to the front.
			if(Double.valueOf(amountList.get(i)) == 0){
				amountList.remove(i);
				break;
			}
		}
		// Sorts by numeric value, not by text, so 5 comes before 10 and 50.
		Collections.sort(amountList, new AmountComparator());

		amountCount = amountList.size();
		int amountRowCount = 0;
		// Rows hold three buttons each, rounded up: 7 amounts give 7 / 3 + 1 = 3 rows, and 6 give
		// 2.
		if(amountCount % 3 != 0){
			amountRowCount = amountCount / 3 + 1;
		}else{
			amountRowCount = amountCount / 3;
		}

		for(int i = 0; i < amountRowCount; i++){
			LinearLayout amountRow = new LinearLayout(context);
			amountRow.setLayoutParams(amountRowParams);
			amountRow.setOrientation(LinearLayout.HORIZONTAL);

			for(int j = 0; j < 3; j++){
				LinearLayout.LayoutParams bParams = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT, AppUtils.scaleForWidth(60, pageWidth));
				bParams.setMargins(3, 0, 3, 0);
				bParams.weight = 1;

				// Slots past the last amount get an empty view with the same weight, so the
				// buttons in a short last row stay as wide as the others.
				if(i * 3 + j < amountCount) {
					Button amountButton = new Button(context);
					// The id equals the list index plus buttonIdBase; AmountClickListener
					// subtracts it back to find the amount.
					amountButton.setId(buttonIdBase + i*3 + j);
					amountButton.setLayoutParams(bParams);
					amountButton.setText(amountList.get(i*3 + j) + "");

					amountButton.setTextSize(17.0F);
					amountButton.setGravity(Gravity.CENTER);

					amountButton.setBackgroundDrawable(DrawableFactory.createBorderedDrawable(
							ThemeColors.primaryColor, ThemeColors.accentColor, 2, 4));
					amountButton.setTextColor(ThemeColors.accentColor);

					amountButton.setOnClickListener(new AmountClickListener());
					amountRow.addView(amountButton);
				}
				else{
					LinearLayout emptyView = new LinearLayout(context);
					emptyView.setLayoutParams(bParams);
					amountRow.addView(emptyView);
				}
			}
			amountContainer.addView(amountRow);
		}

		return amountContainer;
	}


	/**
	 * Builds the centred buy button, at least the scaled 60 units tall, and fixes the container
	 * height from a measurement.
	 */
	private LinearLayout buildBuyButton(Context context){
		LinearLayout.LayoutParams buyParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		buyParams.setMargins(AppUtils.scaleForWidth(30, pageWidth), 
				AppUtils.scaleForWidth(10, pageWidth), 
				AppUtils.scaleForWidth(30, pageWidth), 
				AppUtils.scaleForWidth(30, pageWidth));

		LinearLayout container = new LinearLayout(context);
		container.setLayoutParams(buyParams);
		container.setOrientation(LinearLayout.VERTICAL);
		container.setGravity(Gravity.CENTER);

		LinearLayout.LayoutParams btnParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, AppUtils.scaleForWidth(60, pageWidth));
		btnParams.setMargins(0, AppUtils.scaleForWidth(10, pageWidth), 0, 0);
		Button buy = new Button(context);
		buy.setGravity(Gravity.CENTER);
		buy.setText(LanguageLoader.getString("buyBtnTxt"));
		buy.setBackgroundDrawable(DrawableFactory.createStateDrawable(
				DrawableFactory.createRoundedDrawable(
						ThemeColors.accentColor, AppUtils.scaleForWidth(33, pageWidth)),
						DrawableFactory.createRoundedDrawable(
								0xffeb9307, AppUtils.scaleForWidth(33, pageWidth))));
		buy.setTextColor(Color.WHITE);
		buy.setTextSize(18.5F);
		buy.setLayoutParams(btnParams);
		buy.setWidth((int)(pageWidth * 0.8));

		// measure(0, 0) passes UNSPECIFIED specs and gives the button's natural size; its height
		// becomes the larger of that and the scaled minimum.
		buy.measure(0, 0);
		int btnHeight = buy.getMeasuredHeight();
		int minHeight = AppUtils.scaleForWidth(60, pageWidth);
		if(btnHeight <= minHeight){
			btnParams.height = minHeight;
		}else{
			btnParams.height = btnHeight;
		}

		buy.setOnClickListener(new BuyClickListener());
		container.addView(buy);

		// The container is measured after the button is added, and its height is pinned to the
		// result.
		container.measure(0, 0);
		int height = container.getMeasuredHeight();
		buyParams.height = height;
		container.setLayoutParams(buyParams);

		return container;
	}


	/**
	 * Confirmation shown before any order is created: Cancel only closes it, and Continue closes
	 * it and calls createOrder.
	 */
	final void showCreateOrderDialog(Context context){
		if(createOrderDialog == null){
			createOrderDialog = DialogFactory.showConfirmDialog(
					context, pageWidth, 
					LanguageLoader.getString("smsOrderCreateDialogTitle"), 
					LanguageLoader.getString("smsOrderCreateDialogTips"), 
					LanguageLoader.getString("dialogCancelBtnTxt"),
					LanguageLoader.getString("dialogContinuePayBtnTxt"),
					new CancelDismissCallback(), 
					new ContinuePayCallback());
		}

		if(!createOrderDialog.isShowing()){
			createOrderDialog.show();
		}
	}


	/**
	 * Shows a non-cancelable progress dialog, then hands OrderCreateTask to TaskRunner;
	 * resultHandler closes the dialog when an error or an SMS result arrives.
	 */
	final void createOrder(){
		if(progressDialog == null){
			progressDialog = ProgressDialogUtil.showProgressDialog(context, 
					LanguageLoader.getString("progressDialogTxt"),
					LanguageLoader.getString("orderCreatintgTips"));
			progressDialog.setCancelable(false);
		}
		if(!progressDialog.isShowing()){
			progressDialog.show();
		}
		TaskRunner.execute(new OrderCreateTask());
	}


	/**
	 * Alert telling the user to choose an amount; resultHandler builds it once and keeps it in
	 * amountTipsDialog.
	 */
	final Dialog buildAmountSelectDialog(){
		Dialog dialog = DialogFactory.showAlertDialog(context, pageWidth,
				LanguageLoader.getString("tips"), 
				LanguageLoader.getString("amountSelectTips"), 
				LanguageLoader.getString("OkBtnTxt"), 
				new AmountTipsDismissCallback());
		return dialog;
	}


	@Override
	protected View createContentView(Context context) {
		RelativeLayout.LayoutParams contentParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

		LinearLayout contentContainer = new LinearLayout(context);
		contentContainer.setLayoutParams(contentParams);
		contentContainer.setGravity(Gravity.CENTER);
		contentContainer.setOrientation(LinearLayout.VERTICAL);

		Bundle data = this.getExtras();
		if(data != null){

			product = (ProductInfo)data.getSerializable("productInfo");

			if(product == null){
				throw new RuntimeException("No Product Selected");
			}

			if(product.getType() == 1){
				View priceView = PaymentViews.createPriceItemView(context,
						data.getString("app_name"),   
						product.getProductName(),
						product.getPrice() + " " + product.getCurrency());
				contentContainer.addView(priceView);
			}

			if(product.getType() == 2){
				View contentView = PaymentViews.createMessageView(context, 
						data.getString("app_name"));
				contentContainer.addView(contentView);
			}
		}

		if(product.getType() == 2){
			View smsSectionView = buildAmountSection(context);
			contentContainer.addView(smsSectionView);
		}

		View buyButton = buildBuyButton(context);
		contentContainer.addView(buyButton);

		return contentContainer;
	}

	@Override
	protected void populateLayout(LinearLayout container) {
		container.removeAllViews();
		container.addView(createBackButton(context));
	}


	@Override
	protected void configureText(TextView textView) {
		textView.setText(LanguageLoader.getString("mobilePaymentPageTitleTxt"));
	}

	/**
	 * Maps the clicked button back to its amount through its id and repaints the row so that
	 * button shows as chosen.
	 */
	class AmountClickListener implements OnClickListener{
		@Override
		public void onClick(View v) {
			selectedAmount = "" + amountList.get(v.getId() - buttonIdBase);
			highlightAmountButton(amountContainer, v.getId());
		}
	}


	class BuyClickListener implements OnClickListener{
		@Override
		public void onClick(View v) {
			// Type 2 products need a chosen amount; without one, the tips dialog is shown through
			// resultHandler and no order starts.
			if(product.getType() == 2){
				if(selectedAmount.equalsIgnoreCase("-1")){
					resultHandler.sendEmptyMessage(msgShowAmountTips);
					return;
				}else{
					product.setSelectedAmount(selectedAmount);
				}
			}
			showCreateOrderDialog(context);
		}
	}


	/**
	 * Compares amount strings by numeric value; a non-numeric string makes Double.valueOf throw.
	 */
	class AmountComparator implements Comparator{
		public int compareAsDouble(String amount1, String amount2){
			Double a1 = Double.valueOf(amount1);
			Double a2 = Double.valueOf(amount2);
			return a1.compareTo(a2);
		}

		@Override
		public int compare(Object amount1, Object amount2) {
			return compareAsDouble((String)amount1, (String)amount2);
		}
	}


	/**
	 * Run through TaskRunner; every outcome reaches the page either as a resultHandler message or,
	 * after sending, as a broadcast to SmsSendReceiver.
	 */
	class OrderCreateTask implements Runnable{
		@Override
		public void run() {
			// Sends the product data together with the cp_order_id, notify_url and attach_info
			// extras; the response is kept in orderResult for later handler messages.
			orderResult = OperatorOrderCreateApi.createOrder(
					product.getProductName(), 
					product.getProductId(), 
					ProductType.fromCode("" + product.getType()), 
					product.getPrice(), 
					product.getRate(), 
					getExtras().getString("cp_order_id"), 
					getExtras().getString("notify_url"), 
					null,
					product.getCurrency(),
					getExtras().getString("attach_info"));

			// When there is no response, the orderCreatintgFailTips key is sent; showOrderError
			// treats it as an unknown code and shows the generic text.
			if(orderResult == null){
				Message msg = new Message();
				msg.what = msgShowError;
				msg.obj = "orderCreatintgFailTips";
				resultHandler.sendMessage(msg);
			}
			else{
				// A non-ok status carries a backend error code, which showOrderError turns into
				// text.
				if(!orderResult.getStatus().equalsIgnoreCase("ok")){
					Message msg = new Message();
					msg.what = msgShowError;
					msg.obj = orderResult.getErrorCode();
					resultHandler.sendMessage(msg);
				}
				else{
					// Sent and delivery results come back as broadcasts with these actions, and
					// the progress dialog stays up until the sent result arrives.
					Intent sentIntent = new Intent(sendSmsAction);
					PendingIntent sentPI = PendingIntent.getBroadcast(context, 0, sentIntent, 0);
					Intent deliverIntent = new Intent(deliverSmsAction);
					PendingIntent deliverPI = PendingIntent.getBroadcast(context, 0, deliverIntent, 0);

					SmsUtils.sendSms(orderResult.getDetail().getSmsPort(),
							orderResult.getDetail().getSmsCommand(), sentPI, deliverPI);  
				}
			}
		}
	}

	/**
	 * Each dialog callback dismisses the dialog field it belongs to, so that field must already be
	 * set when the dialog fires.
	 */
	class TipsDismissCallback implements Callback{

		@Override
		public void onResult(Object... args) {
			tipsDialog.dismiss();
		}
	}

	class CancelDismissCallback implements Callback{

		@Override
		public void onResult(Object... args) {
			createOrderDialog.dismiss();
		}

	}

	class ContinuePayCallback implements Callback{

		@Override
		public void onResult(Object... args) {
			// The confirm dialog closes before createOrder shows the progress dialog.
			createOrderDialog.dismiss();
			createOrder();
		}
	}

	class AmountTipsDismissCallback implements Callback{

		@Override
		public void onResult(Object... args) {
			amountTipsDialog.dismiss();
		}
	}


	class SmsSendReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context,   Intent intent) {
			// result code of the sent-sms broadcast decides the next step
			switch (getResultCode())
			{
			// Only RESULT_OK counts as sent; any other code leads to the resend page.
			case Activity.RESULT_OK:
				resultHandler.sendEmptyMessage(msgPayOk);
				break;
			default:
				resultHandler.sendEmptyMessage(msgSmsFail);
				break;
			}
		}
	}


	class SmsDeliverReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context,   Intent intent) {
			// delivery reports are not evaluated
		}
	}


	/**
	 * onPause and onDestroy can both call this; any exception from unregisterReceiver is logged
	 * and ignored.
	 */
	private void unregisterReceivers(){
		if(receiversRegistered){
			try{
				if(sendReceiver != null && deliverReceiver != null){
					context.unregisterReceiver(sendReceiver);
					context.unregisterReceiver(deliverReceiver);
				}
			}
			catch(Exception e){
				SdkLogger.debug(logTag, "cant no unregister boardcast");
				e.printStackTrace();
			}
		}
	}


	@Override
	public void onResume() {
		super.onResume();
		sendReceiver = new SmsSendReceiver();
		deliverReceiver = new SmsDeliverReceiver();
		context.registerReceiver(sendReceiver, new IntentFilter(sendSmsAction));
		context.registerReceiver(deliverReceiver, new IntentFilter(deliverSmsAction));
		receiversRegistered = true;
	}

	@Override
	public void onPause() {
		super.onPause();
		unregisterReceivers();
	}

	@Override
	public void onDestroy() {
		// Receivers are removed before the base teardown runs.
		unregisterReceivers();
		super.onDestroy();
	}


	/**
	 * These hooks do no extra work on this page.
	 */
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
