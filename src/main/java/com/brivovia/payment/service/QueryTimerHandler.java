/*
 * Runs every QUERY_INTERVAL and scans pendingResponses and pendingNotifies for orders not yet
 * being queried. Each such order is marked with isQuery true and handed to startWallQuery or
 * startRemoteQuery respectively, so each order gets one query chain. Once the service is
 * destroyed, the handler removes its messages and stops rescheduling.
 */
package com.brivovia.payment.service;

import android.os.Handler;
import android.os.Message;

import com.brivovia.payment.sdk.config.GlobalVars;
import com.brivovia.payment.sdk.log.SdkLogger;

import java.util.HashMap;

import org.json.JSONObject;

class QueryTimerHandler extends Handler {
	final SDKService service;
	
	QueryTimerHandler(SDKService service) {
		this.service = service;
	}
	
	public void handleMessage(Message message) {
		if (service.destroyed) {
			removeMessages(message.what);
		} else {
			if (GlobalVars.pendingResponses.size() > 0) {
				try {
					for (HashMap<String, JSONObject> map : GlobalVars.pendingResponses) {
						String walletOrderId = map.keySet().iterator().next();
						// Each entry is a one-key map from order id to its extras JSON; getBoolean
						// throws if isQuery is missing or not boolean, and the catch below then
						// ends the scan of that list for this tick.
						if (true != map.get(walletOrderId).getBoolean("isQuery")) {
							SdkLogger.debug("SDKService", "start query order:" + walletOrderId);
							JSONObject aJsonObject = map.get(walletOrderId);
							// Marking before starting the chain makes later ticks skip this order;
							// the flag is written into the same JSONObject the map holds.
							aJsonObject.put("isQuery", true);
							map.put(walletOrderId, aJsonObject);
							service.startWallQuery(map);
						}
					}
				} catch (Exception e) {
					
				}
			}
			
			if (GlobalVars.pendingNotifies.size() > 0) {
				try {
					for (HashMap<String, JSONObject> map : GlobalVars.pendingNotifies) {
						String remoteOrderId = map.keySet().iterator().next();
						if (true != map.get(remoteOrderId).getBoolean("isQuery")) {
							SdkLogger.debug("SDKService", "start query order:" + remoteOrderId);
							JSONObject orderJsonObject = map.get(remoteOrderId);
							orderJsonObject.put("isQuery", true);
							map.put(remoteOrderId, orderJsonObject);
							service.startRemoteQuery(map);
						}
					}
				} catch (Exception e) {
					
				}
			}
			// Rescheduling happens only on the non-destroyed path, after both scans.
			service.queryTimerHandler.sendEmptyMessageDelayed(0, SDKService.QUERY_INTERVAL);
		}
	}

}
