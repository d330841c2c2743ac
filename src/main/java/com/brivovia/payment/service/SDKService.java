/*
 * Drives the SDK's order follow-up in the background. Three self-rescheduling handlers run the
 * one-second query scan, the history pass and the callback sync, and startWallQuery and
 * startRemoteQuery create per-order query handlers as needed. Every chain feeds settled orders
 * into notifyCpWithOrder, which gives the result to the registered SDK listener, reports the
 * listener's answer to the server and shows a notification; a true return tells the caller to stop
 * tracking the order. Order lists live in GlobalVars and are saved through HistoryOrderManager and
 * SyncOrderManager, and the destroyed flag, written only by saveDestroyState, makes the timer
 * handlers stop.
 */
package com.brivovia.payment.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.IBinder;

import com.brivovia.payment.loader.LanguageLoader;
import com.brivovia.payment.sdk.Response;
import com.brivovia.payment.sdk.SDKCallbackListener;
import com.brivovia.payment.sdk.SDKCore;
import com.brivovia.payment.sdk.SDKError;
import com.brivovia.payment.sdk.api.OrderSyncApi;
import com.brivovia.payment.sdk.auth.NotifyStatus;
import com.brivovia.payment.sdk.auth.QueryResponse;
import com.brivovia.payment.sdk.auth.QueryResponse.QueryDetail;
import com.brivovia.payment.sdk.config.GlobalVars;
import com.brivovia.payment.sdk.log.LogCache;
import com.brivovia.payment.sdk.log.SdkLogger;
import com.brivovia.payment.sdk.order.HistoryOrderManager;
import com.brivovia.payment.sdk.order.SyncOrderManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Vector;

import org.json.JSONObject;

public class SDKService extends Service {
	private static final String TAG = "SDKService";
	/**
	 * Order status codes as they appear in QueryDetail: 00 leads to onSuccessful on the listener,
	 * and 01 or 99 leads to onErrorResponse.
	 */
	private static final String STATUS_SUCCESS = "00";
	private static final String STATUS_FAILURE = "01";
	private static final String STATUS_ERROR = "99";
	
	/* timers configuration */
	static int QUERY_INTERVAL = 1000;
	/**
	 * Thirty minutes between history passes; SYNC_CHECK_INTERVAL gives five minutes between
	 * callback sync passes.
	 */
	static int HISTORY_CHECK_INTERVAL = 30 * 60 * 1000;
	static int SYNC_CHECK_INTERVAL = 5 * 60 * 1000;
	
	private final IBinder binder = new LocalBinder(this);
	SharedPreferences preferences;
	/**
	 * Seconds to wait before each wallet query attempt: entry 0 delays attempt 1 and entry n
	 * delays attempt n+1, so the array length (8 here, 7 for remote queries) is also the attempt
	 * limit.
	 */
	int[] queryDelaysSeconds = { 1, 10, 30, 60, 110, 190, 320, 530 };
	int[] remoteQueryDelaysSeconds = { 10, 30, 60, 110, 190, 320, 530 };
	boolean destroyed = false;
	/**
	 * Live per-order query handlers; a task removes its own handler when the chain ends or gives
	 * up, and cancelQueries clears the whole list.
	 */
	Vector<Handler> queryHandlers = new Vector<Handler>();

	/**
	 * These handlers are bound to the looper of the thread that builds the service, so their
	 * handleMessage runs there; the history and query work is pushed on to TaskRunner.
	 */
	Handler queryTimerHandler = new QueryTimerHandler(this);
	Handler syncHandler = new SyncHandler(this);
	Handler historyHandler = new HistoryHandler(this);
	
	public void startSimulation() {
		
	}
	

