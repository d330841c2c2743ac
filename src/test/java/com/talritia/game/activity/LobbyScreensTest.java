/*
 * Opens each screen from its lobby button, starting from the lobby that LobbyTestBase provides,
 * and checks that screen's job end to end. The screens covered are settings, rank, profile with
 * avatar picking, the offers list, pay, free coins, the lottery ticket, help and the back button.
 * Effects on the server are checked on its player record and command tables, and effects in the
 * app on AppData and the lobby's views. Anything that needs a server reply is polled with waitFor.
 */
package com.talritia.game.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.GridView;
import android.widget.SeekBar;
import android.widget.ToggleButton;

import com.talritia.ggg.GGGApplication;
import com.talritia.ggg.R;
import com.talritia.ggg.common.SoundManager;
import com.talritia.ggg.data.AppData;
import com.talritia.ggg.data.PlayerInfo;
import com.talritia.ggg.db.Database;
import com.talritia.ggg.payment.AppUtils;
import com.talritia.ggg.view.OfferExpandableListView;
import com.talritia.teenpatti.activity.HelpActivity;
import com.talritia.teenpatti.dialog.AvatarPickerDialog;
import com.umeng.fb.FeedbackActivity;

import java.time.Duration;
import java.util.Random;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.gameserver.LobbyCommands;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The lobby's screens: each opens from its lobby button and does its job. */
public class LobbyScreensTest extends LobbyTestBase {

	@Test
	public void settingsSetTheVolumeLiveAndStoreItOnRelease() {
		SettingActivity settings = open(R.id.setting, SettingActivity.class);
		assertEquals(View.GONE, settings.findViewById(R.id.logoutButton).getVisibility());
		// setProgress alone changes the live volume, so 35 becomes 0.35f. The stored setting is
		// written only when tracking stops, so onStopTrackingTouch is called by hand, as a finger
		// lift would call it.
		settings.volumeSeekBar.setProgress(35);
		assertEquals(0.35f, SoundManager.getInstance().volume, 0.001f);
		shadowOf(settings.volumeSeekBar).getOnSeekBarChangeListener().onStopTrackingTouch(settings.volumeSeekBar);
		assertEquals("35", AppData.loadSetting().getVolume());
		SeekBar effect = settings.effectSeekBar;
		effect.setProgress(70);
		shadowOf(effect).getOnSeekBarChangeListener().onStopTrackingTouch(effect);
		assertEquals("70", AppData.loadSetting().getEffect());
		((ToggleButton) settings.findViewById(R.id.vibrateToggle)).setChecked(false);
		assertFalse(GGGApplication.preferences.getBoolean("vibrate", true));
	}

	@Test
	public void rankListsTheRichestPlayersFromTheServer() throws Exception {
		final RankActivity rank = open(R.id.rank_button, RankActivity.class);
		// The test expects a single row, and PlayerInfo carries that player's coin count in its
		// city field.
		waitFor(() -> rank.rankList.getAdapter() != null && rank.rankList.getAdapter().getCount() == 1);
		PlayerInfo first = (PlayerInfo) rank.rankList.getAdapter().getItem(0);
		assertEquals(me.nickname, first.getName());
		assertEquals(String.valueOf(me.coins), first.getCity());
	}

