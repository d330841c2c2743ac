/*
 * Runs the online table, Game1Activity, against a GameServer started in this JVM on a free
 * loopback port. Each test sets the deck, starts from the splash, joins a ground from the lobby,
 * then pumps the looper and draws the window until the table shows what it expects. Robots in
 * TableCommands act only after robotDelay of real time and, through robotMayAct, once pump has
 * recorded their seat as the current turn. Views are found by pinned ids, coins and seat flags are
 * read from AppData seats, and server state is reached through session() and serverTable().
 */
package com.talritia.teenpatti.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.talritia.game.activity.MainActivity;
import com.talritia.game.activity.SplashActivity;
import com.talritia.ggg.GGGApplication;
import com.talritia.ggg.data.AppData;
import com.talritia.ggg.payment.AppUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import standin.gameserver.GameServer;
import standin.gameserver.Ground;
import standin.gameserver.Session;
import standin.gameserver.TableCommands;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The online table (Game1Activity) against the stand-in game server in this JVM: each test joins a
 * ground as the lobby does and plays through the server's messages. Card ids: rank (id - 1) / 4 + 2.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land")
public class OnlineTableTest {
	/** a test ground: boot 100, chaal limit 300, side show from the first round, min coins 1000 */
	static final Ground GROUND = new Ground(101, "Test", 1000, Integer.MAX_VALUE, 100, 300, 102400, 1, 4),
			RULED = new Ground(102, "Ruled", 1000, Integer.MAX_VALUE, 100, 300, 102400, 3, 4);
	/**
	 * By the rank rule above, A_TRIO is three 14s, KINGS a pair of 13 with a 2, QUEENS a pair of
	 * 12 with a 3, and LOW holds 2, 4 and 7. The ACE_HIGH hands are 14 and 13 with a 2, a 2 and a
	 * 3, each built from different cards.
	 */
	static final List<Integer> A_TRIO = Arrays.asList(49, 50, 51), KINGS = Arrays.asList(45, 46, 2), LOW = Arrays.asList(1, 10, 23),
			QUEENS = Arrays.asList(41, 42, 7), ACE_HIGH = Arrays.asList(49, 45, 2), ACE_HIGH2 = Arrays.asList(50, 46, 3),
			ACE_HIGH3 = Arrays.asList(51, 47, 5);

	private GameServer server;
	private MainActivity lobby;
	private Game1Activity table;
	private ActivityController<Game1Activity> controller;
	/**
	 * When a test sets it above zero, it replaces the session's coins right after the lobby opens.
	 */
	private long startCoins;
	/** the turns the table showed, in order, as pump saw them */
	private final CopyOnWriteArrayList<Integer> turns = new CopyOnWriteArrayList<Integer>();

	@Before
	public void startServer() throws Exception {
		server = new GameServer();
		server.grounds.add(GROUND);
		server.grounds.add(RULED);
		// Port 0 lets the server pick a free port, which is stored in Config.serverPort before any
		// activity is built.
		com.talritia.ggg.payment.Config.serverPort = server.start("127.0.0.1", 0);
		TableCommands.robotDelay = 200;
		TableCommands.robots = 1;
		// A fixed seed makes the robots' choices repeat from run to run.
		TableCommands.random = new Random(5);
		// an opponent acts once pump has seen the table show its turn, after the last bet's chip flight
		TableCommands.robotMayAct = pid -> !turns.isEmpty() && turns.get(turns.size() - 1) == seat(pid);
	}

	@After
	public void stopServer() {
		// The table is paused, stopped and destroyed first, then the shared sfsClient is
		// disconnected and the server stopped. The static nextDeck and robotMayAct are cleared
		// because TableCommands outlives each test.
		if (controller != null) {
			controller.pause().stop().destroy();
		}
		GGGApplication.sfsClient.disconnect();
		server.stop();
		TableCommands.nextDeck = null;
		TableCommands.robotMayAct = null;
	}

	/** Joins the test ground with the given opponents; hands[0..] are the deck of the first deal by pid. */
	private void join(int robots, List<Integer>... hands) throws Exception {
		join(GROUND, robots, hands);
	}

