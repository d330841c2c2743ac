/*
 * Drives the payment SDK end to end under Robolectric. Each test makes a fresh RSA key pair,
 * registers its public half with a local PaymentServer, points GlobalVars.serverUrl at that server
 * and initializes through SDKCore.initSDK, then walks the SDK's pages by finding views by their
 * text and clicking them. The helpers build on each other: init waits for the first callback, pay
 * starts SDKActivity from the intent the game activity launched, and payBySms adds the SMS steps
 * until the waiting page shows. Queues, config and listeners live in static GlobalVars and SDKCore
 * fields, so tearDown clears them and restores the default exception handler between tests.
 */
package com.brivovia.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Build;
import android.os.Environment;
import android.os.IBinder;
import android.os.Looper;
import android.telephony.SmsManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.JsPromptResult;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.brivovia.payment.sdk.BackToAndroid;
import com.brivovia.payment.sdk.ProductInfo;
import com.brivovia.payment.sdk.Response;
import com.brivovia.payment.sdk.SDKActivity;
import com.brivovia.payment.sdk.SDKCallbackListener;
import com.brivovia.payment.sdk.SDKCore;
import com.brivovia.payment.sdk.SDKError;
import com.brivovia.payment.sdk.api.OperatorOrderCreateApi;
import com.brivovia.payment.sdk.api.WapOrderCreator;
import com.brivovia.payment.sdk.auth.AuthRequest;
import com.brivovia.payment.sdk.auth.ChannelType;
import com.brivovia.payment.sdk.auth.ErrorCodeMapper;
import com.brivovia.payment.sdk.auth.ProductType;
import com.brivovia.payment.sdk.auth.QueryResponse;
import com.brivovia.payment.sdk.config.GlobalVars;
import com.brivovia.payment.sdk.order.HistoryOrderManager;
import com.brivovia.payment.sdk.web.BridgeChromeClient;
import com.brivovia.payment.sdk.web.BridgeWebView;
import com.brivovia.payment.service.SDKService;
import com.brivovia.payment.sdk.log.LogCache;
import com.brivovia.payment.sdk.log.SdkLogger;
import com.brivovia.payment.util.AppUtils;
import com.brivovia.payment.util.CrashHandler;
import com.brivovia.payment.util.SmsUtils;
import com.brivovia.payment.util2.JsonConverter;
import com.android.internal.telephony.ISms;

import java.io.File;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowJsPromptResult;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowServiceManager;
import org.robolectric.shadows.ShadowSmsManager;

import standin.payserver.PaymentServer;

