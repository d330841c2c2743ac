// Stand-in for the offer-wall SDK's callback (com.sprovider.interfaces.OfferWallCallBack): the
// offer wall reports the coins a completed offer earned through it.
package com.sprovider.interfaces;

public interface OfferWallCallBack {
	void getCoins(long coins, float arg1);
}
