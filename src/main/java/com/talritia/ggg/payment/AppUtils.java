/*
 * Static helpers for the game and payment screens, built around shared state: the five seat slots
 * in AppData.getInstance().seats, settings and analytics reached through
 * AppContext.currentActivity, and the server connection GGGApplication.sfsClient. Seat helpers do
 * index arithmetic modulo five, and initRandomPlayers fills all five slots with locally generated
 * players. Daily counters are stored in Settings.System as text of the form yyyyMMdd_count, so a
 * record from an earlier day reads as zero. incrementDailyUsed reads through getDailyUsedCount
 * and, past a limit, opens a dialog through showRechargeDialog. signWithPackageHash chains
 * getSignatureHash, extractModulus and md5Hex, and drawChipStack hands each denomination to
 * drawChipColumn.
 */
package com.talritia.ggg.payment;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Message;
import android.os.Process;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.talritia.ggg.GGGApplication;
import com.talritia.ggg.R;
import com.talritia.game.activity.MainActivity;
import com.talritia.game.activity.SplashActivity;
import com.talritia.ggg.common.AppContext;
import com.talritia.ggg.common.DialogUtils;
import com.talritia.ggg.common.SoundManager;
import com.talritia.ggg.data.AppData;
import com.talritia.ggg.data.ItemInfo;
import com.talritia.ggg.data.LoginInfo;
import com.talritia.teenpatti.graphics.CardImageCache;
import com.talritia.teenpatti.deal.GameConstants;
import com.umeng.analytics.MobclickAgent;

import java.io.ByteArrayInputStream;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.security.interfaces.RSAPublicKey;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Random;

import sfs2x.client.requests.LogoutRequest;

public final class AppUtils {

	public static Random random = new Random(System.currentTimeMillis());

	/**
	 * Prefixes today's local date to an "HH:mm" string and returns that moment as epoch
	 * milliseconds, so "09:30" gives 09:30 today in the default time zone. Any string that doesn't
	 * parse, including null, yields 0.
	 */
	public static long parseTimeOfDay(String hourMinute) {
		long result = 0;
		try {
			SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
			String today = df.format(new Date());
			hourMinute = today + " " + hourMinute;
			SimpleDateFormat df2 = new SimpleDateFormat("yyyy-MM-dd HH:mm",
					Locale.getDefault());
			result = df2.parse(hourMinute).getTime();
		} catch (Exception e) {}

		return result;
	}

	/**
	 * Deletes carriage returns, line feeds, tabs and both quote characters, so "a\tb'c" becomes
	 * "abc"; the input must be non-null.
	 */
	public static String removeSpecialChars(String source) {
		String ret = source;
		ret = ret.replace("\r", "");
		ret = ret.replace("\r\n", "");
		ret = ret.replace("\n", "");
		ret = ret.replace("\t", "");
		ret = ret.replace("\'", "");
		ret = ret.replace("\"", "");
		return ret;
	}

	/**
	 * Joins today's date with the alarm_time string resource, which must be in "HH:mm:ss" form,
	 * and parses the result in the default time zone. If parsing fails the stack trace is printed
	 * and the current moment is returned, because alarmTime starts as new Date().
	 */
	public static Date getAlarmTime(Context context) {
		Date alarmTime = new Date();

		SimpleDateFormat dayFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
		Date today = new Date();
		String todayStr = dayFormat.format(today);

		String timeStr = context.getString(R.string.alarm_time);
		String fullName = new StringBuilder(String.valueOf(todayStr)).append(" ").append(timeStr).toString();

		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
		try {
			alarmTime = sdf.parse(fullName);
		} catch (Exception e) {
			e.printStackTrace();
		}
		Logger.debug("Utils", "AlarmBroadCastReceiverMajiang Alarm startTime= " + alarmTime.getTime());
		return alarmTime;
	}

	/**
	 * 获取相对距离码。
	 * 
	 * @param seat
	 *            目标位置。
	 * @param oneself
	 *            参照位置。
	 * @return 相对距离码。
	 */
	public static int getDistanceCode(int seat, int oneself) {
		// Maps the signed difference seat − oneself, which lies in −4..4 for indices 0..4, onto
		// its value modulo 5, which is how many steps forward seat lies from oneself around five
		// places. Example: seat 1 and oneself 4 give −3, so code 2; seat 4 and oneself 1 give 3,
		// so code 3. Equal seats and any difference outside −4..4 give 0.
		int distance = 0;

		switch (seat - oneself) {
		case 0:
			break;
		case 1:
		case -4:
			distance = 1;
			break;
		case 2:
		case -3:
			distance = 2;
			break;
		case 3:
		case -2:
			distance = 3;
			break;
		case 4:
		case -1:
			distance = 4;
			break;
		}

		return distance;
	}

