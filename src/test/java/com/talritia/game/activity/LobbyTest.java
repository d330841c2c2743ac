/*
 * Checks the lobby's rules against the game server. It covers joining grounds and quick start,
 * balance and chat updates, invitations and buddies seen from a second SmartFox client, the exit
 * dialog, ground badges and coin limits, offline play once the day's free games run out, and the
 * chat history cap. Server messages are pushed with reply or arrive over the connection, and each
 * check polls with waitFor while the main looper idles. assertTableOpened is the shared end of
 * every join: it waits for the game screen and checks the seats that AppData parsed.
 */
package com.talritia.game.activity;

import android.app.Dialog;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.smartfoxserver.v2.entities.data.ISFSObject;
import com.smartfoxserver.v2.entities.data.SFSObject;
import com.talritia.ggg.GGGApplication;
import com.talritia.ggg.R;
import com.talritia.ggg.adapter.LoopViewAdapter;
import com.talritia.ggg.data.AppData;
import com.talritia.ggg.data.ItemInfo;
import com.talritia.ggg.data.LoginInfo;
import com.talritia.ggg.payment.AppUtils;
import com.talritia.teenpatti.activity.Game1Activity;
import com.talritia.teenpatti.activity.Game3Activity;
import com.talritia.teenpatti.dialog.InvitationDialog;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import sfs2x.client.SmartFox;
import sfs2x.client.core.BaseEvent;
import sfs2x.client.core.IEventListener;
import sfs2x.client.entities.Room;
import sfs2x.client.entities.SFSUser;
import sfs2x.client.requests.ExtensionRequest;
import sfs2x.client.requests.LoginRequest;
import sfs2x.client.requests.buddylist.InitBuddyListRequest;
import sfs2x.client.requests.game.InviteUsersRequest;
import standin.gameserver.TableCommands;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The lobby's jobs and the rules they rest on. */
public class LobbyTest extends LobbyTestBase {

	/** Waits for the table screen and checks the players parsed into the seats: me first, with others. */
	private void assertTableOpened(int... uids) throws Exception {
		// Peeks so the wait does not consume the intent that started then checks.
		waitFor(() -> shadowOf(lobby).peekNextStartedActivity() != null);
		started(lobby, Game1Activity.class);
		List<Integer> seated = new ArrayList<Integer>();
		// Empty places in seats are null. Seat 0 must be this player, and at least one other
		// player must be seated.
		for (LoginInfo seat : AppData.getInstance().seats) {
			if (seat != null) {
				seated.add(seat.getUid());
			}
		}
		assertEquals(me.uid, AppData.getInstance().seats.get(0).getUid());
		assertTrue(seated.size() > 1);
		// Each uid passed must be among the seated, e.g. the inviter's uid after accepting an
		// invitation.
		for (int uid : uids) {
			assertTrue(seated.contains(uid));
		}
	}

	@Test
	public void tappingAGroundJoinsItsTableAndOpensTheGame() throws Exception {
		// The current table's room id must equal the ground tapped, and the room must have a
		// server id above zero.
		tapGround(1);
		assertTableOpened();
		assertEquals(1, AppData.getInstance().getCurrentTable().getRoomId());
		assertTrue(AppData.getInstance().room.getId() > 0);
	}

	@Test
	public void quickStartJoinsTheRichestGroundThatFitsTheCoins() throws Exception {
		lobby.findViewById(R.id.chat_button).performClick();
		assertTableOpened();
		// 50000 coins and the day's check-in: Pro (20000-2000000) fits, Master (200000+) does not
		assertEquals(2, AppData.getInstance().getCurrentTable().getRoomId());
	}

	@Test
	public void balanceUpdateShowsOnTheCoinText() throws Exception {
		// A BALANCEUPDATE carrying coin 123456 must reach both the coin text, formatted by
		// AppUtils.formatChips, and the stored balance read through getTimestamp.
		ISFSObject p = new SFSObject();
		p.putLong("coin", 123456L);
		reply("BALANCEUPDATE", p);
		waitFor(() -> lobby.coinText.getText().toString().equals(AppUtils.formatChips(123456)));
		assertEquals(123456, AppData.getInstance().userInfo.getTimestamp());
	}

