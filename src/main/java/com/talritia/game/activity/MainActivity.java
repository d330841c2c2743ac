/*
 * Runs the lobby screen that follows the splash screen: it shows the player's name, avatar and
 * coins, a gallery of game grounds, and buttons that open other screens or dialogs. onCreate binds
 * the views, seeds chatHistory from AppData and registers this activity for events from the shared
 * SmartFox client. dispatch then turns those events into updates of AppData, requests back to the
 * server, or numbered messages for MainActivityHandler, the payment handler and the message
 * controller. refreshTask is posted through the handler, dropped in onPause and onDestroy, and run
 * again in onResume. Views set up in onCreate are used later by onClick and onWindowFocusChanged.
 */
package com.talritia.game.activity;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.os.Message;
import android.provider.Settings;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.talritia.ggg.GGGApplication;
import com.talritia.ggg.R;
import com.talritia.ggg.adapter.HtmlTextAdapter;
import com.talritia.ggg.common.AppContext;
import com.talritia.ggg.common.AppState;
import com.talritia.ggg.common.DialogUtils;
import com.talritia.ggg.common.SoundManager;
import com.talritia.ggg.ui.MessageController;
import com.talritia.ggg.ui.ToastUtil;
import com.talritia.ggg.data.AppData;
import com.talritia.ggg.data.ItemInfo;
import com.talritia.ggg.data.LoginInfo;
import com.talritia.ggg.data.Stats;
import com.talritia.ggg.data.TableConfig;
import com.talritia.ggg.payment.AppUtils;
import com.talritia.ggg.payment.Config;
import com.talritia.ggg.payment.Logger;
import com.talritia.ggg.payment.PaymentManager;
import com.talritia.ggg.view.BadgeView;
import com.talritia.ggg.view.CustomGallery;
import com.talritia.teenpatti.activity.Game1Activity;
import com.talritia.teenpatti.activity.HelpActivity;
import com.talritia.teenpatti.dialog.CheckinDialog;
import com.talritia.teenpatti.deal.GameConstants;
import com.talritia.teenpatti.deal.GameStateParser;
import com.smartfoxserver.v2.entities.data.ISFSObject;
import com.smartfoxserver.v2.entities.data.SFSObject;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import sfs2x.client.core.BaseEvent;
import sfs2x.client.entities.Buddy;
import sfs2x.client.entities.Room;
import sfs2x.client.entities.invitation.Invitation;
import sfs2x.client.requests.ExtensionRequest;
import sfs2x.client.requests.buddylist.AddBuddyRequest;
import sfs2x.client.requests.buddylist.InitBuddyListRequest;
import sfs2x.client.requests.game.InviteUsersRequest;

public class MainActivity extends BaseActivity implements View.OnClickListener {
	TextView nameText, coinText;
	protected CustomGallery gallery;
	RelativeLayout rootLayout;
	/**
	 * Taken from AppData's table list in onCreate; findAffordableGround searches it by index.
	 */
	public ArrayList<TableConfig> grounds;
	/**
	 * Preference key for the ground index that onCreate uses to place the gallery at start,
	 * defaulting to 1.
	 */
	public final String lastGroundKey = "lastGround";
	HtmlTextAdapter listAdapter;
	protected long lastGroundTapTime = 0;
	TextView shopText;
	private ImageView shopIcon, quickJoinIcon, exitIcon;
	private ImageButton helpButton, settingButton, rankButton, offerButton, chatButton,
			freeCoinsButton, payButton;
	ImageView avatarView;
	public CheckinDialog popupDialog;
	/**
	 * PLAYERSINROOM replies are parsed only while this is false; onNewIntent sets it back to
	 * false.
	 */
	public boolean playersInRoomShown = false;
	/**
	 * Passed to the chat panel by openShop and reset to 0 whenever a scroll message is accepted.
	 */
	int chatCounter = 0;
	/**
	 * Chat items with the newest first, kept at 20 or fewer by both onCreate and the SCROLLMSG
	 * branch of dispatch.
	 */
	final LinkedList<ItemInfo> chatHistory = new LinkedList<ItemInfo>();
	private MessageController messageController;
	/**
	 * Set in onCreate and returned by getInstance; the check-in dialog is built with it.
	 */
	public static MainActivity instance;
	/**
	 * Loaded from the "isFirstIn" preference in onCreate; true makes onWindowFocusChanged show the
	 * chat tip once and then store false.
	 */
	public static boolean isFirstLaunch = true;
	public MainActivityHandler handler = null;
	/**
	 * Time of the last click that onClick accepted, used for its one-second filter.
	 */
	private long lastClickTime = 0;
	/**
	 * Keeps the button animation and the narrow-screen resizing in onWindowFocusChanged to their
	 * first call.
	 */
	private boolean isSetupDone = false;
	/**
	 * Non-null only while the chat tip is attached to rootLayout; a chat button click detaches it
	 * and clears the field.
	 */
	ImageView tipView;
	BadgeView offerBadge;
	private DisplayImageOptions imageOptions;
	/**
	 * Holds the latest COMMONRESULT reason, stored before message 20 is queued.
	 */
	String reason = "";
	final String logTag = getClass().getSimpleName();