	@Test
	public void profileRefusesALongNicknameAndSavesAGoodOneWithThePickedAvatar() throws Exception {
		// Starting from avatar index 0 makes the later change to 3 observable.
		AppData.getInstance().userInfo.setAvatarIndex(0);
		final PersonInfoActivity profile = open(R.id.avatar_view, PersonInfoActivity.class);
		// 21 characters, which the save must refuse with the nickname_too_long toast.
		profile.nicknameEdit.setText("abcdefghijklmnopqrstu");
		profile.findViewById(R.id.personinfo_saveButton).performClick();
		assertEquals(profile.getString(R.string.nickname_too_long), ShadowToast.getTextOfLatestToast());
		// Over a second of wall time passes before the next tap, because the app reads the wall
		// clock.
		Thread.sleep(1100);
		profile.findViewById(R.id.avatarImageView).performClick();
		Dialog picker = ShadowDialog.getLatestDialog();
		assertTrue(picker instanceof AvatarPickerDialog);
		GridView grid = findGrid(picker.getWindow().getDecorView());
		// Grid position 2 is expected to become avatar index 3, one above the position.
		grid.performItemClick(null, 2, 2);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(3, profile.avatarIndex);
		Thread.sleep(1100);
		profile.nicknameEdit.setText("Raja");
		profile.findViewById(R.id.personinfo_saveButton).performClick();
		// The lobby's name text changes only after the server replies. After that, the server's
		// record and AppData must agree on the name and the avatar.
		waitFor(() -> "Raja".equals(lobby.nameText.getText().toString()));
		assertEquals("Raja", me.nickname);
		assertEquals(3, me.image);
		assertEquals(3, AppData.getInstance().userInfo.getAvatarIndex());
	}