	@Test
	public void sentScrollMessageReachesThePanelAndTheMarquee() throws Exception {
		// shop_text opens the chat panel dialog. The sent message is expected back in the panel's
		// list, labelled with this player's nickname.
		lobby.findViewById(R.id.shop_text).performClick();
		Dialog panel = ShadowDialog.getLatestDialog();
		((EditText) panel.findViewById(R.id.chat_input)).setText("hello <b>table</b>");
		panel.findViewById(R.id.chat_send).performClick();
		final ListView list = (ListView) panel.findViewById(R.id.chat_list);
		waitFor(() -> list.getAdapter().getCount() == 1);
		assertEquals("hello <b>table</b>", ((ItemInfo) list.getAdapter().getItem(0)).getContent());
		assertEquals(me.nickname, ((ItemInfo) list.getAdapter().getItem(0)).getLabel());
		// 15 s of looper time let the lobby's scrolling text take up the message.
		shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
		// shown as typed, without markup
		assertTrue(lobby.shopText.getText().toString().contains("hello <b>table</b>"));
	}

	@Test
	public void invitationOpensTheDialogAndAcceptJoinsTheInvitersTable() throws Exception {
		// Events are added from the client's own thread. A copy-on-write list lets the test thread
		// iterate while adds happen, without ConcurrentModificationException.
		final List<BaseEvent> events = new CopyOnWriteArrayList<BaseEvent>();
		IEventListener listener = events::add;
		// A second client logs in as friend, joins ground 1 and invites this player to its room.
		// The room and ground ids travel in the invitation's params.
		SmartFox friend = new SmartFox();
		for (String type : new String[] { "connection", "login", "roomJoin", "invitationReply", "extensionResponse" }) {
			friend.addEventListener(type, listener);
		}
		friend.connect("127.0.0.1", com.talritia.ggg.payment.Config.serverPort);
		waitFor(() -> friend.isConnected());
		friend.send(new LoginRequest("friend", "", "teenpatti", null));
		waitFor(() -> types(events).contains("login"));
		ISFSObject gid = new SFSObject();
		gid.putInt("gid", 1);
		friend.send(new ExtensionRequest("JOINGROUND", gid, (byte) 0));
		waitFor(() -> types(events).contains("roomJoin"));
		Room room = null;
		// The last roomJoin event gives the room to invite into.
		for (BaseEvent e : events) {
			if (e.getType().equals("roomJoin")) {
				room = (Room) e.getArguments().get("room");
			}
		}
		ISFSObject params = new SFSObject();
		params.putUtfString("msg", "join me");
		params.putUtfString("invitername", "Friend");
		params.putUtfString("inviterfid", "");
		params.putInt("roomid", room.getId());
		params.putInt("groundid", 1);
		List<SFSUser> invited = new ArrayList<SFSUser>();
		invited.add(new SFSUser(me.uid, me.name));
		friend.send(new InviteUsersRequest(invited, params));

		// Accepting must seat the friend at this player's table, and the friend must receive an
		// invitation reply.
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof InvitationDialog && ShadowDialog.getLatestDialog().isShowing());
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_accept).performClick();
		assertTableOpened(server.players.get("friend").uid);
		waitFor(() -> types(events).contains("invitationReply"));
		friend.disconnect();
	}

	/** The message of the shared dialog on top. */
	private static String dialogText() {
		// Idles first so that a dialog posted by the last click is showing. Returns an empty
		// string when no dialog shows or it has no dialog_message view, which is how the tests
		// check that a dialog has closed.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		Dialog d = ShadowDialog.getLatestDialog();
		View message = d != null && d.isShowing() ? d.findViewById(R.id.dialog_message) : null;
		return message == null ? "" : ((android.widget.TextView) message).getText().toString();
	}

	@Test
	public void knownFriendsBecomeBuddiesAndShowOnlineWhenTheyLogIn() throws Exception {
		// One history entry for friend with its fourth field at 0, set before a new MainActivity
		// is created on lobbyIntent.
		List<String[]> history = AppData.getInstance().history;
		history.clear();
		history.add(new String[] { "friend", "Friend", "", "0" });
		Robolectric.buildActivity(MainActivity.class, lobbyIntent).create();
		SmartFox friend = new SmartFox();
		friend.connect("127.0.0.1", com.talritia.ggg.payment.Config.serverPort);
		waitFor(() -> friend.isConnected());
		friend.send(new LoginRequest("friend", "", "teenpatti", null));
		// each buddy-list start of the friend tells those who have it as a buddy that it is online
		waitFor(() -> {
			// The request is resent on every poll until the entry's fourth field turns to 1.
			friend.send(new InitBuddyListRequest());
			return "1".equals(history.get(0)[3]);
		});
		friend.disconnect();
		// history is shared AppData state, so it is emptied for the tests that follow.
		history.clear();
	}

	private static List<String> types(List<BaseEvent> events) {
		List<String> types = new ArrayList<String>();
		for (BaseEvent e : events) {
			types.add(e.getType());
		}
		return types;
	}

	@Test
	public void exitDialogStaysOnBackRatesAndLeavesForTheSplashOnExit() throws Exception {
		lobby.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(lobby.getString(R.string.exit_msg), dialogText());
		// button2 closes the exit dialog and leaves the lobby running.
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_button2).performClick();
		assertEquals("", dialogText());
		lobby.findViewById(R.id.exit_icon).performClick();
		// button3 opens the store page for this package and shows the thank-you toast.
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_button3).performClick();
		assertEquals("market://details?id=" + lobby.getPackageName(), shadowOf(lobby).getNextStartedActivity().getDataString());
		assertEquals(lobby.getString(R.string.msg_thanks_rate), ShadowToast.getTextOfLatestToast());
		// Over a second of wall time passes before the exit icon is tapped again.
		Thread.sleep(1000);
		lobby.findViewById(R.id.exit_icon).performClick();
		// button1 finishes the lobby. The server's session for this player must then lose its
		// player or end.
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_button1).performClick();
		assertTrue(lobby.isFinishing());
		waitFor(() -> mySession() == null || mySession().player == null);
		// Start again on the same splash, with a match start still ahead today, reaches the lobby
		server.ground(100).matchTimes = "23:59";
		splash.findViewById(R.id.splash_start).performClick();
		waitFor(() -> shadowOf(splash).getNextStartedActivity() != null);
	}

	@Test
	public void badgeShowsOutsideTheGroundsCoinRange() {
		View ground1 = GGGApplication.groundViews.get(indexOf(1)); // 1000-200000
		View practice = GGGApplication.groundViews.get(indexOf(20));
		View lottery = GGGApplication.groundViews.get(indexOf(0));
		// Values on each side of the 1000 to 200000 range: 1000 and 200000 are inside, so the
		// badge hides, and 999 and 200001 are outside, so it shows. The lottery ground never shows
		// a badge.
		long[] coins = { 999, 1000, 200000, 200001 };
		int[] badge = { View.VISIBLE, View.INVISIBLE, View.INVISIBLE, View.VISIBLE };
		for (int i = 0; i < coins.length; i++) {
			AppData.getInstance().userInfo.setTimestamp(coins[i]);
			lobby.refreshBadges();
			assertEquals("coins " + coins[i], badge[i], ground1.findViewById(R.id.badge_image).getVisibility());
			assertEquals(View.INVISIBLE, lottery.findViewById(R.id.badge_image).getVisibility());
		}
		// the offline ground shows its badge once the day's free games are used up
		assertEquals(View.INVISIBLE, practice.findViewById(R.id.badge_image).getVisibility());
		// Records 200 free games used today in the system setting.
		useFreeGames(200);
		lobby.refreshBadges();
		assertEquals(View.VISIBLE, practice.findViewById(R.id.badge_image).getVisibility());
	}

	private void useFreeGames(int n) {
		// The value is today's date in yyyyMMdd form, an underscore and n.
		Settings.System.putString(lobby.getContentResolver(), "djUsed_TEENPATTI",
				new SimpleDateFormat("yyyyMMdd", Locale.getDefault()).format(new Date()) + "_" + n);
	}

	/** A ground list with no views shows the network error and gives the gallery a blank row. */
	@Test
	public void emptyGroundListShowsTheNetworkErrorAndGivesABlankRow() {
		// Asks for row 0 of an empty list: the adapter must still return a view and show the
		// network error toast rather than fail.
		View row = new LoopViewAdapter(lobby, new ArrayList<View>()).getView(0, null, lobby.gallery);
		assertNotNull(row);
		assertEquals(lobby.getString(R.string.activity_main__error_network), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void groundOutsideTheCoinsAsksToRechargeOrRefuses() throws Exception {
		// 999 is one below ground 1's lower bound and must ask for a recharge in a dialog. 200001
		// is one above the upper bound and must be refused with a toast.
		AppData.getInstance().userInfo.setTimestamp(999);
		tapGround(1);
		assertTrue(dialogText().contains(lobby.getString(R.string.msg_recharge_to_game)));
		AppData.getInstance().userInfo.setTimestamp(200001);
		tapGround(1);
		assertEquals(lobby.getString(R.string.msg_over_balance), ShadowToast.getTextOfLatestToast());
		// After that refusal, nothing starts and the server has no table for this session.
		Thread.sleep(300);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertNull(shadowOf(lobby).getNextStartedActivity());
		assertNull(TableCommands.tableOf(mySession()));
	}

	@Test
	public void quickStartWithNoGroundForTheCoinsPlaysOfflineUntilTheDailyLimit() throws Exception {
		// With 500 coins, handler message 28 must start the offline Game3Activity.
		AppData.getInstance().userInfo.setTimestamp(500);
		lobby.handler.sendEmptyMessage(28);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		started(lobby, Game3Activity.class);
		// Once the free games are used up, the same message starts nothing and shows the recharge
		// dialog instead.
		useFreeGames(200);
		lobby.handler.sendEmptyMessage(28);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertNull(shadowOf(lobby).getNextStartedActivity());
		assertTrue(dialogText().startsWith(lobby.getString(R.string.recharge_message)));
	}

	@Test
	public void chatHistoryKeepsTheNewest20() throws Exception {
		// 21 messages, m1 to m21, are pushed. The history keeps 20 with the newest first, so m21
		// leads, m1 is dropped and m2 comes last.
		for (int i = 1; i <= 21; i++) {
			ISFSObject msg = new SFSObject();
			msg.putInt("senderuid", 7);
			msg.putUtfString("sendername", "Asha");
			msg.putInt("receiveruid", 0);
			msg.putUtfString("receivername", "");
			msg.putUtfString("content", "m" + i);
			reply("SCROLLMSG", msg);
		}
		waitFor(() -> lobby.chatHistory.size() == 20 && "m21".equals(lobby.chatHistory.getFirst().getContent()));
		assertEquals("m2", lobby.chatHistory.getLast().getContent());
		// the saved history (oldest first) gives the lobby its newest 20, newest first
		for (int i = 1; i <= 25; i++) {
			ItemInfo item = new ItemInfo();
			item.setContent("s" + i);
			AppData.getInstance().getItems().add(item);
		}
		MainActivity again = Robolectric.buildActivity(MainActivity.class, lobbyIntent).create().get();
		assertEquals(20, again.chatHistory.size());
		assertEquals("s25", again.chatHistory.getFirst().getContent());
		assertEquals("s6", again.chatHistory.getLast().getContent());
	}
}
