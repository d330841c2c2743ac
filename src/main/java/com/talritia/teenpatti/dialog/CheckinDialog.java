/*
 * Shows the daily check-in dialog. onCreate finds today's position in a 7-day cycle from the
 * stored check-in count, builds the reward message with the notice text appended, inflates one
 * page per day into a ViewPager and starts the message auto-scroll. Tapping the check-in button
 * shows the message as a toast, disables the button and animates the stamp away from today's icon;
 * CheckinAnimationListener then hides the stamp and DismissRunnable closes the dialog. stamp,
 * messageText and scrollView are visible outside the class because those helper classes and
 * ScrollRunnable read them. onClick depends on onCreate having set currentDay, message and stamp
 * first.
 */
package com.talritia.teenpatti.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.talritia.ggg.GGGApplication;
import com.talritia.ggg.adapter.ViewListPagerAdapter;
import com.talritia.ggg.ui.ToastUtil;
import com.talritia.ggg.data.AppData;
import com.talritia.ggg.payment.BitmapUtils;
import com.talritia.ggg.payment.Logger;
import com.talritia.ggg.view.GiftAnimation;
import com.talritia.teenpatti.R;
import com.talritia.teenpatti.deal.GameConstants;

import java.util.ArrayList;

public final class CheckinDialog extends Dialog implements View.OnClickListener {
	public ImageView stamp;
	private ImageView closeButton;
	private ImageView checkinButton;
	private ViewPager dayPager;
	private final String tag = getClass().getSimpleName();
	private ViewListPagerAdapter pagerAdapter;
	private final ArrayList<View> dayViews = new ArrayList<View>();
	/**
	 * 1-based day from 1 to 7, set in onCreate; dayViews index currentDay - 1 is today's page.
	 */
	private int currentDay;
	/**
	 * Stays null until onCreate formats it, and the check-in tap shows it as a toast.
	 */
	private String message = null;
	TextView messageText;
	ScrollView scrollView;
	private final Context context;

