/*
 * Starts and drives the SDK for the game through static state. initSDK stores the game's keys and
 * listener in GlobalVars and listenerMap, loads local tables and starts the service. It then
 * authorizes on a worker thread, after a country picker if the switch is on. pay reads the
 * products that authorization produced through PriceApi and opens SDKActivity with the game's
 * extras. Results reach the game on the main thread through GlobalVars.mainHandler, or through
 * SDKService for orders.
 */
package com.brivovia.payment.sdk;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;

import com.brivovia.payment.api.Callback;
import com.brivovia.payment.loader.LanguageLoader;
import com.brivovia.payment.loader.MccCodeLoader;
import com.brivovia.payment.sdk.api.AuthApi;
import com.brivovia.payment.sdk.api.PriceApi;
import com.brivovia.payment.sdk.auth.Country;
import com.brivovia.payment.sdk.config.GlobalVars;
import com.brivovia.payment.sdk.log.LogCache;
import com.brivovia.payment.sdk.log.LogUploader;
import com.brivovia.payment.sdk.order.SyncOrderManager;
import com.brivovia.payment.sdk.ui.DialogFactory;
import com.brivovia.payment.service.SDKService;
import com.brivovia.payment.util.CrashHandler;
import com.brivovia.payment.util.TaskRunner;

import java.io.File;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The SDK's entry for the game: initSDK once, then pay for each order.
 */
public class SDKCore {
	/**
	 * The game's listeners: "INITSDK" from initSDK, "PAY" from pay. SDKService reports orders to
	 * the PAY listener, else to the INITSDK one.
	 */
	public static Map<String, SDKCallbackListener> listenerMap = new ConcurrentHashMap<String, SDKCallbackListener>();

	/**
	 * Extras: app_id; private_key, the Base64 PKCS#8 key every request is signed with; public_key,
	 * the payment server's Base64 X.509 key every reply is checked with. Loads the MCC table (which
	 * GlobalVars.init reads) and the language file, installs the crash handler, starts SDKService,
	 * reloads the game's unsynced answers and authorizes on a worker. The listener then gets a
	 * Response of type 100 on the main thread, or the SDKError.
	 */
	public static void initSDK(Activity activity, Intent intent, final SDKCallbackListener listener) {
		listenerMap.put("INITSDK", listener);
		GlobalVars.token = intent.getStringExtra("app_id");
		GlobalVars.gameId = intent.getStringExtra("private_key");
		GlobalVars.publicKey = intent.getStringExtra("public_key");
		// Only the application context is stored globally; the activity itself is used only for
		// the picker below.
		Context context = activity.getApplicationContext();
		GlobalVars.appContext = context;
		// A load failure is reported at once on the caller's thread. The crash handler, service,
		// order reload and authorization are then all skipped.
		try {
			MccCodeLoader.getInstance(context).loadMccCodes();
			GlobalVars.init(context);
			LanguageLoader.getInstance(context).load();
		} catch (SDKError e) {
			listener.onErrorResponse(e);
			return;
		}
		new CrashHandler(context);
		// Called on every initSDK, so a service that is already running receives a repeated start.
		context.startService(new Intent(context, SDKService.class));
		SyncOrderManager.loadSyncOrders(context);

		if (GlobalVars.switches.get(GlobalVars.SHOW_COUNTRY_CHOICE_KEY)) {
			DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
			// A one-element array lets the callback reach the dialog, which exists only after
			// showCountryPicker returns.
			final Dialog[] picker = new Dialog[1];
			picker[0] = DialogFactory.showCountryPicker(activity, Math.min(metrics.widthPixels, metrics.heightPixels),
					LanguageLoader.getString("tips"), LanguageLoader.getString("selectCountryDialogTips"),
					LanguageLoader.getString("OkBtnTxt"), new Callback() {
						@Override
						public void onResult(Object... args) {
							// args[0] is the chosen country code. Authorization waits until the
							// user confirms.
							GlobalVars.country = Country.fromCode((String) args[0]);
							picker[0].dismiss();
							authorize(listener);
						}
					});
			picker[0].show();
		} else {
			authorize(listener);
		}
	}

	private static void authorize(final SDKCallbackListener listener) {
		TaskRunner.execute(new Runnable() {
			@Override
			public void run() {
				SDKError error = null;
				try {
					AuthApi.authorize();
					// initialized becomes true only when authorize returns without an SDKError.
					GlobalVars.initialized = true;
				} catch (SDKError e) {
					error = e;
				}
				final SDKError failure = error;
				// The outcome is posted before the upload, so the game hears back without waiting
				// for log files.
				GlobalVars.mainHandler.post(new Runnable() {
					@Override
					public void run() {
						if (failure != null) {
							listener.onErrorResponse(failure);
						} else {
							Response response = new Response();
							response.setStatus(1);
							response.setType(100);
							// On success the listener gets actionFlag 1, with status 1 and type
							// 100.
							listener.onSuccessful(1, response);
						}
					}
				});
				// Runs on the worker after either outcome.
				uploadLogFiles();
			}
		});
	}

	/**
	 * Sends the log files that were written while offline, and drops those older than a week.
	 */
	private static void uploadLogFiles() {
		LogCache cache = LogCache.getInstance(GlobalVars.appContext);
		// listFiles returns null when the directory is missing or unreadable, and the loop is then
		// skipped.
		File[] files = new File(cache.getLogDir()).listFiles();
		if (files != null) {
			LogUploader uploader = new LogUploader(GlobalVars.appContext);
			for (File file : files) {
				if (file.getName().endsWith(".dat")) {
					uploader.uploadLogFile(cache, file.getName(), LogUploader.logUrl(), 20);
				}
			}
		}
		// Old logs are pruned even when nothing was uploaded.
		cache.deleteOldLogs(new Date());
	}

	/**
	 * Extras read by the pages: app_name, cp_order_id, attach_info, notify_url, back_url, and
	 * product_id, the prd_id of a product of the auth reply. With a known product the payment
	 * starts at the channel choice, else at the product list. The order's result reaches the
	 * listener through SDKService.
	 */
	public static void pay(Activity activity, Intent intent, SDKCallbackListener listener) {
		// Replaces any earlier PAY listener, so only the latest pay call receives results.
		listenerMap.put("PAY", listener);
		// Copies the intent's extras, so adding productInfo leaves the caller's Intent unchanged.
		Bundle extras = intent.getExtras() == null ? new Bundle() : new Bundle(intent.getExtras());
		String productId = extras.getString("product_id");
		List<ProductInfo> products = PriceApi.getPrices();
		// Without product_id, or with no prices loaded, no productInfo is added, and SDKActivity
		// then starts at the product list or closes.
		if (productId != null && products != null) {
			for (ProductInfo product : products) {
				// There is no break, so if two products share an id the last match is the one
				// used.
				if (productId.equals(product.getProductId())) {
					extras.putSerializable("productInfo", product);
				}
			}
		}
		activity.startActivity(new Intent(activity, SDKActivity.class).putExtras(extras));
	}
}
