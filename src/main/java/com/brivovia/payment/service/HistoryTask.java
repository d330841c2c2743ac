/*
 * Re-queries each order in the shared GlobalVars.pendingRequests list and hands settled ones to
 * SDKService.notifyCpWithOrder. An order leaves the list, followed by a HistoryOrderManager
 * update, only when that notify returns true; anything else waits for the next pass. The pass
 * always ends by posting the next history message HISTORY_CHECK_INTERVAL later, so the loop keeps
 * itself going.
 */
package com.brivovia.payment.service;

import android.os.Message;
import android.util.Log;

import com.brivovia.payment.sdk.api.OrderQueryApi;
import com.brivovia.payment.sdk.auth.QueryResponse;
import com.brivovia.payment.sdk.config.GlobalVars;
import com.brivovia.payment.sdk.log.SdkLogger;
import com.brivovia.payment.sdk.order.HistoryOrderManager;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

class HistoryTask implements Runnable {
	final HistoryHandler parent;
	final Message message;
	
	HistoryTask(HistoryHandler parent, Message message) {
		this.parent = parent;
		this.message = message;
	}

	@Override
	public void run() {
		Log.d("SDKService", "service handeler" + message.what);
		try {
			if (GlobalVars.pendingRequests.size() > 0) {
				// removeCount is the index of the next unvisited entry, not a count of removals. A
				// removal shifts later entries down, so the index only moves on for kept entries:
				// with orders A, B, C where A is removed and B kept, the loop reads index 0, then
				// 0 again, then 1.
				int removeCount = 0;
				int orderCount = GlobalVars.pendingRequests.size();

				for (int i = 0; i < orderCount; i++) {
					QueryResponse response = null;
					HashMap orderMap = GlobalVars.pendingRequests.get(removeCount);
					String orderId = (String) orderMap.keySet().iterator().next();
					boolean needRemove = false;

					try {
						SdkLogger.debug("SDKService", "order in 30 minutes:" + orderId);
						JSONObject orderExtras = (JSONObject) orderMap.get(orderId);
						response = OrderQueryApi.queryOrder(orderId);
					
						// Only status ok with order status 01, 99 or 00 counts as settled; any
						// other reply leaves the order in place for the next pass.
						if (response != null && "ok".equalsIgnoreCase(response.getStatus())
								&& ("01".equalsIgnoreCase(response.getDetail().getOrderStatus()) 
										|| "99".equalsIgnoreCase(response.getDetail().getOrderStatus())
										|| "00".equalsIgnoreCase(response.getDetail().getOrderStatus()))) {
							try {
								response.getDetail().setExtraInfo(orderExtras.getString("ext_info"));
							} catch (JSONException e) {
								e.printStackTrace();
							}
						
							boolean success = parent.service.notifyCpWithOrder(response);
							if (success) {
								needRemove = true;
							}
						}
					} catch (Exception e) {
						// An order that throws is logged and kept, and the pass goes on with the
						// orders after it.
						SdkLogger.error("SDKService", "history order " + orderId + " failed: " + e);
					}

					if (needRemove) {
						GlobalVars.pendingRequests.remove(removeCount);
						HistoryOrderManager.handleAction(parent.service, HistoryOrderManager.ACTION_UPDATE);
					} else {
						removeCount += 1;
					}
				}
			}
		} catch (Exception ex) {
			
		}
		// This post sits outside the outer try, so the cycle continues after any failure;
		// HistoryHandler ends it once the service is destroyed.
		parent.service.historyHandler.sendEmptyMessageDelayed(0, SDKService.HISTORY_CHECK_INTERVAL);
	}

}