	/**
	 * Depth-first search of the dialog's views for the first GridView. Returns null if there is
	 * none.
	 */
	private static GridView findGrid(View v) {
		if (v instanceof GridView) {
			return (GridView) v;
		}
		if (v instanceof android.view.ViewGroup) {
			for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
				GridView g = findGrid(((android.view.ViewGroup) v).getChildAt(i));
				if (g != null) {
					return g;
				}
			}
		}
		return null;
	}

	@Test
	public void offerRowsOpenOneGroupAtATimeAndTheirActionRuns() {
		// Two rows are written to the local gameinfo table before the screen opens, so the list
		// has two groups to expand.
		Database.getInstance().execute("insert into gameinfo values (1, 0, '', 'Old', 'b', 'd', 4, 'http://127.0.0.1/', 1, 1)");
		Database.getInstance().execute("insert into gameinfo values (2, 1, '', 'Chips', 'b', 'd', 1, '', 2, 1)");
		// Set beforehand so the test can see that opening a group clears it.
		GGGApplication.hasNewOffer1 = true;
		OfferActivity offers = open(R.id.offer_button, OfferActivity.class);
		OfferExpandableListView list = (OfferExpandableListView) offers.findViewById(R.id.gameExpandableListView);
		// Flat positions: 0 is group 0's header. If group 0 shows one child at position 1 once
		// expanded, position 2 is group 1's header.
		list.performItemClick(null, 0, 0);
		assertTrue(list.isGroupExpanded(0));
		list.performItemClick(null, 2, 1);
		assertTrue(list.isGroupExpanded(1));
		// Expanding group 1 closed group 0, so only one group is open at a time.
		assertFalse(list.isGroupExpanded(0));
		assertFalse(GGGApplication.hasNewOffer1);
		ExpandableListAdapter adapter = list.getExpandableListAdapter();
		// The child row is built from the adapter directly, not taken from the list's children.
		View row = adapter.getChildView(1, 0, true, null, list);
		row.findViewById(R.id.exlist_item_actionBtn).performClick();
		started(offers, PayActivity.class);
	}

	@Test
	public void payAmountAsksAndSendsRechargeForThatAmount() throws Exception {
		PayActivity pay = open(R.id.buy_button, PayActivity.class);
		// There are eight pages, and the next button moves the pager by one, to page 1.
		assertEquals(8, pay.pagerAdapter.getCount());
		pay.findViewById(R.id.payNextButton).performClick();
		assertEquals(1, pay.viewPager.getCurrentItem());
		// instantiateItem returns page 1's view. Its order is expected below with amount 5.
		View five = (View) pay.pagerAdapter.instantiateItem(pay.viewPager, 1);
		five.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Dialog confirm = ShadowDialog.getLatestDialog();
		confirm.findViewById(R.id.dialog_button1).performClick();
		// Each ORDERS value is an int array whose first two entries are compared with me.uid and
		// 5.
		waitFor(() -> {
			for (int[] order : LobbyCommands.ORDERS.values()) {
				if (order[0] == me.uid && order[1] == 5) {
					return true;
				}
			}
			return false;
		});
	}

	@Test
	public void freeCoinsRatingReportsTheTaskAndThePayOutShows() throws Exception {
		final long before = me.coins;
		FreeCoinsActivity free = open(R.id.free_chips_button, FreeCoinsActivity.class);
		free.findViewById(R.id.free_rate).performClick();
		// The rating task pays the amount held at recentNames[3], parsed as a number. The lobby's
		// coin text must then show the new total.
		waitFor(() -> me.coins == before + Integer.parseInt(AppData.getInstance().recentNames[3]));
		waitFor(() -> lobby.coinText.getText().toString().equals(AppUtils.formatChips(me.coins)));
	}

	@Test
	public void lotteryTicketScratchedPaysItsPrize() throws Exception {
		tapGround(0);
		// Fixing nextInt at 3 for any bound makes the ticket's prize PRIZES[3].
		LotteryActivity.random = new Random() {
			@Override
			public int nextInt(int bound) {
				return 3;
			}
		};
		LotteryActivity ticket = Robolectric.buildActivity(LotteryActivity.class, started(lobby, LotteryActivity.class)).setup().get();
		// getTimestamp holds the coin balance, as balanceUpdateShowsOnTheCoinText also shows.
		long before = AppData.getInstance().userInfo.getTimestamp();
		ticket.ticketButtons[1].performClick();
		// Two seconds of looper time let the picked ticket reveal its scratch view.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals(View.VISIBLE, ticket.scratchView.getVisibility());
		long t = SystemClock.uptimeMillis();
		// One DOWN at (10,10), then 30 moves of 6 px right and 3 px down each, ending at
		// (190,100). The prize must be paid within the next 5 s of looper time.
		ticket.scratchView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		for (int i = 1; i <= 30; i++) {
			ticket.scratchView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10 + 6 * i, 10 + 3 * i, 0));
		}
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		assertEquals(before + LotteryActivity.PRIZES[3], AppData.getInstance().userInfo.getTimestamp());
		assertEquals(AppUtils.formatChips(before + LotteryActivity.PRIZES[3]), lobby.coinText.getText().toString());
		assertEquals(View.VISIBLE, ticket.retryButton.getVisibility());
		// a message still queued once its screen has been collected is dropped
		ticket.handler.activityRef.clear();
		ticket.handler.sendEmptyMessage(1);
		lobby.handler.activityRef.clear();
		lobby.handler.sendEmptyMessage(0);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void helpShowsItsPageAndOpensFeedback() throws Exception {
		HelpActivity help = open(R.id.help, HelpActivity.class);
		assertEquals("file:///android_asset/web/help.htm",
				shadowOf((android.webkit.WebView) help.findViewById(R.id.help_view)).getLastLoadedUrl());
		// The asset is opened as well, so a missing help page fails the test even though only the
		// WebView's URL is checked above.
		help.getAssets().open("web/help.htm").close();
		help.findViewById(R.id.tabBackButton).performClick();
		started(help, FeedbackActivity.class);
	}

	@Test
	public void eachScreenGoesBackToTheLobby() throws Exception {
		// Buttons and screens are paired by index: each button opens the screen at the same place.
		int[] buttons = { R.id.setting, R.id.rank_button, R.id.avatar_view, R.id.offer_button, R.id.buy_button };
		Class<?>[] screens = { SettingActivity.class, RankActivity.class, PersonInfoActivity.class, OfferActivity.class, PayActivity.class };
		for (int i = 0; i < buttons.length; i++) {
			// A second of wall time passes before each open.
			Thread.sleep(1000);
			Activity screen = open(buttons[i], screens[i].asSubclass(Activity.class));
			screen.findViewById(R.id.backbutton).performClick();
			Intent back = started(screen, MainActivity.class);
			// The intent back to MainActivity must not carry fromSplash set to true.
			assertFalse(back.getBooleanExtra("fromSplash", false));
		}
	}
}
