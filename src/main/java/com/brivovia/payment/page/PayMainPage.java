/*
 * Shows the product being bought and a clickable row for each payment channel it lists from the
 * loaded service config, then starts payment for the row the user picks. For a fixed-price
 * product, web channels create an order through WapOrderCreator and the mobile channel creates an
 * operator order and sends its SMS; otherwise the page hands that channel's amount and min/max
 * lists to the next page. Order work runs through TaskRunner and reports back as orderHandler
 * messages, which dismiss the shared progress dialog and either move on through sendMessage or
 * show an error dialog. SMS send results return as broadcasts matched by a per-instance token,
 * with receivers registered in onResume and removed in onPause or onDestroy. The fields order,
 * smsOrder, selectedPayType and product carry state from a click to these later handlers.
 */
package com.brivovia.payment.page;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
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
import com.brivovia.payment.sdk.api.WapOrderCreator;
import com.brivovia.payment.sdk.auth.ChannelType;
import com.brivovia.payment.sdk.auth.OrderCreateResponse;
import com.brivovia.payment.sdk.auth.AuthResponse.AuthBody.PayTypeInfo;
import com.brivovia.payment.sdk.auth.ProductType;
import com.brivovia.payment.sdk.auth.WapOrderResponse;
import com.brivovia.payment.sdk.config.GlobalVars;
import com.brivovia.payment.sdk.ui.DialogFactory;
import com.brivovia.payment.sdk.ui.MessageDialog;
import com.brivovia.payment.sdk.log.SdkLogger;
import com.brivovia.payment.util.AppUtils;
import com.brivovia.payment.util.ProgressDialogUtil;
import com.brivovia.payment.util.SmsUtils;
import com.brivovia.payment.util.TaskRunner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

/**
 * BasePage drives this page through createContentView, updateLayout and the lifecycle overrides;
 * the content view must be built before updateLayout or any row click, since both rely on
 * iconParams and product being set there.
 */
public class PayMainPage extends BasePage {

    static String TAG = "PayMainPage";

    /**
     * These codes double as the channel ids from the service config: addPayItem switches on the
     * config id, and amountLists and minMaxLists, keyed by that id, are read back with these
     * constants.
     */
    private final int TYPE_MOBILE = 1;
    private final int TYPE_GOOGLE = 2;
    private final int TYPE_BANKCARD = 3;
    private final int TYPE_TEST = 4;

    /**
     * Set by PayFor9game before it posts MSG_WALL_CREATED; openPaymentPage reads its detail for
     * the order time, pay URL and trade id.
     */
    WapOrderResponse order;
    /**
     * Set by CreateSmsOrderWorker; the SMS sent and SMS failed handler cases read its trade id,
     * order time, port and command.
     */
    OrderCreateResponse smsOrder;

    /**
     * One LayoutParams instance shared by every row icon, so updateLayout can resize all icons at
     * once by changing its width and height; assigned in createContentView before any row is
     * built.
     */
    private LinearLayout.LayoutParams iconParams;

    /**
     * Message codes for orderHandler; MSG_CREATE_FAIL carries a String in obj, the others carry
     * nothing.
     */
    private final int MSG_CREATE_FAIL = 5;
    private final int MSG_SMS_SENT = 10;
    private final int MSG_SMS_FAIL = 11;
    private final int MSG_WALL_CREATED = 12;

    /**
     * Created lazily by createOrder or createSmsOrder and then reused; each orderHandler case
     * dismisses it if it is showing.
     */
    ProgressDialog progressDialog;
    /**
     * Built once on the first order error; later errors reuse it with new text.
     */
    MessageDialog tipsDialog;
    /**
     * Both receivers are created in onResume and set back to null by unregisterReceivers.
     */
    SendResultReceiver sendResultReceiver;
    DeliverReceiver deliverReceiver;

    /**
     * Vertical container that receives the product view first and then the channel rows in config
     * order.
     */
    private LinearLayout channelContainer;

    /**
     * Actions for the PendingIntents CreateSmsOrderWorker hands to SmsUtils and for the
     * IntentFilters registered in onResume.
     */
    public static String SMS_SEND_ACTION = "PayMainPageSMSSendAction";
    public static String SMS_DELIVER_ACTION = "PayMainPageSMSDeliverAction";

    private static final String EXTRA_SMS_REQUEST_TOKEN = "sms_request_token";

