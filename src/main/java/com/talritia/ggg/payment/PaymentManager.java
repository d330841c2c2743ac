/*
 * Drives an in-app recharge from order request to result through a lazily created singleton.
 * requestOrder saves the amount and location text in orderMap under a unique keycode and asks the
 * game server for an order. PaymentHandler later calls startPay with the server's serial, which
 * charges through Google IAP or the payment SDK. Each charge should end in onRechargeSuccess,
 * which tells the server and shows a toast, or in onPayFailed, which opens FreeCoinsActivity; both
 * fire and clear pendingCallback and log an analytics step.
 */
package com.talritia.ggg.payment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.view.Gravity;
import android.widget.TextView;

import com.google.vending.billing.utils.GoogleIAPActivity;
import com.talritia.ggg.GGGApplication;
import com.talritia.game.activity.FreeCoinsActivity;
import com.talritia.game.activity.SplashActivity;
import com.talritia.ggg.common.AppState;
import com.brivovia.payment.sdk.SDKCore;
import com.smartfoxserver.v2.entities.data.ISFSObject;
import com.smartfoxserver.v2.entities.data.SFSObject;
import com.umeng.analytics.game.UMGameAgent;

import java.util.HashMap;

import sfs2x.client.requests.ExtensionRequest;

public final class PaymentManager {

    /**
     * Set by requestOrder and reused by every later step. startPay, onPayFailed and
     * onRechargeSuccess all need it non-null, and the success toast casts it to Activity.
     */
    Context context = null;
    private static PaymentManager instance = null;
    /**
     * One-shot listener, fired and cleared by whichever of onPayFailed or onRechargeSuccess runs
     * first. onFailure always receives an empty string, not the error code.
     */
    public PaymentCallback pendingCallback = null;
    /**
     * Holds the OrderCallback for the current Google IAP order; it is set just before that
     * activity starts.
     */
    public PaymentCallback iapCallback = null;
    /**
     * Keyed by the keycode from requestOrder, with each value holding "amount" and "LA". Entries
     * are never removed here, so every requested order stays in the map.
     */
    public final HashMap<String, HashMap<String, String>> orderMap = new HashMap<String, HashMap<String, String>>();
    public PaymentHandler handler = null;
    int userId;
    final String tag = getClass().getSimpleName();
    public int state = 0;

    /**
     * Created on the first call. The constructor also builds the PaymentHandler, so that first
     * call fixes which thread's looper handles messages.
     */
    public static PaymentManager getInstance() {
        if (instance == null)
            instance = new PaymentManager();
        return instance;
    }

    private PaymentManager() {
        handler = new PaymentHandler(this);
    }

    public final void startPay(String tradeSerialno, String keycode) {
        Logger.error(tag, "进入支付包");
        HashMap<String, String> result = orderMap.get(keycode);
        final PaySdkCallback sdkCallback;
        if (result != null) {
            // requestOrder stored the amount as decimal text; a value that does not parse throws
            // out of startPay before any channel is tried.
            final int amount = Integer.parseInt(result.get("amount"));
            final String la = result.get("LA");

            final HashMap<String, String> recharge1 = new HashMap<String, String>();
            recharge1.put("location_amount", la);
            AnalyticsHelper.trackEvent("pay_step_1", recharge1);

            // The analytics agent gets the amount and amount*10000, so 20 becomes 200000; 21 is
            // passed as given.
            UMGameAgent.pay(amount, amount*10000, 21);   //友盟分析

            // An amount of zero or below sends nothing to either channel and reports no failure,
            // but AppState.onPayDispatched still runs.
            if (amount > 0) {
                if(Config.useGoogleIap){
                    iapCallback = new OrderCallback(this, tradeSerialno, la);
                    Intent intent = new Intent(context, GoogleIAPActivity.class);
                    intent.putExtra("serialno", tradeSerialno);
                    // The store SKU is built from the amount, so 20 gives "money_20".
                    intent.putExtra("sku", "money_" + amount);
                    context.startActivity(intent);
                }
                else{
                    try {
                        final String amountOptions[] = Config.amountOptions.split(",");
                        final String orderIdOptions[] = Config.orderIdList.split(",");
                        // Default product id when the amount has no match; for example, 25 keeps
                        // the first id.
                        String orderId = orderIdOptions[0];
                        int index = 0;
                        boolean bool = false;

                        // Linear search for the amount in amountOptions. On a miss, index ends at
                        // the list length, so bool rather than index decides whether
                        // orderIdOptions[index] is read.
                        for (index = 0; index < amountOptions.length; index++) {
                            String item = amountOptions[index];
                            if (item.equalsIgnoreCase(String.valueOf(amount))) {
                                bool = true;
                                break;
                            }
                        }

                        if (bool) {
                            orderId = orderIdOptions[index];
                        }

                        Intent intent = new Intent();
                        intent.putExtra("app_name", "Teen Patti");// 将要显示在支付中心界面主页的游戏名称
                        intent.putExtra("cp_order_id", tradeSerialno);// 由CP分配的订单号
                        intent.putExtra("product_id", orderId);
                        // The location text rides along as attach info and comes back as
                        // ATTACH_INFO in PaySdkCallback.
                        intent.putExtra("attach_info", la);// CP发行商附加信息

                        sdkCallback = new PaySdkCallback(this, la);

                        SDKCore.pay(SplashActivity.instance, intent, sdkCallback);
                    } catch (Exception e) {
                        e.printStackTrace();
                        onPayFailed(la, e.getMessage());
                    }
                }
            }
        } else {
            // A keycode with no stored order is reported as a failure with an empty location.
            AnalyticsHelper.trackEvent("pay_step_4", new HashMap<String, String>());
            String errCode = "No ITEM.";
            onPayFailed("", errCode);
        }
        // Runs after every branch that completes normally, including the failed lookup.
        AppState.onPayDispatched();
    }


