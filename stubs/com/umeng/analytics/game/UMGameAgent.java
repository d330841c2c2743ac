// Stand-in for the Umeng game analytics SDK (com.umeng.analytics.game.UMGameAgent); see
// MobclickAgent. Events are written to the log only.
package com.umeng.analytics.game;

import android.util.Log;

public class UMGameAgent {
	public static void startLevel(String level) {
		Log.d("UMGameAgent", "start level " + level);
	}

	public static void finishLevel(String level) {
		Log.d("UMGameAgent", "finish level " + level);
	}

	public static void pay(double money, double coins, int source) {
		Log.d("UMGameAgent", "pay " + money + " coins " + coins + " source " + source);
	}

	public static void buy(String item, int amount, double price) {
		Log.d("UMGameAgent", "buy " + amount + " " + item + " at " + price);
	}
}