	public static MainActivity getInstance() {
		return instance;
	}

	/**
	 * Posted 6 seconds after onCreate when there are stored chat items, dropped in onPause and run
	 * at once in onResume.
	 */
	Runnable refreshTask = new MarqueeTask(this);

	/**
	 * Sets the badge on each ground view in the shared list, reading the TableConfig kept in the
	 * view's tag.
	 */
	final void refreshBadges() {
		for (int i = 0; i < GGGApplication.groundViews.size(); i++) {
			View v = GGGApplication.groundViews.get(i);
			TableConfig ground = (TableConfig) v.getTag();
			int groundId = ground.getRoomId();
			ImageView badge = (ImageView) v.findViewById(R.id.badge_image);
			// Chip-range grounds show the badge when the balance is outside [getPlayerLimit,
			// getPriority]; with 1000 to 50000 and a balance of 800, the badge shows.
			if ((groundId > 0 && groundId < 20) || (groundId > 99)) {
				int minchips = ground.getPlayerLimit();
				int maxchips = ground.getPriority();
				long my_chips = AppData.getInstance().userInfo.getTimestamp();
				if (my_chips >= minchips && my_chips <= maxchips) {
					badge.setVisibility(View.INVISIBLE);
				} else {
					badge.setVisibility(View.VISIBLE);
				}
			} else if (groundId >= 20 && groundId < 30) {
				int count = AppUtils.getDailyUsedCount(this);
				if (count >= GameConstants.defaultChips) {
					badge.setVisibility(View.VISIBLE);
				} else {
					badge.setVisibility(View.INVISIBLE);
				}
			}
			// Ground 0 always hides the badge, whatever the earlier branches set.
			if (groundId == 0) {
				badge.setVisibility(View.INVISIBLE);
			}
		}
		
	}

	/** ---------------------------- SFS ------------------------------ **/