    /**
     * la and errCode only feed the analytics event, joined as la_errCode; the missing-item case
     * gives "_No ITEM.".
     */
    public final void onPayFailed(String la, String errCode) {
        Logger.error(tag, "计费包扣费失败|");
        if (pendingCallback != null) {
            pendingCallback.onFailure("");
            pendingCallback = null;
        }

        Intent intent = new Intent(context, FreeCoinsActivity.class);
        intent.putExtra("flag", 1);
        context.startActivity(intent);

        final HashMap<String, String> recharge = new HashMap<String, String>();
        recharge.put("location_amount", la + "_" + errCode);
        AnalyticsHelper.trackEvent("pay_step_3", recharge);
    }


    public final void onRechargeSuccess(String tradeSerialno, String la) {
        Logger.error(tag, "充值扣费成功，进入验证流程|");
        ISFSObject params = new SFSObject();
        params.putUtfString("serialno", tradeSerialno);
        // The serial goes to the server with a signature that AppUtils.signWithPackageHash
        // computes from it.
        params.putUtfString("sign", AppUtils.signWithPackageHash(tradeSerialno));
        // Sent before any UI work, so the server is told of the charge even if building the toast
        // throws.
        GGGApplication.smartFox.send(new ExtensionRequest("RECHARGESUCCESS", params, (byte) 0), true);

        Context activity = context;
        TextView textView = new TextView(activity);
        textView.setText("  Recharge Successful!  ");
        textView.setTextSize(14);
        textView.setTextColor(activity.getResources().getColor(2131165197));
        textView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        textView.setBackgroundResource(2130837511);
        ((Activity) activity).runOnUiThread(new ToastRunnable(this, activity, textView));

        if (pendingCallback != null) {
            pendingCallback.onSuccess();
            pendingCallback = null;
        }

        final HashMap<String, String> recharge = new HashMap<String, String>();
        recharge.put("location_amount", la);
        AnalyticsHelper.trackEvent("pay_step_2", recharge);

        String FIRST_PAY = "FirstPay_TEENPATTI";
        // Records that a payment has succeeded by writing 1 into system settings under FIRST_PAY.
        Settings.System.putInt(context.getContentResolver(), FIRST_PAY, 1);
    }

    public final void requestOrder(final int userId, final int amount, final Context context, final String la) {
        Logger.error(tag, "向服务器发送消息，获取订单号|");
        AppState.onRechargeRequested();
        this.context = context;

        final HashMap<String, String> param = new HashMap<String, String>();
        param.put("amount", String.valueOf(amount));
        param.put("LA", la);

        // The keycode joins amount, location and current millis; for example, 20 and "L" at time t
        // gives "20_L_t", so repeat orders get distinct keys unless they fall in the same
        // millisecond.
        String key = amount + "_" + la + "_" + System.currentTimeMillis();
        // Stored before the request is sent, so the keycode is already in the map when the
        // server's reply reaches PaymentHandler.
        orderMap.put(key, param);

        final ISFSObject object = new SFSObject();
        object.putUtfString("keycode", key);
        object.putInt("uid", userId);
        object.putInt("amount", amount);

        GGGApplication.smartFox.send(new ExtensionRequest("RECHARGE", object, (byte) 0), true);
    }

}
