/*
 * Checks, under Robolectric, that CheckinDialog follows the stored check-in count. Each case sets
 * AppData's count and shows a new dialog over a plain Activity. It then checks the pager's page
 * and that the message names today's and tomorrow's chip rewards. Last, it clicks check-in and
 * expects a disabled button and a visible stamp.
 */
package com.talritia.teenpatti.dialog;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.talritia.ggg.data.AppData;
import com.talritia.teenpatti.R;
import com.talritia.teenpatti.deal.GameConstants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class CheckinDialogTest {

	/** The login's check-in count picks today's page of the seven, and today's and tomorrow's rewards. */
	@Test
	public void showsTodaysPageAndReward() {
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		AppData.getInstance().init();
		// 9 days checked in: day 3; 13: day 7, and tomorrow starts again at day 1
		int[][] cases = { { 9, 2, 3 }, { 13, 6, 0 } };
		// Each row holds the days checked in, today's page index and tomorrow's reward index. Both
		// indices match the day count mod 7: 9 gives 2 and 10 gives 3; 13 gives 6 and 14 gives 0.
		for (int[] c : cases) {
			AppData.getInstance().stats.setCheckinDays(c[0]);
			CheckinDialog dialog = new CheckinDialog(host);
			dialog.show();
			assertEquals(c[1], ((ViewPager) dialog.findViewById(R.id.dayPager)).getCurrentItem());
			String text = ((TextView) dialog.findViewById(R.id.messageText)).getText().toString();
			// The message text doubles as the assertion message, so a failure shows what the
			// dialog said.
			assertTrue(text, text.contains(GameConstants.checkinRewards[c[1]] + " chips"));
			assertTrue(text, text.contains(GameConstants.checkinRewards[c[2]] + " chips"));
			dialog.findViewById(R.id.checkinButton).performClick();
			assertFalse(dialog.findViewById(R.id.checkinButton).isEnabled());
			assertEquals(View.VISIBLE, dialog.stamp.getVisibility());
			dialog.dismiss();
		}
	}
}
