/*
 * Plays the offline table, Game3Activity, as a device would: it is opened from the splash screen,
 * and the main looper advances in 50 ms frames while legacy view animations are stepped by hand.
 * Tests read the outcome from the gameData seats, gameState and roundText, and compare it with
 * what HandEvaluator computes on Table.players. The djUsed_TEENPATTI system setting holds the day
 * and a round count as date_count; one case starts it one below the daily limit. Other cases drive
 * CardDealer, AppUtils.findNextActiveSeat and the table's handlers directly.
 */
package com.talritia.teenpatti.activity;

import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.Transformation;
import android.widget.TextView;

import com.smartfoxserver.v2.entities.data.ISFSObject;
import com.smartfoxserver.v2.entities.data.SFSObject;
import com.talritia.game.activity.SplashActivity;
import com.talritia.ggg.R;
import com.talritia.ggg.data.AppData;
import com.talritia.ggg.data.LoginInfo;
import com.talritia.ggg.payment.AppUtils;
import com.talritia.ggg.payment.PaymentManager;
import com.talritia.teenpatti.deal.CardDealer;
import com.talritia.teenpatti.deal.GameConstants;
import com.talritia.teenpatti.hand.Card;
import com.talritia.teenpatti.hand.CardValueTable;
import com.talritia.teenpatti.hand.HandEvaluator;
import com.talritia.teenpatti.hand.Table;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The offline table against its bots, opened from the splash's Offline button. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land")
public class OfflineTableTest {
	/**
	 * Today's date as yyyyMMdd, the prefix of every djUsed_TEENPATTI value checked below.
	 */
	private static final String TODAY = new SimpleDateFormat("yyyyMMdd", Locale.getDefault()).format(new Date());
	private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

	/**
	 * Clicks splash_offline and builds Game3Activity from the intent the splash actually started,
	 * so the table opens with the splash's extras.
	 */
	private Game3Activity openFromSplash() {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		splash.findViewById(R.id.splash_offline).performClick();
		Intent intent = shadowOf(splash).getNextStartedActivity();
		assertEquals(Game3Activity.class.getName(), intent.getComponent().getClassName());
		// the window gains focus once shown, as on a device; the table takes its positions then
		return Robolectric.buildActivity(Game3Activity.class, intent).setup().windowFocusChanged(true).get();
	}

