/*
 * Reports queued CP answers to the server: each entry of GlobalVars.pendingCallbacks is synced
 * with OrderSyncApi, and those that succeed are removed and saved through SyncOrderManager. The
 * work runs directly in handleMessage on the handler's looper, not on TaskRunner. Each pass,
 * including one skipped for lack of network, posts the next one SYNC_CHECK_INTERVAL later; only a
 * destroyed service ends the cycle.
 */
package com.brivovia.payment.service;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.brivovia.payment.sdk.api.OrderSyncApi;
import com.brivovia.payment.sdk.auth.NotifyStatus;
import com.brivovia.payment.sdk.config.GlobalVars;
import com.brivovia.payment.sdk.log.SdkLogger;
import com.brivovia.payment.sdk.order.SyncOrderManager;
import com.brivovia.payment.util.NetworkUtils;

import java.util.HashMap;

import org.json.JSONObject;

class SyncHandler extends Handler {
	final SDKService service;
	
	SyncHandler(SDKService service) {
		this.service = service;
	}
	
	public void handleMessage(Message message) {
		Log.d("SDKService", "sync order to service handeler" + message.what);
		try {
			if (service.destroyed) {
				removeMessages(message.what);
				return;
			}

			// Without a network the pass is skipped and the queue is left untouched until the next
			// interval.
			if (!NetworkUtils.isNetworkAvailable(service)) {
				service.syncHandler.sendEmptyMessageDelayed(0, SDKService.SYNC_CHECK_INTERVAL);
				return;
			}

			if (GlobalVars.pendingCallbacks.size() > 0) {
				// removeCount is the position of the next unvisited entry and moves on only when
				// an entry is kept, because a removal shifts the remaining entries down.
				int removeCount = 0;
				int orderCount = GlobalVars.pendingCallbacks.size();

				for (int i = 0; i < orderCount; i++) {
					HashMap orderMap = GlobalVars.pendingCallbacks.get(removeCount);
					String orderId = (String) orderMap.keySet().iterator().next();
					JSONObject orderCallback = (JSONObject) orderMap.get(orderId);
					boolean success = false;

					SdkLogger.debug("SDKService", "order in 10 minutes:" + orderId);
					try {
						// CPResponse holds the NotifyStatus stored by notifyCpWithOrder, and
						// valueOf turns its name back into the enum.
						success = OrderSyncApi.syncOrder(orderId, NotifyStatus.valueOf(orderCallback.getString("CPResponse")));
					} catch (Exception e) {
						// An entry whose reply status cannot be read stays and is stepped past, so the
						// entries after it still sync.
						SdkLogger.error("SDKService", "sync order " + orderId + " failed: " + e);
					}
					
					if (success) {
						GlobalVars.pendingCallbacks.remove(removeCount);
						SyncOrderManager.handleAction(service, SyncOrderManager.ACTION_UPDATE);
					} else {
						removeCount += 1;
					}
				}
			} else {
				Log.d("SDKService", "no orders need to sync to remote service");
			}
		} catch (Exception e) {
			
		}
		
		// Also reached after the outer catch, so an error during the pass still schedules the next
		// one.
		service.syncHandler.sendEmptyMessageDelayed(0, SDKService.SYNC_CHECK_INTERVAL);
	}

}
