/*
 * Handles the payment SDK's pay result for one order and keeps the location text for failure
 * reports. onSuccessful parses the response data as JSON and routes on ORDER_STATUS: "00" reports
 * a recharge to PaymentManager, and "01", which is also the default when the key is absent,
 * reports a failure.
 */
package com.talritia.ggg.payment;

import com.brivovia.payment.sdk.Response;
import com.brivovia.payment.sdk.SDKCallbackListener;
import com.brivovia.payment.sdk.SDKError;

import org.json.JSONObject;

final class PaySdkCallback implements SDKCallbackListener {
    private final String location;
    final PaymentManager paymentManager;

    PaySdkCallback(PaymentManager paymentManager, String localAmount) {
        this.paymentManager = paymentManager;
        this.location = localAmount;
    }
    @Override
    public final void onSuccessful(int actionFlag, Response response) {

        // Only type 101 counts as a pay result; anything else is ignored with no callback.
        if ((response == null) || (response.getType() != 101)) {
            return;
        }

        // The message is set to "00" first, so every failure reported from this method passes "00"
        // as its error text.
        response.setMessage("00");
        try {
            String result = response.getData();
            JSONObject node = new JSONObject(result);
            String payOrder = node.getString("CP_ORDER_ID");
            String orderStatus = node.optString("ORDER_STATUS", "01");
            String payType = node.getString("PAY_TYPE");
            // onRechargeSuccess gets ATTACH_INFO, which startPay filled with the same location
            // text, or "NONE" when the key is absent.
            String attachInfo = node.optString("ATTACH_INFO", "NONE");

            // Any status other than "00" or "01" falls through with no report.
            if(orderStatus.equalsIgnoreCase("00")){
                paymentManager.onRechargeSuccess(payOrder, attachInfo);
            }
            else if(orderStatus.equalsIgnoreCase("01")){
                Logger.error(paymentManager.tag, "UCSDK计费失败："+payType + ", serialno: "+payOrder);
                paymentManager.onPayFailed(location, response.getMessage());
            }
        } catch (Exception e) {
            paymentManager.onPayFailed(location, response.getMessage());
        }
    }
    @Override
    public final void onErrorResponse(SDKError error) {
        Logger.error(paymentManager.tag, "UCSDK出现错误：" + error);
        paymentManager.onPayFailed(location, error.getMessage());
    }

}
