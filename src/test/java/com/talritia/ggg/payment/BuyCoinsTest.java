/*
 * Drives coin purchases from the lobby through PaymentManager against a local game server and a
 * local payment server. Setup points both the client and the payment SDK at these servers, adds an
 * SMS service and logs a guest into the lobby. One test shows that without a usable SDK the order
 * falls back to the free-coins screen. The other initialises the SDK with its own key pair, pays
 * an order over SMS, marks it paid on the payment server and waits for the coins to land on the
 * player. Teardown restores the uncaught-exception handler and clears the static SDK state the
 * tests set.
 */
package com.talritia.ggg.payment;

import static com.brivovia.payment.PaymentSdkTest.await;
import static com.brivovia.payment.PaymentSdkTest.b64;
import static com.brivovia.payment.PaymentSdkTest.click;
import static com.brivovia.payment.PaymentSdkTest.latestDialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.brivovia.payment.PaymentSdkTest;
import com.brivovia.payment.sdk.Response;
import com.brivovia.payment.sdk.SDKActivity;
import com.brivovia.payment.sdk.SDKCallbackListener;
import com.brivovia.payment.sdk.SDKCore;
import com.brivovia.payment.sdk.SDKError;
import com.brivovia.payment.sdk.config.GlobalVars;
import com.brivovia.payment.service.SDKService;
import com.brivovia.payment.util.CrashHandler;
import com.talritia.game.activity.FreeCoinsActivity;
import com.talritia.game.activity.MainActivity;
import com.talritia.game.activity.SplashActivity;
import com.talritia.ggg.GGGApplication;
import com.talritia.ggg.R;
import com.talritia.ggg.data.AppData;

import java.security.KeyPair;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.gameserver.GameServer;
import standin.gameserver.Player;
import standin.payserver.PaymentServer;

/**
 * Buying coins from the lobby: RECHARGE on the stand-in game server, the payment SDK against the
 * stand-in payment server, and RECHARGESUCCESS back to the game server.
 */
@RunWith(RobolectricTestRunner.class)
public class BuyCoinsTest {
	GameServer gameServer;
	PaymentServer paymentServer;
	MainActivity lobby;
	/**
	 * Captured when the test object is built, before the SDK can install its CrashHandler, so
	 * stop() and the await wrapper can put it back.
	 */
	Thread.UncaughtExceptionHandler previousHandler = Thread.getDefaultUncaughtExceptionHandler();

	@Before
	public void logIn() throws Exception {
		gameServer = new GameServer();
		Config.serverPort = gameServer.start("127.0.0.1", 0);
		// Port 0 again; the SDK reaches this server through GlobalVars.serverUrl.
		paymentServer = PaymentServer.start(0);
		GlobalVars.serverUrl = paymentServer.url();
		PaymentSdkTest.addSmsService();
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		splash.findViewById(R.id.splash_start).performClick();
		Intent[] started = new Intent[1];
		await(() -> (started[0] = shadowOf(splash).getNextStartedActivity()) != null);
		lobby = Robolectric.buildActivity(MainActivity.class, started[0]).setup().get();
	}

	@After
	public void stop() {
		Thread.setDefaultUncaughtExceptionHandler(previousHandler);
		gameServer.stop();
		paymentServer.stop();
		GGGApplication.sfsClient.disconnect();
		// These statics outlive the test, so they are reset to keep one test's SDK state out of
		// the next.
		GGGApplication.ucSdkInitialized = false;
		SDKCore.listenerMap.clear();
		GlobalVars.pendingNotifies.clear();
	}

	/** Runs the main looper until the condition holds; the SDK's crash handler ends the process: not in a test run. */
	void awaitKeepingTheTestAlive(java.util.function.BooleanSupplier condition) throws Exception {
		await(() -> {
			// Checked on every poll, because the SDK may install its CrashHandler at any point
			// while the looper runs.
			if (Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler) {
				Thread.setDefaultUncaughtExceptionHandler(previousHandler);
			}
			return condition.getAsBoolean();
		});
	}

