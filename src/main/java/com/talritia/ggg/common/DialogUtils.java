/*
 * Builds at most one dialog at a time from shell_dialog, each call replacing the previous one; the
 * public entry points only choose the third button's word or forward to the private builder or the
 * close routine. Building, re-showing and closing all run on the main thread, and the dialog stays
 * referenced after closing so that show() can bring it back.
 */
package com.talritia.ggg.common;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.talritia.ggg.R;

/**
 * The one shared message dialog: a text, a first and a second button and an optional third one.
 * Resource ids 0 keep the default look; a button given art shows the art alone (it carries the word),
 * one without keeps its plain word: OK, Cancel, and for the third the word its entry point gives
 * (Offline from showDialog and show, Rate from showConfirmDialog).
 * A button's listener dismisses the dialog itself. Callable from any thread; the dialog belongs to
 * AppContext.currentActivity.
 */
public final class DialogUtils {
	private static Dialog dialog;

	public static void showDialog(final String message, final int backgroundRes, final int firstButtonRes,
			final int secondButtonRes, final View.OnClickListener first, final View.OnClickListener second,
			final View.OnClickListener third) {
		showDialog(message, backgroundRes, firstButtonRes, secondButtonRes, first, second, third, R.string.dialog_offline);
	}

	private static void showDialog(final String message, final int backgroundRes, final int firstButtonRes,
			final int secondButtonRes, final View.OnClickListener first, final View.OnClickListener second,
			final View.OnClickListener third, final int thirdWord) {
		AppContext.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Activity activity = AppContext.currentActivity;
				// The old dialog is dismissed before the field is replaced; otherwise it would
				// stay on screen with nothing left to close it.
				close();
				dialog = new Dialog(activity);
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialog.setContentView(R.layout.shell_dialog);
				// 0 keeps the layout's own background.
				if (backgroundRes != 0) {
					dialog.findViewById(R.id.dialog_root).setBackgroundResource(backgroundRes);
				}
				((TextView) dialog.findViewById(R.id.dialog_message)).setText(message);
				setButton(R.id.dialog_button1, firstButtonRes, first);
				setButton(R.id.dialog_button2, secondButtonRes, second);
				// The third button never gets art, only a word.
				setButton(R.id.dialog_button3, 0, third);
				((Button) dialog.findViewById(R.id.dialog_button3)).setText(thirdWord);
				// If the activity is finishing, the dialog is built but not shown; it still
				// becomes the last dialog that show() brings back.
				if (!activity.isFinishing()) {
					dialog.show();
				}
			}
		});
	}

	private static void setButton(int id, int backgroundRes, View.OnClickListener listener) {
		// Reads the static dialog, so it only works after showDialog has assigned the new one.
		Button button = (Button) dialog.findViewById(id);
		// A null listener hides the button, so passing null as the third listener gives a
		// two-button dialog.
		if (listener == null) {
			button.setVisibility(View.GONE);
			return;
		}
		if (backgroundRes != 0) {
			button.setBackgroundResource(backgroundRes);
			button.setText(null);
		}
		button.setOnClickListener(listener);
	}

	public static void show(String message, int backgroundRes, int firstButtonRes, int secondButtonRes,
			View.OnClickListener first, View.OnClickListener second, View.OnClickListener third) {
		showDialog(message, backgroundRes, firstButtonRes, secondButtonRes, first, second, third);
	}

	public static void showConfirmDialog(String message, int backgroundRes, int firstButtonRes, int secondButtonRes,
			View.OnClickListener first, View.OnClickListener second, View.OnClickListener third) {
		showDialog(message, backgroundRes, firstButtonRes, secondButtonRes, first, second, third, R.string.dialog_rate);
	}

	/** Shows the last dialog again. */
	public static void show() {
		AppContext.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Works after a dismiss too, since closing keeps the reference.
				if (dialog != null && !dialog.isShowing()) {
					dialog.show();
				}
			}
		});
	}

	public static void dismiss() {
		// Goes through the main thread the same way building does, so calls made from one thread
		// take effect in call order.
		AppContext.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				close();
			}
		});
	}

	public static void dismissDialog() {
		dismiss();
	}

	public static void dismissAll() {
		dismiss();
	}

	public static void closeAll() {
		dismiss();
	}

	private static void close() {
		// Only dismisses: the field stays set, and a missing or hidden dialog makes this a no-op.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}
}
