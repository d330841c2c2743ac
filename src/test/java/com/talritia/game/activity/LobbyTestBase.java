/*
 * Base class for tests that start with a guest already in the lobby. Before each test it starts a
 * local game server on a free port, clicks Start on the splash screen, waits for the lobby intent
 * and builds the lobby activity from it. It also records the one player the server holds.
 * Subclasses then drive the lobby through tapGround and open, and answer as the server through
 * reply. Every wait runs the main looper, because the client's callbacks arrive there as posted
 * messages.
 */
package com.talritia.game.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.smartfoxserver.v2.entities.data.ISFSObject;
import com.talritia.ggg.GGGApplication;
import com.talritia.ggg.R;
import com.talritia.ggg.data.TableConfig;
import com.talritia.ggg.payment.Config;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.gameserver.GameServer;
import standin.gameserver.Player;
import standin.gameserver.Session;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** A guest logged in through the splash to the lobby, against the stand-in game server in this JVM. */
@RunWith(RobolectricTestRunner.class)
public abstract class LobbyTestBase {
	protected GameServer server;
	protected Intent lobbyIntent;
	protected MainActivity lobby;
	/**
	 * The guest's player on the server: server.players holds exactly one entry once login is done,
	 * so the first value is taken.
	 */
	protected Player me;
	protected SplashActivity splash;

	@Before
	public void openLobby() throws Exception {
		server = new GameServer();
		// Port 0 lets the server pick a free port. start returns that port, and it is stored
		// before the splash is built so the client connects there.
		Config.serverPort = server.start("127.0.0.1", 0);
		splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		splash.findViewById(R.id.splash_start).performClick();
		// The lambda assigns the intent as it polls, because getNextStartedActivity hands each
		// started intent out only once.
		waitFor(() -> (lobbyIntent = shadowOf(splash).getNextStartedActivity()) != null);
		lobby = Robolectric.buildActivity(MainActivity.class, lobbyIntent).setup().get();
		me = server.players.values().iterator().next();
	}

	@After
	public void stop() {
		server.stop();
		// sfsClient is static on the application, so it must be disconnected here or the next test
		// would inherit this connection.
		GGGApplication.sfsClient.disconnect();
	}

	/**
	 * Finds the gallery position whose view is tagged with the TableConfig of this room id. An
	 * unknown id fails the test with an AssertionError instead of returning -1.
	 */
	protected static int indexOf(int groundId) {
		for (int i = 0; i < GGGApplication.groundViews.size(); i++) {
			if (((TableConfig) GGGApplication.groundViews.get(i).getTag()).getRoomId() == groundId) {
				return i;
			}
		}
		throw new AssertionError("no ground " + groundId);
	}

	protected void tapGround(int groundId) {
		int i = indexOf(groundId);
		// Clears the lobby's last-tap time before clicking, so each call starts from the same tap
		// state whatever an earlier tap left there.
		lobby.lastGroundTapTime = 0;
		lobby.gallery.performItemClick(GGGApplication.groundViews.get(i), i, i);
	}

	/** This player's connection on the server. */
	protected Session mySession() {
		// Matches by identity against me; returns null when the player has no session, and reply
		// then fails on the null.
		for (Session s : server.sessions) {
			if (s.player == me) {
				return s;
			}
		}
		return null;
	}

	/** Sends an extension response to this player, as the server does. */
	protected void reply(String cmd, ISFSObject params) {
		mySession().reply(cmd, params);
	}

	/** Clicks a view of the lobby and starts the screen it opens. */
	protected <T extends Activity> T open(int id, Class<T> screen) {
		lobby.findViewById(id).performClick();
		return Robolectric.buildActivity(screen, started(lobby, screen)).setup().get();
	}

	/** The intent of the activity that a started last, which must be of that class. */
	protected static Intent started(Activity a, Class<?> cls) {
		// This takes the started intent off the shadow's queue, so a second call sees the next one
		// or null.
		Intent intent = shadowOf(a).getNextStartedActivity();
		// A missing intent is compared as null, so the test fails this assertion instead of
		// throwing on getComponent.
		assertEquals(cls.getName(), intent == null ? null : intent.getComponent().getClassName());
		return intent;
	}

	/** Runs the main looper's messages (posted by the client's thread) until the condition holds. */
	protected static void waitFor(Callable<Boolean> condition) throws Exception {
		// Polls every 20 ms for up to 5 seconds and checks the condition after each idle, so work
		// posted between polls is seen.
		for (long end = System.currentTimeMillis() + 5000; System.currentTimeMillis() < end; Thread.sleep(20)) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
		}
		fail("timed out");
	}
}
