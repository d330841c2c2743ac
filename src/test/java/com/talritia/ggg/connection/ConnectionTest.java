/*
 * Exercises the client's connection layer against a local game server. Each test starts that
 * server on a free port and builds a splash screen. Each then clicks Start and waits, by running
 * the main looper, for the lobby intent or for a dialog whose message matches a string resource.
 * The error tests stop the server, replace its login handler or move it to a port with no
 * listener, and check which dialog appears. The last test checks that a request sent while offline
 * is delivered after the client logs in again.
 */
package com.talritia.ggg.connection;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.smartfoxserver.v2.entities.data.ISFSObject;
import com.talritia.game.activity.MainActivity;
import com.talritia.game.activity.SplashActivity;
import com.talritia.ggg.GGGApplication;
import com.talritia.ggg.R;
import com.talritia.ggg.data.AppData;
import com.talritia.ggg.data.TableConfig;
import com.talritia.ggg.payment.AppUtils;
import com.talritia.ggg.payment.Config;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import sfs2x.client.requests.ExtensionRequest;
import standin.gameserver.GameServer;
import standin.gameserver.Ground;
import standin.gameserver.Player;
import standin.gameserver.Session;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Guest login to the lobby against the stand-in game server in this JVM, and the connection's error paths. */
@RunWith(RobolectricTestRunner.class)
public class ConnectionTest {
	/**
	 * Reassigned by tests that restart the server, so stop() always stops the current one.
	 */
	private GameServer server;
	private SplashActivity splash;

	@Before
	public void startServer() throws Exception {
		server = new GameServer();
		// Set before the splash is built, so the connection started by its Start button targets
		// this server.
		Config.serverPort = server.start("127.0.0.1", 0);
		splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
	}

	@After
	public void stop() {
		server.stop();
		GGGApplication.sfsClient.disconnect();
	}

	@Test
	public void guestLoginOpensTheLobbyWithTheServersData() throws Exception {
		Intent lobby = startAndWaitForLobby();
		assertEquals(MainActivity.class.getName(), lobby.getComponent().getClassName());
		assertTrue(lobby.getBooleanExtra("fromSplash", false));
		// The guest is the server's only player after login.
		Player me = server.players.values().iterator().next();
		AppData data = AppData.getInstance();
		MainActivity main = Robolectric.buildActivity(MainActivity.class, lobby).setup().get();
		assertEquals(me.nickname, ((TextView) main.findViewById(R.id.name_text)).getText().toString());
		assertEquals(AppUtils.formatChips(me.coins), ((TextView) main.findViewById(R.id.coin_text)).getText().toString());
		assertEquals(me.uid, data.userInfo.getUid());
		assertEquals(1, data.stats.getCheckin());
		assertEquals(server.grounds.size(), GGGApplication.groundViews.size());
		for (int i = 0; i < server.grounds.size(); i++) {
			Ground g = server.grounds.get(i);
			View view = GGGApplication.groundViews.get(i);
			TableConfig table = (TableConfig) view.getTag();
			assertEquals(g.id, table.getRoomId());
			// The client maps the ground fields onto TableConfig this way: min to getPlayerLimit,
			// max to getPriority and boot to getEntryFee.
			assertEquals(g.min, table.getPlayerLimit());
			assertEquals(g.max, table.getPriority());
			assertEquals(g.boot, table.getEntryFee());
			assertSame(table, data.findTable(g.id));
			assertNotNull(view.findViewById(R.id.badge_image));
			// The adapter answers a position past the list with the same cached view as i, for
			// example i + 3 times the ground count, so positions wrap around the list.
			assertSame(view, GGGApplication.groundAdapter.getView(i + 3 * server.grounds.size(), null, null));
		}
		assertTrue(GGGApplication.prefs.getLong("lastLogonTime", 0) > 0);
		// what the connect timeout reads when it fires: nothing left to report
		assertTrue(GGGApplication.smartFox.isConnected() && ConnectionController.getInstance().connecting);
	}

