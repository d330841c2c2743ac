/*
 * Builds a splash screen so the dialog has a window to show in, then opens a two-listener dialog
 * through DialogUtils. It reads the shown dialog back from Robolectric's record of the latest
 * dialog. The test checks the message, the hidden third button and each button's text, then checks
 * that a click runs only its own listener.
 */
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
	public void buttonRunsItsListenerWhichDismissesArtReplacesTheWordAndNoThirdListenerHidesTheThirdButton() {
		Robolectric.buildActivity(SplashActivity.class).setup();
		// One counter per listener; arrays let the anonymous listeners change them.
		final int[] clicks = new int[2];
		DialogUtils.showDialog("Leave?", 0, R.drawable.btn_exit, 0, new View.OnClickListener() {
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
		// DialogUtils keeps no reference the test can read, so the dialog is taken from the
		// shadow's latest.
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals("Leave?", ((TextView) dialog.findViewById(R.id.dialog_message)).getText().toString());
		// The third listener is null, and that alone hides the third button.
		assertEquals(View.GONE, dialog.findViewById(R.id.dialog_button3).getVisibility());
		// The art carries the button's word; a button without art keeps its plain word.
		assertEquals("", ((TextView) dialog.findViewById(R.id.dialog_button1)).getText().toString());
		assertEquals("Cancel", ((TextView) dialog.findViewById(R.id.dialog_button2)).getText().toString());
		// The first listener counts and dismisses, so after this click the dialog must be closed
		// and the second counter still zero.
		dialog.findViewById(R.id.dialog_button1).performClick();
		assertEquals(1, clicks[0]);
		assertEquals(0, clicks[1]);
		assertFalse(dialog.isShowing());
	}
}
