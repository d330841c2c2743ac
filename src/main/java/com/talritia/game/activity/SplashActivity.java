/*
 * Launch screen that records the screen size, starts sound preloading and push, and offers three
 * ways in. Guest start and Facebook login both end in onLoginInfoReady, which stores the login,
 * listens for the server's login event and connects. The event's data then rebuilds the lobby
 * state in showLobby on the UI thread, schedules match announcements and signals the handler with
 * message 0.
 */
package com.talritia.game.activity;

import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.facebook.Session;
import com.smartfoxserver.v2.entities.data.ISFSArray;
import com.smartfoxserver.v2.entities.data.ISFSObject;
import com.talritia.ggg.GGGApplication;
import com.talritia.ggg.R;
import com.talritia.ggg.adapter.LoopViewAdapter;
import com.talritia.ggg.common.AppState;
import com.talritia.ggg.connection.ConnectionController;
import com.talritia.ggg.data.AppData;
import com.talritia.ggg.data.LoginInfo;
import com.talritia.ggg.data.TableConfig;
import com.talritia.ggg.payment.AppUtils;
import com.talritia.ggg.payment.DeviceInfo;
import com.talritia.ggg.service.NetworkBroadcastReceiver;

import java.util.Collections;
import java.util.Date;
import java.util.Timer;
import java.util.UUID;

import sfs2x.client.core.BaseEvent;