	public CheckinDialog(Context context) {
		super(context, R.style.app_theme);
		this.context = context;
		dayViews.clear();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.checkinCloseButton:
			try {
				dismiss();
			} catch (Exception e) {}				
			break;
		case R.id.checkinButton:
			try {
				ToastUtil.show(context, message);
				// Disabling the button stops a second tap from starting another stamp animation
				// while one is running.
				checkinButton.setEnabled(false);
				checkinButton.setBackgroundResource(R.drawable.daily_shouqv_off);
				// the target position stays at the screen origin
				int target[] = new int[2];
				int iconLocation[] = new int[2];
				// For example, currentDay 3 picks dayViews index 2, the third page.
				View todayIcon = dayViews.get(currentDay - 1).findViewById(R.id.dailyCheckedIcon);
				todayIcon.getLocationOnScreen(iconLocation);
				// Worked example: with the icon at x 300 and a stamp 100 wide, dx = 0 - 300 - 150
				// = -450, and dy is found the same way from the y values.
				float dx = target[0] - iconLocation[0] - stamp.getWidth() * 3 / 2;
				float dy = target[1] - iconLocation[1] - stamp.getHeight() * 3 / 2;
				// -2 is WRAP_CONTENT for both width and height.
				android.widget.RelativeLayout.LayoutParams params = new android.widget.RelativeLayout.LayoutParams(
						-2, -2);
				// The margins put the stamp's centre on the icon's top-left screen point: icon at
				// x 300 with a stamp 100 wide gives leftMargin 250.
				params.leftMargin = iconLocation[0] - stamp.getWidth() / 2;
				params.topMargin = iconLocation[1] - stamp.getHeight() / 2;
				stamp.setLayoutParams(params);
				stamp.setVisibility(View.VISIBLE);
				AnimationSet as = new AnimationSet(true);
				// Shrinks from full size to 40 percent, with the pivot at the stamp's own centre
				// (type 1 is RELATIVE_TO_SELF, 0.5 being the centre).
				ScaleAnimation sa = new ScaleAnimation(1.0F, 0.4F, 1.0F, 0.4F,
						1, 0.5F, 1, 0.5F);
				sa.setDuration(1000L);
				// GiftAnimation receives the dx and dy offsets worked out above and runs for the
				// same 1000 ms as the scale, so both parts of the set end together.
				GiftAnimation ta = new GiftAnimation(0, dx, 0, dy, true);
				ta.setDuration(1000L);
				ta.setInterpolator(new AccelerateInterpolator());
				as.addAnimation(sa);
				as.addAnimation(ta);
				stamp.startAnimation(as);
				// The listener reacts when the whole set ends.
				as.setAnimationListener(new CheckinAnimationListener(this));
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;

		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.setContentView(R.layout.livecheckin);
		Logger.error(tag, "checkin begin");
		stamp = (ImageView) findViewById(R.id.Stamp);
		closeButton = (ImageView) findViewById(R.id.checkinCloseButton);
		closeButton.setOnClickListener(this);
		checkinButton = (ImageView) findViewById(R.id.checkinButton);
		checkinButton.setOnClickListener(this);
		messageText = (TextView) findViewById(R.id.messageText);
		scrollView = (ScrollView) findViewById(R.id.messageScrollView);
		
		dayPager = (ViewPager) findViewById(R.id.dayPager);

		// This gives a 1-based day: 0 prior check-ins give day 1, 6 give day 7 and 7 give day 1
		// again. nextDay equals currentDay, which as a 0-based index is tomorrow's reward; day 7
		// wraps to index 0.
		currentDay = AppData.getInstance().stats.getCheckinDays() % 7 + 1;
		int nextDay = currentDay+1-1;
		if(currentDay==7)
			nextDay=0;
		// For example, currentDay 7 shows checkinRewards[6] as today's reward and
		// checkinRewards[0] as the next one.
		message = String
				.format(context.getString(R.string.daily_checkin_first_time),
						GameConstants.checkinRewards[currentDay-1],
						GameConstants.checkinRewards[nextDay]);
		
		// This strips one trailing "<br/>" from the shared static notice text, and the change
		// persists for every later reader of GGGApplication.noticeText.
		if(GGGApplication.noticeText.endsWith("<br/>")){
			GGGApplication.noticeText = GGGApplication.noticeText.substring(0, GGGApplication.noticeText.length()-5);
		}
		
		// Html.fromHtml treats plain newlines as white space, so each one becomes an explicit
		// break, and one more break separates the message from the notice.
		String info = message.replace("\n", "<br/>");
		info+= "<br/>";
		info+= GGGApplication.noticeText;
		messageText.setText(Html.fromHtml(info));
		
		// Each of the seven pages looks up its drawables by name with the day number 1 to 7, so
		// resources named daily_day_N and both daily_bonus_chips variants must exist for every N.
		for (int d = 0; d < 7; ++d) {
			LayoutInflater mInflater = LayoutInflater.from(context);
			View layout = mInflater.inflate(R.layout.daily_item, null);
			ImageView chipsText = (ImageView) layout
					.findViewById(R.id.dailyChipsText);
			ImageView frame = (ImageView) layout.findViewById(R.id.dailyBoder);
			ImageView frame_tag = (ImageView) layout
					.findViewById(R.id.dailyCheckedIcon);
			ImageView seq = (ImageView) layout.findViewById(R.id.dailysequence);			
			int tagid = context.getResources().getIdentifier(
					"daily_day_" + (d + 1), "drawable",
					context.getPackageName());
			seq.setBackgroundResource(tagid);			
			// The bitmap that the inflated chips view already holds is recycled before a generated
			// number image replaces it.
			BitmapDrawable bd = (BitmapDrawable) chipsText.getDrawable();
			if (bd != null && bd.getBitmap() != null && !bd.getBitmap().isRecycled()) 
				bd.getBitmap().recycle();
					
			// Days up to and including today get the pointed frame, the coloured chips icon and a
			// "y" number image, and later days get the plain frame, the black icon and "w"; with
			// currentDay 3, pages 1 to 3 are marked.
			if (d < currentDay) {
				frame.setBackgroundResource(R.drawable.daily_with_point);
				tagid = context.getResources().getIdentifier(
						"daily_bonus_chips_" + (d + 1), "drawable",
						context.getPackageName());
				frame_tag.setBackgroundResource(tagid);
				chipsText.setImageBitmap(BitmapUtils.createNumberImage(context, GameConstants.checkinRewards[d], "y"));
			} else {
				frame.setBackgroundResource(R.drawable.daily_no_point);
				tagid = context.getResources().getIdentifier(
						"daily_bonus_chips_black_" + (d + 1), "drawable",
						context.getPackageName());
				frame_tag.setBackgroundResource(tagid);
				chipsText.setImageBitmap(BitmapUtils.createNumberImage(context, GameConstants.checkinRewards[d], "w"));
			}
			dayViews.add(layout);
		}

		pagerAdapter = new ViewListPagerAdapter(dayViews);
		dayPager.clearOnPageChangeListeners();
		dayPager.setAdapter(pagerAdapter);
		// The pager opens on today's page.
		dayPager.setCurrentItem(currentDay - 1);
		
		// The 1.5-second delay lets the layout measure messageText before ScrollRunnable compares
		// its height with the scroll view.
		scrollView.postDelayed(new ScrollRunnable(this), 1500);
	}
}
