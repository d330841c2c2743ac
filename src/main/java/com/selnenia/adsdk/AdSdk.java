/*
 * Keeps one lazily made instance whose started flag gates banner loading. init() loads the server
 * root once, and start() opens the gate. loadBanners() records the host package and fires a
 * request whose replies come back as BANNER_LIST messages to the main-thread handler. stop()
 * closes the gate and drops any queued replies. The handler stores a reply's map only while
 * started, so a reply that lands after stop() is ignored.
 */
package com.selnenia.adsdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.selnenia.adsdk.model.BannerItem;
import com.selnenia.adsdk.request.BannerListRequest;

import java.util.Map;

/**
 * The SDK's entry as the lobby calls it on start: getInstance() the one instance, init() reads the
 * settings, start() starts, loadBanners(Activity) attaches the host and loads the banner list (the
 * cached copy, then a fresh one that is cached); stop() on stop. Nothing shows the banners yet.
 */
public final class AdSdk {
	private static final int BANNER_LIST = 1;
	/** The banner group asked for: 0, all groups. */
	private static final int ALL_GROUPS = 0;
	private static AdSdk instance;

	private boolean started;
	Map<Integer, BannerItem> banners;

	/**
	 * Bound to the main looper, so banners is only ever written on the main thread, whichever
	 * thread sends the reply.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			// arg1 1 carries an error text; a list (cached or fresh) is kept only while started.
			if (started && msg.what == BANNER_LIST && msg.arg1 == 0) banners = (Map<Integer, BannerItem>) msg.obj;
		}
	};

	/**
	 * Synchronized so that two threads asking at the same time cannot create two instances.
	 */
	public static synchronized AdSdk getInstance() {
		if (instance == null) instance = new AdSdk();
		return instance;
	}

	public static void init() {
		AppConfig.init();
	}

	public void start() {
		started = true;
	}

	public void loadBanners(Activity activity) {
		// Before start(), or after stop(), nothing is requested.
		if (!started) return;
		// Any failure here, including the host package lookup in SdkContext.init, is printed and
		// swallowed, and banners keeps its old value.
		try {
			SdkContext.init(activity);
			new BannerListRequest(handler, activity.getApplicationContext(), BANNER_LIST, ALL_GROUPS).loadAndExecute();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void stop() {
		started = false;
		// Drops replies still queued, so a reply from before stop() cannot be applied after a
		// later start().
		handler.removeCallbacksAndMessages(null);
	}
}