	@Override
	public final void dispatch(BaseEvent event) {
		// Each incoming SmartFox event first marks the app active; the event type is then matched
		// by separate checks, so only one of them applies per event.
		AppState.markActive();

		Logger.verbose(logTag, "SFS dispatch event : " + event.getType());
		// Stores the joined room in AppData and saves its id with the current time to preferences.
		if (event.getType().equalsIgnoreCase("roomJoin")) {
			Logger.error("房间ID：", "获取房间ID");
			AppData.getInstance().room = (Room) event.getArguments().get("room");

			int roomId = AppData.getInstance().room.getId();
			GGGApplication.prefsEditor.putInt("roomid", roomId);
			GGGApplication.prefsEditor.putLong("time", System.currentTimeMillis());

			GGGApplication.prefsEditor.commit();
			Logger.error("房间ID：", roomId + "");
		}
		if (event.getType().equalsIgnoreCase("userFindResult")) {
			ArrayList userList = (ArrayList) event.getArguments().get("users");
			// A null or empty user list gives message 21 with a not-found text and no invitation.
			if (userList == null || userList.size() == 0) {
				Message msg = new Message();
				msg.what = 21;
				msg.obj = "Sorry,player not found.";
				handler.sendMessage(msg);
			} else {
				// The invitation relies on seat 0, the stored room and the current table being set
				// in AppData; it carries the welcome text, seat 0's nickname, the user agent
				// value, the room id and the ground id.
				String myName = AppData.getInstance().seats.get(0).getNickname();
				String myFid = AppData.getInstance().userInfo.getUserAgent();
				int myRoom = AppData.getInstance().room.getId();
				int groundId = AppData.getInstance().getCurrentTable().getRoomId();
				Logger.error("邀请好友:", "~myName:" + myName + "~myFid:" + myFid + "~myRoom:" + myRoom + "~groundId:"
						+ groundId);

				ISFSObject invitationParam = new SFSObject();
				String welcomeStr = getString(R.string.welcome_message);
				invitationParam.putUtfString("msg", welcomeStr);
				invitationParam.putUtfString("invitername", myName);
				invitationParam.putUtfString("inviterfid", myFid);
				invitationParam.putInt("roomid", myRoom);

				invitationParam.putInt("groundid", groundId);
				InviteUsersRequest request = new InviteUsersRequest(userList, invitationParam);

				GGGApplication.sfsClient.send(request);
			}
		}
		// Invitations go to the handler as message 18; extension responses are checked only when
		// the event is not an invitation.
		if (event.getType().equalsIgnoreCase("invitation")) {
			Invitation invitation = (Invitation) event.getArguments().get("invitation");
			Message msg = new Message();
			msg.what = 18;
			msg.obj = invitation;
			handler.sendMessage(msg);
		} else
			if (event.getType().equalsIgnoreCase("extensionResponse")) {
			ISFSObject dataObj = (SFSObject) event.getArguments().get("params");
			String actionType = (String) event.getArguments().get("cmd");

			// The match text goes to the handler as message 27.
			if (actionType.equals("MATCHSUCCESSMSG")) {
				String msgString = dataObj.getUtfString("content");
				Logger.debug(logTag, "MATCH_SUCCESS_MSG:" + msgString);
				Message msg = new Message();
				msg.what = 27;
				msg.obj = msgString;
				handler.sendMessage(msg);
			}
			// The new balance is stored through setTimestamp, and the handler gets message 0 with
			// the balance as a string so the coin display can update.
			if (actionType.equals("BALANCEUPDATE")) {
				long balance = dataObj.getLong("coin");
				AppData.getInstance().userInfo.setTimestamp(balance);

				Message msg = new Message();
				msg.what = 0;
				msg.obj = String.valueOf(balance);
				handler.sendMessage(msg);

				// The balance is mirrored into seat 0 only while the game screen exists and seat 0
				// is this user, matched by getUid. Message 40 then follows after 10 ms.
				if (Game1Activity.getInstance() != null
						&& AppData.getInstance().seats.get(0) != null
						&& AppData.getInstance().seats.get(0).getUid() == AppData.getInstance().userInfo.getUid()) {
					AppData.getInstance().seats.get(0).setTimestamp(balance);
					Game1Activity.getInstance().sendDelayedMessage(40, null, 0, 0,
							10);
				}
			}

			// Broadcast results only pass the coin value to AppUtils.syncChips.
			if (actionType.equals("BROADCASTRESULT")) {
				long balance = dataObj.getLong("coin");

				AppUtils.syncChips(balance);

			}
			// Profile changes are only logged, with the reason when result is non-zero.
			if (actionType.equals("PROFILEMODIFY")) {
				Integer result = Integer.valueOf(dataObj.getInt("result"));
				Logger.verbose(logTag, "SFS dispatch result : " + result);
				String reason = dataObj.getUtfString("reason");
				if (result == 0) {
					String msg = "";
					Logger.debug(logTag, msg);
				} else {
					String msg = "Update Error! Reason: " + reason;
					Logger.debug(logTag, msg);
				}
			}
			// Marks the app as paying, resets PaymentManager.state to 0, and forwards serialno and
			// keycode to the payment handler as message 2.
			if (actionType.equals("RECHARGE")) {
				AppState.markPaying();
				String serialno = dataObj.getUtfString("serialno");
				String keycode = dataObj.getUtfString("keycode");
				PaymentManager.getInstance().state = 0;
				Message msg = new Message();
				msg.what = 2;
				msg.getData().putString("serialno", serialno);
				msg.getData().putString("keycode", keycode);
				PaymentManager.getInstance().handler.sendMessage(msg);
				Logger.error(logTag, "充值：订单号=" + serialno);
			}
			if (actionType.equals("SCROLLMSG")) {

				ISFSObject data = (SFSObject) event.getArguments().get("params");
				// A scroll message is accepted when it has no gid, gid 0, or a gid AppData can
				// find as a table; other scroll messages fall through to the remaining checks,
				// which do not match them.
				if (!data.containsKey("gid") || data.getInt("gid") == 0
						|| AppData.getInstance().findTable(data.getInt("gid")) != null) {
					ItemInfo chatItem = new ItemInfo();

					chatItem.setSenderId(data.getInt("senderuid"));

					// Kept as sent: AppUtils.buildPlayerLabelHtml encodes names and content, so they
					// cannot add markup when shown as HTML text.
					chatItem.setLabel("" + data.getUtfString("sendername"));

					chatItem.setReceiverId(data.getInt("receiveruid"));
					chatItem.setIconName(""
							+ data.getUtfString("receivername"));

					chatItem.setContent("" + data.getUtfString("content"));
					// At 20 entries the oldest at the end is dropped before the new item goes to
					// the front, so the size stays at 20.
					if (chatHistory.size() >= 20) {
						chatHistory.removeLast();
					}
					chatHistory.addFirst(chatItem);

					Message msg = new Message();
					msg.obj = chatItem;
					msg.what = 5;
					messageController.handler.sendMessage(msg);
					chatCounter = 0;
					// Returning here ends dispatch for this event, once the item has gone to the
					// message controller as message 5.
					return;
				}
			}
			
			// JOINGROUND, SENDTIP and SENDGIFT always store the reason and post message 20 after
			// 10 ms; JOINROOM does so only when result is 1.
			if (actionType.equals(("COMMONRESULT"))) {
				AppState.markActive();
				String command = dataObj.getUtfString("command");
				if (command.equals("JOINGROUND")) {
					reason = dataObj.getUtfString("reason");
					Logger.error(logTag, "reason" + reason);
					handler.sendEmptyMessageDelayed(20, 10);
				} else if (command.equals("JOINROOM")) {
					Integer result = Integer.valueOf(dataObj.getInt("result"));
					if (result == 1) {
						reason = dataObj.getUtfString("reason");
						Logger.error(logTag, "reason" + reason);
						handler.sendEmptyMessageDelayed(20, 10);
					}
				} else if (command.equals("SENDTIP")
						|| command.equals("SENDGIFT")) {
					reason = dataObj.getUtfString("reason");
					Logger.error(logTag, "reason" + reason);
					handler.sendEmptyMessageDelayed(20, 10);
				}
			}
			// Fills AppData through GameStateParser and sends message 30.
			if (actionType.equals("PLAYERSINROOM") && !playersInRoomShown) {
				GameStateParser.parsePlayerList(dataObj);
				handler.sendEmptyMessage(30);
			}
		}
		// Updates the online column of each history row whose column 0 matches the buddy's name to
		// "1" or "0".
		if (event.getType().equalsIgnoreCase("buddyOnlineStateChange")) {
			Buddy buddy = (Buddy) event.getArguments().get("buddy");
			for (int i = 0; i < AppData.getInstance().history.size(); i++) {
				// History rows are string arrays: column 0 holds the buddy name (the friend's
				// Facebook id, as buddyListInit adds it) and column 3 the online flag.
				if (AppData.getInstance().history.get(i)[0].equals(buddy.getName())) {
					AppData.getInstance().history.get(i)[3] = buddy.isOnline() ? "1" : "0";
				}
			}
			Logger.warning(logTag, ((Buddy) event.getArguments().get("buddy")).getVariable("nickname") + " 刚刚"
					+ (((Buddy) event.getArguments().get("buddy")).isOnline() ? "上线啦" : "下线啦")
					+ ",status:");
		}
		// Builds a set of the names in the server buddy list, then sends AddBuddyRequest for each
		// history row whose column 0 is missing from it.
		if (event.getType().equalsIgnoreCase("buddyListInit")) {
			List<Buddy> buddyList = (List<Buddy>) event.getArguments().get("buddyList");
			Map<String, String> buddyMap = new HashMap<String, String>();
			for (int i = 0; i < buddyList.size(); i++) {
				Buddy sfsBuddy = buddyList.get(i);
				buddyMap.put(sfsBuddy.getName(), sfsBuddy.getName());
			}
			for (int i = 0; i < AppData.getInstance().history.size(); i++) {
				if (buddyMap.get(AppData.getInstance().history.get(i)[0]) == null) {
					AddBuddyRequest request = new AddBuddyRequest(
							AppData.getInstance().history.get(i)[0]);
					GGGApplication.sfsClient.send(request);
				}
			}
		}
	}

