/*
 * Carries out one attempt of a wallet order query chain and decides what comes next. A settled
 * reply that notifyCpWithOrder accepts ends the chain, and the order leaves pendingResponses and
 * the service's handler list. Otherwise the handler runs again after the next delay in
 * queryDelaysSeconds, until the attempt count reaches that array's length; the order then moves to
 * pendingRequests for the history pass. Each change to the stored orders is followed by a
 * HistoryOrderManager update.
 */
package com.brivovia.payment.service;

import android.os.Message;

import com.brivovia.payment.sdk.api.OrderQueryApi;
import com.brivovia.payment.sdk.auth.QueryResponse;
import com.brivovia.payment.sdk.config.GlobalVars;
import com.brivovia.payment.sdk.log.SdkLogger;
import com.brivovia.payment.sdk.order.HistoryOrderManager;

import org.json.JSONException;

class WallQueryTask implements Runnable {
	final WallQueryHandler parent;
	final Message message;
	
	WallQueryTask(WallQueryHandler h, Message m) {
		this.parent = h;
		this.message = m;
	}
	
	@Override
	public void run() {
		QueryResponse response = OrderQueryApi.queryOrder(parent.walletOrderId);
		// queryTimes is the attempt number set by WallQueryHandler, starting at 1.
		int queryTimes = message.what;
		
		SdkLogger.debug("SDKService", "payment wall order:"
				+ parent.walletOrderId + " have query " + queryTimes + " times");
		// A reply is invalid when it is missing, is not ok, or has an order status other than 01,
		// 99 or 00; such orders are retried the same way as ones the listener did not accept.
		boolean invalidResponse = response == null || 
				!"ok".equalsIgnoreCase(response.getStatus())
				|| (!"01".equalsIgnoreCase(response.getDetail().getOrderStatus()) 
				&& !"99".equalsIgnoreCase(response.getDetail().getOrderStatus())
				&& !"00".equalsIgnoreCase(response.getDetail().getOrderStatus()));
		
		if (invalidResponse) {
			// With eight delays, attempts 1 to 7 schedule another try and attempt 8 gives up,
			// about 1+10+30+60+110+190+320+530 = 1251 seconds after the chain started. The same
			// map is added to pendingRequests before it leaves pendingResponses, so the order
			// stays tracked.
			if (queryTimes >= parent.service.queryDelaysSeconds.length) {
				GlobalVars.pendingRequests.add(parent.orderMap);
				parent.removeMessages(queryTimes);
				GlobalVars.pendingResponses.remove(parent.orderMap);
				parent.service.queryHandlers.remove(parent);
				HistoryOrderManager.handleAction(parent.service, HistoryOrderManager.ACTION_UPDATE);
				SdkLogger.debug("SDKService", "payment wall order:"
						+ parent.walletOrderId
						+ "over limit querytimes add to history timer task");
			} else {
				// what is set to the current attempt count, and the handler adds one: after
				// attempt 3, the wait is queryDelaysSeconds[3], 60 seconds, and attempt 4 follows.
				parent.sendEmptyMessageDelayed(queryTimes, parent.service.queryDelaysSeconds[queryTimes] * 1000);
				SdkLogger.debug("SDKService", "payment wall order:"
						+ parent.walletOrderId + " next start at "
						+ parent.service.queryDelaysSeconds[queryTimes] + " seconds later");

			}
		} else {
			try {
				// The extras saved when the chain started supply ext_info; if it is missing, the
				// exception is printed and the notify still goes ahead.
				response.getDetail().setExtraInfo(parent.orderExtras.getString("ext_info"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			boolean success = parent.service.notifyCpWithOrder(response);
			if (!success) {
				if (queryTimes >= parent.service.queryDelaysSeconds.length) {
					GlobalVars.pendingRequests.add(parent.orderMap);
					parent.removeMessages(queryTimes);
					GlobalVars.pendingResponses.remove(parent.orderMap);
					parent.service.queryHandlers.remove(parent);
					HistoryOrderManager.handleAction(parent.service, HistoryOrderManager.ACTION_UPDATE);
					SdkLogger.debug("SDKService", "payment wall order:"
							+ parent.walletOrderId + "over limit querytimes add to history timer task");
				} else {
					parent.sendEmptyMessageDelayed(queryTimes, parent.service.queryDelaysSeconds[queryTimes] * 1000);
					SdkLogger.debug("SDKService", "payment wall order:"
							+ parent.walletOrderId + " next start at "
							+ parent.service.queryDelaysSeconds[queryTimes] + " seconds later");
				}
			} else {
				// Success ends the chain; with the handler gone from queryHandlers, cancelQueries
				// no longer touches it.
				parent.removeMessages(queryTimes);
				GlobalVars.pendingResponses.remove(parent.orderMap);
				parent.service.queryHandlers.remove(parent);
				HistoryOrderManager.handleAction(parent.service, HistoryOrderManager.ACTION_UPDATE);
			}
		}
	}

}
