/*
 * Handles messages for the lobby screen, choosing the action by each message's what code; the
 * lobby is held weakly and each case reads or writes its fields directly. Code 9, sent by
 * OpenPayClickListener, opens PayActivity. Code 28 runs quick start: it picks a table group, asks
 * the lobby for an affordable room, and then joins that room, starts a game or shows the recharge
 * dialog through GroundDialogTask. Other codes refresh coins, name, avatar, chat, toasts, badges
 * and friend invitations, with AppData and GGGApplication as shared state.
 */
package com.talritia.game.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

import com.talritia.ggg.GGGApplication;
import com.talritia.ggg.R;
import com.talritia.ggg.common.AppContext;
import com.talritia.ggg.common.DialogUtils;
import com.talritia.ggg.common.SoundManager;
import com.talritia.ggg.data.AppData;
import com.talritia.ggg.data.ItemInfo;
import com.talritia.ggg.data.TableConfig;
import com.talritia.ggg.ui.ToastUtil;
import com.talritia.ggg.payment.AnalyticsHelper;
import com.talritia.ggg.payment.AppUtils;
import com.talritia.ggg.payment.Config;
import com.talritia.ggg.payment.Logger;
import com.talritia.teenpatti.activity.Game1Activity;
import com.talritia.teenpatti.activity.Game3Activity;
import com.talritia.teenpatti.deal.GameConstants;
import com.talritia.teenpatti.dialog.InvitationDialog;
import com.smartfoxserver.v2.entities.data.ISFSObject;

import java.lang.ref.WeakReference;
import java.util.HashMap;

import sfs2x.client.entities.invitation.Invitation;

/**
 * 主页面handler
 */
public final class MainActivityHandler extends Handler {

	/**
	 * Weak so that messages still in the queue do not keep a closed lobby in memory.
	 */
	WeakReference<MainActivity> activityRef;
	
	MainActivityHandler(MainActivity activity) {
		super();
		activityRef = new WeakReference<MainActivity>(activity);
	}
	
