/*
 * Static helpers create, show, update and dismiss cancelable ProgressDialogs, catching exceptions
 * so callers get null rather than a thrown error. A dialog returned by a show method can be passed
 * later to updateProgressDialog and dismissProgressDialog, and both accept null.
 */
package com.brivovia.payment.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

public class ProgressDialogUtil {

	/**
	 * Title and message are resource ids, and the message is resolved with ctx.getText. Returns
	 * null if creating or showing the dialog throws.
	 */
	public static ProgressDialog showProgressDialog(Context ctx, int titleId,
           int messageId, DialogInterface.OnCancelListener cancelListener) {
		ProgressDialog dialog;
		try {
			dialog = new ProgressDialog(ctx);
			dialog.setTitle(titleId);
			dialog.setMessage(ctx.getText(messageId));
			dialog.setCancelable(true);
			dialog.setOnCancelListener(cancelListener);
			dialog.show();

		} catch (Exception e) {
			e.printStackTrace();
			dialog = null;
		}
		return dialog;
	}

	/**
	 * Like the overload with a listener, but a back-key cancel just closes the dialog with no
	 * callback.
	 */
	public static ProgressDialog showProgressDialog(Context ctx, String title,
           String msg) {
		ProgressDialog dialog;
		try {
			dialog = new ProgressDialog(ctx);
			dialog.setTitle(title);
			dialog.setMessage(msg);
			dialog.setCancelable(true);

			dialog.show();
		} catch (Exception e) {
			e.printStackTrace();
			dialog = null;
		}
		return dialog;
	}

	public static ProgressDialog showProgressDialog(Context ctx, String title,
           String msg, DialogInterface.OnCancelListener cancelListener) {
		ProgressDialog dialog;
		try {
			dialog = new ProgressDialog(ctx);
			dialog.setTitle(title);
			dialog.setMessage(msg);
			dialog.setCancelable(true);
			dialog.setOnCancelListener(cancelListener);

			dialog.show();
		} catch (Exception e) {
			e.printStackTrace();
			dialog = null;
		}
		return dialog;
	}

	/**
	 * Does nothing for null, for a dialog not showing or for one without a window; a failing
	 * dismiss is printed, not thrown.
	 */
	public static void dismissProgressDialog(ProgressDialog dialog) {

		if (dialog != null && dialog.isShowing()) {
			if (dialog.getWindow() != null) {
				try {
					dialog.dismiss();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Each null argument leaves that property unchanged, so passing null title and listener
	 * changes only the message.
	 */
	public static void updateProgressDialog(ProgressDialog dialog,
           String title, String content,
           DialogInterface.OnCancelListener listener) {
        if (dialog != null) {
            if (listener != null) {
                dialog.setOnCancelListener(listener);
            }
            if (title != null) {
                dialog.setTitle(title);
            }
            if (content != null) {
                dialog.setMessage(content);
            }
        }
    }
}