/**
 * The payment SDK through its entry SDKCore, against the stand-in payment server, with a key pair
 * made here.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PaymentSdkTest {
	/**
	 * Id of the fixed-price product the server's catalog holds; payBySms and the web test order it
	 * as the 3 INR item.
	 */
	static final String PRODUCT_3_INR = "4f5e71c234274bbc8ae890c61c5c0f00";

	PaymentServer server;
	KeyPair appKeys;
	Activity game;
	/**
	 * The default handler from before the test; init puts it back right after the SDK replaces it,
	 * and tearDown does so again.
	 */
	Thread.UncaughtExceptionHandler previousHandler;
	/**
	 * What initSDK installed, kept only so initAuthorizesStartsTheServiceAndReportsType100 can
	 * check its type.
	 */
	Thread.UncaughtExceptionHandler installedHandler;
	/**
	 * Controller of the latest SDKActivity built by pay; tests use it to pause, resume and destroy
	 * that page.
	 */
	ActivityController<SDKActivity> sdkController;

	/** The game's side: records what the SDK reports and accepts paid orders. */
	static class Listener implements SDKCallbackListener {
		/**
		 * Copy-on-write lists, so await can read them on the test thread while callbacks add
		 * entries from whichever thread reports.
		 */
		final List<Response> responses = new CopyOnWriteArrayList<Response>();
		final List<SDKError> errors = new CopyOnWriteArrayList<SDKError>();

		@Override
		public void onSuccessful(int actionFlag, Response response) {
			// Type 101 reports a paid order; setting its message to "00" is how this listener
			// accepts it, and the paid-order test later finds that "00" on the server as
			// notify_status.
			if (response.getType() == 101) {
				response.setMessage("00");
			}
			responses.add(response);
		}

		@Override
		public void onErrorResponse(SDKError error) {
			errors.add(error);
		}
	}

	@Before
	public void setUp() throws Exception {
		appKeys = keyPair();
		// The port is read back through server.url(), so no test hard-codes one.
		server = PaymentServer.start(0);
		// Registered under "test-app"; init hands the private half to the SDK, so the server can
		// check what the SDK signs with it.
		server.registerApp("test-app", b64(appKeys.getPublic().getEncoded()));
		// Must be set before init, or the SDK's requests would not reach this server.
		GlobalVars.serverUrl = server.url();
		game = Robolectric.buildActivity(Activity.class).setup().get();
		// Saved before init, because initSDK replaces the default handler.
		previousHandler = Thread.getDefaultUncaughtExceptionHandler();
		// Without this binder the SMS tests fail as soon as SmsManager.divideMessage looks for the
		// service.
		addSmsService();
	}

	public static KeyPair keyPair() throws Exception {
		KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
		// 1024-bit keys keep generation fast; repliesMustCarryTheServersSignature makes a second
		// pair to act as a wrong server key.
		generator.initialize(1024);
		return generator.generateKeyPair();
	}

	/** The device's SMS service, which SmsManager.divideMessage asks. */
	public static void addSmsService() {
		// ISms.Default answers every call with default values; asBinder is overridden so the
		// registered service hands out a real Binder instead of null.
		ShadowServiceManager.addBinderService("isms", ISms.class, new ISms.Default() {
			@Override
			public IBinder asBinder() {
				return new Binder();
			}
		});
	}

	@After
	public void tearDown() {
		Thread.setDefaultUncaughtExceptionHandler(previousHandler);
		server.stop();
		// These statics outlive the test instance; without the clears a later test would start
		// with a loaded config, queued orders and old listeners.
		GlobalVars.serviceConfig = null;
		GlobalVars.pendingNotifies.clear();
		GlobalVars.pendingResponses.clear();
		GlobalVars.pendingRequests.clear();
		GlobalVars.pendingCallbacks.clear();
		SDKCore.listenerMap.clear();
	}

	public static String b64(byte[] key) {
		return Base64.getEncoder().encodeToString(key);
	}

	public static void await(BooleanSupplier condition) throws InterruptedException {
		// Polls for up to 20 seconds and fails after that; each pass idles the main looper and
		// sleeps 20 ms, so posted callbacks and UI updates run while background threads do network
		// work.
		long end = System.currentTimeMillis() + 20000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				fail("timed out");
			}
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
	}

	Listener init(String appId, String serverKey) throws InterruptedException {
		Listener listener = new Listener();
		SDKCore.initSDK(game, new Intent().putExtra("app_id", appId)
				.putExtra("private_key", b64(appKeys.getPrivate().getEncoded())).putExtra("public_key", serverKey), listener);
		// the SDK's crash handler ends the process: not in a test run
		installedHandler = Thread.getDefaultUncaughtExceptionHandler();
		// Put back at once, so an exception on an SDK thread during the test is not handled by the
		// SDK's CrashHandler.
		Thread.setDefaultUncaughtExceptionHandler(previousHandler);
		// Init counts as done when either list has an entry: type 100 on success, or an error such
		// as -259 or ILLEGAL_USER.
		await(() -> listener.responses.size() + listener.errors.size() > 0);
		return listener;
	}

	SDKActivity pay(Listener listener, String productId, String cpOrderId) {
		SDKCore.pay(game, new Intent().putExtra("app_name", "Teen Patti").putExtra("cp_order_id", cpOrderId)
				.putExtra("product_id", productId).putExtra("attach_info", "shop_3"), listener);
		// SDKCore.pay only asks the game activity to start SDKActivity; Robolectric does not
		// launch it, so the next started intent is taken and an activity is built and set up from
		// it.
		sdkController = Robolectric.buildActivity(SDKActivity.class, shadowOf(game).getNextStartedActivity()).setup();
		return sdkController.get();
	}

	/** The view showing that text, or of that class. */
	public static View find(View view, Object textOrClass) {
		// A Class argument matches only that exact class, a String only a TextView's whole text;
		// the search is depth-first in child order and returns the first match, or null.
		if (textOrClass.equals(view.getClass()) || view instanceof TextView
				&& textOrClass.equals(((TextView) view).getText().toString())) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = find(((ViewGroup) view).getChildAt(i), textOrClass);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	public static void click(View root, String text) {
		View view = find(root, text);
		assertNotNull(text, view);
		// Walks up to the nearest clickable ancestor, so a label inside a clickable row or button
		// still triggers it.
		while (!view.isClickable()) {
			view = (View) view.getParent();
		}
		view.performClick();
		// Idles so the work the click posts has run before the test goes on.
		shadowOf(Looper.getMainLooper()).idle();
	}

	public static View latestDialog() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		// The root view of the dialog shown last, for find and click.
		return dialog.getWindow().getDecorView();
	}

	/** Waits for the SMS the page sends, checks it carries the newest order, and has the radio report it. */
	ShadowSmsManager.TextSmsParams sendSms(int resultCode) throws Exception {
		return sendSms(server, game, resultCode);
	}

	public static ShadowSmsManager.TextSmsParams sendSms(PaymentServer server, Context context, int resultCode)
			throws Exception {
		ShadowSmsManager sms = shadowOf(SmsManager.getDefault());
		await(() -> sms.getLastSentTextMessageParams() != null);
		ShadowSmsManager.TextSmsParams sent = sms.getLastSentTextMessageParams();
		// Cleared so a later sendSms call waits for a new message instead of returning this one.
		sms.clearLastSentTextMessageParams();
		assertEquals("56161", sent.getDestinationAddress());
		// The text must name the newest trade id on the server, that is, the order this payment
		// has just created.
		assertEquals("PAY " + server.tradeIds().get(server.tradeIds().size() - 1), sent.getText());
		Intent sentBroadcast = shadowOf(sent.getSentIntent()).getSavedIntent();
		// The SDK's sent PendingIntent is replayed as an ordered broadcast carrying resultCode,
		// which its receiver reads as the radio's result: RESULT_OK for sent, an error code for a
		// failure.
		context.sendOrderedBroadcast(sentBroadcast, null, null, null, resultCode, null, null);
		return sent;
	}

	/** Pays the 3 INR item by SMS until the page waits for the result; returns the trade id. */
	String payBySms(Listener listener, String cpOrderId) throws Exception {
		// Cleared first so sendSms cannot pick up a message left from an earlier payment in the
		// same test.
		shadowOf(SmsManager.getDefault()).clearLastSentTextMessageParams();
		SDKActivity sdk = pay(listener, PRODUCT_3_INR, cpOrderId);
		// With a product id given, the channel choice, page 10000, shows at once; 10001 is the
		// page that waits for the result.
		assertEquals(10000, SDKActivity.currentPageCode);
		click(sdk.getWindow().getDecorView(), "Mobile (SMS)");
		click(latestDialog(), "Continue");
		sendSms(Activity.RESULT_OK);
		await(() -> SDKActivity.currentPageCode == 10001);
		return server.tradeIds().get(server.tradeIds().size() - 1);
	}

	@Test
	public void initAuthorizesStartsTheServiceAndReportsType100() throws Exception {
		Listener listener = init("test-app", server.publicKey());

		assertEquals(0, listener.errors.size());
		assertEquals(100, listener.responses.get(0).getType());
		// Nine products, the same count productListLeadsToTheChannelChoice finds in the list.
		assertEquals(9, GlobalVars.serviceConfig.getBody().getProductInfos().size());
		assertTrue(installedHandler instanceof CrashHandler);
		// Init also starts SDKService; the first service intent the application started must name
		// it.
		Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(SDKService.class.getName(), service.getComponent().getClassName());
	}

	@Test
	public void smsOrderOfAFixedPriceIsCreatedAndItsSmsSent() throws Exception {
		Listener listener = init("test-app", server.publicKey());
		String tradeId = payBySms(listener, "cp-1");

		// After the SMS the new order is queued in pendingNotifies under its trade id.
		assertEquals(tradeId, GlobalVars.pendingNotifies.get(0).keySet().iterator().next());
	}

	@Test
	public void webOrderOpensItsPageAndTheBackToGameBridge() throws Exception {
		Listener listener = init("test-app", server.publicKey());
		SDKActivity sdk = pay(listener, PRODUCT_3_INR, "cp-2");
		click(sdk.getWindow().getDecorView(), "Test payment");
		await(() -> SDKActivity.currentPageCode == 100011);

		// The WebView is the first child of the first child of contentContainer.
		BridgeWebView web = (BridgeWebView) ((ViewGroup) SDKActivity.contentContainer.getChildAt(0)).getChildAt(0);
		String tradeId = server.tradeIds().get(0);
		// The page URL is the server's base URL plus pay.htm with the trade id the server created.
		assertEquals(server.url() + "pay.htm?trade_id=" + tradeId, shadowOf(web).getLastLoadedUrl());
		BackToAndroid app = (BackToAndroid) shadowOf(web).getJavascriptInterface("App");
		// backToGame must carry @JavascriptInterface, or a page could not call it on the platform
		// versions that require the annotation.
		assertTrue(BackToAndroid.class.getMethod("backToGame").isAnnotationPresent(JavascriptInterface.class));
		app.backToGame();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(sdk.isFinishing());
		// leaving the page queues the order for the service's queries
		sdkController.pause().stop().destroy();
		// Only after destroy is the order in pendingResponses, keyed by the trade id the page
		// showed.
		assertEquals(tradeId, GlobalVars.pendingResponses.get(0).keySet().iterator().next());
	}

	@Test
	public void paidOrderReachesTheGameAsType101AndIsSynced() throws Exception {
		Listener listener = init("test-app", server.publicKey());
		// the service init started
		Robolectric.buildService(SDKService.class).create();
		// The SMS payment ends on the waiting page, 10001, with one order on the server.
		String tradeId = payBySms(listener, "cp-3");
		// leaving the wait page and coming back queues the order only once
		sdkController.pause().resume();
		// One entry, though the wait page was shown twice.
		assertEquals(1, GlobalVars.pendingNotifies.size());
		// From here the service's queries find the order paid.
		server.markPaid(tradeId);

		await(() -> {
			// Each pass moves the main looper clock on by one second, so the service's timed
			// queries come due while the server thread answers them.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
			// All three must hold: the 101 report reached the game, the game's answer reached the
			// server as notify_status, and one notification was posted.
			return listener.responses.size() == 2 && server.order(tradeId).has("notify_status")
					&& shadowOf((NotificationManager) game.getSystemService(Context.NOTIFICATION_SERVICE)).size() == 1;
		});
		Response result = listener.responses.get(1);
		assertEquals(101, result.getType());
		JSONObject order = new JSONObject(result.getData());
		// The report carries the cp order id and attach info given to pay, so the game can match
		// it to its own order.
		assertEquals("00", order.getString("ORDER_STATUS"));
		assertEquals("cp-3", order.getString("CP_ORDER_ID"));
		assertEquals("shop_3", order.getString("ATTACH_INFO"));
		// "00" is the message the Listener set on the type 101 report.
		assertEquals("00", server.order(tradeId).getString("notify_status"));
		NotificationManager notifications = (NotificationManager) game.getSystemService(Context.NOTIFICATION_SERVICE);
		assertEquals(1, shadowOf(notifications).size());
		// 10008 is the success page.
		await(() -> SDKActivity.currentPageCode == 10008);

		// the success page, left and shown again twice, counts down once; its button stops the countdown
		View page = sdkController.pause().resume().pause().resume().get().getWindow().getDecorView();
		// One second of looper time, then the button is clicked while it reads (2).
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		click(page, "Back to game(2)");
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		// After three more seconds the label still reads (2), so no countdown kept running after
		// the click, including any that a pause and resume could have started.
		assertNotNull(find(page, "Back to game(2)"));
	}

	@Test
	public void unpaidOrderStaysPendingThenFails() throws Exception {
		// Set before init so the order made below expires on the server after 1500 ms unpaid.
		server.setUnpaidLifetime(1500);
		Listener listener = init("test-app", server.publicKey());
		Robolectric.buildService(SDKService.class).create();
		payBySms(listener, "cp-4");

		// the first query, 10 s on, finds the order waiting: nothing is reported and the order stays queued
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
		// Real time, so the server thread can answer the query the looper has just fired.
		Thread.sleep(500);
		assertEquals(1, listener.responses.size());
		assertEquals(0, listener.errors.size());
		// The order is still queued after the first query.
		assertEquals(1, GlobalVars.pendingNotifies.size());

		// Real time, not looper time, so the order outlives its 1500 ms on the server before the
		// next query.
		Thread.sleep(1500);
		await(() -> {
			// Ten looper seconds per pass, enough for the next timed query to come due.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
			return listener.errors.size() > 0;
		});
		// The failed order is reported as 4104 through onErrorResponse; responses still hold only
		// the init report.
		assertEquals(4104, listener.errors.get(0).getCode());
		assertEquals(1, listener.responses.size());
		// 10009 is the page the SDK moves to after the failure.
		await(() -> SDKActivity.currentPageCode == 10009);
	}

	@Test
	public void repliesMustCarryTheServersSignature() throws Exception {
		// The server key given to init comes from a fresh pair, so the server's real signature
		// cannot verify with it.
		Listener listener = init("test-app", b64(keyPair().getPublic().getEncoded()));

		assertEquals(0, listener.responses.size());
		// The check fails during init: -259 is reported and type 100 never is.
		assertEquals(-259, listener.errors.get(0).getCode());
	}

	@Test
	public void storedOrdersOlderThan48HoursAreDropped() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		GlobalVars.appContext = context;
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
		// Times are written as yyyyMMddHHmmss in GMT+8, the form and zone the stored orders are
		// read in.
		format.setTimeZone(TimeZone.getTimeZone("GMT+8"));
		long hour = 3600 * 1000L;
		// 49 hours back is past the 48-hour limit; 47 hours is within it.
		for (String[] order : new String[][] { { "old", format.format(new Date(System.currentTimeMillis() - 49 * hour)) },
				{ "recent", format.format(new Date(System.currentTimeMillis() - 47 * hour)) } }) {
			HashMap<String, JSONObject> entry = new HashMap<String, JSONObject>();
			entry.put(order[0], new JSONObject().put("orderId", order[0]).put("order_time", order[1]).put("isQuery", true));
			GlobalVars.pendingRequests.add(entry);
		}
		// Saving writes the queue to storage and empties it.
		HistoryOrderManager.handleAction(context, HistoryOrderManager.ACTION_SAVE);
		assertEquals(0, GlobalVars.pendingRequests.size());

		HistoryOrderManager.loadHistoryOrders(context);
		assertEquals(1, GlobalVars.pendingRequests.size());
		JSONObject loaded = GlobalVars.pendingRequests.get(0).get("recent");
		// Loading brings back only the recent order, with isQuery reset to false.
		assertFalse(loaded.getBoolean("isQuery"));
	}

	@Test
	public void anEntryThatCannotBeHandledHoldsUpNoOther() throws Exception {
		Listener listener = init("test-app", server.publicKey());
		String tradeId = payBySms(listener, "cp-10");
		server.markPaid(tradeId);
		// a game's answer whose status cannot be read, then one that can
		GlobalVars.pendingCallbacks.add(new HashMap<>(Collections.singletonMap("old", new JSONObject().put("CPResponse", "00"))));
		// The "old" answer has no matching order; this one names the paid trade id.
		GlobalVars.pendingCallbacks.add(new HashMap<>(Collections.singletonMap(tradeId, new JSONObject().put("CPResponse", "FAILURE"))));
		// a history order whose detail is missing, then the order with its detail
		GlobalVars.pendingRequests.add(new HashMap<>(Collections.singletonMap(tradeId, (JSONObject) null)));
		// The first history entry has a null detail; this one has its detail and the paid trade
		// id.
		GlobalVars.pendingRequests.add(new HashMap<>(Collections.singletonMap(tradeId, new JSONObject().put("ext_info", ""))));

		// The service works through both queues on create.
		Robolectric.buildService(SDKService.class).create();
		// One entry must remain in each queue, so an entry the service cannot handle is skipped
		// and the entries after it are still taken.
		await(() -> GlobalVars.pendingCallbacks.size() == 1 && GlobalVars.pendingRequests.size() == 1);
		// The unreadable "old" answer is the one left waiting.
		assertEquals("old", GlobalVars.pendingCallbacks.get(0).keySet().iterator().next());
		// The handled history order reaches the game as a second report, type 101.
		assertEquals(101, listener.responses.get(1).getType());
	}

	@Test
	public void listsOfPlainValuesConvertToJson() throws Exception {
		JSONObject json = JsonConverter.toJsonObject(Collections.singletonMap("ids", Arrays.asList("a", 2)));
		// A non-string element comes out as a string: 2 becomes "2".
		assertEquals("[\"a\",\"2\"]", json.getJSONArray("ids").toString());
	}

	@Test
	public void serverErrorCodesAreMapped() throws Exception {
		// An app id the server does not know is refused at init.
		Listener refused = init("unknown-app", server.publicKey());
		assertEquals(ErrorCodeMapper.ILLEGAL_USER, refused.errors.get(0).getCode());
		assertEquals(ErrorCodeMapper.NO_OPENINFO, ErrorCodeMapper.toSdkCode("NO_OPENINFO"));
		// Known server codes map by name; any other code falls back to SERVER_ERROR.
		assertEquals(ErrorCodeMapper.SERVER_ERROR, ErrorCodeMapper.toSdkCode("SOMETHING_ELSE"));

		// an order error is shown in the user's language
		Listener listener = init("test-app", server.publicKey());
		payBySms(listener, "cp-5");
		// The same cp order id is paid a second time; the server refuses the duplicate.
		SDKActivity sdk = pay(listener, PRODUCT_3_INR, "cp-5");
		click(sdk.getWindow().getDecorView(), "Mobile (SMS)");
		click(latestDialog(), "Continue");
		// The refusal shows as a dialog with the readable message.
		await(() -> find(latestDialog(), "This order exists already.") != null);
	}

	@Test
	public void productListLeadsToTheChannelChoice() throws Exception {
		Listener listener = init("test-app", server.publicKey());
		// A null product id opens the product list, page 10007, instead of the channel choice.
		SDKActivity sdk = pay(listener, null, "cp-6");
		assertEquals(10007, SDKActivity.currentPageCode);
		ListView list = (ListView) find(sdk.getWindow().getDecorView(), ListView.class);
		assertEquals(9, list.getAdapter().getCount());
		// items first, then the coins of open amount
		assertEquals("coins", ((ProductInfo) list.getAdapter().getItem(8)).getProductId());
		// Clicking row 8, the open-amount coins, leads to the channel choice, 10000.
		list.performItemClick(null, 8, 8);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(10000, SDKActivity.currentPageCode);
		assertNotNull(find(sdk.getWindow().getDecorView(), "Mobile (SMS)"));
	}

	@Test
	public void smsPaymentOfAnOpenAmount() throws Exception {
		Listener listener = init("test-app", server.publicKey());
		SDKActivity sdk = pay(listener, "coins", "cp-7");
		click(sdk.getWindow().getDecorView(), "Mobile (SMS)");
		// For an open amount, choosing SMS leads to the amount page, 10002, before any order
		// exists.
		assertEquals(10002, SDKActivity.currentPageCode);
		click(sdk.getWindow().getDecorView(), "20");
		click(sdk.getWindow().getDecorView(), "Buy");
		click(latestDialog(), "Continue");
		sendSms(Activity.RESULT_OK);
		await(() -> SDKActivity.currentPageCode == 10001);
		// The amount picked is what the server's order records as order_amt.
		assertEquals("20", server.order(server.tradeIds().get(0)).getString("order_amt"));
	}

	@Test
	public void smsThatFailsIsSentAgainForTheUser() throws Exception {
		Listener listener = init("test-app", server.publicKey());
		SDKActivity sdk = pay(listener, PRODUCT_3_INR, "cp-8");
		click(sdk.getWindow().getDecorView(), "Mobile (SMS)");
		click(latestDialog(), "Continue");
		// A failed send result moves the SDK to page 10003.
		sendSms(SmsManager.RESULT_ERROR_GENERIC_FAILURE);
		await(() -> SDKActivity.currentPageCode == 10003);
		click(sdk.getWindow().getDecorView(), "Send it for me");
		sendSms(Activity.RESULT_OK);
		await(() -> SDKActivity.currentPageCode == 10001);
		// The retry sent the SMS for the same order: the server still holds only one trade id.
		assertEquals(1, server.tradeIds().size());
	}

	@Test
	public void longTextToSeveralAddressesIsSentInParts() {
		// 200 characters are more than one SMS carries, so divideMessage returns several parts.
		String text = String.join("", Collections.nCopies(200, "a"));
		List<String> parts = SmsManager.getDefault().divideMessage(text);
		assertTrue(parts.size() > 1);
		SmsUtils.sendSmsToAddresses(new String[] { "56161", "56162" }, text, null, null);
		// The last text sent is the last part, so the SDK sends the divided parts and not the
		// whole text.
		assertEquals(parts.get(parts.size() - 1), shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getText());
	}

	@Test
	public void webPaymentOfAnOpenAmount() throws Exception {
		Listener listener = init("test-app", server.publicKey());
		SDKActivity sdk = pay(listener, "coins", "cp-9");
		click(sdk.getWindow().getDecorView(), "Test payment");
		// The web channel with an open amount goes to the amount page, 10004.
		assertEquals(10004, SDKActivity.currentPageCode);
		click(sdk.getWindow().getDecorView(), "Buy");
		// Buy without an amount only shows this dialog; no order is created.
		assertNotNull(find(latestDialog(), "Please choose an amount first."));
		click(sdk.getWindow().getDecorView(), "50");
		click(sdk.getWindow().getDecorView(), "Buy");
		await(() -> SDKActivity.currentPageCode == 100011);
		JSONObject order = server.order(server.tradeIds().get(0));
		assertEquals("50", order.getString("order_amt"));
		// The order records the chosen 50 and pay_type 4 for this channel.
		assertEquals("4", order.getString("pay_type"));
	}

	@Test
	public void logsReachTheLogEndpoint() throws Exception {
		init("test-app", server.publicKey());
		SdkLogger.error("test", "order failed");
		// Logs are sent in the background; the test waits until one received body, after
		// AppUtils.unwrapString, holds the message.
		await(() -> server.logs().stream().anyMatch(log -> AppUtils.unwrapString(log).contains("msg=order failed")));
	}

	@Test
	public void crashReportLeftByAnEarlierRunIsSentAndDeleted() throws Exception {
		GlobalVars.appContext = RuntimeEnvironment.getApplication();
		File report = new File(LogCache.getInstance(GlobalVars.appContext).getLogDir(), "1.stacktrace");
		File report2 = new File(report.getParentFile(), "2.stacktrace");
		report.getParentFile().mkdirs();
		// Files named *.stacktrace in the log directory are the reports; each is written
		// URL-encoded.
		Files.write(report.toPath(), URLEncoder.encode("crash report 1", "UTF-8").getBytes("UTF-8"));
		Files.write(report2.toPath(), URLEncoder.encode("crash report 2", "UTF-8").getBytes("UTF-8"));
		init("test-app", server.publicKey());
		// Init must send both reports, which arrive at the server as their plain text, and delete
		// both files.
		await(() -> server.logs().containsAll(List.of("crash report 1", "crash report 2")) && !report.exists() && !report2.exists());
	}

	@Test
	public void ordersCarryTheDevicesImsiMacModelAndOsVersion() throws Exception {
		init("test-app", server.publicKey());
		// Set after init and before the orders, so the orders take the value at order time.
		GlobalVars.imsi = "404100123456789";
		// Debug logging must be on for the orders to log the text they sign; it is turned off
		// again right after.
		SdkLogger.debugEnabled = true;
		WapOrderCreator.createOrder(ChannelType.NINEGAMETEST, "Coins", PRODUCT_3_INR, ProductType.ITEMS, "3", null, "cp-10", null, null, "INR", null);
		OperatorOrderCreateApi.createOrder("Coins", PRODUCT_3_INR, ProductType.ITEMS, "3", null, "cp-11", null, null, "INR", null);
		SdkLogger.debugEnabled = false;
		for (String tag : new String[] { "WapOrderCreate", "OperatorOrderCreate" }) {
			// the text signed, as the order's debug log shows it
			String signed = ShadowLog.getLogsForTag(tag).stream().filter(log -> log.msg.contains("req_data=")).findFirst().get().msg;
			// req_data is the JSON between "req_data=" and "&secure_mode=" in that log text.
			JSONObject device = new JSONObject(signed.substring(signed.indexOf("req_data=") + 9, signed.indexOf("&secure_mode=")));
			assertEquals("404100123456789", device.getString("imsi"));
			assertEquals(GlobalVars.macAddress, device.optString("mac"));
			assertEquals(Build.MODEL, device.getString("model"));
			assertEquals(Build.VERSION.RELEASE, device.getString("os_ver"));
		}
	}

	@Test
	public void authRequestDataKeepsReqDataBesideItsExtra() throws Exception {
		AuthRequest.RequestData data = new AuthRequest.RequestData();
		data.setReqData("{}");
		assertEquals("{}", data.toJson().getString("req_data"));
		data.setReqDataExtra("extra");
		// Setting the extra must leave req_data unchanged.
		assertEquals("{}", data.toJson().getString("req_data"));
	}

	@Test
	public void logsAreKeptAndWrittenAfterAFailedWrite() throws Exception {
		GlobalVars.appContext = RuntimeEnvironment.getApplication();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		LogCache cache = LogCache.getInstance(GlobalVars.appContext);
		// LogCache.getInstance returns a shared object, so logs pending from other tests are
		// cleared first.
		cache.clearPendingLogs();
		File file = new File(cache.getLogDir(), new SimpleDateFormat("yyyy-MM-dd").format(new Date()) + ".dat");
		file.delete();
		// a folder in the file's place: writes fail
		assertTrue(file.mkdirs());
		// A cap of 2: the two logs reach it and a flush is attempted.
		cache.setMaxCachedLogs(2);
		cache.addLog(LogCache.TYPE_ACTION, "a");
		cache.addLog(LogCache.TYPE_ACTION, "b");
		cache.flushPendingLogs();
		// Both logs are still pending after the failed write, not dropped.
		assertEquals(2, cache.getPendingCount());

		// With the folder gone, the next flush writes a, b and c, three lines.
		assertTrue(file.delete());
		cache.addLog(LogCache.TYPE_ACTION, "c");
		cache.flushPendingLogs();
		// The cap is put back because the shared cache carries it into later tests.
		cache.setMaxCachedLogs(20);
		assertEquals(3, Files.readAllLines(file.toPath()).size());
	}

	@Test
	public void aPagesPromptIsAnswered() {
		JsPromptResult result = ShadowJsPromptResult.newInstance();
		// The view argument may be null; the page's prompt is cancelled, so it gets no answer
		// text.
		new BridgeChromeClient(game).onJsPrompt(null, "about:blank", "name?", "", result);
		assertTrue(shadowOf(result).wasCancelled());
	}
}
