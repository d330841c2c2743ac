/*
 * Checks that the package's launcher intent resolves to the splash screen. It then checks that
 * building that screen sets the static instance and current-activity references and shows three
 * visible buttons with their labels.
 */
package com.talritia.game.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Button;

import com.talritia.ggg.R;
import com.talritia.ggg.common.AppContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

	@Test
	public void launcherOpensSplashWithItsThreeButtons() throws Exception {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.talritia.ggg");
		// The launch intent comes from the manifest's launcher entry, so this fails if another
		// activity takes that role.
		assertEquals(SplashActivity.class.getName(), launch.getComponent().getClassName());
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
		// setup() runs the full create-start-resume cycle, by which time both statics must point
		// at this activity.
		assertSame(splash, SplashActivity.instance);
		assertSame(splash, AppContext.currentActivity);
		int[] ids = { R.id.splash_start, R.id.splash_facebook, R.id.splash_offline };
		String[] texts = { "Start", "Facebook", "Offline" };
		// ids and texts are read in parallel, so each button's label is checked at the same index.
		for (int i = 0; i < ids.length; i++) {
			Button button = (Button) splash.findViewById(ids[i]);
			assertEquals(View.VISIBLE, button.getVisibility());
			assertEquals(texts[i], button.getText().toString());
		}
	}
}
