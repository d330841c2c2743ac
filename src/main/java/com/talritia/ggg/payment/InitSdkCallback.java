/*
 * Receives the payment SDK's init result, which PaymentHandler starts when an order arrives before
 * the SDK is ready. It carries the order serial, keycode and location forward, so a successful
 * init marks the SDK ready and goes straight on to PaymentManager.startPay. An error is reported
 * through onPayFailed with the stored location.
 */
package com.talritia.ggg.payment;

import com.talritia.ggg.GGGApplication;
import com.brivovia.payment.sdk.Response;
import com.brivovia.payment.sdk.SDKCallbackListener;
import com.brivovia.payment.sdk.SDKError;

final class InitSdkCallback implements SDKCallbackListener {
    final PaymentHandler handler;
    private final PaymentManager manager;
    private final String serial,keycode,location;

    InitSdkCallback(PaymentHandler paymentHandler, PaymentManager paymentManager, String serial, String keycode, String location) {
        this.handler = paymentHandler;
        this.manager = paymentManager;
        this.serial = serial;
        this.keycode = keycode;
        this.location = location;

    }

    @Override
    public final void onSuccessful(int actionFlag, Response response) {
        // Only a non-null response of type 100 continues; any other response is dropped silently,
        // and the order is reported neither as paid nor as failed.
        if ((response == null) || (response.getType() != 100)) {
            return;
        }
        // Set before startPay, so later orders skip init in PaymentHandler.
        GGGApplication.ucSdkInitialized = true;
        Logger.error(manager.tag,"UCSDK初始化成功");
        manager.startPay(serial, keycode);

    }

    @Override
    public final void onErrorResponse(SDKError error) {
        Logger.error(manager.tag, "UCSDK出现错误：" + error);

        manager.onPayFailed(location, error.getMessage());
    }
}