	/**
	 * The hands are joined in order into nextDeck, so hands[i] goes to pid i + 1 and the local
	 * player takes the last one, as QUEENS does in join(1, KINGS, QUEENS). The flow then follows a
	 * player: splash_start, the lobby built from its intent, the ground made current by id,
	 * joinGround, and Game1Activity built from the lobby's next intent with window focus.
	 */
	private void join(Ground ground, int robots, List<Integer>... hands) throws Exception {
		TableCommands.robots = robots;
		if (hands.length > 0) {
			List<Integer> deck = new ArrayList<Integer>();
			for (List<Integer> h : hands) {
				deck.addAll(h);
			}
			TableCommands.nextDeck = deck;
		}
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		splash.findViewById(com.talritia.ggg.R.id.splash_start).performClick();
		Intent intent = next(splash);
		lobby = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
		// Set after the lobby opens, when the server's session exists, and before the ground is
		// joined.
		if (startCoins > 0) {
			session().player.coins = startCoins;
		}
		AppData.getInstance().setCurrentTable(AppData.getInstance().findTable(ground.id));
		lobby.joinGround();
		controller = Robolectric.buildActivity(Game1Activity.class, next(lobby)).setup();
		table = controller.get();
		controller.windowFocusChanged(true);
	}

	/** The intent of the next activity that a starts (the client's thread delivers the server's answers). */
	private static Intent next(Activity a) throws InterruptedException {
		// Polls up to 250 times, 20 ms apart (about 5 s), idling the looper so answers posted by
		// the client thread are handled; peeking leaves the intent in place until it is taken.
		for (int i = 0; i < 250 && shadowOf(a).peekNextStartedActivity() == null; i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertNotNull(shadowOf(a).peekNextStartedActivity());
		return shadowOf(a).getNextStartedActivity();
	}

	/**
	 * The first session on the server is this test's player.
	 */
	private Session session() {
		return server.sessions.get(0);
	}

	private TableCommands.Table serverTable() {
		return TableCommands.tableOf(session());
	}

	/**
	 * Lets virtual time pass, five virtual ms to one real ms (the opponents act after robotDelay of
	 * real time, between the table's animations), drawing the table (legacy animations run while drawn).
	 */
	private void pump(long ms) throws InterruptedException {
		// Each pass sleeps about 4 ms and advances virtual time by five times the real time
		// passed, capped at 100 ms, so pump(9000) takes roughly 1.8 s of real time. After each
		// step it appends the current seat to turns whenever it changed, which is what robotMayAct
		// reads, and then draws the window.
		for (long t = 0; t < ms;) {
			long start = System.currentTimeMillis();
			Thread.sleep(4);
			long step = Math.min(100, 5 * (System.currentTimeMillis() - start));
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(step));
			t += step;
			int turn = table.gameState.getCurrentSeat();
			if (turns.isEmpty() || turns.get(turns.size() - 1) != turn) {
				turns.add(turn);
			}
			View root = table.getWindow().getDecorView();
			// Drawing reads mDrawingTime from the attach info; setting it to uptimeMillis keeps
			// the legacy animations on the virtual clock.
			ReflectionHelpers.setField(ReflectionHelpers.getField(root, "mAttachInfo"), "mDrawingTime", SystemClock.uptimeMillis());
			root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
		}
	}

	/**
	 * Waits up to 30 s of virtual time in 50 ms pumps; the failure message appends state(), which
	 * gives the turn, the round, the last toast and each occupied seat's status and coins.
	 */
	private void until(String what, BooleanSupplier done) throws InterruptedException {
		for (long end = SystemClock.uptimeMillis() + 30000; SystemClock.uptimeMillis() < end && !done.getAsBoolean();) {
			pump(50);
		}
		assertTrue(what + state(), done.getAsBoolean());
	}

	private String state() {
		StringBuilder sb = new StringBuilder(" turn=" + table.gameState.getCurrentSeat() + " round=" + table.gameState.getRound()
				+ " toast=" + ShadowToast.getTextOfLatestToast());
		for (int s = 0; s < 5; s++) {
			if (table.isSeatOccupied(s)) {
				sb.append(" | " + s + ":" + text(STATUS[s]) + "/" + coins(s));
			}
		}
		return sb.toString();
	}

