/*
 * Declares the two callbacks through which the SDK reports to the game: a Response on success or
 * an SDKError on failure.
 */
package com.brivovia.payment.sdk;

/**
 * The game's listener for SDKCore.initSDK and SDKCore.pay.
 */
public interface SDKCallbackListener {
	/**
	 * Response type 100: init done; type 101: an order's result, whose message the game sets to
	 * "00" (accepted) or "01" before returning.
	 */
	void onSuccessful(int actionFlag, Response response);

	void onErrorResponse(SDKError error);
}