	/** Runs the table for at most ms of device time, a frame every 50 ms; true once done holds. */
	private static boolean play(Game3Activity a, long ms, BooleanSupplier done) {
		// Each pass advances the looper by 50 ms of virtual time, then steps one frame and checks
		// done; ms=2000, for example, allows at most 40 frames.
		for (long t = 0; t < ms; t += 50) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			frame(a.getWindow().getDecorView());
			if (done.getAsBoolean()) {
				return true;
			}
		}
		return false;
	}

	/** What a drawn frame does to the view animations running in the tree. */
	private static void frame(View v) {
		Animation an = v.getAnimation();
		if (an != null && !an.hasEnded()) {
			if (!an.isInitialized()) {
				View p = (View) v.getParent();
				an.initialize(v.getWidth(), v.getHeight(), p.getWidth(), p.getHeight());
			}
			an.getTransformation(AnimationUtils.currentAnimationTimeMillis(), new Transformation());
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				frame(((ViewGroup) v).getChildAt(i));
			}
		}
	}

	/**
	 * True only when all five seats have the getMusicOn flag set and a nonzero first getScreenSize
	 * entry, and roundActive is also set.
	 */
	private static boolean allDealt(Game3Activity a) {
		for (int i = 0; i < 5; i++) {
			if (!a.gameData.seats.get(i).getMusicOn() || a.gameData.seats.get(i).getScreenSize()[0] == 0) {
				return false;
			}
		}
		return a.roundActive;
	}

	@Test
	public void roundEndsWithTheHandEvaluatorsWinnerAndTheNextRoundIsDealt() {
		Game3Activity a = openFromSplash();
		assertTrue(play(a, 2000, () -> allDealt(a)));
		// The first dealt round writes the count as _1.
		assertEquals(TODAY + "_1", Settings.System.getString(resolver, "djUsed_TEENPATTI"));
		// the local player lets the turn time run out each time; the bots play the hand out
		assertTrue(play(a, 900000, () -> a.roundText.getVisibility() == View.VISIBLE));
		// The seats that still have the getMusicOn flag set are the ones the evaluator compares.
		ArrayList<Integer> inHand = new ArrayList<Integer>();
		for (int i = 0; i < 5; i++) {
			if (a.gameData.seats.get(i).getMusicOn()) {
				inHand.add(i);
			}
		}
		int winner = HandEvaluator.findWinnerFromList(inHand);
		// roundText must show the rank name of the winner's hand, and the three betChipViewsC
		// images must be the very bitmaps the cache holds for the winner's card ids.
		assertEquals(GameConstants.handRankNames[HandEvaluator.classifyHand(Table.players[winner].cards)], a.roundText.getText().toString());
		for (int i = 0; i < 3; i++) {
			assertSame(a.imageCache.cards[a.gameData.seats.get(winner).getScreenSize()[i]],
					((BitmapDrawable) a.betChipViewsC[i].getDrawable()).getBitmap());
		}
		assertTrue(play(a, 10000, () -> allDealt(a)));
		// The second deal raises the count to _2.
		assertEquals(TODAY + "_2", Settings.System.getString(resolver, "djUsed_TEENPATTI"));
	}

	/** An accepted compare the requester wins, with player ids past the small-integer cache: the target loses. */
	@Test
	public void acceptedCompareWithLargeIdsPutsTheTargetOut() {
		Game3Activity a = openFromSplash();
		SFSObject result = new SFSObject();
		result.putBool("ifaccept", true);
		result.putInt("requestpid", 200);
		result.putInt("winnerpid", 200);
		result.putInt("targetpid", 201);
		a.betLayout.setVisibility(View.VISIBLE);
		// The same result object is passed as message 6 and then message 17. Pids 200 and 201 are
		// above 127, outside the Integer cache, so they only match when compared by value.
		a.timerHandler.handleMessage(a.timerHandler.obtainMessage(6, 7, 0, result));
		assertTrue("the winner's cards go back to its seat", a.potChipImages[0].getAnimation() instanceof AnimationSet);
		a.timerHandler.handleMessage(a.timerHandler.obtainMessage(17, result));
		// Message 17 writes the losing pid into the result under pid; here that is 201.
		assertEquals(201, (int) result.getInt("pid"));
	}

	/** The local player's buttons (their numbers pinned to the layout's views): see, chaal, pack. */
	@Test
	public void playerSeesChaalsAndPacks() {
		Game3Activity a = openFromSplash();
		assertTrue(play(a, 60000, () -> a.actionPanel.getVisibility() == View.VISIBLE));
		// Captured before any action, so the chaal can be checked against them.
		int ante = a.gameState.getAnte(), pot = a.potAmount;
		a.lastClickTime = 0;
		a.findViewById(R.id.showButton).performClick();
		// After see, seat 0's three card views must show the cache bitmaps for the ids held in its
		// getScreenSize.
		int[] cards = a.gameData.seats.get(0).getScreenSize();
		for (int i = 0; i < 3; i++) {
			assertSame(a.imageCache.cards[cards[i]], ((BitmapDrawable) a.tableCardViews[0][i].getDrawable()).getBitmap());
		}
		// seeing on one's own turn doubles the stake, and a seen player pays all of it
		assertEquals("Coin: " + 2 * ante, ((TextView) a.findViewById(R.id.menuButton3)).getText().toString());
		a.lastClickTime = 0;
		a.findViewById(R.id.menuButton3).performClick();
		// With an ante of 100, for example, the seen chaal adds 200 to the pot.
		assertEquals(pot + 2 * ante, a.potAmount);
		// The turn must leave seat 0 and come back to it before the pack.
		assertTrue(play(a, 3000, () -> a.gameState.getCurrentSeat() != 0));
		assertTrue(play(a, 60000, () -> a.actionPanel.getVisibility() == View.VISIBLE));
		a.lastClickTime = 0;
		a.findViewById(R.id.menuButton1).performClick();
		assertTrue(play(a, 3000, () -> "Packed".equals(((TextView) a.findViewById(R.id.playerStatus0)).getText().toString())));
		// Packing clears seat 0's getMusicOn flag.
		assertFalse(a.gameData.seats.get(0).getMusicOn());
	}

	/** A side show the target refuses while three seats are out is shown, and the hand goes on. */
	@Test
	public void aRefusedSideShowWithThreeSeatsOutGoesOn() {
		Game3Activity a = openFromSplash();
		assertTrue(play(a, 2000, () -> allDealt(a)));
		// Seats 2 to 4 lose the getMusicOn flag, which leaves only seats 0 and 1 in the hand.
		for (int i = 2; i < 5; i++) {
			a.gameData.seats.get(i).setMusicOn(false);
		}
		Map<String, Object> event = new HashMap<String, Object>();
		ISFSObject params = new SFSObject();
		event.put("cmd", "SIDESHOWRESULT");
		event.put("params", params);
		params.putBool("ifaccept", false);
		params.putInt("requestpid", 1);
		params.putInt("targetpid", 2);
		params.putInt("nextplayer", 2);
		// The refusal arrives 50 ms later through gameHandler as message 32; the expected toast
		// names seat 1's nickname.
		a.gameHandler.scheduleMessage(32, event, 0, 0, 50);
		String refused = a.gameData.seats.get(1).getNickname() + " refused you.";
		assertTrue(play(a, 1000, () -> refused.equals(ShadowToast.getTextOfLatestToast())));
		assertTrue(a.roundActive);
	}

	/** Each deal gives each seat three cards no other seat holds; the bots' hands are drawn apart, so two bots seldom hold a pair or run of one rank, or a colour of one suit. */
	@Test
	public void eachDealGivesThreeCardsASeatAndTheBotsHandsApart() {
		// Five blank LoginInfo seats and freshly created Table players let CardDealer.deal run
		// without an open table.
		AppData.getInstance().init();
		for (int s = 0; s < 5; s++) {
			AppData.getInstance().seats.set(s, new LoginInfo());
		}
		Table.createPlayers();
		int alike = 0, shortHands = 0;
		// 20000 deals leave room for chance in both bounds checked below.
		for (int n = 0; n < 20000; n++) {
			CardDealer.deal();
			HashSet<Integer> dealt = new HashSet<Integer>();
			HashSet<String> kinds = new HashSet<String>();
			boolean twice = false;
			for (int s = 0; s < 5; s++) {
				int[] hand = AppData.getInstance().seats.get(s).getScreenSize(), ranks = new int[3];
				// A zero third card id marks a short hand; it is counted and left out of the
				// checks.
				if (hand[2] == 0) {
					shortHands++;
					continue;
				}
				List<Card> cards = Table.players[s].cards;
				cards.clear();
				for (int k = 0; k < 3; k++) {
					// Every card id in a deal must be new; the failure message shows the offending
					// hand.
					assertTrue(Arrays.toString(hand), dealt.add(hand[k]));
					Card card = new Card();
					card.setSuit(hand[k]);
					// The rank is read from CardValueTable.values at index id - 1.
					card.setRank(ranks[k] = CardValueTable.values[hand[k] - 1]);
					cards.add(card);
				}
				Arrays.sort(ranks);
				int type = HandEvaluator.classifyHand(cards);
				// From seat 1 on, a hand classified 2 to 5 is keyed by its type and either its
				// first id mod 4 (type 4) or its middle sorted rank. Ranks 5, 5, 9 key on 5, and a
				// run 3, 4, 5 keys on 4. A key seen twice in the same deal marks that deal.
				twice |= s > 0 && type >= 2 && type <= 5 && !kinds.add(type + ":" + (type == 4 ? hand[0] % 4 : ranks[1]));
			}
			// The bound checked is under 4000, a fifth of the deals.
			alike += twice ? 1 : 0;
		}
		// drawn apart, about one deal in eight has two such bots
		assertTrue("alike: " + alike, alike < 20000 / 5);
		// a suit the bots' colours drew out can leave a hand short, about once in three million deals
		assertTrue("short: " + shortHands, shortHands < 2);
	}

	/** With no seat in the hand, the seat after seat 0 is seat 0 again (the walk ends). */
	@Test
	public void nextActiveSeatAfterSeat0WithNoSeatInTheHandEnds() throws InterruptedException {
		AppData.getInstance().init();
		int[] next = { -1 };
		// The walk runs on a daemon thread joined for at most 5 s, so a walk that never ends
		// leaves next at -1 and fails the assertion instead of hanging the run.
		Thread walk = new Thread(() -> next[0] = AppUtils.findNextActiveSeat(0));
		walk.setDaemon(true);
		walk.start();
		walk.join(5000);
		assertEquals(0, next[0]);
	}

	@Test
	public void theDailyLimitStopsPlayAfterItsLastRound() {
		// With defaultChips - 1 rounds already used today, the first deal here is the last one
		// allowed.
		Settings.System.putString(resolver, "djUsed_TEENPATTI", TODAY + "_" + (GameConstants.defaultChips - 1));
		Game3Activity a = openFromSplash();
		assertTrue(play(a, 2000, () -> allDealt(a)));
		assertTrue(play(a, 900000, () -> a.roundText.getVisibility() == View.VISIBLE));
		assertFalse(play(a, 30000, () -> allDealt(a)));
		// The count ends two above where it started, at defaultChips + 1, although only one round
		// was dealt here.
		assertEquals(TODAY + "_" + (GameConstants.defaultChips + 1), Settings.System.getString(resolver, "djUsed_TEENPATTI"));
		assertFalse(a.roundActive);
		Dialog recharge = ShadowDialog.getLatestDialog();
		assertTrue(recharge.isShowing());
		assertTrue(((TextView) recharge.findViewById(R.id.dialog_message)).getText().toString().contains(String.valueOf(GameConstants.defaultChips)));
		// a purchase made from that dialog lifts the limit and deals again
		PaymentManager.getInstance().pendingCallback.onSuccess();
		assertTrue(play(a, 2000, () -> allDealt(a)));
	}
}
