/*
 * Signs in through the splash's Facebook button against a game server started fresh for each test,
 * then checks what the app learned and what the server recorded. start points the app's Config at
 * the server's port and builds the splash. login clicks the button and waits for MainActivity to
 * be started. stop tears down the server, the client connection and any time zone a test changed.
 * waitFor runs the main looper between polls of a condition, so replies arriving on other threads
 * get handled.
 */
package com.talritia.game.activity;

import android.content.Intent;
import android.os.Looper;

import com.facebook.Session;
import com.talritia.ggg.GGGApplication;
import com.talritia.ggg.R;
import com.talritia.ggg.data.AppData;
import com.talritia.ggg.payment.Config;

import java.util.List;
import java.util.SimpleTimeZone;
import java.util.TimeZone;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import standin.gameserver.GameServer;
import standin.gameserver.Ground;
import standin.gameserver.LoginCommands;
import standin.gameserver.Player;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Facebook sign-in (the stand-in's user from assets/facebook.properties) against the stand-in game server. */
@RunWith(RobolectricTestRunner.class)
public class FacebookTest {
	/**
	 * The server's players are keyed by this id. Its last six digits, "000001", are expected as
	 * the login info's manufacturer field.
	 */
	static final String ID = "100000000000001";
	/**
	 * The default zone as captured at construction. stop restores it because
	 * aMatchStartIsAnnouncedOnTheSplash changes it process-wide.
	 */
	private final TimeZone zone = TimeZone.getDefault();
	private GameServer server;
	private SplashActivity splash;

	@Before
	public void start() throws Exception {
		server = new GameServer();
		// The port that start returns is written into Config before the splash is built, so the
		// app's connection goes to this test's server.
		Config.serverPort = server.start("127.0.0.1", 0);
		splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
	}

	@After
	public void stop() {
		server.stop();
		// sfsClient is a static field of the application, so without this disconnect the next test
		// would inherit the connection.
		GGGApplication.sfsClient.disconnect();
		TimeZone.setDefault(zone);
	}

	/**
	 * Returns the server's record for ID once the splash has started MainActivity, and fails after
	 * 5 s of polling.
	 */
	private Player login() throws Exception {
		splash.findViewById(R.id.splash_facebook).performClick();
		final Intent[] started = new Intent[1];
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				started[0] = shadowOf(splash).getNextStartedActivity();
				return started[0] != null;
			}
		}, 5000);
		assertEquals(MainActivity.class.getName(), started[0].getComponent().getClassName());
		return server.players.get(ID);
	}

	@Test
	public void splashLoginReachesTheLobbyAsTheFacebookUserWithFriends() throws Exception {
		Player me = login();
		assertEquals(ID.substring(ID.length() - 6), AppData.loginInfo.getManufacturer());
		assertEquals("Local Player", AppData.loginInfo.getLanguage());
		assertEquals("1000", AppData.loginInfo.getChannelId());
		assertEquals("facebook", AppData.getInstance().userInfo.getModel());
		assertEquals(me.uid, AppData.getInstance().userInfo.getUid());
		assertEquals("Local Player", AppData.getInstance().userInfo.getNickname());
		List<String[]> friends = AppData.getInstance().history;
		assertEquals(2, friends.size());
		assertArrayEquals(new String[] { "100000000000003", "Vikram Singh", "", "0" }, friends.get(1));
		assertTrue(GGGApplication.prefs.getBoolean(me.uid + "_hasAlias", false));
	}

	@Test
	public void logoutFromSettingsClosesTheSessionAndLeavesTheSplash() throws Exception {
		login();
		SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
		setting.findViewById(R.id.logoutButton).performClick();
		assertNull(Session.getActiveSession());
		assertTrue(setting.isFinishing());
		assertFalse(GGGApplication.sfsClient.isConnected());
		assertFalse(splash.isFinishing());
	}

	@Test
	public void inviteAndOfferWallInFreeCoinsPayTheirCoins() throws Exception {
		final Player me = login();
		final long before = me.coins;
		FreeCoinsActivity free = Robolectric.buildActivity(FreeCoinsActivity.class).setup().get();
		free.findViewById(R.id.free_invite).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return me.coins == before + LoginCommands.TASK_COINS[2];
			}
		}, 5000);
		free.findViewById(R.id.free_offer_wall).performClick();
		// Clicks position 1 of the alert dialog that the offer wall shows, passing no row view.
		ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 1, 1);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return me.coins == before + LoginCommands.TASK_COINS[2] + 300;
			}
		}, 5000);
	}

	@Test
	public void aMatchStartIsAnnouncedOnTheSplash() throws Exception {
		// the clock's zone set so that it is 12:00:50 there: the next minute of the day starts in 10 seconds
		long now = System.currentTimeMillis();
		// now % 86400000 is the UTC time of day, and (86450000 - that) % 86400000 is the time
		// until the next 00:00:50 UTC. The outer % keeps this under a day when less than 50 s of
		// the UTC day have passed. Subtracting 43200000 (12 h) then makes the local time of day
		// 12:00:50, so next, formatted in this zone, is 12:01.
		TimeZone.setDefault(new SimpleTimeZone((int) ((86450000 - now % 86400000) % 86400000 - 43200000), "UTC"));
		String next = new java.text.SimpleDateFormat("HH:mm").format(now + 60000);
		// Every ground with a match schedule gets that single minute, so the announcement falls
		// due 10 s in. The wait below allows 20 s.
		for (Ground g : server.grounds) {
			if (g.matchTimes != null) g.matchTimes = next;
		}
		login();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "Evening Cup".equals(ShadowToast.getTextOfLatestToast());
			}
		}, 20000);
	}

	/**
	 * Polls every 20 ms of wall time and idles the main looper before each check so that posted
	 * work runs. Fails with "timed out" after ms. The condition runs on the test thread.
	 */
	private static void waitFor(Callable<Boolean> condition, long ms) throws Exception {
		for (long end = System.currentTimeMillis() + ms; System.currentTimeMillis() < end; Thread.sleep(20)) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) return;
		}
		fail("timed out");
	}
}
