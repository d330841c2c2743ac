package com.talritia;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import standin.gameserver.GameServer;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as Android would, under Robolectric: the manifest's launcher activity, then every
 * activity the app starts. Each screen is saved as target/screens/NN-Name.png and its texts are
 * printed. -Dtap=id1,id2,... names views (by id name) to tap in turn, in the dialog on top if any;
 * "wait" lets 10 s pass on the screen.
 * Run: mvn -B test -Dtest=StartApp -Dtap=splash_start
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land")
public class StartApp {
	private int shot;
	private Activity activity;

	@Test
	public void start() throws Exception {
		// Stand-in servers from stubs/ are started here, on this machine, before the app.
		new GameServer().start(com.talritia.ggg.payment.Config.serverHost, com.talritia.ggg.payment.Config.serverPort);
		standin.adserver.AdServer.main(new String[0]); // on the ad SDK's setting (adsdk.properties)
		String pkg = RuntimeEnvironment.getApplication().getPackageName();
		follow(RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(pkg));
		for (String name : System.getProperty("tap", "").split(",")) {
			if (name.trim().isEmpty()) {
				continue;
			}
			if (name.trim().equals("wait")) {
				waitOnScreen();
				continue;
			}
			int id = activity.getResources().getIdentifier(name.trim(), "id", pkg);
			Dialog dialog = ShadowDialog.getLatestDialog();
			View view = dialog != null && dialog.isShowing() ? dialog.findViewById(id) : null;
			if (view == null) {
				view = activity.findViewById(id);
			}
			System.out.println("tap " + name + (view == null ? ": no such view on this screen" : ""));
			if (view != null) {
				view.performClick();
			}
			follow(nextStarted());
		}
	}

	/**
	 * "wait": lets 10 s pass on this screen, a frame drawn every 50 ms (view animations run while
	 * drawn; a table's opponents act on the server meanwhile), then shows it.
	 */
	private void waitOnScreen() throws Exception {
		System.out.println("wait");
		for (int t = 0; t < 10000; t += 50) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			View root = activity.getWindow().getDecorView();
			ReflectionHelpers.setField(ReflectionHelpers.getField(root, "mAttachInfo"), "mDrawingTime", SystemClock.uptimeMillis());
			root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
		}
		follow(nextStarted());
	}

	/** The activity that the last one started, waiting up to 5 s for one started on a reply from a server. */
	private Intent nextStarted() throws Exception {
		for (int i = 0; i < 100; i++) {
			Intent intent = shadowOf(activity).getNextStartedActivity();
			if (intent != null) {
				return intent;
			}
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return null;
	}

	/** Starts the intent's activity (if any), then each one that it starts in turn, and shows the screen. */
	private void follow(Intent intent) throws Exception {
		while (intent != null) {
			Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
			activity = Robolectric.buildActivity(cls, intent).setup().windowFocusChanged(true).get();
			intent = shadowOf(activity).getNextStartedActivity();
		}
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		screen();
	}

	private void screen() throws Exception {
		String name = String.format("%02d-%s", ++shot, activity.getClass().getSimpleName());
		System.out.println("== screen " + name + (activity.isFinishing() ? " (finishing)" : ""));
		save(activity.getWindow().getDecorView(), name);
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing()) {
			System.out.println("== dialog on top");
			save(dialog.getWindow().getDecorView(), name + "-dialog");
		}
	}

	private static void save(View root, String name) throws Exception {
		printTexts(root);
		if (root.getWidth() == 0 || root.getHeight() == 0) {
			return;
		}
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File file = new File("target/screens/" + name + ".png");
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("   saved " + file);
	}

	private static void printTexts(View view) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			String id = view.getId() > 0 ? view.getResources().getResourceEntryName(view.getId()) : "";
			System.out.println("   " + id + ": " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				printTexts(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