	/**
	 * Returns the index of the last ground whose id lies in [minId, maxId] (excluding id 20, only ids 1-9)
	 * and whose chip range fits the player's current coins, or -1 if none does.
	 */
	int findAffordableGround(int minId, int maxId) {
		// Walks from the end, so the highest matching index wins; with 30000 coins and ground 3 at
		// index 4 spanning 10000 to 100000, the result is 4 unless a later index also fits.
		for (int i = grounds.size() - 1; i >= 0; i--) {
			TableConfig ground = grounds.get(i);
			int groundId = ground.getRoomId();
			if (groundId != 20 && groundId > 0 && groundId < 10 && groundId >= minId && groundId <= maxId) {
				int minchips = ground.getPlayerLimit();
				int maxchips = ground.getPriority();
				long my_chips = AppData.getInstance().userInfo.getTimestamp();
				if (my_chips >= minchips && my_chips <= maxchips) {
					return i;
				}
			}
		}
		return -1;
	}

	/** ---------------------------- Button Click ------------------------------ **/
	@Override
	public void onClick(View v) {
		// Clicks within one second of the last accepted click are ignored: with clicks at 0, 600
		// and 1100 ms, the one at 600 is dropped and the one at 1100 is accepted.
		long currentClickTime = System.currentTimeMillis();
		if (currentClickTime - lastClickTime < 1000) {
			return;
		}
		lastClickTime = currentClickTime;
		switch (v.getId()) {
		case R.id.avatar_view:
			SoundManager.getInstance().playEffect(R.raw.btn_click);
			Intent intent = new Intent(MainActivity.this, PersonInfoActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.zoom_enter, android.R.anim.fade_out);
			break;
		case R.id.coin_text:
		case R.id.quick_join_icon:
			// Coins and quick join both open the recharge dialog for Config.maxPlayers, tagged
			// with that amount.
			int amt = Config.maxPlayers;
			AppUtils.showRechargeDialog(this,
					AppUtils.buildRechargeMessage(amt, getString(R.string.quick_join_msg)),
					"MainActivity_QUICK_" + amt, amt);
			break;
		case R.id.chat_button:
			SoundManager.getInstance().playEffect(R.raw.btn_chat);
			// Sends message 28 and removes the first-launch chat tip if it is still shown.
			handler.sendEmptyMessage(28);
			if (tipView != null) {
				rootLayout.removeView(tipView);
				tipView = null;
			}
			break;
		case R.id.shop_icon:
		case R.id.shop_text:
			SoundManager.getInstance().playEffect(R.raw.btn_shop);
			// Both shop views call openShop, which opens the chat panel.
			openShop();
			break;

		case R.id.help:
			SoundManager.getInstance().playEffect(R.raw.btn_help);
			startActivity(new Intent(MainActivity.this, HelpActivity.class));
			overridePendingTransition(R.anim.scale_enter, android.R.anim.fade_out);
			break;
		case R.id.rank_button:
			SoundManager.getInstance().playEffect(R.raw.btn_rank);
			startActivity(new Intent(MainActivity.this, RankActivity.class));
			overridePendingTransition(R.anim.scale_enter, android.R.anim.fade_out);
			break;
		case R.id.setting:
			SoundManager.getInstance().playEffect(R.raw.btn_setting);
			startActivity(new Intent(MainActivity.this, SettingActivity.class));
			overridePendingTransition(R.anim.scale_enter, android.R.anim.fade_out);
			break;
		case R.id.offer_button:
			SoundManager.getInstance().playEffect(R.raw.btn_offer);
			startActivity(new Intent(MainActivity.this, OfferActivity.class));
			overridePendingTransition(R.anim.scale_enter, android.R.anim.fade_out);
			break;
		case R.id.exit_icon:
			SoundManager.getInstance().playEffect(R.raw.btn_exit);
			showExitDialog();
			break;
		case R.id.buy_button:
			SoundManager.getInstance().playEffect(R.raw.offer_banner);
			startActivity(new Intent(MainActivity.this, PayActivity.class));
			overridePendingTransition(R.anim.scale_enter, android.R.anim.fade_out);
			break;
		case R.id.free_chips_button:

			SoundManager.getInstance().playEffect(R.raw.btn_free_coins);
			startActivity(new Intent(MainActivity.this, FreeCoinsActivity.class));
			break;
		}

	}

