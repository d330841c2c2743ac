/*
 * Runs the app under Robolectric the way a person would use it, and records each screen it
 * reaches. start launches the manifest's launcher activity, then replays the comma-separated -Dtap
 * steps one at a time against the current screen, or against the dialog on top when one shows.
 * follow keeps its own stack of ActivityControllers in step with finishes and singleTask returns.
 * frame moves the main looper 50 ms at a time and steps view animations by hand, and screen prints
 * texts and toasts and saves a PNG. The fields activity, stack, shot and lastToast are shared by
 * all of these, so follow must run once before the first step, because each step reads activity.
 */
package com.talritia;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Transformation;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;

import standin.gameserver.GameServer;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as Android would, under Robolectric: the manifest's launcher activity, then every
 * activity the app starts. Each screen is saved as target/screens/NN-Name.png and its texts are
 * printed. -Dtap=id1,id2,... names views (by id name) to tap in turn, in the dialog on top if one shows;
 * a list is tapped on its selected item; id@N taps the N-th item shown in a list or group; id~ strokes a
 * finger to and fro across the view (a scratch card); id=text types the text into a field; @N taps the N-th
 * item of the list shown; back is the back key; wait lets 10 s pass on the screen.
 * Run: mvn -B test -Dtest=StartApp -Dtap=splash_start
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land")
public class StartApp {
	/**
	 * Counts saved screens. screen pre-increments it, so the first file is numbered 01 and the
	 * files sort in the order they were taken.
	 */
	private int shot;
	/**
	 * The activity on top of stack. follow resets it after every move, and start, nextStarted,
	 * frame and screen all read it.
	 */
	private Activity activity;
	/**
	 * The toast already printed. ShadowToast keeps returning the latest toast on later screens, so
	 * this field lets screen print each toast only once.
	 */
	private Toast lastToast;
	/**
	 * Back stack of controllers with the top at the head (push, peek, pop). It mirrors the
	 * device's task so that finishes and singleTask returns can be replayed in the right order.
	 */
	private final ArrayDeque<ActivityController<? extends Activity>> stack = new ArrayDeque<ActivityController<? extends Activity>>();