	private int occupied() {
		int n = 0;
		for (int s = 0; s < 5; s++) {
			n += table.isSeatOccupied(s) ? 1 : 0;
		}
		return n;
	}

	/**
	 * Maps a server pid to the table's seat index through AppUtils.getDistanceCode and the player
	 * count; seat 0 is the local player.
	 */
	private int seat(int pid) {
		return AppUtils.getDistanceCode(pid, AppData.getInstance().getPlayerCount());
	}

	private boolean shown(View v) {
		return v.getVisibility() == View.VISIBLE;
	}

	private void myTurn() throws InterruptedException {
		until("my turn", () -> table.gameState.getCurrentSeat() == 0 && shown(table.actionPanel));
	}

	/**
	 * lastClickTime is zeroed before every tap, so the activity never sees a recent click.
	 */
	private void tap(int id) {
		table.lastClickTime = 0;
		table.findViewById(id).performClick();
	}

	private String text(int id) {
		return ((TextView) table.findViewById(id)).getText().toString();
	}

	/**
	 * A seat's coins are read from its getTimestamp value.
	 */
	private long coins(int seat) {
		return AppData.getInstance().seats.get(seat).getTimestamp();
	}

	/**
	 * These ids must match the generated R values; if the resources change, these lookups find the
	 * wrong views or none.
	 */
	static final int SEE = 0x7f060102, RAISE = 0x7f0600f6, CHAAL = 0x7f0600f5, SIDESHOW = 0x7f0600f3, SHOW = 0x7f0600f4, PACK = 0x7f0600f2,
			CHAT = 0x7f060145, EXIT = 0x7f060147, MATCHES = 0x7f0600ef, CHEST = 0x7f060170;
	/**
	 * Indexed by seat; GIFT has no id for seat 0.
	 */
	static final int[] STATUS = { 0x7f0600fa, 0x7f060135, 0x7f060126, 0x7f060108, 0x7f060117 },
			NAME = { 0x7f0600f9, 0x7f060134, 0x7f060125, 0x7f060107, 0x7f060116 },
			AVATAR = { 0x7f0600f8, 0x7f060133, 0x7f060124, 0x7f060106, 0x7f060115 },
			GIFT = { 0, 0x7f060137, 0x7f06012f, 0x7f060113, 0x7f060119 };

	/**
	 * J1, J2, J4, J10, J11, J15: seats from PLAYERSINROOM, the deal, blind chaals, the opponent's show
	 * and the next hand; an opponent joins before the second deal and one leaves before the third;
	 * the match's welcome and my place.
	 */
	@Test
	public void playsAHandToTheNextDeal() throws Exception {
		join(1, KINGS, LOW);
		assertTrue(ShadowToast.showedToast("Welcome to the match Test."));
		for (int pid = 1; pid <= 2; pid++) {
			assertEquals(serverTable().seats[pid].player.nickname, text(NAME[seat(pid)]));
		}
		until("dealt", () -> table.gameStarted && shown(table.cardViews[0][2]) && shown(table.cardViews[seat(1)][2]));
		// Both players have paid the boot of 100, which makes 200.
		assertEquals("Total:200", table.potLabel.getText().toString());
		myTurn();
		assertTrue(shown(table.seeCardButton));
		assertEquals("Coin: 100", ((TextView) table.findViewById(CHAAL)).getText().toString());
		long before = coins(0);
		tap(CHAAL);
		// A blind chaal pays the stake of 100.
		until("my blind chaal paid", () -> coins(0) == before - 100);
		for (int i = 0; i < 2; i++) {
			myTurn();
			tap(CHAAL);
		}
		until("the opponent's show ends the hand", () -> text(0x7f060172).equals("PAIR") && ShadowToast.showedToast("Your rank:2/2"));
		until("the next hand's countdown", () -> table.newGameText.getText().toString().startsWith("New game starts in"));
		// The server seats a newcomer, pid 3, before the second deal and takes one player away
		// before the third.
		until("someone joins", () -> table.isSeatOccupied(seat(3)) && text(NAME[seat(3)]).length() > 0);
		until("the next deal", () -> table.dealt && shown(table.cardViews[seat(3)][0]));
		until("someone leaves before the third deal", () -> occupied() == 2);
	}

