/*
 * Handles a tap on a table in the lobby list. After a two-second throttle it stores the tapped
 * table's TableConfig as the current table in AppData and then routes by room id. Room 0 opens the
 * lottery screen and room 20 opens Game3Activity. Any other room is joined only if the player's
 * balance lies between the table's player limit and its priority; a low balance brings up a
 * recharge offer and a high one a toast. Any exception is printed and the tap is dropped.
 */
package com.talritia.game.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.talritia.ggg.GGGApplication;
import com.talritia.ggg.R;
import com.talritia.ggg.common.AppState;
import com.talritia.ggg.common.SoundManager;
import com.talritia.ggg.ui.ToastUtil;
import com.talritia.ggg.data.AppData;
import com.talritia.ggg.data.TableConfig;
import com.talritia.ggg.payment.AnalyticsHelper;
import com.talritia.ggg.payment.AppUtils;
import com.talritia.ggg.payment.Config;
import com.talritia.ggg.payment.Logger;
import com.talritia.teenpatti.activity.Game3Activity;

import java.util.HashMap;

// 进入游戏之类的回调函数
final class GroundClickListener implements AdapterView.OnItemClickListener {
	final MainActivity activity;

	GroundClickListener(MainActivity mainActivity) {
		activity = mainActivity;
	}

	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		try {
			long currentTime = System.currentTimeMillis();
			// Taps within 2 s of the last accepted tap are ignored. lastGroundTapTime only moves when a
			// tap is accepted.
			if (currentTime - activity.lastGroundTapTime >= 2 * 1000) {
				activity.lastGroundTapTime = currentTime;
				// position is folded into the grounds range: with 5 grounds, position 7 gives
				// index 2. This index is what is saved as lastGround below.
				int index = position % activity.grounds.size();
				// The table comes from the row view's tag, not from the grounds list.
				TableConfig table = (TableConfig) view.getTag();
				int roomId = table.getRoomId();
				AppData.getInstance().setCurrentTable(table);
				if(roomId == 0){
					Intent intent = new Intent(activity, LotteryActivity.class);
					activity.startActivity(intent);
					SoundManager.getInstance().play(R.raw.switch_game);
				}else if(roomId == 20){
					Intent intent = new Intent(activity, Game3Activity.class);
					activity.startActivity(intent);
					SoundManager.getInstance().play(R.raw.switch_game);
				}else{
					if (table != null) {
						Logger.debug(activity.logTag, "Balancelimit:" + table.getPlayerLimit());
						// Check player's coins is enough to play this game
						long myCoins = AppData.getInstance().userInfo.getTimestamp();
						// Joining needs getPlayerLimit() <= balance <= getPriority(); with limit
						// 1000 and priority 50000, balances 1000 through 50000 pass, while 999 and
						// 50001 are rejected.
						if (myCoins < table.getPlayerLimit()) {
							// Need to recharge
							int cost = Config.anteAmount;
							String content = AppUtils.buildRechargeMessage(cost, activity.getString(R.string.msg_recharge_to_game));
							String event = "MainActivity_GROUND_" + cost;
							AppUtils.showRechargeDialog(activity, content, event, cost);
							SoundManager.getInstance().play(R.raw.switch_error);
						} else if (myCoins > table.getPriority()) {
							ToastUtil.show(activity, activity.getString(R.string.msg_over_balance));
							SoundManager.getInstance().play(R.raw.switch_error);
						} else {
							// AppState.reset() runs before joinGround(), which is reached through
							// the MainActivity singleton rather than the activity field.
							AppState.reset();
							MainActivity.getInstance().joinGround();
							// Only rooms below 100 are remembered as lastGround; commit() writes
							// the preference synchronously.
							if (table.getRoomId() < 100) {
								GGGApplication.editor.putInt("lastGround", index).commit();
							}

							HashMap<String, String> hashMap = new HashMap<String, String>();
							// The analytics ground_name value is the table's icon URL.
							hashMap.put("ground_name", table.getIconUrl());
							AnalyticsHelper.trackEvent("situation_step_1", hashMap);
							Logger.debug(activity.logTag,
									"进入到" + table.getIconUrl());
							SoundManager.getInstance().play(R.raw.switch_game);
						}
					}
				}
				
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
}