	/**
	 * Starts the servers and follows the launch intent, then runs the steps in order. After each
	 * step, follow picks up whatever activity the step started, waiting up to 2 s. A screen is
	 * saved even when the step started nothing, because follow(null) still saves one.
	 */
	@Test
	public void start() throws Exception {
		// Stand-in servers from stubs/ are started here, on this machine, before the app.
		new GameServer().start(com.talritia.ggg.payment.Config.serverHost, com.talritia.ggg.payment.Config.serverPort);
		standin.adserver.AdServer.main(new String[0]); // on the ad SDK's setting (adsdk.properties)
		String pkg = RuntimeEnvironment.getApplication().getPackageName();
		// The launch intent names the manifest's MAIN/LAUNCHER activity, so the run begins where a
		// device would begin it.
		follow(RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(pkg));
		// When the property is unset this yields one empty name, which is skipped, so only the
		// launch screen is saved.
		for (String name : System.getProperty("tap", "").split(",")) {
			if (name.trim().isEmpty()) {
				continue;
			}
			// This makes 200 frames, each sleeping 10 ms but advancing the looper 50 ms. The app's
			// clock therefore moves 10 s while only about 2 s of wall time pass.
			if (name.trim().equals("wait")) { // lets 10 s pass on the screen (a table's opponents act meanwhile)
				for (int t = 0; t < 10000; t += 50) {
					frame(10);
				}
				follow(nextStarted());
				continue;
			}
			// The split is at the first = only, so the typed text may itself contain =. typed[0]
			// holds the step without its text.
			String[] typed = name.trim().split("=", 2); // id=text: types the text into a field
			name = typed[0];
			boolean stroke = name.trim().endsWith("~"); // id~: a finger stroked to and fro across it (a scratch card)
			// For example, "list@2" gives at = {"list", "2"}. "@3" gives an empty id name, which
			// picks the first list under the top view.
			String[] at = name.trim().replace("~", "").split("@"); // id@N: its N-th shown item (a list's selected one without @N)
			// The id is resolved against the current activity's resources, so the name must be an
			// id name in the app's package.
			int id = activity.getResources().getIdentifier(at[0], "id", pkg);
			Dialog dialog = dialogOnTop();
			View top = dialog != null ? dialog.getWindow().getDecorView() : activity.getWindow().getDecorView(); // a dialog takes every tap
			View view = at[0].isEmpty() ? firstList(top) : top.findViewById(id); // @N: the N-th item of the list shown
			boolean back = name.trim().equals("back"); // the back key
			// For back, top is used as the view so that the printed line reports it as found. The
			// key then goes to the dialog if one shows, else to the activity.
			view = back ? top : view;
			System.out.println("tap " + name + (view == null ? ": no such view on this screen" : view.isShown() ? "" : ": not shown"));
			if (back) {
				// Both DOWN and UP are sent, as a real key press delivers both.
				for (int action : new int[] {KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP}) {
					if (dialog != null) {
						dialog.dispatchKeyEvent(new KeyEvent(action, KeyEvent.KEYCODE_BACK));
					} else {
						activity.dispatchKeyEvent(new KeyEvent(action, KeyEvent.KEYCODE_BACK));
					}
				}
			} else if (typed.length > 1 && view instanceof TextView) {
				((TextView) view).setText(typed[1]);
			} else if (stroke && view != null && view.isShown()) {
				// DOWN at the view's top-left corner, then 40 moves that alternate between its
				// left edge (i even) and right edge (i odd) while descending a fortieth of its
				// height each time, then UP at the bottom-right. For example, i = 1 moves to
				// (width, height/40) and i = 2 to (0, height/20). Event times rise 1 ms per event.
				long t = SystemClock.uptimeMillis();
				view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0, 0, 0));
				for (int i = 1; i <= 40; i++) {
					view.dispatchTouchEvent(MotionEvent.obtain(t, t + i, MotionEvent.ACTION_MOVE, view.getWidth() * (i % 2), view.getHeight() * i / 40f, 0));
				}
				view.dispatchTouchEvent(MotionEvent.obtain(t, t + 41, MotionEvent.ACTION_UP, view.getWidth(), view.getHeight(), 0));
			} else if (view instanceof AdapterView) {
				AdapterView<?> list = (AdapterView<?>) view;
				// With @N the position counts from the first visible row, so @0 is the top row
				// shown. For example, first visible 5 with @2 gives position 7 and child index 7 -
				// 5 = 2.
				int pos = at.length > 1 ? list.getFirstVisiblePosition() + Integer.parseInt(at[1]) : list.getSelectedItemPosition();
				list.performItemClick(list.getChildAt(pos - list.getFirstVisiblePosition()), pos, list.getItemIdAtPosition(pos));
			} else if (view != null && view.isShown() && view != top) {
				(at.length > 1 ? ((ViewGroup) view).getChildAt(Integer.parseInt(at[1])) : view).performClick();
			}
			// Every step ends in follow, even one that started nothing, so the resulting screen is
			// always saved.
			follow(nextStarted());
		}
	}

	/**
	 * Searches depth-first with children in index order, so the first AdapterView in the tree
	 * wins, hidden ones included. Returns null when there is none.
	 */
	private static AdapterView<?> firstList(View v) {
		if (v instanceof AdapterView) {
			return (AdapterView<?>) v;
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			AdapterView<?> list = firstList(((ViewGroup) v).getChildAt(i));
			if (list != null) {
				return list;
			}
		}
		return null;
	}

	/** The last dialog still showing over the current screen (a dialog of a screen underneath is hidden by it), or null. */
	private Dialog dialogOnTop() {
		// Walks from the newest shown dialog back to the oldest. A dialog's context may wrap its
		// activity, so base contexts are peeled off until an Activity or a non-wrapper is reached.
		for (int i = ShadowDialog.getShownDialogs().size() - 1; i >= 0; i--) {
			Dialog dialog = ShadowDialog.getShownDialogs().get(i);
			Context owner = dialog.getContext();
			while (owner instanceof ContextWrapper && !(owner instanceof Activity)) {
				owner = ((ContextWrapper) owner).getBaseContext();
			}
			// A dialog owned by no activity counts for every screen. A dialog owned by another
			// activity belongs to a screen below and is skipped, and so is one no longer showing.
			if (dialog.isShowing() && (!(owner instanceof Activity) || owner == activity)) {
				return dialog;
			}
		}
		return null;
	}

	/** The activity that the last one started, waiting up to 2 s (the app's clock going on) for one started on a reply from a server. */
	private Intent nextStarted() throws Exception {
		// Up to 40 calls of frame(50): 2 s on both the looper and the wall clock, so a reply over
		// a socket has real time to arrive. A null result makes follow just save the screen.
		for (int i = 0; i < 40; i++) {
			Intent intent = shadowOf(activity).getNextStartedActivity();
			if (intent != null) {
				return intent;
			}
			frame(50);
		}
		return null;
	}

	/** 50 ms of the app's clocks and what a frame a device draws then does to the view animations running. */
	private void frame(long wallMs) throws InterruptedException {
		Thread.sleep(wallMs); // the app reads the wall clock too
		// The looper always advances 50 ms whatever wallMs is, which is how the wait step runs the
		// app's clock faster than real time.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		Dialog dialog = dialogOnTop();
		// Steps the animations of the screen and of the dialog on top to the current animation
		// time. An animation that reaches its end gets there, along with whatever the app does
		// when it ends.
		animate(activity.getWindow().getDecorView());
		if (dialog != null) {
			animate(dialog.getWindow().getDecorView());
		}
	}

	/**
	 * Recurses over the whole tree. An animation is stepped only while it has not ended, and only
	 * on a view with a View parent, because initialize needs the parent's size. It is initialized
	 * once, on its first step.
	 */
	private static void animate(View v) {
		Animation an = v.getAnimation();
		if (an != null && !an.hasEnded() && v.getParent() instanceof View) {
			if (!an.isInitialized()) {
				View p = (View) v.getParent();
				an.initialize(v.getWidth(), v.getHeight(), p.getWidth(), p.getHeight());
			}
			// The Transformation is discarded. The call matters because it advances the
			// animation's clock and fires its start and end callbacks.
			an.getTransformation(AnimationUtils.currentAnimationTimeMillis(), new Transformation());
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				animate(((ViewGroup) v).getChildAt(i));
			}
		}
	}

	/**
	 * Starts the intent's activity (if any), then each one that it starts in turn, and shows the screen. As on a
	 * device, a finished screen gives way to the one below it, and a singleTask activity (the lobby) comes back
	 * as its one instance, with the new intent, closing those above it.
	 */
	private void follow(Intent intent) throws Exception {
		while (intent != null) {
			if (intent.getComponent() == null) { // a share, a web page, the store: another app's screen
				System.out.println("   another app: " + intent);
				break;
			}
			// The activity class must be on the test classpath. asSubclass throws for a component
			// that is not an Activity.
			Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
			ActivityController<? extends Activity> back = null;
			// The scan runs from top to bottom and keeps the last match, which is the lowest live
			// instance. The launch mode is read from the manifest entry of the intent's component.
			for (ActivityController<? extends Activity> c : stack) {
				if (c.get().getClass() == cls && !c.get().isFinishing()
						&& activity.getPackageManager().getActivityInfo(intent.getComponent(), 0).launchMode == ActivityInfo.LAUNCH_SINGLE_TASK) {
					back = c;
				}
			}
			if (back != null) {
				// Everything above the reused instance is torn down top first, the way a
				// singleTask launch clears its task above it.
				while (stack.peek() != back) {
					stack.pop().pause().stop().destroy();
				}
				// onNewIntent, then restart and resume: the order a device uses to bring a stopped
				// activity back.
				back.newIntent(intent).restart().resume().windowFocusChanged(true);
			} else {
				// For a new activity, the one below pauses before the new one is created and stops
				// only after the new one is set up and focused, which is the device's order.
				ActivityController<? extends Activity> below = stack.peek();
				if (below != null) {
					below.pause();
				}
				stack.push(Robolectric.buildActivity(cls, intent).setup().windowFocusChanged(true));
				if (below != null) {
					below.stop();
				}
			}
			activity = stack.peek().get();
			// The loop continues while the new top started another activity during its own setup,
			// so a chain of started screens is followed to its end.
			intent = shadowOf(activity).getNextStartedActivity();
		}
		// Only the top is checked. If it has finished, it is destroyed and the one below comes
		// back. The bottom entry is kept even when finishing, so a screen always remains.
		if (activity.isFinishing() && stack.size() > 1) {
			stack.pop().pause().stop().destroy();
			stack.peek().restart().resume().windowFocusChanged(true);
			activity = stack.peek().get();
		}
		// Finished activities below the top are dropped without lifecycle calls, so a later pop
		// never resumes them.
		stack.removeIf(c -> c.get().isFinishing() && c != stack.peek());
		// 20 frames of 50 ms: one second of both looper time and wall time.
		for (int i = 0; i < 20; i++) { // a second on the screen before the next tap, as a person takes
			frame(50);
		}
		screen();
	}

	/**
	 * The name is the count plus the class name, e.g. shot 3 on MainActivity gives
	 * 03-MainActivity. The top dialog goes into its own file with a -dialog suffix.
	 */
	private void screen() throws Exception {
		String name = String.format("%02d-%s", ++shot, activity.getClass().getSimpleName());
		System.out.println("== screen " + name + (activity.isFinishing() ? " (finishing)" : ""));
		if (ShadowToast.getLatestToast() != null && ShadowToast.getLatestToast() != lastToast) {
			lastToast = ShadowToast.getLatestToast();
			System.out.println("   toast: " + ShadowToast.getTextOfLatestToast());
		}
		ArrayList<View> popups = new ArrayList<View>(); // speech bubbles and the like, over the screen where they stand
		// Popup windows are added straight to the window manager, outside the activity's decor
		// view. They are therefore collected from the shadow's view list by class name and drawn
		// over the screen at their own offsets.
		for (View v : ((ShadowWindowManagerImpl) Shadow.extract(activity.getWindowManager())).getViews()) {
			if (v.getClass().getSimpleName().equals("PopupDecorView")) {
				popups.add(v);
			}
		}
		save(activity.getWindow().getDecorView(), name, popups.toArray(new View[0]));
		Dialog dialog = dialogOnTop();
		if (dialog != null) {
			System.out.println("== dialog on top");
			save(dialog.getWindow().getDecorView(), name + "-dialog");
		}
	}

	/**
	 * Texts are printed even for a zero-sized root. Such a root is not drawn, because a bitmap
	 * cannot be 0 wide or high.
	 */
	private static void save(View root, String name, View... over) throws Exception {
		printTexts(root);
		if (root.getWidth() == 0 || root.getHeight() == 0) {
			return;
		}
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		// views in flight are drawn where their animation has them now, as a device's frame would
		ReflectionHelpers.setField(ReflectionHelpers.getField(root, "mAttachInfo"), "mDrawingTime", SystemClock.uptimeMillis());
		root.draw(canvas);
		for (View v : over) {
			printTexts(v);
			// A popup's window layout params hold its x and y offset from the screen's corner. The
			// canvas is translated there and then restored, so the next popup starts again from
			// the origin.
			WindowManager.LayoutParams at = (WindowManager.LayoutParams) v.getLayoutParams();
			canvas.save();
			canvas.translate(at.x, at.y);
			v.draw(canvas);
			canvas.restore();
		}
		// The path is relative to the working directory. mkdirs creates the folder on the first
		// save.
		File file = new File("target/screens/" + name + ".png");
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			// PNG is lossless, so the quality argument of 100 is ignored.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("   saved " + file);
	}

	/**
	 * Searches depth-first and skips a view that is not VISIBLE together with its whole subtree.
	 * Views whose id is not above zero print with an empty name.
	 */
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
