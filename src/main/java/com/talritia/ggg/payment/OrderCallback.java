/*
 * Links the Google IAP path to PaymentManager: it remembers the order serial and location text
 * from startPay, forwards success to onRechargeSuccess and forwards failure to onPayFailed.
 */
package com.talritia.ggg.payment;

final class OrderCallback implements PaymentCallback {
    final PaymentManager paymentManager;
    private final String orderSerial;
    private final String localAmount;

    OrderCallback(PaymentManager paymentManager, String orderSerial, String localAmount) {
        this.paymentManager = paymentManager;
        this.orderSerial = orderSerial;
        this.localAmount = localAmount;
    }

    @Override
	public final void onSuccess() {
        paymentManager.onRechargeSuccess(orderSerial, localAmount);
    }

    @Override
	public final void onFailure(String message) {
        paymentManager.onPayFailed(localAmount, message);
    }
}
