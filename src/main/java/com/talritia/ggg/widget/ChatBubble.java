/*
 * Shows a chat bubble as a PopupWindow placed at absolute window coordinates. Each call builds a
 * new content view and popup. The bubble is dismissed by a runnable posted on the decor view 3000
 * ms later. seat is accepted but not read.
 */
package com.talritia.ggg.widget;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * Speech bubble shown for three seconds at a seat's bubble position: type 1 shows the text (HTML
 * allowed), type 2 the image.
 */
public class ChatBubble {
	private final Activity activity;

	public ChatBubble(Activity activity) {
		this.activity = activity;
	}

	public void show(String text, int seat, float x, float y, int type, Bitmap image) {
		View content;
		// Type 2 with a null image falls back to the text branch.
		if (type == 2 && image != null) {
			ImageView iv = new ImageView(activity);
			iv.setImageBitmap(image);
			content = iv;
		} else {
			TextView tv = new TextView(activity);
			tv.setText(Html.fromHtml(text));
			tv.setTextColor(Color.BLACK);
			// At most a third of the screen width, for example 360 px on a 1080 px wide screen.
			tv.setMaxWidth(activity.getResources().getDisplayMetrics().widthPixels / 3);
			content = tv;
		}
		// Alpha 0xEE makes the white background nearly opaque.
		content.setBackgroundColor(0xEEFFFFFF);
		content.setPadding(8, 6, 8, 6);
		final PopupWindow popup = new PopupWindow(content, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		View root = activity.getWindow().getDecorView();
		// Without a window token showAtLocation would throw, so a finishing or not yet attached
		// activity gets no bubble.
		if (activity.isFinishing() || root.getWindowToken() == null) {
			return;
		}
		popup.showAtLocation(root, Gravity.LEFT | Gravity.TOP, (int) x, (int) y);
		root.postDelayed(new Runnable() {
			public void run() {
				// The popup is left alone if it was already dismissed or the activity is
				// finishing.
				if (popup.isShowing() && !activity.isFinishing()) {
					popup.dismiss();
				}
			}
		}, 3000);
	}
}