	/** Opened with no table set, the table leaves at once and closes without a crash. */
	@Test
	public void closesWhenOpenedWithoutATable() {
		AppData.getInstance().setCurrentTable(null);
		// With no table current, setup has nothing to join; the whole lifecycle must still run
		// without throwing.
		Robolectric.buildActivity(Game1Activity.class).setup().pause().stop().destroy();
	}

	/** J3, J4: seeing my cards shows their faces; a seen chaal pays the whole stake. */
	@Test
	public void seesCardsAndChaalsSeen() throws Exception {
		join(1, KINGS, QUEENS);
		myTurn();
		tap(SEE);
		for (int i = 0; i < 3; i++) {
			assertTrue(table.cardImages.cards[QUEENS.get(i)] == ((BitmapDrawable) table.cardViews[0][i].getDrawable()).getBitmap());
		}
		assertFalse(shown(table.seeCardButton));
		// Once seen, the chaal is 200, twice the boot, and the raise is 400.
		assertEquals("Coin: 200", text(CHAAL));
		assertEquals("Coin: 400", text(RAISE));
		long before = coins(0);
		tap(CHAAL);
		until("my seen chaal paid", () -> coins(0) == before - 200);
		assertTrue(AppData.getInstance().seats.get(0).getWifiOnly());
	}

	/** J5 and the turn order: packed seats, mine and an opponent's, get no turn again. */
	@Test
	public void packedSeatsAreSkipped() throws Exception {
		join(4, ACE_HIGH, LOW, ACE_HIGH2, ACE_HIGH3, QUEENS);
		TableCommands.robotDelay = 300;
		myTurn();
		tap(PACK);
		until("I am out", () -> text(STATUS[0]).equals("Packed") && !shown(table.cardViews[0][0]));
		until("the turn after my pack", () -> table.gameState.getCurrentSeat() != 0);
		// from indexes the first turn recorded after my pack.
		int from = turns.size() - 1;
		// Waits until LOW's seat shows Packed, appears among the turns after from, and is followed
		// by at least three more turns.
		until("the low hand packs and three more turns pass",
				() -> text(STATUS[seat(2)]).equals("Packed") && turns.indexOf(seat(2), from) >= 0 && turns.size() > turns.indexOf(seat(2), from) + 3);
		List<Integer> sampled = new ArrayList<Integer>(turns.subList(from, turns.size()));
		assertFalse(sampled.toString(), sampled.contains(0));
		List<Integer> after = sampled.subList(sampled.indexOf(seat(2)) + 1, sampled.size());
		assertFalse(sampled.toString(), after.contains(seat(2)));
		// After the low hand packs, the next three turns go to the seats of pids 3, 4 and 1 in
		// that order, skipping both packed seats.
		assertEquals(sampled.toString(), Arrays.asList(seat(3), seat(4), seat(1)), after.subList(0, 3));
	}

	/** J6: my turn runs out; I am out and the opponent wins. */
	@Test
	public void aTurnRunsOut() throws Exception {
		join(1, KINGS, LOW);
		myTurn();
		// 9000 virtual ms, about 1.8 s of real time, runs the turn clock down to its end or to its
		// last second.
		pump(9000);
		assertTrue(shown(table.actionPanel) || table.countdownSeconds <= 1);
		until("timed out, the opponent wins", () -> !AppData.getInstance().seats.get(0).getMusicOn() && text(0x7f060172).equals("PAIR"));
	}

