/*
 * Screen that wires five buttons through one click handler, which plays a click sound and then
 * opens the offer wall, a Facebook request dialog, a share chooser or the store page, or returns
 * to MainActivity. Offer-wall and invite results flow to FreeCoinsCallback and
 * FreeCoinsCompleteListener, while share and rate post messages straight to the handler created in
 * onCreate. The static instance lets outside code reach the most recently created screen.
 */
package com.talritia.game.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;

import com.facebook.Session;
import com.facebook.widget.WebDialog;
import com.sprovider.OfferWall;
import com.talritia.ggg.R;
import com.talritia.ggg.common.AppContext;
import com.talritia.ggg.common.SoundManager;

/**
 * Free coins: the offer wall, inviting Facebook friends, sharing and rating; each finished task
 * goes to FreeCoinsHandler, which reports it to the server (TASKDONE).
 */
public class FreeCoinsActivity extends BaseActivity implements View.OnClickListener {
	private static FreeCoinsActivity instance;
	public FreeCoinsHandler handler;
	final String tag = getClass().getSimpleName();

	/**
	 * Null until the first onCreate; after that, the most recently created screen.
	 */
	public static FreeCoinsActivity getInstance() {
		return instance;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_free_coins);
		instance = this;
		AppContext.currentActivity = this;
		// Created before the buttons get listeners, since the share and rate clicks post to it.
		handler = new FreeCoinsHandler(this);
		for (int id : new int[] { R.id.free_back, R.id.free_offer_wall, R.id.free_invite, R.id.free_share, R.id.free_rate }) {
			findViewById(id).setOnClickListener(this);
		}
	}

	@Override
	public void onClick(View v) {
		SoundManager.getInstance().play(R.raw.click);
		switch (v.getId()) {
		case R.id.free_back:
			startActivity(new Intent(this, MainActivity.class));
			break;
		case R.id.free_offer_wall:
			OfferWall.show(this, new FreeCoinsCallback(this));
			break;
		case R.id.free_invite:
			Bundle params = new Bundle();
			params.putString("message", getString(R.string.welcome_message));
			new WebDialog.RequestsDialogBuilder(this, Session.getActiveSession(), params)
					.setOnCompleteListener(new FreeCoinsCompleteListener(this)).build().show();
			break;
		case R.id.free_share:
			Intent share = new Intent(Intent.ACTION_SEND);
			share.setType("text/plain");
			share.putExtra(Intent.EXTRA_TEXT, getString(R.string.welcome_message)
					+ " http://play.google.com/store/apps/details?id=" + getPackageName());
			startActivity(Intent.createChooser(share, null));
			// Posted as soon as the chooser opens, as message 1 carrying the thanks text.
			handler.sendMessage(Message.obtain(handler, 1, getString(R.string.free_coins_thanks)));
			break;
		case R.id.free_rate:
			try {
				// Without a store app, the market link throws ActivityNotFoundException, so the
				// web page opens instead.
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
			} catch (ActivityNotFoundException e) {
				startActivity(new Intent(Intent.ACTION_VIEW,
						Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
			}
			// Message 4 is sent whichever page opened.
			handler.sendEmptyMessage(4);
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Opens MainActivity and still passes the key on to the default handling.
			startActivity(new Intent(this, MainActivity.class));
		}
		return super.onKeyDown(keyCode, event);
	}
}
