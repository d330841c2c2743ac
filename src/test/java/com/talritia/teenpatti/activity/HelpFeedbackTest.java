/*
 * Checks that HelpActivity's tabBackButton starts FeedbackActivity and gives the feedback library
 * a plain contact carrying the player's uid. AppData is initialised and given uid 1234 before the
 * activity is built.
 */
package com.talritia.teenpatti.activity;

import android.content.Intent;

import com.talritia.ggg.data.AppData;
import com.talritia.teenpatti.R;
import com.umeng.fb.FeedbackActivity;
import com.umeng.fb.FeedbackAgent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HelpFeedbackTest {

	@Test
	public void feedbackOpensTheFeedbackScreenWithThePlayersUid() {
		AppData.getInstance().init();
		AppData.getInstance().userInfo.setUid(1234);
		HelpActivity help = Robolectric.buildActivity(HelpActivity.class).setup().get();
		help.findViewById(R.id.tabBackButton).performClick();
		Intent opened = shadowOf(help).getNextStartedActivity();
		assertEquals(FeedbackActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals("UID: 1234", new FeedbackAgent(help).getUserInfo().getContact().get("plain"));
	}
}