	/** J7, J10: with two left and everyone seen, show; the better hand takes the pot. */
	@Test
	public void showsWithTwoLeft() throws Exception {
		join(1, KINGS, A_TRIO);
		myTurn();
		tap(SEE);
		tap(CHAAL);
		myTurn();
		assertFalse("the opponent has not seen yet", shown(table.findViewById(SHOW)));
		tap(CHAAL);
		myTurn();
		assertTrue(shown(table.findViewById(SHOW)));
		assertFalse(shown(table.findViewById(SIDESHOW)));
		long before = coins(0);
		tap(SHOW);
		until("I win the pot", () -> text(0x7f060172).equals("TRIO") && coins(0) > before);
		// The coins the table shows for seat 0 must equal the server's record.
		assertEquals(session().player.coins, coins(0));
	}

	/**
	 * Side show is offered only after the table's show round and with everyone in the hand seen
	 * (ground with show round 3); asked of an opponent without a pair, it is refused.
	 */
	@Test
	public void sideShowOnlyWhenItMay() throws Exception {
		join(RULED, 2, ACE_HIGH, ACE_HIGH2, QUEENS);
		for (int round = 1; round <= 3; round++) {
			myTurn();
			assertEquals(state(), round, table.gameState.getRound());
			assertFalse("round " + round, shown(table.findViewById(SIDESHOW)));
			if (round == 1) {
				tap(SEE);
			}
			tap(CHAAL);
		}
		myTurn();
		assertTrue(AppData.getInstance().seats.get(seat(1)).getWifiOnly() && AppData.getInstance().seats.get(seat(2)).getWifiOnly());
		assertTrue(shown(table.findViewById(SIDESHOW)));
		assertFalse(shown(table.findViewById(SHOW)));
		tap(SIDESHOW);
		// The side show is asked of seat(2), whose ACE_HIGH2 has no pair.
		until("refused", () -> ShadowToast.showedToast(AppData.getInstance().seats.get(seat(2)).getNickname() + " refused you."));
		until("the turn moved on", () -> table.gameState.getCurrentSeat() != 0 && shown(table.cardViews[0][0]));
	}

	/** J8, J9: my side show is accepted; the weaker hand is out. */
	@Test
	public void acceptedSideShowPutsTheLoserOut() throws Exception {
		join(2, ACE_HIGH, KINGS, A_TRIO);
		myTurn();
		tap(SEE);
		tap(CHAAL);
		myTurn();
		tap(CHAAL);
		myTurn();
		assertTrue("everyone seen, my side show offered", shown(table.findViewById(SIDESHOW)));
		tap(SIDESHOW);
		until("I win the side show", () -> ShadowToast.showedToast("You win."));
		until("the loser is out", () -> !AppData.getInstance().seats.get(seat(2)).getMusicOn());
		assertTrue(shown(table.cardViews[0][0]));
	}

	/** J9: an opponent asks me; the answer panel shows, and unanswered its timer refuses. */
	@Test
	public void unansweredSideShowIsRefused() throws Exception {
		join(2, KINGS, ACE_HIGH, QUEENS);
		myTurn();
		tap(SEE);
		tap(CHAAL);
		myTurn();
		tap(CHAAL);
		until("asked for a side show", () -> shown(table.sideshowPanel) && table.pendingSideshow != null);
		assertEquals(1, (int) table.pendingSideshow.getInt("requestpid"));
		// Lets the answer panel's timer run out with no answer given.
		pump(10500);
		until("refused on time", () -> !shown(table.sideshowPanel) && table.pendingSideshow == null
				&& ShadowToast.showedToast(AppData.getInstance().seats.get(0).getNickname() + " refused a sideshow."));
	}

	/** The chaal limit: a raise pays at most the limit; at the limit raise is gone and chaal pays it. */
	@Test
	public void chaalLimit() throws Exception {
		join(1, KINGS, QUEENS);
		myTurn();
		tap(SEE);
		// A raise would pay 400, but the limit of 300 caps it.
		assertEquals("Coin: 400", text(RAISE));
		long before = coins(0);
		tap(RAISE);
		until("the raise stops at the limit", () -> coins(0) == before - 300);
		myTurn();
		assertEquals(300, table.gameState.getAnte());
		assertFalse(shown(table.findViewById(RAISE)));
		assertEquals("Coin: 300", text(CHAAL));
	}