	@Override
	public final void handleMessage(Message msg) {
		
		final MainActivity self = activityRef.get();
		// A message still queued once the lobby has been collected has no screen to act on.
		if (self == null) {
			return;
		}
		
		switch (msg.what) {
		
		case 0: // 更新余额
			// The balance arrives as a decimal string; null or empty means 0, and any other
			// non-numeric text makes parseLong throw NumberFormatException.
			String coins = (String)msg.obj;
			long chipCount = 0;
			if (coins != null && !coins.equals("")) {
				chipCount = Long.parseLong(coins);
			}
			String coinText = AppUtils.formatChips(chipCount);
			self.coinText.setText(coinText);
			
			self.refreshBadges();
			
			self.coinText.invalidate();
			Logger.verbose(self.logTag, "更新余额，金币: " + coins);
			break;
			
		case 3: // 更新昵称和头像
			self.nameText.setText(AppData.getInstance().userInfo.getNickname());
			self.avatarView.setImageResource(Config.avatarIds[ AppData.getInstance().userInfo.getAvatarIndex() ]);
			break;
			
		case 8: // 聊天消息
			
			ItemInfo item = (ItemInfo) msg.obj;
			
			self.listAdapter.insert(item, self.listAdapter.getCount());
			// 聊天消息多了就清掉，保持20条
			if (self.chatHistory.size() >= 20) {
				self.chatHistory.removeLast();
				self.chatHistory.addFirst(item);
			} else {
				self.chatHistory.addFirst(item);
			}

			break;
			
		case 9: // 快速支付
			
			Intent intent2 = new Intent(self, PayActivity.class);
			self.startActivity(intent2);
			self.overridePendingTransition(R.anim.in_from_right, android.R.anim.fade_out);
			
			break;
			
		case 28: // 快速开始
			
			// The saved index wraps by the number of grounds, for example a saved 7 with 5 grounds
			// gives 2; grounds must not be empty or the modulo throws ArithmeticException.
			int lastGround = GGGApplication.preferences.getInt("lastGround", 1) % self.grounds.size();
			TableConfig nextTable = self.grounds.get(lastGround);
			
			int startRoomId = 1;
			int endRoomId = 99;
			if (nextTable != null) {
				// 寻找同一道注下的房间号
				int roomId = nextTable.getRoomId();
				// Rounds the room id down to its group of ten, so room 23 searches 20 to 29; with
				// no table the whole range 1 to 99 is searched.
				startRoomId = roomId - roomId % 10;
				endRoomId = startRoomId + 9;
			}
			
			// 获取可用房间
			int roomIndex = -1;
			
			// Any exception from the search leaves roomIndex at -1, so it is handled as no
			// affordable room.
			try {
				roomIndex = self.findAffordableGround(startRoomId, endRoomId);
			} catch (Exception e) {
			}

			// With no room found, Game3Activity is started while AppUtils.getDailyUsedCount is
			// below GameConstants.defaultChips; otherwise the recharge dialog is shown.
			if (roomIndex == -1 && AppUtils.getDailyUsedCount(self) <  GameConstants.defaultChips) {
				
				Intent intent = new Intent(self, Game3Activity.class);
				self.startActivity(intent);
				
				// 点击系统音效
				SoundManager.getInstance().playSound(R.raw.system);

				break;
				
			} else if (roomIndex == -1) {

				int betChips = Config.anteAmount;
				String msgtmp = self.getString(R.string.recharge_message);
				StringBuilder msgBuilder = new StringBuilder(msgtmp);
				msgBuilder.append(AppUtils.buildRechargeMessage(betChips, self.getString(R.string.play_to_coinset)));
								
				final String msgBack = msgBuilder.toString();
				final String analyticsId = "MainActivity_GROUND_" + betChips;

				// The dialog text is the recharge message followed by the built amount text, and
				// the analytics id is, for example, MainActivity_GROUND_500 for an ante of 500.
				self.runOnUiThread(new GroundDialogTask(this, self, msgBack, analyticsId, betChips));
				
			} else {
				
				TableConfig tableConfig = self.grounds.get(roomIndex);
				
				// Keeps the gallery in its current cycle of grounds: with 5 grounds, selection 12
				// and roomIndex 3, it moves to 10 + 3 = 13.
				int position = self.gallery.getSelectedItemPosition() / self.grounds.size() * self.grounds.size() + roomIndex;
				self.gallery.setSelection(position);

				SharedPreferences.Editor editor = GGGApplication.preferencesEditor;
				// Saving the chosen index makes the next quick start begin its search from this
				// ground's group.
				editor.putInt("lastGround", roomIndex).commit();

				HashMap<String, String> param = new HashMap<String, String>();
				param.put("ground_name", tableConfig.getIconUrl());
				AnalyticsHelper.trackEvent("situation_step_1", param);	
				
				Logger.debug(self.logTag, "进入到"+tableConfig.getIconUrl());
				
				// The current table is set before joinGround is called, and case 30 reads it back
				// later.
				AppData.getInstance().setCurrentTable(tableConfig);

				// 加入房间
				self.joinGround();
			}
			
			break;
			
		case 30:
			
			// 获取当前房间适合的游戏房间
			int currRid = AppData.getInstance().getCurrentTable().getRoomId();
			// Only room ids 1, 2, 3, or 100 and above, open Game1Activity; playersInRoomShown is
			// set in every case.
			if(currRid == 1||
					  currRid == 2||
					  currRid == 3||
					  currRid>=100){
				// 如果找到适合房间
				Intent intent = new Intent(self, Game1Activity.class);
				self.startActivity(intent);
			}

			self.playersInRoomShown = true;

			break;
			
		case 20:
			
			ToastUtil.showText(self, self.reason);
			
			break;
			
		case 17:
			
			self.nameText.setText(AppData.getInstance().userInfo.getNickname());
			self.avatarView.setImageResource(Config.avatarIds[ AppData.getInstance().userInfo.getAvatarIndex() ]);

			break;
			
		case 21:
			
			ToastUtil.showText(AppContext.context, (String)msg.obj);
			
			break;
			
		case 18: // 好友邀请

			AppData appdata = AppData.getInstance();
			Invitation inv = (Invitation)msg.obj;
			
			String imei = inv.getInviter().getName();// 谁邀请
			
			Logger.error(self.logTag, "邀请人的imei="+imei);
			
			ISFSObject params = inv.getParams();
			String msgStr = params.getUtfString("msg");// 消息内容
			Logger.error(self.logTag, "邀请消息内容:" + msgStr);
			String nick = params.getUtfString("invitername");// 邀请人昵称
			Logger.error(self.logTag, "邀请人昵称:" + nick);
			String imageurl = params.getUtfString("inviterfid");// 邀请人头像fid
			Logger.error(self.logTag, "邀请人头像:" + imageurl);
			Integer roomid = params.getInt("roomid");// 房间id
			Logger.error(self.logTag, "邀请人所在房间id:" + roomid);
			int ground = params.getInt("groundid");// 底注
			Logger.error(self.logTag, "邀请人所在场id:" + ground);

			// 判断金币是否足够
			TableConfig tableConf = null;
			// Takes the first table whose room id equals the invitation's groundid; when none
			// matches, neither dialog is shown.
			for (int len = 0; len < AppData.getInstance().getTables().size(); len++) {
				TableConfig tt = AppData.getInstance().getTables().get(len);
				if (tt.getRoomId() == ground) {//找到底注金额
					tableConf = tt;
					break;
				}
			}
			// The recharge prompt is chosen when the user's getTimestamp value is below the
			// table's getPlayerLimit; its buttons open PayActivity through message 9 or just
			// dismiss.
			if (tableConf != null && appdata.userInfo.getTimestamp()<tableConf.getPlayerLimit()) {
				// 底注大于当前用户金币
				String message = "Your friend " + nick + " invited you but you don't have enough coin.Would you like to recharge?";
				SoundManager.getInstance().playSound(R.raw.gold);
				DialogUtils.showDialog(message, R.drawable.recharge, R.drawable.warning, 0, new OpenPayClickListener(this, self), new CancelRechargeClickListener(this), null);

			} else if (tableConf != null) 
			{
				SoundManager.getInstance().playSound(R.raw.gold);
				InvitationDialog dialog = new InvitationDialog(self,
						inv);
				dialog.show();
			}
			break;
		case 25:
			Logger.error(self.logTag, "活动呼吸灯启动");
			break;
		case 26:
			Logger.error(self.logTag, "活动呼吸灯关闭");
			break;
		case 41:
			// Clearing tipView after removing it makes a repeated message 41 do nothing.
			if (self.tipView != null) {
				self.rootLayout.removeView(self.tipView);
				self.tipView = null;
			}
			break;
		case 40:
			self.avatarView.setImageBitmap((Bitmap)msg.obj);			
			break;
		case 27:
			ToastUtil.showText(AppContext.context, "" + msg.obj);
			break;
		case 42:
			// OfferGroupClickListener clears these flags when a group header is tapped, so a later
			// message 42 hides the badge once all three are false.
			if(GGGApplication.hasNewOffer0||GGGApplication.hasNewOffer1||GGGApplication.hasNewOffer2){
				self.offerBadge.show(); 
			}else{
				self.offerBadge.hide();
			}
			break;
		}
	}
}