	@Test
	public void noServerShowsConnectFailAndRetryReachesTheLobbyOnceItRuns() throws Exception {
		server.stop();
		// Binding to port 0 and closing at once yields a port with nothing listening, so the
		// connect attempt fails.
		ServerSocket free = new ServerSocket(0);
		int port = free.getLocalPort();
		free.close();
		Config.serverPort = port;
		splash.findViewById(R.id.splash_start).performClick();
		// Allows 20 seconds instead of 5, because this dialog appears only after the connect
		// attempt gives up.
		Dialog dialog = waitForDialog(R.string.error_connect_fail, 20000);
		server = new GameServer();
		// The server comes up on the same port before Retry is clicked, so the retried connection
		// succeeds.
		server.start("127.0.0.1", port);
		dialog.findViewById(R.id.dialog_button1).performClick();
		assertEquals(MainActivity.class.getName(), waitForStart().getComponent().getClassName());
	}

	@Test
	public void loginErrorShowsItsDialog() throws Exception {
		// Replaces the server's login handling, so every login gets a loginError reply.
		server.onRequest("login", new GameServer.Handler() {
			public void handle(Session s, ISFSObject req) {
				s.send("loginError", "errorMessage", "refused");
			}
		});
		splash.findViewById(R.id.splash_start).performClick();
		waitForDialog(R.string.error_login_fail, 5000);
	}

	@Test
	public void lostConnectionShowsTheOfflineDialog() throws Exception {
		startAndWaitForLobby();
		// Stopping the server after login drops the client's connection.
		server.stop();
		waitForDialog(R.string.error_offline, 5000);
	}

	@Test
	public void requestSentWhileDisconnectedGoesOutAfterTheNextLogin() throws Exception {
		startAndWaitForLobby();
		server.stop();
		// The new server listens on the old port, so the client's next login reaches it.
		server = new GameServer();
		server.start("127.0.0.1", Config.serverPort);
		final List<String> received = new ArrayList<String>();
		// The handler is registered before the client reconnects, so the request cannot arrive
		// unhandled.
		server.onExtension("TOP50RICH", new GameServer.Handler() {
			public void handle(Session s, ISFSObject p) {
				received.add(s.player.name);
			}
		});
		// Waits until the client has seen the disconnect, so the send below happens while it is
		// offline.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return !GGGApplication.sfsClient.isConnected();
			}
		}, 5000);
		// The true argument goes with the send made while disconnected; the wait below shows the
		// request still reaches the server once the client is back.
		GGGApplication.sfsClient.send(new ExtensionRequest("TOP50RICH", null, (byte) 0), true);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return received.size() == 1;
			}
		}, 5000);
		// The player's name on the server is the login name the client sent, which is loginInfo's
		// iccid.
		assertEquals(AppData.loginInfo.getIccid(), received.get(0));
	}

	private Intent startAndWaitForLobby() throws Exception {
		splash.findViewById(R.id.splash_start).performClick();
		return waitForStart();
	}

	private Intent waitForStart() throws Exception {
		// A one-element array carries the intent out of the anonymous Callable, which can only
		// capture final locals.
		final Intent[] started = new Intent[1];
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				started[0] = shadowOf(splash).getNextStartedActivity();
				return started[0] != null;
			}
		}, 5000);
		return started[0];
	}

	private Dialog waitForDialog(final int message, long ms) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				Dialog d = ShadowDialog.getLatestDialog();
				return d != null && d.isShowing() && splash.getString(message)
						.equals(((TextView) d.findViewById(R.id.dialog_message)).getText().toString());
			}
		}, ms);
		// The poll already matched this dialog, so the latest dialog is it.
		return ShadowDialog.getLatestDialog();
	}

	/** Runs the main looper's messages (posted by the client's and the timers' threads) until the condition holds. */
	private static void waitFor(Callable<Boolean> condition, long ms) throws Exception {
		// Same polling as in the lobby tests, with the time limit given by the caller.
		for (long end = System.currentTimeMillis() + ms; System.currentTimeMillis() < end; Thread.sleep(20)) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
		}
		fail("timed out");
	}
}