	/** The kick-out: below the table's minimum after a hand, a recharge prompt instead of the next hand. */
	@Test
	public void kickOutBelowTheMinimum() throws Exception {
		// 1150 coins minus the boot of 100 and a seen chaal of 200 leaves 850, below the ground's
		// minimum of 1000.
		startCoins = 1150;
		join(1, KINGS, LOW);
		myTurn();
		tap(SEE);
		tap(CHAAL);
		myTurn();
		tap(PACK);
		until("the recharge prompt", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
				&& ((TextView) ShadowDialog.getLatestDialog().findViewById(com.talritia.ggg.R.id.dialog_message)).getText().toString().contains("Quick recharge"));
		assertEquals(850, coins(0));
		assertTrue("the low-coin warning", ShadowToast.showedToast("Your chips won't last long. Would you like to purchase now?"));
		assertEquals(0x7f0201e5, shadowOf(table.quickJoinButton.getDrawable()).getCreatedFromResId());
		// Six more seconds must pass with no deal and no countdown text.
		pump(6000);
		assertFalse(table.dealt);
		assertFalse(table.newGameText.getText().toString().startsWith("New game"));
	}

	/** J12: a preset line and an expression from the chat dialog come back as bubbles at my seat. */
	@Test
	public void chatsAndSendsExpressions() throws Exception {
		// join(0) seats me with no robots.
		join(0);
		tap(CHAT);
		Dialog chat = ShadowDialog.getLatestDialog();
		GridView lines = (GridView) chat.findViewById(com.talritia.teenpatti.R.id.textList);
		// Clicking item 1 sends chatMessages[1], which the bubble search below then looks for.
		lines.performItemClick(lines.getAdapter().getView(1, null, lines), 1, 1);
		until("the line's bubble", () -> bubble(com.talritia.ggg.payment.Config.chatMessages[1]) != null);
		tap(CHAT);
		chat = ShadowDialog.getLatestDialog();
		chat.findViewById(com.talritia.teenpatti.R.id.emoticon_expression_tab).performClick();
		GridView faces = (GridView) chat.findViewById(com.talritia.teenpatti.R.id.expressionList);
		faces.performItemClick(faces.getAdapter().getView(2, null, faces), 2, 2);
		until("the expression's bubble", () -> bubble(null) != null);
	}