	/** ---------------------------- class init ------------------------------ **/

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// All setup below needs a start from the splash screen with user info loaded; otherwise a
		// toast is shown, the activity finishes and the app restarts.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		AppContext.currentActivity = this;
		instance = this;
		handler = new MainActivityHandler(this);
		isFirstLaunch = GGGApplication.prefs.getBoolean("isFirstIn", true);
		Intent intent = getIntent();
		boolean isFromSplash = intent.getBooleanExtra("fromSplash", false);
		if (isFromSplash && AppData.getInstance() != null && AppData.getInstance().userInfo != null) {
			rootLayout = (RelativeLayout) findViewById(R.id.root_layout);
			gallery = (CustomGallery) findViewById(R.id.gallery);
			nameText = (TextView) findViewById(R.id.name_text);
			coinText = (TextView) findViewById(R.id.coin_text);
			quickJoinIcon = (ImageView) findViewById(R.id.quick_join_icon);
			quickJoinIcon.setOnClickListener(MainActivity.this);
			coinText.setOnClickListener(MainActivity.this);
			avatarView = (ImageView) findViewById(R.id.avatar_view);
			exitIcon = (ImageView) findViewById(R.id.exit_icon);
			shopIcon = (ImageView) findViewById(R.id.shop_icon);
			shopText = (TextView) findViewById(R.id.shop_text);
			helpButton = (ImageButton) findViewById(R.id.help);
			helpButton.setOnClickListener(MainActivity.this);
			settingButton = (ImageButton) findViewById(R.id.setting);
			settingButton.setOnClickListener(MainActivity.this);
			rankButton = (ImageButton) findViewById(R.id.rank_button);
			rankButton.setOnClickListener(MainActivity.this);
			offerButton = (ImageButton) findViewById(R.id.offer_button);
			offerButton.setOnClickListener(MainActivity.this);
			// Adds a small badge with a blank text to the offer button.
			offerBadge = new BadgeView(this, offerButton);
			offerBadge.setSmallMargin();
			offerBadge.setText(" ");
			offerBadge.setTextSize(9);
			chatButton = (ImageButton) findViewById(R.id.chat_button);
			chatButton.setOnClickListener(MainActivity.this);

			freeCoinsButton = (ImageButton) findViewById(R.id.free_chips_button);
			freeCoinsButton.setOnClickListener(MainActivity.this);
			payButton = (ImageButton) findViewById(R.id.buy_button);
			payButton.setOnClickListener(MainActivity.this);

			AppContext.currentActivity = this;

			shopText.setOnClickListener(MainActivity.this);
			avatarView.setOnClickListener(MainActivity.this);
			exitIcon.setOnClickListener(MainActivity.this);
			shopIcon.setOnClickListener(MainActivity.this);

			listAdapter = new HtmlTextAdapter(this);
			// The gallery uses the application-wide ground adapter, whose views refreshBadges
			// walks.
			gallery.setAdapter(GGGApplication.groundAdapter);
			grounds = AppData.getInstance().getTables();
			// Avatars use the default image while loading, for an empty URL or on failure, and are
			// cached in memory and on disk as RGB_565.
			imageOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.avatar_default)
					.showImageForEmptyUri(R.drawable.avatar_default).showImageOnFail(R.drawable.avatar_default).cacheInMemory()
					.cacheOnDisc().resetViewBeforeLoading().bitmapConfig(Bitmap.Config.RGB_565).build();
			int lastGround = GGGApplication.prefs.getInt(lastGroundKey, 1);
			Logger.error(logTag, "last_ground is: " + lastGround);
			// The offset, count times 10001, is a multiple of the view count, so the position
			// keeps lastGround as its remainder; with 5 views and lastGround 1 the position is
			// 50006, and 50006 mod 5 is 1.
			gallery.setSelection(lastGround
					+ (GGGApplication.groundViews.size() * 10000 + GGGApplication.groundViews
							.size()), true);
			gallery.setOnItemSelectedListener(new SpinnerSelectListener(this));
			gallery.setOnItemClickListener(new GroundClickListener(this));
			// Stored chat items are copied from last to first, so the Vector's last item leads
			// chatHistory, the same order that addFirst gives later.
			Vector<ItemInfo> lastChatItems = AppData.getInstance().getItems();
			if (lastChatItems != null && lastChatItems.size() > 0) {
				if (lastChatItems.size() < 20) {
					for (int i = lastChatItems.size() - 1; i >= 0; i--) {
						if (lastChatItems.get(i).getLevel() == 0) {
							chatHistory.add(lastChatItems.get(i));
						} else {
							chatHistory.add(lastChatItems.get(i));
						}
					}
				} else {
					// With 25 stored items, i runs from 24 down to 5, so only the last 20 are
					// copied.
					for (int i = lastChatItems.size() - 1; i > lastChatItems.size() - 1 - 20; i--) {
						if (lastChatItems.get(i).getLevel() == 0) {
							chatHistory.add(lastChatItems.get(i));
						} else {
							chatHistory.add(lastChatItems.get(i));

						}
					}

				}

				// The refresh task starts 6 seconds later, and only when there were stored chat
				// items.
				handler.postDelayed(refreshTask, 1000 * 6L);
			}

