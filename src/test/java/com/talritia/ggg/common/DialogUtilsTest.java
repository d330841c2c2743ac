package com.talritia.ggg.common;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.talritia.game.activity.SplashActivity;
import com.talritia.ggg.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DialogUtilsTest {

	@Test
	public void buttonRunsItsListenerWhichDismissesAndNoThirdListenerHidesTheThirdButton() {
		Robolectric.buildActivity(SplashActivity.class).setup();
		final int[] clicks = new int[2];
		DialogUtils.showDialog("Leave?", 0, 0, 0, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				clicks[0]++;
				DialogUtils.dismiss();
			}
		}, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				clicks[1]++;
			}
		}, null);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals("Leave?", ((TextView) dialog.findViewById(R.id.dialog_message)).getText().toString());
		assertEquals(View.GONE, dialog.findViewById(R.id.dialog_button3).getVisibility());
		dialog.findViewById(R.id.dialog_button1).performClick();
		assertEquals(1, clicks[0]);
		assertEquals(0, clicks[1]);
		assertFalse(dialog.isShowing());
	}
}