	/** A chat bubble (a popup window) showing this text, or with text null one showing an image. */
	private View bubble(String text) {
		// The bubbles are popup windows added to the window manager outside the activity's view
		// tree, so each added root view is searched.
		for (View v : ((org.robolectric.shadows.ShadowWindowManagerImpl) org.robolectric.shadow.api.Shadow.extract(table.getWindowManager())).getViews()) {
			View found = find(v, text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/**
	 * Searches depth first; with text null, the first ImageView holding a BitmapDrawable is the
	 * match.
	 */
	private static View find(View v, String text) {
		if (text == null ? v instanceof android.widget.ImageView && ((android.widget.ImageView) v).getDrawable() instanceof BitmapDrawable
				: v instanceof TextView && ((TextView) v).getText().toString().equals(text)) {
			return v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View found = find(((ViewGroup) v).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** J13, J22: a gift for an opponent flies to its seat, costs its price and is told on the news line. */
	@Test
	public void sendsAGift() throws Exception {
		join(1);
		long before = session().player.coins;
		tap(GIFT[seat(1)]);
		Dialog shop = ShadowDialog.getLatestDialog();
		GridView gifts = (GridView) shop.findViewById(com.talritia.teenpatti.R.id.itemGrid);
		gifts.performItemClick(gifts.getAdapter().getView(0, null, gifts), 0, 0);
		ShadowDialog.getLatestDialog().findViewById(com.talritia.teenpatti.R.id.btn_ok).performClick();
		// The first gift in the grid is expected to show the drawable named gift_23, which is
		// looked up by name.
		int butterfly = table.getResources().getIdentifier("gift_23", "drawable", table.getPackageName());
		until("the gift in the opponent's frame", () -> table.avatarFrames[seat(1)].getDrawable() != null
				&& shadowOf(table.avatarFrames[seat(1)].getDrawable()).getCreatedFromResId() == butterfly);
		// The first gift costs 100 on the server.
		assertEquals(before - 100, session().player.coins);
		until("the news line", () -> table.scrollText.scrolling);
	}

	/** J14, J16: a tip to the dealer costs the boot; the chest, once its time is up, pays its bonus. */
	@Test
	public void tipsTheDealerAndOpensTheChest() throws Exception {
		join(0);
		long before = session().player.coins;
		tap(MATCHES);
		ShadowDialog.getLatestDialog().findViewById(com.talritia.teenpatti.R.id.tipButton).performClick();
		// The tip equals the boot of 100, taken both on the server and at seat 0.
		until("the tip paid", () -> session().player.coins == before - 100 && coins(0) == before - 100);
		tap(CHEST);
		// A tap after 1 s pays nothing; after 31 s more, chestReady must be set.
		pump(1000);
		assertEquals("no chest before its time", before - 100, session().player.coins);
		pump(31000);
		assertTrue(table.chestReady);
		tap(CHEST);
		// The chest's bonus here is 100, which brings the coins back to their starting value.
		until("the chest's bonus", () -> session().player.coins == before && coins(0) == before);
	}

	/** J19, J23: an opponent's profile; leaving the table goes back to the lobby and frees the seat. */
	@Test
	public void showsAProfileAndLeaves() throws Exception {
		join(1);
		// Waits for canLeave and gameStarted before the profile is opened.
		until("dealt", () -> table.canLeave && table.gameStarted);
		tap(AVATAR[seat(1)]);
		Dialog profile = ShadowDialog.getLatestDialog();
		assertEquals(serverTable().seats[1].player.nickname,
				((TextView) profile.findViewById(com.talritia.teenpatti.R.id.ProfileName)).getText().toString());
		profile.dismiss();
		tap(EXIT);
		pump(100);
		// dialog_button1 confirms leaving the table, which starts the lobby.
		ShadowDialog.getLatestDialog().findViewById(com.talritia.ggg.R.id.dialog_button1).performClick();
		assertEquals(MainActivity.class.getName(), shadowOf(table).getNextStartedActivity().getComponent().getClassName());
		// Once the server has freed the seat, tableOf returns null.
		until("the seat freed", () -> serverTable() == null);
	}

	/** J17: the quick recharge offers the table's quick amount. */
	@Test
	public void offersAQuickRecharge() throws Exception {
		join(0);
		pump(3500);
		tap(0x7f06016f);
		pump(100);
		Dialog offer = ShadowDialog.getLatestDialog();
		assertTrue(offer.isShowing());
		// The message quotes Config.maxPlayers as the amount in Rs.
		assertTrue(((TextView) offer.findViewById(com.talritia.ggg.R.id.dialog_message)).getText().toString()
				.startsWith("Quick recharge " + com.talritia.ggg.payment.Config.maxPlayers + " Rs,  to get more chips."));
	}

	/**
	 * J20, J21: on a first opening the table's rules show by themselves for 3 s; the side menu slides
	 * in and back out, its icons show the table's limits and the hand ranking.
	 */
	@Test
	public void showsTheSideMenuAndRules() throws Exception {
		join(0);
		// The rules dialog is up 200 ms after joining and gone 3.3 s later.
		pump(200);
		assertTrue(com.talritia.teenpatti.dialog.TableRulesDialog.getInstance().isShowing());
		pump(3300);
		assertFalse(com.talritia.teenpatti.dialog.TableRulesDialog.getInstance().isShowing());
		tap(0x7f060142);
		// Waits for inputLocked to clear as well as for the panel to show before the next tap.
		until("the side menu in", () -> shown(table.sidePanel) && !table.inputLocked);
		tap(0x7f060144);
		assertTrue(rules().startsWith("Boot amount:100"));
		tap(0x7f060146);
		assertTrue(rules().contains("1. TRIO"));
		until("the side menu out", () -> table.sidePanel.getVisibility() == View.GONE);
	}

	/**
	 * Returns the text of the latest dialog's rules view.
	 */
	private static String rules() {
		return ((TextView) ShadowDialog.getLatestDialog().findViewById(com.talritia.teenpatti.R.id.tv_rules_content)).getText().toString();
	}
}