	/**
	 * Passes the status to GlobalVars.paymentHandler if one is set, then posts an auto-cancelling
	 * notification: 10008 uses the success text, 10009 the failure text, and any other status the
	 * error text.
	 */
	private void showNotification(int status, String orderName, String orderNo) {
		if (GlobalVars.paymentHandler != null) {
			GlobalVars.paymentHandler.onResult(status, orderNo);
		}
		
		CharSequence tickerText = LanguageLoader.getString("notificationTickerTxt");
		CharSequence contentTitle = LanguageLoader.getString("notificationTitle");
		String contentText = orderName + " ";
		if (status == 10008) {
			contentText += LanguageLoader.getString("notificationSuccessContent");
		} else if (status == 10009) {
			contentText += LanguageLoader.getString("notificationFailContent");
		} else {
			contentText += LanguageLoader.getString("notificationErrorContent");
		}

		// The id is the clock time as HHmmss read as a number, so 14:05:09 gives 140509;
		// notifications in different seconds get separate ids, while a second one in the same
		// second replaces the first.
		SimpleDateFormat sdf = new SimpleDateFormat("HHmmss");
		Integer notificationId = Integer.valueOf(sdf.format(new Date()));
		int icon = android.R.drawable.ic_dialog_info;

		Notification notif = new Notification(icon, tickerText, System.currentTimeMillis());
		notif.defaults = Notification.DEFAULT_SOUND
				| Notification.DEFAULT_VIBRATE;
		notif.flags |= Notification.FLAG_AUTO_CANCEL;
		Intent intent = new Intent();
		PendingIntent activity = PendingIntent.getActivity(SDKService.this, 0,
				intent, PendingIntent.FLAG_UPDATE_CURRENT);
		notif.setLatestEventInfo(SDKService.this, contentTitle, contentText,
				activity);
		NotificationManager notificationManager = (NotificationManager) this
				.getSystemService(NOTIFICATION_SERVICE);
		notificationManager.notify(notificationId, notif);
	}
	
	/**
	 * Starts the wallet query chain for a one-key map of order id to extras. The handler is
	 * tracked in queryHandlers, and its first message, what 0, arrives queryDelaysSeconds[0]
	 * seconds later. The map is kept so the task can later remove that entry from
	 * pendingResponses.
	 */
	void startWallQuery(HashMap<String, JSONObject> map) {
		String walletOrderId = map.keySet().iterator().next();
		JSONObject orderExtras = map.get(walletOrderId);
		
		WallQueryHandler queryHandler = new WallQueryHandler(this, walletOrderId, orderExtras, map);
		queryHandlers.add(queryHandler);
		queryHandler.sendEmptyMessageDelayed(0, queryDelaysSeconds[0] * 1000);
	}

	/**
	 * Records in SharedPreferences whether the service stopped through onDestroy, and mirrors the
	 * value into destroyed. The stored flag defaults to true, so reading false while creating the
	 * service means the last run never reached onDestroy, and that is logged as the service being
	 * killed. Being synchronized keeps the lazy open and the read-then-write together.
	 */
	private synchronized void saveDestroyState(boolean destroy) {
		if (preferences == null) {
			preferences = getSharedPreferences("serviceMemory",
					MODE_PRIVATE);
		}
		try {
			boolean isDestroyNormal = preferences.getBoolean("isServiceDestroyNormal", true);
			SharedPreferences.Editor editor = preferences.edit();
			editor.putBoolean("isServiceDestroyNormal", Boolean
					.valueOf(destroy));
			editor.commit();

			SdkLogger.debug(TAG, "destroy flag:" + isDestroyNormal);
			if (!destroy && !isDestroyNormal) {
				SdkLogger.error(TAG, "Service kill by others");
			}
		} catch (Exception ex) {
			
		}

		// Set even if the preference write throws, so the timer handlers still stop after
		// onDestroy.
		destroyed = destroy;
	}


