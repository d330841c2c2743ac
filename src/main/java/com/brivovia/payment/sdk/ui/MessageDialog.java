/*
 * Builds a one-button dialog with no title from views made in code, and keeps the message TextView
 * of the last built dialog in a static field so updateMessage can change its text from elsewhere.
 * Builder sets the width to 80% of the page and scales the margins and the button row from that
 * width. create makes views, so it has to run on the UI thread. Each create overwrites the static
 * field, so only the most recently built dialog can be updated.
 */
package com.brivovia.payment.sdk.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivovia.payment.api.Callback;
import com.brivovia.payment.ui.theme.DrawableFactory;
import com.brivovia.payment.ui.theme.ThemeColors;
import com.brivovia.payment.util.AppUtils;

/**
 * A one-button message dialog in the look of DialogFactory.showAlertDialog whose text can be
 * replaced while it is reused.
 */
public class MessageDialog extends Dialog {
	/** Message view of the dialog built last. */
	static TextView messageView;

	MessageDialog(Context context) {
		super(context, android.R.style.Theme_Dialog);
	}

	/**
	 * Replaces the text of the dialog built last.
	 */
	public static void updateMessage(String message) {
		// Does nothing before the first create.
		if (messageView != null) {
			messageView.setText(message);
		}
	}

	public static class Builder {
		private final Context context;
		private final String message;
		private final String buttonText;
		private final int width;
		private final Callback onButton;

		/**
		 * The title is not shown, as in DialogFactory; the dialog is 80% of pageWidth wide.
		 */
		public Builder(Context context, String title, String message, String buttonText, int pageWidth, Callback onButton) {
			this.context = context;
			this.message = message;
			this.buttonText = buttonText;
			// The cast truncates toward zero; for example, a 720 px page gives a 576 px dialog.
			this.width = (int) (pageWidth * 0.8);
			this.onButton = onButton;
		}

		public MessageDialog create() {
			MessageDialog dialog = new MessageDialog(context);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
			dialog.setCanceledOnTouchOutside(false);

			LinearLayout content = new LinearLayout(context);
			content.setOrientation(LinearLayout.VERTICAL);
			content.setBackgroundDrawable(DrawableFactory.createRoundedBackground(0xFFFFF9EB, 6));

			LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT);
			// All spacing is in design units relative to the dialog width: for 576 px, 10 units
			// give 576*10/720 = 8 px side margins, and 50 give 40 px above and below the text.
			int margin = AppUtils.scaleForWidth(10, width);
			textParams.setMargins(margin, AppUtils.scaleForWidth(50, width), margin, AppUtils.scaleForWidth(50, width));
			TextView text = new TextView(context);
			text.setLayoutParams(textParams);
			text.setText(message);
			text.setTextSize(17.0F);
			text.setTextColor(ThemeColors.primaryColor);
			text.setGravity(Gravity.CENTER);
			content.addView(text);
			// Replaces the view of any earlier dialog, so updateMessage now changes this one.
			messageView = text;

			LinearLayout row = new LinearLayout(context);
			// -1 is MATCH_PARENT; 82 units give 65 px of height on a 576 px dialog.
			row.setLayoutParams(new LinearLayout.LayoutParams(-1, AppUtils.scaleForWidth(82, width)));
			row.setBackgroundDrawable(DrawableFactory.createRowBackground(ThemeColors.accentColor, 6));
			row.setGravity(Gravity.CENTER);
			Button button = new Button(context);
			button.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
			button.setText(buttonText);
			button.setTextColor(0xFFFFFFFF);
			button.setTextSize(17.0F);
			// The button is transparent so the row's accent background, with its rounded bottom
			// corners, shows through.
			button.setBackgroundColor(0);
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The callback takes no argument, and the dialog is not dismissed here, so
					// onButton has to close it if it should close.
					onButton.onResult();
				}
			});
			row.addView(button);
			content.addView(row);
			dialog.setContentView(content);
			return dialog;
		}
	}
}
