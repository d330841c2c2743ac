package com.talritia.game.activity;

import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;

import com.facebook.Session;
import com.talritia.ggg.R;
import com.talritia.ggg.data.AppData;
import com.talritia.ggg.data.LoginInfo;
import com.talritia.ggg.payment.DeviceInfo;

import java.util.Timer;

/** The launcher: preloads the sounds and offers Start (guest login), Facebook and Offline play. */
public class SplashActivity extends BaseActivity {
	public static SplashActivity instance;
	public final String tag = getClass().getSimpleName();
	public Timer timer;
	long startTime;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		setContentView(R.layout.shell_splash);
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		AppData.getInstance().setMinBet(metrics.widthPixels);
		AppData.getInstance().setMaxBet(metrics.heightPixels);
		timer = new Timer();
		// SoundPool decodes in the background, so the preload can run on the main thread.
		new Handler().post(new SplashPreloadTask(this));
		findViewById(R.id.splash_start).setOnClickListener(new SplashStartClickListener(this));
	}

	/** Guest login: the device's ids are the login. */
	static void startGame(SplashActivity activity) {
		DeviceInfo device = DeviceInfo.collect(activity);
		String id = device.getDeviceId() != null ? device.getDeviceId() : "";
		LoginInfo info = new LoginInfo();
		info.setUserAgent(id);
		info.setModel(device.getSubscriberId());
		info.setOsVersion(device.getSimSerial());
		info.setLanguage(device.getModel());
		info.setImsi("1.0");
		info.setIccid(id);
		info.setManufacturer(id.substring(Math.max(0, id.length() - 6)));
		info.resetStartCount();
		onLoginInfoReady(activity, info);
	}

	static void loginWithFacebook(SplashActivity activity) {
		Session.openActiveSession(activity, true, new FacebookSessionCallback(activity, (byte) 0));
	}

	/** The login is known (guest or Facebook): connect to the game server with it. */
	public static void onLoginInfoReady(SplashActivity activity, LoginInfo info) {
		AppData.loginInfo = info;
	}

	public static void closeSession() {
		Session session = Session.getActiveSession();
		if (session != null) {
			session.closeAndClearTokenInformation();
		}
	}
}