	/**
	 * Builds a JSON summary of a queried order and hands it to the listener registered as PAY, or
	 * else INITSDK. Returns true when the order is done for the caller: status 00 with the
	 * listener answering 00 or 01, or status 01 or 99 after onErrorResponse. Returns false for a
	 * null reply, a reply that is not ok, no listener, any other order status, any other listener
	 * answer or any exception, and the caller then keeps retrying.
	 */
	boolean notifyCpWithOrder(QueryResponse response) {
		if (response != null) {
			SdkLogger.debug(TAG, "order query success , begin notify CP");

			String status = response.getStatus();
			if ("ok".equalsIgnoreCase(status)) {
				QueryDetail detail = response.getDetail();
				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject();
					jsonObject.put("APP_ID", GlobalVars.token);
					jsonObject.put("PRO_ID", detail.getPrdId());
					jsonObject.put("IMEI", GlobalVars.deviceId);
					jsonObject.put("CP_ORDER_ID", detail.getOrderId());
					jsonObject.put("TRADE_ID", detail.getTradeId());
					jsonObject.put("CURRENCY_ID", detail.getCurrencyId());
					jsonObject.put("PAY_TYPE", detail.getPayType());
					jsonObject.put("PAY_MONEY", detail.getOrderAmt());
					jsonObject.put("COIN_RATE", detail.getRate());
					jsonObject.put("ORDER_STATUS", detail.getOrderStatus());
					jsonObject.put("ORDER_FINISH_TIME", detail.getFinishTime());
					jsonObject.put("PRO_NAME", detail.getPrdName());
					jsonObject.put("PRO_TYPE", detail.getPrdType());
					
					if (detail.getExtraInfo() != null) {
						jsonObject.put("EXT_INFO", detail.getExtraInfo());
					} else {
						jsonObject.put("EXT_INFO", "");
					}

					if (detail.getAttachInfo() != null) {
						jsonObject.put("ATTACH_INFO", detail.getAttachInfo());
					} else {
						jsonObject.put("ATTACH_INFO", "");
					}

					SDKCallbackListener listener = null;
					// PAY takes precedence when both keys are registered.
					if (SDKCore.listenerMap
							.containsKey("PAY")) {
						listener = SDKCore.listenerMap
								.get("PAY");
					} else if (SDKCore.listenerMap
							.containsKey("INITSDK")) {
						listener = SDKCore.listenerMap
								.get("INITSDK");
					}

					if (listener != null) {
						try {
							SdkLogger.info(TAG, "Order:" + detail.getTradeId() + " query success from server:" + jsonObject.toString());
						} catch (Exception ex) {
							SdkLogger.error(TAG, "unable to generate query response string");
						}
						
						// The verdict is read from result.getMessage() after onSuccessful returns,
						// so the listener answers by setting the message on the Response it was
						// given.
						if (STATUS_SUCCESS.equalsIgnoreCase(detail.getOrderStatus())) {
							// 交易成功
							if (SDKCore.listenerMap.size() > 0) {
								Response result = new Response();
								result.setStatus(1);
								result.setType(101);
								result.setData(jsonObject.toString());
								result.setTradeId(detail.getTradeId());
								
								SdkLogger.info(TAG, "Start notify Order:" + detail.getTradeId() + " to CP");
								try {
									listener.onSuccessful(1,
											result);
									// notify the CP
									if (result != null && result.getMessage() != null
											&& result.getMessage()
													.equalsIgnoreCase(
															STATUS_SUCCESS)) {
										//将结果同步到后台
										SdkLogger.info(
												TAG,
												"Order:" + detail.getTradeId() + 
														" ,CP response success value,start sync the order to server");
										// The sync result only decides whether a retry is queued;
										// the method returns true either way, since the CP already
										// has the order.
										boolean success = OrderSyncApi
												.syncOrder(detail.getTradeId(), NotifyStatus.SUCCESSFUL);
										if (!success) {
											// if sync to server action failed,
											// insert into pendingCallbacks
											HashMap<String, JSONObject> callbackOrder = new HashMap<String, JSONObject>();
											// The entry matches what SyncHandler reads back: a
											// one-key map from trade id to an object whose
											// CPResponse is turned back into a NotifyStatus with
											// valueOf.
											JSONObject callBackObject = new JSONObject();
											callBackObject.put("orderId",
													detail.getTradeId());
											callBackObject.put("CPResponse",
													NotifyStatus.SUCCESSFUL);
											callbackOrder.put(
													detail.getTradeId(), callBackObject);
											GlobalVars.pendingCallbacks
													.add(callbackOrder);
											SyncOrderManager
													.handleAction(this,
															SyncOrderManager.ACTION_UPDATE);
										}
										showNotification(10008,
												detail.getPrdName(), detail.getTradeId());
										return true;
									} else if (result != null
											&& result.getMessage() != null
											&& result
													.getMessage()
													.equalsIgnoreCase(
															STATUS_FAILURE)) {
										// notify the server
										SdkLogger.info(
												TAG,
												"Order:" + detail.getTradeId() +
														" ,CP response failure value,start sync the order to server");
										boolean success = OrderSyncApi
												.syncOrder(detail.getTradeId(),
														NotifyStatus.FAILURE);
										if (!success) {
											// if sync to server action failed,
											// insert into pendingCallbacks
											HashMap<String, JSONObject> callbackOrder = new HashMap<String, JSONObject>();
											JSONObject callBackObject = new JSONObject();
											callBackObject.put("orderId",
													detail.getTradeId());
											callBackObject.put("CPResponse",
													NotifyStatus.FAILURE);
											callbackOrder.put(
													detail.getTradeId(), callBackObject);
											GlobalVars.pendingCallbacks
													.add(callbackOrder);
											SyncOrderManager
													.handleAction(this,
															SyncOrderManager.ACTION_UPDATE);
										}
										showNotification(10008,
												detail.getPrdName(), detail.getTradeId());
										return true;
									} else {
										// Any other answer, or none, falls through to the final
										// false, so the caller queries again later.
										if (result != null && result.getMessage() != null)
											SdkLogger.info(TAG, "CP response invalid value on Order:" + detail.getTradeId() + result.getMessage());
										else
											SdkLogger.info(TAG, "CP do not response the Order:" + detail.getTradeId());
									}
								} catch (Exception e) {
									// Exceptions from the listener or the sync are printed and
									// also end in false.
									e.printStackTrace();
								}
							}
						} else if (STATUS_FAILURE.equalsIgnoreCase(detail.getOrderStatus()) || STATUS_ERROR.equalsIgnoreCase(detail.getOrderStatus())) {
							// server return status , but still a failure
							SDKError error = new SDKError("Pay Unsuccess", 4104);
							listener.onErrorResponse(error);
							showNotification(10009, 
									detail.getPrdName(), detail.getTradeId());
							return true;
						}
					} else {
						SdkLogger.info(TAG, "no available listeners, can't notify CP");
						// Without a listener the order cannot be delivered, so false keeps it
						// queued.
						return false;
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		}
		return false;
	}
	
	/**
	 * Works like startWallQuery but for pendingNotifies orders and the remoteQueryDelaysSeconds
	 * schedule, so attempt 1 runs 10 seconds after the start.
	 */
	final void startRemoteQuery(HashMap<String, JSONObject> map) {
		String remoteOrderId = map.keySet().iterator().next();
		JSONObject orderExtras = map.get(remoteOrderId);
		
		RemoteQueryHandler queryHandler = new RemoteQueryHandler(this, remoteOrderId, orderExtras, map);
		queryHandlers.add(queryHandler);
		queryHandler.sendEmptyMessageDelayed(0, remoteQueryDelaysSeconds[0] * 1000);
	}
	
	/**
	 * Drops the queued messages of every tracked query handler, clears the list, then asks
	 * HistoryOrderManager to save. Codes 0 to 7 cover every what a chain can have queued, since
	 * what never exceeds queryDelaysSeconds.length - 1.
	 */
	private void cancelQueries() {
		for (Handler queryHandler : queryHandlers) {
			for (int i = 0; i < 8; i++) {
				queryHandler.removeMessages(i);
			}
		}
		queryHandlers.clear();
		HistoryOrderManager.handleAction(this, HistoryOrderManager.ACTION_SAVE);
	}
	
	private void stopSyncTask() {
		// Saves the pending callback queue through SyncOrderManager.
		SyncOrderManager.handleAction(this, SyncOrderManager.ACTION_SAVE);
	}

	public IBinder onBind(Intent intent) {
		return binder;
	}

	/**
	 * Loads the stored history orders before the first history pass, which is posted with no
	 * delay, as is the first sync pass; the query scan starts after one QUERY_INTERVAL.
	 * saveDestroyState(false) then checks whether the last run ended without onDestroy.
	 */
	public void onCreate() {
		super.onCreate();
		SdkLogger.debug(TAG, "SDK Service Create");

		HistoryOrderManager.loadHistoryOrders(this);
		historyHandler.sendEmptyMessageDelayed(0, 0);
		syncHandler.sendEmptyMessageDelayed(0, 0);
		SdkLogger.debug(TAG, "start history order sycn timer");
		
		queryTimerHandler.sendEmptyMessageDelayed(0, QUERY_INTERVAL);
		saveDestroyState(false);
		SdkLogger.debug(TAG, "start order query timer");
	}

	/**
	 * Stops the three timers, cancels the per-order chains and saves both order stores before
	 * flushing cached logs. saveDestroyState(true) comes last: it marks the shutdown as normal and
	 * sets destroyed, so the timer handlers stop on any message they still receive.
	 */
	public void onDestroy() {
		super.onDestroy();

		// remove all pending work
		historyHandler.removeMessages(0);
		queryTimerHandler.removeMessages(0);
		syncHandler.removeMessages(0);
		cancelQueries();
		stopSyncTask();

		// write logs
		try {
			// Failures here are swallowed so that saveDestroyState still runs.
			LogCache cache = LogCache.getInstance(GlobalVars.appContext);
			cache.flushPendingLogs();
		} catch (Exception e) {
			// ignore all exceptions
		}

		SdkLogger.debug(TAG, "onDestroy");
		saveDestroyState(true);
	}

	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		SdkLogger.debug(TAG, "onStart");
	}
	
	/**
	 * Unbinding stops only the history timer; the query and sync timers keep running.
	 */
	public boolean onUnbind(Intent intent) {
		historyHandler.removeMessages(0);
		return super.onUnbind(intent);
	}
	


}