    /**
     * Random per page instance and attached to the sent intent; SendResultReceiver drops any
     * broadcast that lacks this exact value, such as one raised for another PayMainPage instance.
     */
    private final String smsRequestToken = UUID.randomUUID().toString();

    /**
     * Set by the row callbacks before any order work starts; openPaymentPage picks the page title
     * from it and showOrderError reads its min/max list. Stays 0 until a row is clicked.
     */
    int selectedPayType = 0;
    /**
     * Read from the extras in createContentView; click callbacks and both order workers read its
     * type, price and other fields.
     */
    ProductInfo product = null;

    /**
     * Keeps unregisterReceivers from unregistering twice, since onPause and onDestroy both call
     * it.
     */
    private boolean receiversRegistered = false;

    /**
     * Per channel id: the config amount list here, and in minMaxLists a two-entry list with the
     * min value at index 0 and the max at index 1. Filled only for channels that pass the listing
     * check.
     */
    HashMap<Integer, ArrayList<String>> amountLists = new HashMap<Integer, ArrayList<String>>();
    HashMap<Integer, ArrayList<String>> minMaxLists = new HashMap<Integer, ArrayList<String>>();

    /**
     * pageCode is passed as the sender code in every sendMessage call from this page.
     */
    public PayMainPage() {
        pageCode = 10000;
    }

    /**
     * Undoes the registration from onResume. Any exception from unregisterReceiver is logged and
     * swallowed, and the flag is cleared either way so a second call does nothing.
     */
    private void unregisterReceivers() {
        if (receiversRegistered) {
            try {
                // Both receivers are unregistered together; the fields are nulled only after both
                // calls return without throwing.
                if (sendResultReceiver != null && deliverReceiver != null) {
                    this.context.unregisterReceiver(sendResultReceiver);
                    this.context.unregisterReceiver(deliverReceiver);

                    sendResultReceiver = null;
                    deliverReceiver = null;
                }
            } catch (Exception e) {
                SdkLogger.debug(TAG, "cant no unregister boardcast");
                e.printStackTrace();
            }
            receiversRegistered = false;

        }
    }

    /**
     * Turns the SMS "sent" broadcast into a handler message for the thread that owns orderHandler.
     */
    class SendResultReceiver extends BroadcastReceiver {

        /**
         * Checks the token first: an intent without the extra yields null, which never equals the
         * token, so it is dropped.
         */
        @Override
        public void onReceive(Context context, Intent intent) {

            if (intent == null
                    || !smsRequestToken.equals(intent.getStringExtra(EXTRA_SMS_REQUEST_TOKEN))) {
                return;
            }

            // RESULT_OK becomes MSG_SMS_SENT; every other result code becomes MSG_SMS_FAIL.
            switch (getResultCode()) {
                case Activity.RESULT_OK:
                    orderHandler.sendEmptyMessage(MSG_SMS_SENT);
                    break;

                default:
                    SdkLogger.warning(TAG, "can not send SMS");
                    orderHandler.sendEmptyMessage(MSG_SMS_FAIL);
                    break;
            }
        }
    }