	/**
	 * 获取前一个在座的位置。
	 * 
	 * @param nextId
	 *            当前的id。
	 * @return 前一个id。
	 */
	public static int findPreviousActiveSeat(int nextId) {
		// Walks backward from nextId − 1, wrapping from −1 to 4, and returns the first index whose
		// seat is non-null with getMusicOn() true; nextId 0 checks 4, 3, 2 and so on. The loop
		// only ends on a match, so at least one such seat must exist, and nextId itself is checked
		// last.
		AppData appData = AppData.getInstance();
		int currentId = nextId - 1;
		while (true) {
			if (currentId < 0) {
				currentId = 4;
			}
			if (appData.seats.get(currentId) != null && appData.seats.get(currentId).getMusicOn()) {
				return currentId;
			}
			currentId--;
		}
	}

	/**
	 * 根据信息号，获取相对自己的位置。
	 * 
	 * @param id
	 *            玩家的id。
	 * @return 相对自己的距离。
	 */
	public static int getSeatDistanceById(int id) {
		// Returns -1 when no seat's getUid equals id.
		int result = -1;
		// Scans indices 0..4 for the first seat whose getUid() equals id, then passes that seat's
		// getScreenHeight() and AppData's getPlayerCount() to getDistanceCode, so a match yields
		// 0..4.
		AppData appData = AppData.getInstance();
		for (int i = 0; i < 5; i++) {
			if (appData.seats.get(i) != null && appData.seats.get(i).getUid() == id) {
				result = getDistanceCode(appData.seats.get(i).getScreenHeight(), appData.getPlayerCount());
				break;
			}
		}

		return result;
	}

	/**
	 * 
	 * @param id
	 *            自己的编号。
	 */
	public static int getSeatOffset(int id) {
		// Adds id to getPlayerCount() and subtracts 5 once when the sum exceeds 5, which keeps
		// results in 1..5 only while the sum is at most 10. Example: player count 3 and id 4 give
		// 7, then 2; a sum of exactly 5 stays 5.
		int offset = AppData.getInstance().getPlayerCount() + id;
		int targetId;
		if (offset > 5) {
			targetId = offset - 5;
		} else {
			targetId = offset;
		}
		return targetId;
	}