			// Registers this activity with the shared client for each event type that dispatch
			// handles, plus several it does not check.
			GGGApplication.sfsClient.addEventListener("extensionResponse", this);
			GGGApplication.sfsClient.addEventListener("roomJoin", this);
			GGGApplication.sfsClient.addEventListener("publicMessage", this);
			GGGApplication.sfsClient.addEventListener("buddyOnlineStateChange", this);
			GGGApplication.sfsClient.addEventListener("buddyError", this);
			GGGApplication.sfsClient.addEventListener("buddyAdd", this);
			GGGApplication.sfsClient.addEventListener("buddyListInit", this);
			GGGApplication.sfsClient.addEventListener("invitation", this);
			GGGApplication.sfsClient.addEventListener("invitationReply", this);
			GGGApplication.sfsClient.addEventListener("invitationReplyError", this);
			GGGApplication.sfsClient.addEventListener("userFindResult", this);
			// With Config.useSandbox on and the system setting "FirstPay_TEENPATTI" at 0 or unset,
			// the same recharge dialog as quick join opens at start.
			int firstPay = Settings.System.getInt(this.getContentResolver(),
					"FirstPay_TEENPATTI", 0);
			if (Config.useSandbox && firstPay == 0) {
				AppUtils.showRechargeDialog(this, AppUtils.buildRechargeMessage(Config.maxPlayers,
						getString(R.string.quick_join_msg)), "MainActivity_QUICK_" + Config.maxPlayers,
						Config.maxPlayers);
			}
			Logger.error(logTag, "金币数:~~");
			// Any exception while filling in the name, avatar or coins is only printed, and setup
			// continues. avatarIds is indexed by getAvatarIndex().
			try {
				LoginInfo myInfo = AppData.getInstance().userInfo;
				nameText.setText(myInfo.getNickname());
				if (myInfo.getModel() != null && myInfo.getModel().equals("facebook")) {
					String url = Config.facebookGraphUrl
							+ myInfo.getUserAgent() + "/picture?type=large&width=100&height=100";
					ImageLoader.getInstance().displayImage(url, avatarView, imageOptions);
				} else {
					avatarView.setImageResource(Config.avatarIds[myInfo.getAvatarIndex()]);
				}
				String goldStr = AppUtils.formatChips(myInfo.getTimestamp());
				coinText.setText(goldStr);

			} catch (Exception e) {
				e.printStackTrace();
			}