    class DeliverReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
        }
    }

    @Override
    protected void configureText(TextView tv) {
        tv.setText(LanguageLoader.getString("payMainPageTitle"));
    }

    /**
     * Created with the no-argument Handler constructor, so it binds to the Looper of the thread
     * that constructs the page and every case below runs there; the worker runnables post to it
     * instead of touching views.
     */
    Handler orderHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // SMS failed after the order was created, so its trade id, time, SMS port and
                // command are passed on to the resend page. Relies on smsOrder having been set by
                // CreateSmsOrderWorker.
                case MSG_SMS_FAIL:
                    SdkLogger.debug(TAG, "send SMS fail");

                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }

                    Bundle reDatas = getExtras();
                    reDatas.putString("trade_id", smsOrder.getDetail().getTradeId());
                    reDatas.putString("order_time", smsOrder.getDetail().getOrderTime());
                    // A null extInfo is passed on as an empty string.
                    reDatas.putString("ext_info", product.getExtInfo() == null ? "" : product.getExtInfo());
                    reDatas.putString("SMS_PORT", smsOrder.getDetail().getSmsPort());
                    reDatas.putString("SMS_CMD", smsOrder.getDetail().getSmsCommand());

                    PayMainPage.this.sendMessage(ResultCodes.PAGE_SMS_RESEND, reDatas, pageCode);

                    break;

                // SMS sent: the order moves to the payment-process page with its trade id and
                // time; port and command are not passed there.
                case MSG_SMS_SENT:
                    SdkLogger.debug(TAG, "send SMS successful");
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }

                    reDatas = getExtras();
                    reDatas.putString("order_time", smsOrder.getDetail().getOrderTime());
                    reDatas.putString("ext_info", product.getExtInfo() == null ? "" : product.getExtInfo());
                    reDatas.putString("trade_id", smsOrder.getDetail().getTradeId());
                    PayMainPage.this.sendMessage(ResultCodes.PAGE_PAYMENT_PROCESS, reDatas, pageCode);

                    break;

                // obj holds either a server error code or the key orderCreatintgFailTips; that key
                // matches no listed code in showOrderError and falls to its final branch, giving
                // the generic failure text.
                case MSG_CREATE_FAIL:
                    SdkLogger.debug(TAG, "create order fail");

                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    showOrderError(msg.obj.toString());
                    break;

                // Web order created: PayFor9game has already stored it in order, which
                // openPaymentPage reads.
                case MSG_WALL_CREATED:
                    SdkLogger.debug(TAG, "payment wall order create success");
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    openPaymentPage();
                    break;

            }
        }
    };

    /**
     * Icon edge lengths before scaling to pageWidth, chosen by the current orientation in
     * createContentView and updateLayout.
     */
    private int iconSizeLandscape = 68;
    private int iconSizePortrait = 88;

    /**
     * Builds the product view and then the channel rows. Throws if the extras hold no productInfo,
     * and needs GlobalVars.serviceConfig loaded, since the channel list comes from it.
     */
    @Override
    protected View createContentView(Context context) {
        RelativeLayout.LayoutParams contentParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

        channelContainer = new LinearLayout(context);
        channelContainer.setLayoutParams(contentParams);
        channelContainer.setGravity(Gravity.CENTER);
        channelContainer.setOrientation(LinearLayout.VERTICAL);

        Bundle args = getExtras();

        if (args != null) {
            product = (ProductInfo) args.getSerializable("productInfo");
            if (product == null) {
                throw new RuntimeException("No Product Selected");
            }

            // show product info

            if (product.getType() == 1) {
                // Price label is price, a space and currency; price 9.99 with currency USD gives
                // "9.99 USD".
                View priceView = PaymentViews.createPriceItemView(context,
                        args.getString("app_name"),
                        product.getProductName(), product.getPrice() + " " + product.getCurrency());

                channelContainer.addView(priceView);
            }

            // Shows only a message with the app name; the channel's amount lists are passed on
            // when a row is clicked.
            if (product.getType() == 2) {
                View messageView = PaymentViews.createMessageView(context, args.getString("app_name"));
                channelContainer.addView(messageView);
            }
        }

        List<PayTypeInfo> channelList = GlobalVars.serviceConfig.getBody().getPayTypeInfos();

        int iconSize;
        if (this.context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {

            iconSize = iconSizeLandscape;
        } else {
            iconSize = iconSizePortrait;
        }

        // Width and height use the same scaled size, giving square icons.
        iconParams = new LinearLayout.LayoutParams(AppUtils.scaleForWidth(iconSize,
                pageWidth), AppUtils.scaleForWidth(iconSize, pageWidth));

        // Rows are added in config order. Only index 0 can get the hot badge and the header
        // margin, so if the first channel is filtered out no row gets them; other rows use a
        // margin of 6 before scaling.
        for (int i = 0; i < channelList.size(); i++) {
            // with a fixed price, only list channels offering a custom amount (0) or that price
            boolean listed = true;
            if (product.getType() == 1) {
                listed = false;
                // Each amount string is parsed with Double.valueOf, so "9.990" matches a price of
                // 9.99 and an unparseable entry throws NumberFormatException. Example: amounts 0
                // and 4.99 list any price; amounts 4.99 and 9.99 list 9.99 but not 5.00.
                ArrayList<String> amounts = (ArrayList<String>) channelList.get(i).getAmountList();
                for (int j = 0; j < amounts.size(); j++) {
                    if (Double.valueOf(amounts.get(j)) == 0
                            || Double.valueOf(amounts.get(j))
                            .equals(Double.valueOf(product.getPrice()))) {
                        listed = true;
                        break;
                    }
                }
            }

            // An id outside 1 to 4 adds no row in addPayItem but still gets entries in both maps.
            if (listed) {
                addPayItem(context, channelList.get(i).getId(), i == 0,
                        i == 0 ? LayoutMetrics.getHeaderMargin(pageWidth) : 6);
                amountLists.put(channelList.get(i).getId(), (ArrayList<String>) channelList.get(i).getAmountList());
                // Index 0 holds the min value and index 1 the max, the order showOrderError relies
                // on.
                ArrayList<String> minAndMax = new ArrayList<String>();
                minAndMax.add(channelList.get(i).getMinValue());
                minAndMax.add(channelList.get(i).getMaxValue());
                minMaxLists.put(channelList.get(i).getId(), minAndMax);
            }

        }

        return channelContainer;
    }

    /**
     * Maps a channel id to its row builder and appends the row. The test row ignores showNew and
     * topMargin, using a fixed margin of 6 and no badge.
     */
    public void addPayItem(Context context, int type, boolean showNew,
                           int topMargin) {

        switch (type) {
            case TYPE_MOBILE:
                channelContainer.addView(buildMobileItem(context, showNew,
                        topMargin));
                break;
            case TYPE_GOOGLE:
                channelContainer.addView(buildGoogleItem(context, showNew, topMargin));
                break;
            case TYPE_BANKCARD:
                channelContainer.addView(buildBankCardItem(context, showNew, topMargin));
                break;
            case TYPE_TEST:
                channelContainer.addView(buildTestItem(context));
                break;
        }
    }

    @SuppressLint("NewApi")
    private View buildTestItem(Context context) {

        PayItem item = new PayItem(this);
        item.icon = loadDrawable(context, "uc.9game.test.png");
        item.title = LanguageLoader.getString("menuBrivoViaTestPayTxt");
        item.topMargin = 6;
        item.showHot = false;
        item.callback = new Callback() {

            @Override
            public void onResult(Object... params) {

                // selectedPayType is set before either branch so later handler cases and error
                // messages see this channel.
                selectedPayType = TYPE_TEST;
                if (product.getType() == 1) { // from price view
                    createOrder(ChannelType.NINEGAMETEST);
                } else { // from message view
                    startPayByType(TYPE_TEST);
                }
            }
        };

        return buildItemView(context, item);
    }

    /**
     * Fixed-price products create a GOOGLEWALLET order at once; other products go to the amount
     * page with this channel's lists.
     */
    @SuppressLint("NewApi")
    private View buildGoogleItem(Context context, boolean showNew,
                                 int topMargin) {
        PayItem item = new PayItem(this);
        item.icon = loadDrawable(context, "uc.9game.google.png");
        item.title = LanguageLoader.getString("menuGoogleWalletPayTxt");
        item.topMargin = topMargin;
        item.showHot = showNew;
        item.callback = new Callback() {

            @Override
            public void onResult(Object... params) {
                selectedPayType = TYPE_GOOGLE;
                if (product.getType() == 1) { // from price view
                    createOrder(ChannelType.GOOGLEWALLET);
                } else { // from message view
                    startPayByType(TYPE_GOOGLE);
                }
            }
        };

        return buildItemView(context, item);
    }

    /**
     * Same flow as the Google row, using ChannelType.PAYMENTWALL and TYPE_BANKCARD.
     */
    @SuppressLint("NewApi")
    private View buildBankCardItem(Context context, boolean showNew,
                                   int topMargin) {
        PayItem item = new PayItem(this);
        item.icon = loadDrawable(context, "uc.9game.bankcard.png");
        item.title = LanguageLoader.getString("menuBankCardPayTxt");
        item.topMargin = topMargin;
        item.showHot = showNew;
        item.callback = new Callback() {

            @Override
            public void onResult(Object... params) {

                selectedPayType = TYPE_BANKCARD;
                if (product.getType() == 1) { // from price view
                    createOrder(ChannelType.PAYMENTWALL);
                } else { // from message view
                    startPayByType(TYPE_BANKCARD);
                }
            }
        };

        return buildItemView(context, item);
    }

    /**
     * Passes the type and that channel's amount and min/max lists to the amount page; if the
     * channel was never listed, both lookups yield null.
     */
    private void startPayByType(int type) {
        Bundle b = getExtras();
        b.putInt("pay_type", type);
        b.putStringArrayList("amt_list", amountLists.get(type));
        b.putStringArrayList("minAndMaxValue", minMaxLists.get(type));
        sendMessage(ResultCodes.PAGE_WEB_PAY_AMOUNT, b, pageCode);
    }

    /**
     * For a fixed price the user must confirm before an operator order is created; otherwise the
     * mobile input page receives this channel's lists.
     */
    @SuppressLint("NewApi")
    private View buildMobileItem(Context context, boolean showNew, int topMargin) {
        PayItem item = new PayItem(this);
        item.icon = loadDrawable(context, "uc.9game.mobile.png");
        item.title = LanguageLoader.getString("menuPhoneNoTxt");
        item.topMargin = topMargin;
        item.showHot = showNew;
        item.callback = new Callback() {

            @Override
            public void onResult(Object... params) {
                selectedPayType = TYPE_MOBILE;
                if (product.getType() == 1) { // from price view
                    // create order
                    showSmsConfirmDialog(PayMainPage.this.context);
                } else { // from message view
                    Bundle reDatas = getExtras();
                    // selectedPayType was just set to TYPE_MOBILE, so both lookups use the same
                    // key.
                    reDatas.putStringArrayList("amt_list", amountLists.get(selectedPayType));
                    reDatas.putStringArrayList("minAndMaxValue", minMaxLists.get(TYPE_MOBILE));
                    sendMessage(ResultCodes.PAGE_SMS_MOBILE_INPUT, reDatas, pageCode);
                }

            }
        };

        return buildItemView(context, item);
    }

    /**
     * Lays out one row: an optional hot badge at the top-left corner, then a horizontal strip of
     * icon, title and arrow. The icon uses the shared iconParams, so createContentView must assign
     * it first.
     */
    private View buildItemView(Context context, final PayItem item) {
        LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Each size in this method is scaled to pageWidth with AppUtils.scaleForWidth before use,
        // including this top margin.
        itemParams.setMargins(0, AppUtils.scaleForWidth(item.topMargin, pageWidth), 0, 0);
        RelativeLayout row = new RelativeLayout(context);
        row.setLayoutParams(itemParams);
        // Normal and pressed drawables give touch feedback; clickable and focusable let the row
        // take clicks and key focus.
        row.setBackgroundDrawable(DrawableFactory.createStateDrawable(
                DrawableFactory.normalState(), DrawableFactory.pressedState()));
        row.setClickable(true);
        row.setFocusable(true);

        // The badge is added before the strip, so the strip is drawn over it where they overlap.
        if (item.showHot) {
            RelativeLayout.LayoutParams hotIconParams = new RelativeLayout.LayoutParams(
                    AppUtils.scaleForWidth(57, pageWidth), AppUtils.scaleForWidth(57, pageWidth));
            hotIconParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            hotIconParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            ImageView hotIcon = new ImageView(context);
            hotIcon.setScaleType(ImageView.ScaleType.CENTER_CROP);
            hotIcon.setImageDrawable(loadDrawable(context, "uc.9game.hot.png"));
            hotIcon.setLayoutParams(hotIconParams);

            row.addView(hotIcon);
        }

        // The strip fills the row width with left, top, right and bottom margins of 40, 20, 30 and
        // 20 before scaling, and is centered vertically in the row.
        RelativeLayout.LayoutParams stripParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        stripParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        stripParams.addRule(RelativeLayout.CENTER_VERTICAL);
        stripParams.setMargins(AppUtils.scaleForWidth(40, pageWidth),
                AppUtils.scaleForWidth(20, pageWidth),
                AppUtils.scaleForWidth(30, pageWidth),
                AppUtils.scaleForWidth(20, pageWidth));
        LinearLayout strip = new LinearLayout(context);
        strip.setOrientation(LinearLayout.HORIZONTAL);
        strip.setLayoutParams(stripParams);
        strip.setGravity(Gravity.CENTER_VERTICAL);

        ImageView icon = new ImageView(context);
        icon.setScaleType(ImageView.ScaleType.CENTER_CROP);
        icon.setLayoutParams(iconParams);
        icon.setImageDrawable(item.icon);

        strip.addView(icon);

        LinearLayout.LayoutParams textViewParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        textViewParams.setMargins(AppUtils.scaleForWidth(20, pageWidth), 0, 0,
                0);
        // Weight 1 lets the title take the free width, which pushes the arrow to the strip's right
        // end.
        textViewParams.weight = 1;

        TextView channelName = new TextView(context);
        channelName.setLayoutParams(textViewParams);
        channelName.setText(item.title);
        channelName.setTextSize(17);
        channelName.setTextColor(ThemeColors.textColor);
        channelName.setGravity(Gravity.LEFT);

        strip.addView(channelName);

        LinearLayout.LayoutParams arrowParams = new LinearLayout.LayoutParams(
                AppUtils.scaleForWidth(15, pageWidth),
                AppUtils.scaleForWidth(25, pageWidth));
        ImageView arrow = new ImageView(context);
        arrow.setScaleType(ImageView.ScaleType.CENTER_CROP);
        arrow.setImageDrawable(loadDrawable(context, "uc.9game.rightarrow.png"));
        arrow.setLayoutParams(arrowParams);

        strip.addView(arrow);

        row.addView(strip);

        row.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The click passes no params; the row callbacks do not read theirs.
                item.callback.onResult();

            }
        });

        return row;
    }

    @Override
    protected void prepareView(Context context) {
    }

    @Override
    protected void onPageReady(Context context) {
    }

    /**
     * Recomputes the shared icon size for the current orientation; every row icon uses iconParams,
     * so all resize together. Requires createContentView to have run, as iconParams is null before
     * that.
     */
    @Override
    public void updateLayout(Context context) {

        if (this.context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            int size = AppUtils.scaleForWidth(iconSizeLandscape, pageWidth);
            iconParams.width = size;
            iconParams.height = size;
        } else {
            int size = AppUtils.scaleForWidth(iconSizePortrait, pageWidth);
            iconParams.width = size;
            iconParams.height = size;
        }

    }

    /**
     * Registers fresh receivers on each resume, paired with the unregister in onPause; the flag
     * set here is what lets unregisterReceivers act.
     */
    @Override
    public void onResume() {
        super.onResume();

        sendResultReceiver = new SendResultReceiver();
        deliverReceiver = new DeliverReceiver();

        context.registerReceiver(sendResultReceiver, new IntentFilter(
                SMS_SEND_ACTION));
        context.registerReceiver(deliverReceiver, new IntentFilter(
                SMS_DELIVER_ACTION));

        receiversRegistered = true;

    }

    @Override
    public void onPause() {

        super.onPause();
        unregisterReceivers();
    }

    @Override
    public void onDestroy() {

        super.onDestroy();
        unregisterReceivers();
    }

    ////////////// Bank Card Implementation ///////////////

    private void createOrder(ChannelType channelType) {
        // Shows a non-cancelable progress dialog, built once and reused, so the user cannot
        // dismiss it while the order request runs; each orderHandler case dismisses it.
        if (progressDialog == null) {
            progressDialog = ProgressDialogUtil.showProgressDialog(context, LanguageLoader.getString("progressDialogTxt"),
                    LanguageLoader.getString("orderCreatintgTips"));
            progressDialog.setCancelable(false);
        }

        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }

        // The request runs through TaskRunner; its result returns only through orderHandler messages.
        TaskRunner.execute(new PayFor9game(channelType));
    }

    /**
     * Creates a web-payment order for one channel and reports the outcome to orderHandler.
     */
    private class PayFor9game implements Runnable {
        /**
         * The web channel the order is for; it also decides whether success posts
         * MSG_WALL_CREATED.
         */
        ChannelType channel;

        public PayFor9game(ChannelType channel) {
            this.channel = channel;
        }

        /**
         * Reads the callback URLs and attach info from the extras, creates the order, and reports
         * one of three outcomes: null result, non-ok status, or ok.
         */
        @Override
        public void run() {

            Bundle sdkInfo = getExtras();

            String url = sdkInfo.getString("notify_url");
            String backUrl = sdkInfo.getString("back_url");
            String attachInfo = sdkInfo.getString("attach_info");

            // Product type goes to ProductType.fromCode as a decimal string, so type 1 becomes
            // "1".
            order = WapOrderCreator.createOrder(channel,
                    product.getProductName(),
                    product.getProductId(),
                    ProductType.fromCode(Integer.toString(product.getType())),
                    product.getPrice(),
                    product.getRate(),
                    sdkInfo.getString("cp_order_id"),
                    url,
                    backUrl,
                    product.getCurrency(), attachInfo);

            // A null response sends the language key itself, which showOrderError turns into the
            // generic failure text.
            if (order == null) {
                Message msg = new Message();
                msg.what = MSG_CREATE_FAIL;
                msg.obj = "orderCreatintgFailTips";
                orderHandler.sendMessage(msg);
            } else {
                // Status is compared ignoring case, so "OK" and "Ok" both count as success; any
                // other status sends the server's error code.
                if (!order.getStatus().equalsIgnoreCase(
                        "ok")) {
                    Message msg = new Message();
                    msg.what = MSG_CREATE_FAIL;
                    msg.obj = order.getErrorCode();

                    orderHandler.sendMessage(msg);
                } else {
                    // These are the three channels this page passes to createOrder; the order is
                    // stored before posting so openPaymentPage can read it.
                    if (channel == ChannelType.PAYMENTWALL
                            || channel == ChannelType.GOOGLEWALLET
                            || channel == ChannelType.NINEGAMETEST) {
                        orderHandler.sendEmptyMessage(MSG_WALL_CREATED);
                    }
                }
            }
        }

    }

    /**
     * Turns an error code into dialog text. Listed codes map to the language string of the same
     * key, the two amount-limit codes append the selected channel's limit and the product
     * currency, and anything else gets the generic failure text. Matching ignores case.
     */
    private void showOrderError(String code) {

        String msg = "";
        if (code.equalsIgnoreCase("INVALID_ORDER_ID") || code.equalsIgnoreCase("ORDER_EXISTS") ||
                code.equalsIgnoreCase("UNSUPPORT_AMOUNT") || code.equalsIgnoreCase("INVALID_ATTACH_INFO") ||
                code.equalsIgnoreCase("INVALID_NOTIFY_URL") || code.equalsIgnoreCase("INVALID_PAY_TYPE") ||
                code.equalsIgnoreCase("ORDER_NOT_EXISTS") || code.equalsIgnoreCase("INVALID_COUNTRY_ID") ||
                code.equalsIgnoreCase("INVALID_CURRENCY_ID")) {
            msg = LanguageLoader.getString(code);
        } else if (code.equalsIgnoreCase("INVALID_AMOUNT_MAX")) {
            // Uses index 1, the max. Example: a list of 1 and 100 with currency USD gives the
            // INVALID_AMOUNT_MAX text followed by " 100 USD"; without a two-entry list the
            // UNSUPPORT_AMOUNT text is used.
            ArrayList<String> minAndMax = minMaxLists.get(selectedPayType);
            if (minAndMax != null && minAndMax.size() >= 2) {
                msg = LanguageLoader.getString("INVALID_AMOUNT_MAX") + " " + minAndMax.get(1)
                        + " " + product.getCurrency();
            } else {
                msg = LanguageLoader.getString("UNSUPPORT_AMOUNT");
            }
        } else if (code.equalsIgnoreCase("INVALID_AMOUNT_MIN")) {
            // Same as the max case but reads index 0, the min value.
            ArrayList<String> minAndMax = minMaxLists.get(selectedPayType);
            if (minAndMax != null && minAndMax.size() >= 2) {
                msg = LanguageLoader.getString("INVALID_AMOUNT_MIN") + " " + minAndMax.get(0)
                        + " " + product.getCurrency();
            } else {
                msg = LanguageLoader.getString("UNSUPPORT_AMOUNT");
            }
        } else {
            msg = LanguageLoader.getString("orderCreatintgFailTips");
        }


        // The dialog is built only once, with the first message; its OK button just dismisses it.
        if (tipsDialog == null) {
            tipsDialog = new MessageDialog.Builder(this.context,
                    LanguageLoader.getString("tips"), msg, LanguageLoader.getString("OkBtnTxt"),
                    pageWidth, new Callback() {
                @Override
                public void onResult(Object... params) {
                    tipsDialog.dismiss();
                }

            }).create();
        }
        // Replaces the text so a reused dialog shows the current error rather than the one it was
        // built with.
        MessageDialog.updateMessage(msg);

        if (!tipsDialog.isShowing()) {
            tipsDialog.show();
        }
    }

    // SMS Implementation

    Dialog continuePayDialog;

    /**
     * Asks the user to confirm before an SMS order is created. The dialog is built once and is
     * cancelable, so backing out creates no order; continuing dismisses it and calls
     * createSmsOrder.
     */
    final void showSmsConfirmDialog(Context context) {
        if (continuePayDialog == null) {

            continuePayDialog = DialogFactory.showAlertDialog(context,
                    pageWidth,
                    LanguageLoader.getString("smsOrderCreateDialogTitle"),
                    LanguageLoader.getString("smsOrderCreateDialogTips"),
                    LanguageLoader.getString("dialogContinuePayBtnTxt"),
                    new Callback() {

                        @Override
                        public void onResult(Object... params) {
                            // create order
                            continuePayDialog.dismiss();
                            createSmsOrder();

                        }

                    });

            continuePayDialog.setCancelable(true);
        }

        if (!continuePayDialog.isShowing()) {
            continuePayDialog.show();
        }
    }

    /**
     * Runs from orderHandler after a web order succeeds and needs order to be set. Picks the title
     * key from selectedPayType, one per web channel, and passes the order's pay URL, trade id and
     * time to the web pay page.
     */
    final void openPaymentPage() {
        Bundle reDatas = getExtras();

        reDatas.putString("order_time", order.getDetail().getOrderTime());

        String title = "";
        if (selectedPayType == TYPE_BANKCARD) {
            title = "bankCardPayTitleTxt";
        }
        if (selectedPayType == TYPE_GOOGLE) {
            title = "googleWalletTitleTxt";
        }
        if (selectedPayType == TYPE_TEST) {
            title = "menuBrivoViaTestPayTxt";
        }

        reDatas.putString("ext_info", product.getExtInfo() == null ? "" : product.getExtInfo());
        reDatas.putString("pay_title", LanguageLoader.getString(title));
        reDatas.putString("pay_url", order.getDetail().getPayUrl());
        reDatas.putString("trade_id", order.getDetail().getTradeId());
        sendMessage(ResultCodes.PAGE_WEB_PAY, reDatas, pageCode);
    }

    /**
     * Same progress dialog handling as createOrder; the outcome reaches orderHandler either as
     * MSG_CREATE_FAIL from the worker or, once the SMS is handed to SmsUtils, through
     * SendResultReceiver.
     */
    final void createSmsOrder() {
        if (progressDialog == null) {
            progressDialog = ProgressDialogUtil.showProgressDialog(context, LanguageLoader.getString("progressDialogTxt"),
                    LanguageLoader.getString("orderCreatintgTips"));
            progressDialog.setCancelable(false);
        }

        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }

        TaskRunner.execute(new CreateSmsOrderWorker());
    }

    /**
     * Creates an operator order and, on success, sends its SMS; unlike PayFor9game it passes no
     * back URL.
     */
    private class CreateSmsOrderWorker implements Runnable {

        @Override
        public void run() {

            smsOrder = OperatorOrderCreateApi.createOrder(product.getProductName(),
                    product.getProductId(),
                    ProductType.fromCode(product.getType() + ""),
                    product.getPrice(),
                    product.getRate(),
                    getExtras().getString("cp_order_id"),
                    getExtras().getString("notify_url"),
                    null,
                    product.getCurrency(), getExtras().getString("attach_info"));

            // Failure handling matches PayFor9game: a null response sends the generic key, a
            // non-ok status sends the server error code.
            if (smsOrder == null) {
                Message msg = new Message();
                msg.what = MSG_CREATE_FAIL;
                msg.obj = "orderCreatintgFailTips";
                orderHandler.sendMessage(msg);
            } else {
                if (!smsOrder.getStatus().equalsIgnoreCase(
                        "ok")) {
                    Message msg = new Message();
                    msg.what = MSG_CREATE_FAIL;
                    msg.obj = smsOrder.getErrorCode();

                    orderHandler.sendMessage(msg);
                } else {
                    // Create a sending procedure

                    Intent sendIntent = new Intent(PayMainPage.SMS_SEND_ACTION);
                    // setPackage limits the broadcast to this app, and the token extra lets
                    // SendResultReceiver match it to this page instance.
                    sendIntent.setPackage(context.getPackageName());
                    sendIntent.putExtra(EXTRA_SMS_REQUEST_TOKEN, smsRequestToken);

                    // FLAG_UPDATE_CURRENT replaces the extras of any existing PendingIntent with
                    // the same action and request code 0, so the current token is the one carried.
                    PendingIntent sendPIntent = PendingIntent.getBroadcast(
                            context, 0, sendIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                    Intent deliverIntent = new Intent(
                            PayMainPage.SMS_DELIVER_ACTION);
                    // The delivery intent is also limited to this app but carries no token.
                    deliverIntent.setPackage(context.getPackageName());

                    PendingIntent deliverPIntent = PendingIntent.getBroadcast(
                            context, 0, deliverIntent, 0);

                    // Port and command come from the created order; sendPIntent is the intent
                    // whose broadcast SendResultReceiver checks.
                    SmsUtils.sendSms(smsOrder.getDetail().getSmsPort(),
                            smsOrder.getDetail().getSmsCommand(), sendPIntent, deliverPIntent);
                }
            }
        }

    }
}
