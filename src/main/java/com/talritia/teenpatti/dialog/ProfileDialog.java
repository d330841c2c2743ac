/*
 * Builds a profile card in the constructor for the player at one seat index in AppData.seats:
 * avatar, nickname, chips, games played and won, and mood. The avatar is loaded remotely for login
 * type 1 and otherwise taken from a bundled drawable. ProfileCloseListener closes the card and
 * throttles taps through lastClickTime.
 */
package com.talritia.teenpatti.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.talritia.ggg.data.AppData;
import com.talritia.ggg.payment.AppUtils;
import com.talritia.ggg.payment.Config;
import com.talritia.teenpatti.R;

public final class ProfileDialog extends Dialog {
	private final AppData data;
	private DisplayImageOptions avatarOptions;
	/**
	 * ProfileCloseListener reads and writes this field to drop taps within 1000 ms.
	 */
	long lastClickTime = 0;
	public ProfileDialog(Context context, int seatId) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		this.setContentView(R.layout.profile);		
		data = AppData.getInstance();
		setCanceledOnTouchOutside(true);
		ImageView avatar = (ImageView) findViewById(R.id.ProfileAvatarImage);
		
		// The default avatar shows while loading, for an empty URL and on failure, and loaded
		// images are cached in memory and on disk as RGB_565.
		avatarOptions = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.myavatar)
		.showImageForEmptyUri(R.drawable.myavatar)
		.showImageOnFail(R.drawable.myavatar)
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.considerExifParams(true)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.build();

		// The seat's avatar index selects a bundled drawable, which is used unless the login type
		// is 1.
		int avatarId = Config.avatarIds[data.seats.get(seatId).getAvatarIndex()];
		if (data != null && data.seats != null && data.seats.get(seatId) != null
				&& data.seats.get(seatId).getLoginType() == 1) {
			// The picture URL is Config.facebookGraphUrl plus the seat's getImei value, asking for
			// a 100 by 100 image that ImageLoader fetches asynchronously.
			String imageurl = Config.facebookGraphUrl
					+ data.seats.get(seatId).getImei()
					+ "/picture?type=large&width=100&height=100";
			ImageLoader.getInstance().displayImage(imageurl, avatar, avatarOptions);
		} else {
			avatar.setImageResource(avatarId);
		}
		
		ImageView closeButton = (ImageView) findViewById(R.id.ProfileViewClose);
		TextView name = (TextView) findViewById(R.id.ProfileName);
		name.setClickable(false);
		name.setFocusable(false);

		TextView chips = (TextView) findViewById(R.id.ProfileChips);
		TextView stats = (TextView) findViewById(R.id.ProfileStats);
		TextView mood = (TextView) findViewById(R.id.ProfileMood);

		name.setText(data.seats.get(seatId).getNickname());

		// The chips figure is the seat's getTimestamp value passed through formatChips.
		chips.setText("" + AppUtils.formatChips(data.seats.get(seatId).getTimestamp()));

		stats.setText(String.valueOf(data.seats.get(seatId).getGamesPlayed()) + " Played "
				+ data.seats.get(seatId).getGamesWon() + " Winned");
		// An empty signature leaves the layout's own mood text in place.
		if (data.seats.get(seatId).getSignature().length() > 0) {
			mood.setText("Mood: " + data.seats.get(seatId).getSignature());
		}
		
		closeButton.setOnClickListener(new ProfileCloseListener(this));
	}	
}