	/**
	 * 获取按照GBK编码后 字符串的长度。
	 * 
	 * @param rawstr
	 *            指定的字符串。
	 * @return 编码后的长度。
	 */
	public static int getGbkByteLength(String rawstr) {
		// Counts the bytes after GBK encoding, where ASCII characters take one byte and Chinese
		// characters usually two; each call also writes the length to the error log.
		byte[] bytes = null;
		try {
			bytes = rawstr.getBytes("GBK");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		Logger.error("Utils", "格式化之后的长度:" + bytes.length);
		return bytes.length;
	}

	/**
	 * 初始化玩家信息。
	 * 
	 * @param context
	 *            上下文。
	 * @return 返回幸运位置。
	 */
	public static int initRandomPlayers(final Context context) {
		// Overwrites all five seat slots, index i − 1 for seat i, with locally generated players
		// and returns the dealer's index. The local player goes to index 0. Each other seat gets a
		// random entry from GameConstants.playerNames, so names can repeat between seats.
		AppData appData = AppData.getInstance();
		String[] prefix = context.getResources().getStringArray(R.array.random_prefix);
		// luckyPlace is in the range 0..4, and the seat at index luckyPlace is marked as the dealer.
		int luckyPlace = (int) (Math.random() * 100) % 5;
		for (int i = 1; i <= 5; i++) {
			LoginInfo info = new LoginInfo();
			// Each generated player gets 10000000 in the timestamp field, the same field that
			// syncChips uses to store the user's chip count.
			info.setTimestamp(10000000L);
			info.setVip(0);
			info.setGamesPlayed(0);
			// uid and screenHeight are both set to the 1-based seat number.
			// getSeatDistanceById matches on and reads these fields.
			info.setUid(i);
			info.setExpLevel(1);
			// The random_prefix array must not be empty, because the index is drawn from 0..length
			// − 1.
			info.setSignature(prefix[(int) (Math.random() * prefix.length)]);
			// Seat 1 is the local player. The name falls back to "Myself" and the avatar index
			// falls back to 3 when there is no avatar id.
			if (i == 1) {
				String nickName = "Myself";
				if (appData.userInfo != null) {
					String userName = appData.userInfo.getNickname();
					if (userName != null && userName.length() > 0) {
						nickName = userName;
					}
				}
				info.setNickname(nickName);

				int avatarIndex = 3;
				if (appData.userInfo != null && appData.userInfo.getAvatarIndex() != 0) {
					avatarIndex = appData.userInfo.getAvatarIndex();
				}
				info.setAvatarIndex(avatarIndex);
			} else {
				int index = (int) (Math.random() * GameConstants.playerNames.length);
				info.setNickname(GameConstants.playerNames[index]);
				// The avatar follows the chosen name index and stays within 1..8; name index 10
				// gives avatar 3.
				info.setAvatarIndex(index % 8 + 1);
			}
			if (i == luckyPlace + 1) {
				info.setDealer(true);
			} else {
				info.setDealer(false);
			}
			info.setGamesWon(0);
			// Every seat starts with getMusicOn false, so findNextActiveSeat and
			// findPreviousActiveSeat match none of them until that flag is set.
			info.setMusicOn(false);
			info.setScreenHeight(i);
			info.setImei("");
			info.setModel("");
			info.setUserAgent("");
			info.setOsVersion("");
			info.setLoginType(0);
			info.setVolume(5);

			appData.seats.set(i - 1, info);
		}

		return luckyPlace;
	}

	/**
	 * 动态适配字体。
	 * 
	 * @param context
	 *            上下文。
	 * @param fontSize
	 *            字体大小（dp）
	 * @return 转化后的像素大小
	 */
	public static float dipToPixels(Context context, Float fontSize) {
		// Multiplies by scaledDensity, so the user's font-size setting affects the result as well
		// as the screen density; a scaledDensity of 2.0 turns 14 into 28 pixels.
		float pixels = context.getResources().getDisplayMetrics().scaledDensity * fontSize;

		return pixels;
	}

	/**
	 * 同步筹码。
	 * 
	 * @param chips
	 *            当前的筹码。
	 */
	public static void syncChips(Long chips) {
		// Stores the new count in userInfo's timestamp field, then posts it as text in a message
		// with what = 0 to MainActivity's handler, so the receiver gets it on that handler's
		// thread.
		AppData.getInstance().userInfo.setTimestamp(chips.longValue());
		Message msg = new Message();
		msg.obj = String.valueOf(chips);
		msg.what = 0;
		MainActivity.getInstance().handler.sendMessage(msg);
	}

	/**
	 * 构造支付消息体
	 * 
	 * @param money
	 *            充值金额。
	 * @param payTypeString
	 *            所用的支付方式。
	 * @return 支付消息。
	 */
	public static String buildRechargeMessage(int money, String payTypeString) {
		// The default text promises a gift of money × 10000 chips, so 50 Rs reads "...a gift of
		// 500000 chips." When the FirstPay_TEENPATTI setting is 1, the gift sentence is dropped
		// and there is no space before "Rs".
		String rechargeTip = new StringBuilder("Quick recharge ")
				.append(money).append(" Rs,  ").append(payTypeString).append(" Also you will get a gift of ")
				.append(money * 10000).append(" chips.").toString();
		boolean isFirstPay = (1 == android.provider.Settings.System.getInt(
				AppContext.currentActivity.getContentResolver(),
				"FirstPay_TEENPATTI", 0));
		if (isFirstPay) {
			rechargeTip = new StringBuilder("Quick recharge ")
					.append(money).append("Rs,  ").append(payTypeString).toString();
		}
		// The prefix goes on a copy, so Config.playerName keeps its value for the next message.
		String playerName = Config.playerName;
		// Only a name longer than three characters gets the "Customer Tel: " label; shorter names
		// and null are appended as they are.
		if (playerName != null && playerName.length() > 3) {
			playerName = new StringBuilder("Customer Tel: ")
					.append(playerName).toString();
		}
		rechargeTip = new StringBuilder(String.valueOf(rechargeTip))
				.append("\nEntering recharge page...\n").append(playerName)
				.toString();
		return rechargeTip;
	}

	/**
	 * 显示充值窗口
	 * 
	 * @param context
	 *            上下文。
	 * @param displayText
	 *            提示文本。
	 * @param activityName
	 *            界面名字。
	 * @param localServer
	 *            所在的服务器。
	 */
	public static void showRechargeDialog(Context context, String displayText, String activityName, int localServer) {
		// Records a pay_step_0 event keyed by activityName before the dialog appears.
		// ItemOpenClickListener receives the same activityName and localServer, and
		// ClearPopupClickListener is passed as the second listener.
		HashMap<String, String> eventMap = new HashMap<String, String>();
		eventMap.put("location_amount", activityName);
		AnalyticsHelper.trackEvent("pay_step_0", eventMap);
		DialogUtils.showDialog(displayText, R.drawable.btn_yellow, R.drawable.btn_to_recharge, 0,
				new ItemOpenClickListener(localServer, context, activityName),
				new ClearPopupClickListener(), null);
	}

	/**
	 * Reads the djUsed_TEENPATTI record "yyyyMMdd_count" and returns its count only when the date
	 * part is today. A missing record, an older date, or OpenDJ_TEENPATTI set to 1 each give 0.
	 */
	public static int getDailyUsedCount(final Activity activity) {
		int count = 0;
		String currentDate = new SimpleDateFormat("yyyyMMdd", Locale.getDefault())
				.format(new Date());
		String record = android.provider.Settings.System.getString(activity.getContentResolver(), "djUsed_TEENPATTI");
		boolean state = (1 != android.provider.Settings.System.getInt(activity.getContentResolver(), "OpenDJ_TEENPATTI", 0));
		if ((state) && record != null) {
			String[] recordDateAndCount = record.split("_");
			if (recordDateAndCount[0].equals(currentDate)) {
				count = Integer.parseInt(recordDateAndCount[1]);
			}
		}

		return count;
	}

	/**
	 * Reads Today_Survival_TEENPATTI in the same yyyyMMdd_count form as getDailyUsedCount, but
	 * without the OpenDJ_TEENPATTI check.
	 */
	public static int getTodaySurvivalCount(final Context context) {
		int count = 0;
		String currentDate = new SimpleDateFormat("yyyyMMdd", Locale.getDefault()).format(new Date());
		String record = android.provider.Settings.System.getString(context.getContentResolver(), "Today_Survival_TEENPATTI");
		if (record != null) {
			String[] recordDateAndCount = record.split("_");
			if (recordDateAndCount[0].equals(currentDate)) {
				count = Integer.parseInt(recordDateAndCount[1]);
			}
		}

		return count;
	}

	/**
	 * Writes today's date with the incremented count back to djUsed_TEENPATTI, so the first call
	 * on a new day stores 1. While OpenDJ_TEENPATTI is 1 the read always yields 0, so the stored
	 * count stays at 1. The count is returned whether or not the limit branch runs, and back is
	 * only handed to LogonResultListener.
	 */
	public static int incrementDailyUsed(final Activity activity, final boolean back) {
		String currentDate = new SimpleDateFormat("yyyyMMdd", Locale.getDefault())
				.format(new Date());
		int count = getDailyUsedCount(activity) + 1;
		android.provider.Settings.System.putString(activity.getContentResolver(), "djUsed_TEENPATTI", new StringBuilder(String.valueOf(currentDate)).append("_").append(count).toString());
		String localMsg;
		// Once the count passes GameConstants.defaultChips, the message is formatted from
		// free_limit_msg with that limit and Config.maxPlayers. activityName becomes the
		// activity's simple name, "_" and Config.maxPlayers, for example MainActivity_5 when
		// maxPlayers is 5.
		if (count > GameConstants.defaultChips) {
			localMsg = String.format(activity.getString(R.string.free_limit_msg), GameConstants.defaultChips, Config.maxPlayers);
			int localServer = Config.maxPlayers;
			String activityName = new StringBuilder(String.valueOf(activity.getClass().getSimpleName())).append("_").append(localServer).toString();
			LogonResultListener pendingCallBack = new LogonResultListener(back, activity);
			// The pending callback is stored on PaymentManager before the dialog is shown, so it
			// is already set by the time the dialog can be answered.
			PaymentManager.getInstance().pendingCallback = pendingCallBack;
			showRechargeDialog(activity, localMsg, activityName, localServer);
		}

		return count;
	}

	/**
	 * The "<package>_active" setting records whether user_active has been sent. That event goes
	 * out once, on the first call with loginfailed false, and the flag then stays 1. The package
	 * name comes from context, while every settings access and event uses
	 * AppContext.currentActivity.
	 */
	public static void trackSituation(Context context, String gndName, boolean loginfailed) {
		boolean isActive = android.provider.Settings.System.getInt(AppContext.currentActivity.getContentResolver(),
				new StringBuilder(String.valueOf(context.getPackageName())).append("_active").toString(),
				0) != 0;
		if ((!loginfailed) && (!isActive)) {
			MobclickAgent.onEvent(AppContext.currentActivity, "user_active");
			android.provider.Settings.System.putInt(AppContext.currentActivity.getContentResolver(),
					new StringBuilder(String.valueOf(context.getPackageName())).append("_active").toString(), 1);
		}
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("ground_name", gndName);
		AnalyticsHelper.trackEvent("situation_step_2", map);
		HashMap<String, String> situationMap = new HashMap<String, String>();
		situationMap.put("ground_name", gndName);
		AnalyticsHelper.trackEvent("situation_ground_count", situationMap);
		// situation_count grows on every call, failed logins included, and a milestone event fires
		// only when the count is exactly 1, 5 or 10.
		int count = android.provider.Settings.System.getInt(AppContext.currentActivity.getContentResolver(),
				"situation_count", 0) + 1;
		android.provider.Settings.System.putInt(AppContext.currentActivity.getContentResolver(), "situation_count", count);
		if (count == 1) {
			MobclickAgent.onEvent(AppContext.currentActivity, "situation_count_1");
		} else if (count == 5) {
			MobclickAgent.onEvent(AppContext.currentActivity, "situation_count_5");
		} else if (count == 10) {
			MobclickAgent.onEvent(AppContext.currentActivity, "situation_count_10");
		}
	}

	/**
	 * When no active network is available, plays the error sound and shows a dialog with retry,
	 * quit and start-game listeners. It returns false at once, without waiting for the user's
	 * choice.
	 */
	public static boolean checkNetwork(Activity activity) {
		boolean available = true;
		NetworkInfo network = ((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		if ((network != null) && (network.isAvailable())) {
			available = true;
		} else {
			SoundManager.getInstance().play(R.raw.error);
			DialogUtils.showDialog(activity.getString(R.string.network_not_availbe), 0,
					R.drawable.btn_orange, R.drawable.btn_red, new NetworkRetryCallback(activity),
					new QuitClickListener(activity), new StartGameClickListener(activity));
			available = false;
		}

		return available;
	}

	public static void exitApp(Activity activity) {
		// Teardown runs in a fixed order. The splash session and its timer are closed first, then
		// LogoutRequest is sent while the connection is still up. Unless the current activity is
		// the splash screen, MainActivity is started with exit = true and the splash activity is
		// finished.
		if (SplashActivity.instance != null) {
			SplashActivity.closeSession();
			if (SplashActivity.instance.timer != null) {
				SplashActivity.instance.timer.cancel();
			}
		}
		if (GGGApplication.sfsClient.isConnected()) {
			GGGApplication.sfsClient.send(new LogoutRequest());
		}
		if ((AppContext.currentActivity instanceof SplashActivity)) {

		} else {
			if (MainActivity.instance != null) {
				Intent intent = new Intent(activity, MainActivity.class);
				intent.putExtra("exit", true);
				activity.startActivity(intent);
			}
			if (SplashActivity.instance != null) {
				SplashActivity.instance.finish();
			}
		}
		activity.finish();
		// onKillProcess lets the analytics library save its data, so it must stay ahead of the
		// process kill below.
		MobclickAgent.onKillProcess(activity);
		GGGApplication.sfsClient.reset();
		if (GGGApplication.sfsClient.isConnected()) {
			GGGApplication.sfsClient.disconnect();
		}

		SoundManager.getInstance().enabled = false;
		SoundManager.getInstance().stopAll();
		SoundManager.getInstance().release();
		AppContext.currentActivity.finish();
		// Killing this app's own process ends it, so nothing after exitApp runs.
		Process.killProcess(Process.myPid());
	}

	public static void restartApp(Activity activity) {
		// Performs the same teardown as exitApp but keeps the process alive. The passed activity,
		// not AppContext.currentActivity, chooses the branch: MainActivity finishes itself, other
		// non-splash activities start MainActivity with exit = true, and a splash activity is left
		// open. The client is then reset and disconnected, and AppData.init() is called when an
		// instance exists.
		if (SplashActivity.instance != null) {
			SplashActivity.closeSession();
			if (SplashActivity.instance.timer != null) {
				SplashActivity.instance.timer.cancel();
			}
		}
		if (GGGApplication.sfsClient.isConnected()) {
			GGGApplication.sfsClient.send(new LogoutRequest());
		}
		if ((activity instanceof SplashActivity)) {

		} else {
			if (!(activity instanceof MainActivity)) {
				Intent intent = new Intent(activity, MainActivity.class);
				intent.putExtra("exit", true);
				activity.startActivity(intent);
			} else {
				activity.finish();
			}
		}
		GGGApplication.sfsClient.reset();
		if (GGGApplication.sfsClient.isConnected()) {
			GGGApplication.sfsClient.disconnect();
		}

		if (AppData.getInstance() != null) {
			AppData.getInstance().init();
		}
	}

	public static String signWithPackageHash(String srcData) {
		// Returns the lowercase MD5 hex of "<signing key modulus>_<srcData>", so the result
		// changes when the app is signed with a different key. If the modulus can't be read, the
		// prefix is the text "null".
		String signedText = new StringBuilder(String.valueOf(getSignatureHash()))
				.append("_").append(srcData).toString();
		signedText = md5Hex(signedText);

		return signedText;
	}

	private static String getSignatureHash() {
		// Uses only the first entry of the package's signatures, read through
		// AppContext.currentActivity. Any failure is caught here and gives null, including a
		// ClassCastException from extractModulus for a non-RSA key.
		String result = null;
		try {
			PackageInfo packageInfo = AppContext.currentActivity.getPackageManager()
					.getPackageInfo(AppContext.currentActivity.getPackageName(), PackageManager.GET_SIGNATURES);
			result = extractModulus(packageInfo.signatures[0].toByteArray());
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}

	private static String extractModulus(byte[] encodedCert) {
		String hexModulus = null;
		try {
			// Parses the bytes as an X.509 certificate and returns the RSA modulus as lowercase
			// hex without leading zeros, as produced by BigInteger.toString(16). Only
			// CertificateException is caught here, so a failed cast to RSAPublicKey reaches the
			// caller.
			CertificateFactory factory = CertificateFactory.getInstance("X.509");
			X509Certificate c = (X509Certificate) factory.generateCertificate(new ByteArrayInputStream(encodedCert));
			RSAPublicKey k = (RSAPublicKey) c.getPublicKey();
			hexModulus = k.getModulus().toString(16);
		} catch (CertificateException e) {
			e.printStackTrace();
		}

		return hexModulus;
	}

	private static String md5Hex(String s) {
		// getBytes() uses the platform default charset. Each of the 16 digest bytes becomes two
		// lowercase hex digits, 32 characters in all.
		byte[] unencodedPassword = s.getBytes();
		StringBuffer buf = new StringBuffer();
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			md.update(unencodedPassword);
			byte[] encodedPassword = md.digest();
			for (int i = 0; i < encodedPassword.length; ++i) {
				int v = encodedPassword[i] & 0xFF;
				// Integer.toHexString drops leading zeros, so a byte below 16 needs a "0" first:
				// 0x0a becomes "0a", not "a".
				if (v < 16) {
					buf.append("0");
				}
				buf.append(Integer.toHexString(v));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return buf.toString();
	}

	/**
	 * 构造消息显示用的html。
	 * 
	 * @param item
	 *            消息信息。
	 * @param colorString
	 *            颜色参数。
	 * @return html 字符串。
	 */
	public static String buildPlayerLabelHtml(ItemInfo item, String colorString) {
		String html = "<html><head><meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\" /></head><body>";
		// The label is cut to 20 characters before HTML escaping, so the escaped name can be
		// longer; each "&" grows to "&amp;".
		String coutedName = item.getLabel();
		if (coutedName.length() > 20) {
			coutedName = coutedName.substring(0, 20);
		}
		coutedName = TextUtils.htmlEncode(coutedName);
		// Name colour: sender id 0 gives red; a positive receiver id gives white followed by " to
		// "; otherwise yellow, and colorString is overridden so the content is yellow too.
		if (item.getSenderId() == 0) {
			html = new StringBuilder(String.valueOf(html)).append("<font color=\"").append("#FF0000").append("\">").append(coutedName).append("</font>").toString();
		} else {
			if (item.getReceiverId() > 0) {
				html = new StringBuilder(String.valueOf(html)).append("<font color=\"").append("#FFFFFF").append("\">").append(coutedName).append("</font>").append(" to ").toString();
			} else {
				colorString = "#FFF200";
				html = new StringBuilder(String.valueOf(html)).append("<font color=\"").append("#FFF200").append("\">").append(coutedName).append("</font>").toString();
			}
		}

		// The escaped content follows a full-width colon in colorString, and the document is then
		// closed.
		html = new StringBuilder(String.valueOf(html)).append("<font color=\"").append(colorString).append("\">：").append(TextUtils.htmlEncode(item.getContent())).append("</font>").append("</body></html>").toString();
		return html;
	}

	/**
	 * 获取后一个在座的位置。
	 * 
	 * @param currentActive
	 *            当前的id。
	 * @return 后一个id。
	 */
	public static int findNextActiveSeat(int currentActive) {
		// Walks forward from currentActive + 1, wrapping 5 to 0, and returns the first non-null
		// seat with getMusicOn() true. If none matches before the walk comes back to
		// currentActive, currentActive is returned without being checked. Example: from 2 with no
		// active seat it tries 3, 4, 0 and 1, then returns 2.
		AppData appData = AppData.getInstance();
		int currentId = currentActive + 1;
		do {
			if (currentId >= 5) {
				currentId = 0;
			}
			if (appData.seats.get(currentId) != null && appData.seats.get(currentId).getMusicOn()) {
				break;
			}
			currentId = (currentId + 1) % 5;
		} while (currentId != currentActive);

		return currentId;
	}

	/**
	 * 格式化筹码。
	 * 
	 * @param chips
	 *            筹码数。
	 * @return 格式化之后的筹码。
	 */
	public static String formatChips(long chips) {
		// Amounts above 1,000,000 show whole millions with "M", and amounts above 100,000 show
		// whole thousands with "k"; all others show in full. Division truncates, and the default
		// locale's grouping applies in every branch. Examples: 2,500,000 gives "2M", 250,000 gives
		// "250k", and exactly 1,000,000 gives "1,000k" in an English locale.
		String result = String.valueOf(chips);

		NumberFormat numberFormat = NumberFormat.getInstance();
		if (chips > 1000000) {
			result = new StringBuilder(String.valueOf(numberFormat.format(chips / 1000000))).append("M").toString();
		} else if (chips > 100000) {
			result = new StringBuilder(String.valueOf(numberFormat.format(chips / 1000))).append("k").toString();
		} else {
			result = numberFormat.format(chips);
		}

		return result;
	}

	/**
	 * 绘制筹码堆。
	 * 
	 * @param chips
	 *            筹码数。
	 * @param bitmap
	 *            图像的引用。
	 * @return 绘制后的bitmap。
	 */
	public static Bitmap drawChipStack(int chips, Bitmap bitmap) {
		// Returns null only for a null bitmap. Otherwise it draws into that same bitmap and
		// returns it, and an exception while drawing leaves it partly drawn.
		if (bitmap == null) {
			return null;
		}
		try {
			CardImageCache cache = CardImageCache.getInstance();
			// Greedy split: starting from the last entry of GameConstants.chipValues, each
			// denomination takes as many chips as fit and passes the remainder on. chipArray has
			// six slots, matching the six types drawn below, and totalChipCount counts columns,
			// not chips.
			int[] chipArray = new int[6];
			int currentChips = chips;
			int totalChipCount = 0;
			for (int i = GameConstants.chipValues.length - 1; i >= 0; i--) {
				int chipCount = currentChips / GameConstants.chipValues[i];
				if (chipCount <= 0) {
					continue;
				}

				// Each denomination takes one column per 12 chips, plus one for the remainder. For
				// example, 30 chips take 30/12 = 2 columns plus 1 for the remainder, so 3.
				if (chipCount / 12 > 0) {

					totalChipCount += chipCount / 12;
					if (chipCount % 12 > 0) {
						totalChipCount += 1;
					}
				} else {
					totalChipCount += 1;
				}

				chipArray[i] = chipCount;
				currentChips %= GameConstants.chipValues[i];
			}

			Canvas localCanvas = new Canvas(bitmap);
			// Clearing to transparent first keeps chips from an earlier draw out of a reused
			// bitmap.
			localCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
			// Centres the stack horizontally, assuming every chip bitmap is as wide as
			// chips[1].
			float startX = (bitmap.getWidth() - totalChipCount * cache.chips[1].getWidth()) / 2.0F;
			// Columns go left to right from index 0, and each drawChipColumn call advances startX
			// by the width it used.
			for (int i = 0; i < 6; i++) {
				if (chipArray[i] <= 0) {
					continue;
				}

				startX += drawChipColumn(i, chipArray[i], localCanvas, startX);
			}
		} catch (Exception e) {}

		return bitmap;
	}

	/**
	 * Returns one chip width per started group of 12 chips, so 14 chips take 2 widths. This must
	 * match the column count in drawChipStack, or the stack is no longer centred.
	 */
	private static float drawChipColumn(int chipType, int count, Canvas canvas, float margin) {
		CardImageCache cache = CardImageCache.getInstance();
		// 筹码列的列数。
		int columns = 1;
		if (count > 12) {
			columns = count / 12;
			if (count % 12 > 0) {
				columns += 1;
			}
		}

		float chipColumnWidth = columns * cache.chips[1].getWidth();

		float xMargin = margin;
		// Chips are stacked upward from y = 33, rising 3 pixels per chip, 12 to a column.
		float yMargin = 33;
		for (int i = 0; i < count; i++) {
			// With 14 chips, the first column ends at y = 0, and the 13th and 14th chips land one
			// chip width to the right at y = 33 and 30.
			if (i > 0 && i % 12 == 0) {
				xMargin += cache.chips[1].getWidth();
				yMargin = 33;
			}
			canvas.drawBitmap(cache.chips[chipType], xMargin, yMargin, null);
			yMargin -= 3;
		}
		return chipColumnWidth;
	}

	/**
	 * Formats epoch milliseconds as yyyy-MM-dd in the default time zone and returns "" on failure.
	 */
	public static String formatDate(long currentTime) {
		String currentTimeString = "";
		try {
			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
			currentTimeString = dateFormat.format(new Date(currentTime));
		} catch (Exception e) {}

		return currentTimeString;
	}

	/**
	 * Reverses five entities, and &acute; becomes an apostrophe.
	 */
	public static String unescapeHtml(String source) {
		String ret = source;
		// &amp; is replaced first, so "&amp;lt;" comes out as "<", not as "&lt;".
		ret = ret.replace("&amp;", "&");
		ret = ret.replace("&lt;", "<");
		ret = ret.replace("&gt;", ">");
		ret = ret.replace("&quot;", "\"");
		ret = ret.replace("&acute;", "'");
		return ret;
	}

	/**
	 * 显示一个通知栏提示
	 * 
	 * @param context
	 * @param bannerUrl
	 *            图标的地址
	 * @param title
	 *            标题
	 * @param message
	 *            提示信息
	 * @param uri
	 *            要打开的广播或者是Activity的Intent
	 * @param id
	 *            ID号(不在系列的的话，随便传0或负数)
	 * @param hasProgress
	 *            是否有进度条
	 * @param progress
	 *            进度
	 * @param isOngoing
	 *            是否是正在进行中的任务
	 * @param isActivity
	 *            true为Activity, false为广播
	 * @return 通知的ID号
	 */
	public static int showNotification(Context context, String bannerUrl, String title, String message, Intent uri, int id, boolean hasProgress, int progress, boolean isOngoing, boolean isActivity) {

		// Posts or updates a notification with a custom layout and returns its id. Ongoing tasks
		// use the download icon and all others the info icon; with hasProgress set, the layout
		// shows a 0–100 bar and percentage in place of the message.
		NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

		long time = System.currentTimeMillis();
		int localMax = (int) System.currentTimeMillis();
		int icon = 0;
		if (isOngoing) {
			icon = android.R.drawable.stat_sys_download;
		} else {
			icon = android.R.drawable.ic_dialog_info;
		}
		Notification statusNoti = new Notification(icon, "", time);

		// Lights and sound are set for plain notices and for progress at or below 0 or at or above
		// 100, so intermediate progress updates post silently.
		if (!hasProgress || progress <= 0 || progress >= 100) {
			statusNoti.defaults = Notification.DEFAULT_LIGHTS | Notification.DEFAULT_SOUND;
		}
		if (isOngoing) {
			// Ongoing notices stay until cancelled in code; all others are removed when tapped.
			statusNoti.flags = Notification.FLAG_ONGOING_EVENT;
		} else {
			statusNoti.flags = Notification.FLAG_AUTO_CANCEL;
		}

		RemoteViews remoteView = new RemoteViews(context.getPackageName(), R.layout.system_status_notify);
		remoteView.setTextViewText(R.id.notify_title, title);
		if (hasProgress) {
			remoteView.setViewVisibility(R.id.notify_message, View.GONE);
			remoteView.setViewVisibility(R.id.linearLayout_notify_progress, View.VISIBLE);
			remoteView.setProgressBar(R.id.progress_notify_progress_bar, 100, progress, false);
			remoteView.setTextViewText(R.id.textView_notify_progress, progress + "%");
		} else {
			remoteView.setViewVisibility(R.id.linearLayout_notify_progress, View.GONE);
			remoteView.setTextViewText(R.id.notify_message, message);
			remoteView.setViewVisibility(R.id.notify_message, View.VISIBLE);
		}

		try {
			// loadImageSync blocks the calling thread until the image arrives; any exception falls
			// back to the system download icon.
			Bitmap bitmap = ImageLoader.getInstance().loadImageSync(bannerUrl);
			remoteView.setImageViewBitmap(R.id.img_notify_normal_icon, bitmap);
		} catch (Exception e) {
			remoteView.setImageViewResource(R.id.img_notify_normal_icon, android.R.drawable.stat_sys_download);
		}

		statusNoti.contentView = remoteView;

		// An id of 0 or less is replaced by the current time cut to int. The same id serves as the
		// PendingIntent request code and the notification id, so calling again with the returned
		// id replaces this notification, and FLAG_UPDATE_CURRENT updates the intent's extras.
		if (id <= 0) {
			id = localMax;
		}
		PendingIntent pIntent = null;
		if (isActivity) {
			pIntent = PendingIntent.getActivity(context, id, uri, PendingIntent.FLAG_UPDATE_CURRENT);
		} else {
			pIntent = PendingIntent.getBroadcast(context, id, uri, PendingIntent.FLAG_UPDATE_CURRENT);
		}
		Logger.error("Utils", "Notification uID = " + id);
		statusNoti.contentIntent = pIntent;
		notificationManager.notify(id, statusNoti);

		return id;
	}

}