			// The server answers with buddyListInit, which dispatch uses to add missing history
			// entries as buddies.
			GGGApplication.sfsClient.send(new InitBuddyListRequest());

			// The check-in dialog appears only when stats exist and the check-in value is
			// non-zero.
			Stats stats = AppData.getInstance().stats;
			if (stats != null) {
				// The check-in dialog appears whenever checkin is non-zero and cannot be dismissed
				// by touching outside it.
				if (stats.getCheckin() != 0) {
					popupDialog = new CheckinDialog(MainActivity.instance);
					popupDialog.setCanceledOnTouchOutside(false);
					popupDialog.show();
				}
			}
			// Created after everything else, while dispatch's SCROLLMSG branch and openShop both
			// use it.
			messageController = new MessageController(this);
		} else {
			ToastUtil.showToast(this, getString(R.string.system_error_msg));
			finish();
			AppUtils.restartApp(this);
		}
		// Runs whichever branch ran above: each signing certificate is hashed and logged in
		// Base64, and any exception is only printed.
		try {
			PackageInfo info = getPackageManager().getPackageInfo(
					getPackageName(), PackageManager.GET_SIGNATURES);
			for (Signature signature : info.signatures) {
				MessageDigest messageDigest = MessageDigest.getInstance("SHA");
				messageDigest.update(signature.toByteArray());
				Logger.error("KeyHash:", Base64.encodeToString(
						messageDigest.digest(), Base64.DEFAULT));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes every pending callback and message, including refreshTask.
		if (handler != null) {
			handler.removeCallbacksAndMessages(null);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Loads sounds, starts music and starts the ad SDK with banners each time the screen
		// becomes visible; onStop stops the SDK.
		SoundManager.getInstance().loadSounds();
		SoundManager.getInstance().playMusic();
		AppContext.currentActivity = this;
		com.selnenia.adsdk.AdSdk.getInstance();
		com.selnenia.adsdk.AdSdk.init();
		com.selnenia.adsdk.AdSdk.getInstance().start();
		com.selnenia.adsdk.AdSdk.getInstance().loadBanners(this);
	}

	@Override
	public void onStop() {
		super.onStop();
		com.selnenia.adsdk.AdSdk.getInstance().stop();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Back opens the exit dialog rather than reaching the superclass; other keys go to the
		// superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			SoundManager.getInstance().playEffect(R.raw.btn_exit);
			showExitDialog();
			return false;
		} else {
			return super.onKeyDown(keyCode, event);
		}

	}

	/**
	 * Asks the server extension to join a room by id; the reply arrives as a COMMONRESULT with
	 * command JOINROOM.
	 */
	public static void joinRoom(int roomId) {
		ISFSObject data = new SFSObject();
		data.putInt("roomid", roomId);
		ExtensionRequest extensionRequest = new ExtensionRequest("JOINROOM", data, (byte) 0);
		GGGApplication.sfsClient.sendWhenReady(extensionRequest, true);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		AppContext.currentActivity = this;
		playersInRoomShown = false;
		Logger.error(logTag, "onNewIntent");
		// An "exit" extra set to true finishes the activity; otherwise it stays and only resets
		// its state.
		boolean exit = intent.getBooleanExtra("exit", false);
		if (exit) {
			finish();
		}

	}

	/** ---------------------------- class Action------------------------------ **/
	private void openShop() {
		// The screen size results go unused; the panel receives the user info, chatCounter and the
		// shared chatHistory.
		AppData.getInstance().getScreenWidth();
		AppData.getInstance().getScreenHeight();
		messageController.showChatPanel(AppData.getInstance().userInfo, chatCounter, chatHistory, this);

	}

	public final void joinGround() {
		// Prepares AppData, then requests the current table's ground by id; a refusal comes back
		// as a JOINGROUND COMMONRESULT.
		AppData.getInstance().prepareJoinGround();
		ISFSObject data = new SFSObject();
		int groundId = AppData.getInstance().getCurrentTable().getRoomId();
		data.putInt("gid", groundId);
		Logger.error("申请加入场gid~count", groundId + "~");
		GGGApplication.sfsClient.sendWhenReady(new ExtensionRequest("JOINGROUND", data, (byte) 0), true);
		// The toast shows the table's getIconUrl value and its entry fee.
		ToastUtil.showInfo(this, "Entering table  "
				+ AppData.getInstance().getCurrentTable().getIconUrl()
				+ ", Boot Amount is: " + AppData.getInstance().getCurrentTable().getEntryFee());
	}

	@Override
	protected void onResume() {
		super.onResume();
		Logger.info(logTag, "onResume");
		// Without user info the activity finishes and the app restarts; otherwise it refreshes the
		// screen.
		if (AppData.getInstance().userInfo == null) {
			finish();
			AppUtils.restartApp(MainActivity.this);
		} else {
			AppContext.currentActivity = this;
			// Removing the pending post first means the task runs now without an earlier post
			// still queued.
			handler.removeCallbacks(refreshTask);
			refreshTask.run();

			SoundManager.getInstance().loadSounds();
			SoundManager.getInstance().playMusic();
			refreshBadges();
			handler.sendEmptyMessage(42);
		}
		// Marks the app active on both branches.
		AppState.markActive();

	}

	/** ---------------------------- class Dialog ------------------------------ **/

	private void showExitDialog() {
		// The dialog gets separate listeners for exit, back and rate.
		DialogUtils.showConfirmDialog(getString(R.string.exit_msg), R.drawable.logo,
				R.drawable.btn_purple, R.drawable.btn_bg_purple, new ExitClickListener(
						this), new BackClickListener(this), new RateClickListener(this));
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Stops the refresh while the screen is paused; onResume runs it again.
		handler.removeCallbacks(refreshTask);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// On first launch, an animated tip is placed over the chat button, the flag is stored as
		// false, and message 41 follows after 5 seconds.
		if (isFirstLaunch) {
			tipView = new ImageView(this);
			int[] location = new int[2];
			chatButton.getLocationOnScreen(location); // left and top corner of the button on screen
			int viewX = location[0];
			int viewY = location[1];
			int buttonWidth = chatButton.getWidth();
			int buttonHeight = chatButton.getHeight();

			tipView.setBackgroundResource(R.anim.chat_tip);
			final AnimationDrawable anim = (AnimationDrawable) tipView
					.getBackground();
			tipView.post(new AnimationStartTask(this, anim));
			RelativeLayout.LayoutParams tipParams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			tipParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			tipParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			// For a 120 by 80 button at screen point (300, 600), the margins are 350 left and 540
			// top.
			tipParams.leftMargin = viewX + buttonWidth / 2 - 10;
			tipParams.topMargin = viewY - buttonHeight + 20;
			tipView.setLayoutParams(tipParams);
			rootLayout.addView(tipView);
			isFirstLaunch = false;
			GGGApplication.prefsEditor.putBoolean("isFirstIn", isFirstLaunch);
			GGGApplication.prefsEditor.commit();

			handler.sendEmptyMessageDelayed(41, 5000);
		}
		if (!isSetupDone) {
			// The free coins button's drawable must be a state list whose current state is an
			// animation, or these casts throw.
			AnimationDrawable anim = (AnimationDrawable) (((StateListDrawable) freeCoinsButton
					.getDrawable()).getCurrent());
			anim.start();
			anim.setVisible(true, true);
			// When the screen width is at most 480 (4 * 120), the chat button is set to 80 dp wide
			// and the shop icon to 40 dp.
			if (AppData.getInstance().getScreenWidth() <= 4 * 120) {
				ViewGroup.LayoutParams chatLayoutParams = chatButton.getLayoutParams();
				chatLayoutParams.width = (int) AppUtils.dipToPixels(
						this, 80.0F);
				chatButton.setLayoutParams(chatLayoutParams);
				ViewGroup.LayoutParams shopParams = shopIcon.getLayoutParams();
				shopParams.width = (int) AppUtils.dipToPixels(this,
						40.0F);
				shopIcon.setLayoutParams(shopParams);
			}
			isSetupDone = true;
		}
	}
}