/** The launcher: preloads the sounds and offers Start (guest login), Facebook and Offline play. */
public class SplashActivity extends BaseActivity {
	/**
	 * Set to the most recently created splash, so code outside this screen can reach it.
	 */
	public static SplashActivity instance;
	public final String tag = getClass().getSimpleName();
	public Timer timer;
	SplashHandler handler;
	long lastClickTime;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		setContentView(R.layout.shell_splash);
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		// The screen size is stored before the preload, the listeners and any login start.
		AppData.getInstance().setScreenWidth(metrics.widthPixels);
		AppData.getInstance().setScreenHeight(metrics.heightPixels);
		handler = new SplashHandler(this);
		// SoundPool decodes in the background, so the preload can run on the main thread.
		new Handler().post(new SplashPreloadTask(this));
		findViewById(R.id.splash_start).setOnClickListener(new SplashStartClickListener(this));
		findViewById(R.id.splash_offline).setOnClickListener(new SplashTeenPattiClickListener(this));
		findViewById(R.id.splash_facebook).setOnClickListener(new SplashLoginClickListener(this));
		JPushInterface.init(this);
		NetworkBroadcastReceiver.scheduleAlarm(this);
	}

	/** Guest login: the device's ids are the login. */
	static void startGame(SplashActivity activity) {
		DeviceInfo device = DeviceInfo.collect(activity);
		String id = device.getDeviceId();
		if (id == null) {
			// no readable device id (newer Android): a guest id kept in the prefs
			id = GGGApplication.prefs.getString("guestId", UUID.randomUUID().toString());
			// Committed on every call, so the first random id is stored and every later start
			// reads it back instead of making a new one.
			GGGApplication.prefsEditor.putString("guestId", id).commit();
		}
		LoginInfo info = new LoginInfo();
		info.setUserAgent(id);
		info.setModel(device.getSubscriberId());
		info.setOsVersion(device.getSimSerial());
		info.setLanguage(device.getModel());
		info.setImsi("1.0");
		info.setIccid(id);
		// The last six characters of the id, or the whole id if it is shorter: "guest-123456"
		// gives "123456".
		info.setManufacturer(id.substring(Math.max(0, id.length() - 6)));
		info.resetStartCount();
		onLoginInfoReady(activity, info);
	}

	static void loginWithFacebook(SplashActivity activity) {
		// Passing true lets the Facebook login screen appear when no cached token can open the
		// session.
		Session.openActiveSession(activity, true, new FacebookSessionCallback(activity, (byte) 0));
	}

	/** The login is known (guest or Facebook): connect to the game server with it. */
	public static void onLoginInfoReady(SplashActivity activity, LoginInfo info) {
		AppData.loginInfo = info;
		// Registered before connect(), so the login reply cannot arrive before anyone is listening
		// for it.
		GGGApplication.sfsClient.addEventListener("login", activity);
		ConnectionController.getInstance().connect();
	}

	/** The first login: its data fills the lobby, which then opens. */
	@Override
	public void onSfsEvent(BaseEvent event) {
		// Removed first, so only one login reply reaches this screen for each onLoginInfoReady
		// call.
		GGGApplication.sfsClient.removeEventListener("login", this);
		final ISFSObject data = (ISFSObject) event.getArguments().get("data");
		// showLobby inflates views and changes the UI, so it is moved to the UI thread, whichever
		// thread delivered the event.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				showLobby(data);
			}
		});
	}

	/**
	 * The login reply's data (its format: stubs/standin/gameserver/LoginCommands) into AppData, the
	 * ground views and the gallery adapter over them; then the lobby.
	 */
	void showLobby(ISFSObject data) {
		AppData appData = AppData.getInstance();
		appData.init();
		ISFSObject user = data.getSFSObject("user");
		LoginInfo me = appData.userInfo;
		// The model and user agent come from the login that was sent; everything else comes from
		// the reply's user object.
		me.setModel(AppData.loginInfo.getModel());
		me.setUserAgent(AppData.loginInfo.getUserAgent());
		me.setUid(user.getInt("uid"));
		me.setNickname(user.getUtfString("name"));
		me.setTimestamp(user.getLong("coin"));
		me.setAvatarIndex(user.getInt("image"));
		me.setSignature(user.getUtfString("signature"));
		me.setGamesPlayed(user.getInt("played"));
		me.setGamesWon(user.getInt("winned"));
		// Each ground becomes a TableConfig; only grounds carrying hint also get hint, order and
		// ends, and scheduleMatches looks at those grounds alone.
		ISFSArray grounds = data.getSFSArray("grounds");
		for (int i = 0; i < grounds.size(); i++) {
			ISFSObject g = grounds.getSFSObject(i);
			TableConfig table = new TableConfig();
			table.setRoomId(g.getInt("id"));
			table.setName(g.getUtfString("name"));
			table.setIconUrl(g.getUtfString("name"));
			table.setPlayerLimit(g.getInt("min"));
			table.setPriority(g.getInt("max"));
			table.setEntryFee(g.getInt("boot"));
			table.setMaxBet(g.getInt("chaallimit"));
			table.setLevel(g.getInt("potlimit"));
			table.setMinBet(g.getInt("showround"));
			table.setTurnTime(g.getInt("blinds"));
			table.setTimeLimit(g.getInt("sort"));
			table.setDescription(g.getUtfString("tag"));
			if (g.containsKey("hint")) {
				table.setHint(g.getUtfString("hint"));
				table.setOrder(g.getInt("order"));
				table.setImageUrl(g.getUtfString("ends"));
			}
			appData.getTables().add(table);
		}
		// Collections.sort is stable, so grounds with equal sort values keep the server's order.
		Collections.sort(appData.getTables(), new GroundSortComparator(this));
		appData.stats.setCheckin(data.getInt("checkin"));
		appData.stats.setCheckinDays(data.getInt("checkindays"));
		// Comma-separated names; an empty string gives an array holding one empty entry, not an
		// empty array.
		appData.recentNames = data.getUtfString("freecoins").split(",");
		GGGApplication.noticeText = data.getUtfString("notice");
		// Cleared first, so logging in again does not duplicate the views.
		GGGApplication.groundViews.clear();
		for (TableConfig table : appData.getTables()) {
			View view = getLayoutInflater().inflate(R.layout.ground_item, null);
			((TextView) view.findViewById(R.id.ground_text)).setText(getString(R.string.ground_text, table.getIconUrl(), table.getEntryFee()));
			view.setTag(table);
			GGGApplication.groundViews.add(view);
		}
		GGGApplication.groundAdapter = new LoopViewAdapter(this, GGGApplication.groundViews);
		GGGApplication.prefsEditor.putLong("lastLogonTime", System.currentTimeMillis()).commit();
		// The key is per uid, so uid 42 reads "42_hasAlias"; the alias is set only while that flag
		// is not true.
		if (!GGGApplication.prefs.getBoolean(me.getUid() + "_hasAlias", false)) {
			JPushInterface.setAlias(this, String.valueOf(me.getUid()), new TagAliasResultCallback(this));
		}
		scheduleMatches();
		AppState.hideLoading();
		// Message 0 comes last, after all lobby data and the timers are in place.
		handler.sendEmptyMessage(0);
	}

	/**
	 * Announces each match ground's start times of today that are still ahead, on a new timer: exit,
	 * restart and logout cancel the last one, and this splash can log in again.
	 */
	void scheduleMatches() {
		// Cancelling drops any tasks from an earlier login that have not fired yet, so a second
		// login does not double the announcements.
		if (timer != null) timer.cancel();
		timer = new Timer();
		for (TableConfig table : AppData.getInstance().getTables()) {
			if (table.getHint() == null) continue;
			for (String time : table.getHint().split(",")) {
				// Each comma-separated time is turned into a clock time today; times already past
				// are skipped, so a hint with two times, one of them passed, schedules a single
				// task.
				long start = AppUtils.parseTimeOfDay(time);
				if (start > System.currentTimeMillis()) {
					CompetitionStartTask task = new CompetitionStartTask(this, (byte) 0);
					task.ground = table;
					timer.schedule(task, new Date(start));
				}
			}
		}
	}

	public static void closeSession() {
		// Clearing the token means the next Facebook login cannot reuse the cached one.
		Session session = Session.getActiveSession();
		if (session != null) {
			session.closeAndClearTokenInformation();
		}
	}
}