	@Test
	public void theGamesOwnKeyCannotSignSoThePurchaseEndsInFreeCoins() throws Exception {
		// The ucSdkInitialized flag is still false here, so this request does not reach the
		// payment server at all.
		PaymentManager.getInstance().requestOrder(AppData.getInstance().userInfo.getUid(), 3, lobby, "PayActivity_3");

		Intent[] started = new Intent[1];
		awaitKeepingTheTestAlive(() -> (started[0] = shadowOf(lobby).getNextStartedActivity()) != null);
		assertEquals(FreeCoinsActivity.class.getName(), started[0].getComponent().getClassName());
		// flag 1 is the value the fallback puts on the free-coins intent.
		assertEquals(1, started[0].getIntExtra("flag", 0));
		assertFalse(GGGApplication.ucSdkInitialized);
		// No trade was created, which shows the fallback happened before any order reached the
		// payment server.
		assertEquals(0, paymentServer.tradeIds().size());
	}

	@Test
	public void aPaidOrderCreditsTheCoins() throws Exception {
		// the SDK initialised with a key pair of this test's (the game's own key cannot sign)
		KeyPair keys = PaymentSdkTest.keyPair();
		// The server must know the app's public key to accept requests signed with the matching
		// private key passed to initSDK below.
		paymentServer.registerApp("test-app", b64(keys.getPublic().getEncoded()));
		boolean[] ready = new boolean[1];
		// SplashActivity.instance is the static set when the splash was built in logIn; the SDK
		// later starts its own activity from it.
		SDKCore.initSDK(SplashActivity.instance, new Intent().putExtra("app_id", "test-app")
				.putExtra("private_key", b64(keys.getPrivate().getEncoded())).putExtra("public_key", paymentServer.publicKey()),
				new SDKCallbackListener() {
					public void onSuccessful(int actionFlag, Response response) {
						ready[0] = true;
					}

					public void onErrorResponse(SDKError error) {
					}
				});
		awaitKeepingTheTestAlive(() -> ready[0]);
		// Set by hand after the SDK reports ready, so requestOrder takes the SDK path instead of
		// the fallback.
		GGGApplication.ucSdkInitialized = true;
		// The SDK service must exist before the order; it takes part in the notify that credits
		// the coins.
		Robolectric.buildService(SDKService.class).create();
		Player player = gameServer.players.values().iterator().next();
		// The starting balance, so the credit can be checked as an exact difference.
		long coins = player.coins;

		PaymentManager.getInstance().requestOrder(AppData.getInstance().userInfo.getUid(), 3, lobby, "PayActivity_3");
		Intent[] started = new Intent[1];
		// The SDK screen is started from the splash activity, not from the lobby that made the
		// request.
		await(() -> (started[0] = shadowOf(SplashActivity.instance).getNextStartedActivity()) != null);
		Activity sdk = Robolectric.buildActivity(SDKActivity.class, started[0]).setup().get();
		click(sdk.getWindow().getDecorView(), "Mobile (SMS)");
		click(latestDialog(), "Continue");
		PaymentSdkTest.sendSms(paymentServer, sdk, Activity.RESULT_OK);
		// Waits for the SDK activity to reach page code 10001 after the SMS result.
		await(() -> SDKActivity.currentPageCode == 10001);
		// The payment server holds only this test's trade, so the first id is it.
		String tradeId = paymentServer.tradeIds().get(0);
		assertEquals("30000 Coins", paymentServer.order(tradeId).getString("prd_name"));
		// Marks the trade paid on the server; the credit to the game server must then follow
		// without further clicks.
		paymentServer.markPaid(tradeId);

		await(() -> {
			// Advances the main looper's clock a second per poll, so delayed tasks due in that
			// time run.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
			return player.coins > coins;
		});
		assertEquals(coins + 30000, player.coins);
		assertEquals("00", paymentServer.order(tradeId).getString("notify_status"));
		// The client's userInfo getTimestamp value must finally equal the server's new coin count.
		await(() -> AppData.getInstance().userInfo.getTimestamp() == player.coins);
	}
}
