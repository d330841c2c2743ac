/*
 * Outcome hook for one payment; PaymentManager fires it once, then clears it.
 */
package com.talritia.ggg.payment;

public interface PaymentCallback {
    void onSuccess();
    void onFailure(String errCode);
}
