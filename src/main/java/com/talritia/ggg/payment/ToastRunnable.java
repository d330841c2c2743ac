/*
 * Shows a prepared view as a long toast centred on screen. It has to run on the UI thread, so
 * PaymentManager posts it with runOnUiThread. The toast's own text is left empty because setView
 * replaces it with the given view.
 */
package com.talritia.ggg.payment;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

final class ToastRunnable implements Runnable {
    private final Context context;
    private final TextView view;
    final PaymentManager paymentManager;

    ToastRunnable(PaymentManager paymentManager, Context context, TextView view) {
        this.paymentManager = paymentManager;
        this.context = context;
        this.view = view;
    }
    @Override
	public final void run() {
        Toast toast = Toast.makeText(context, "", Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL, 0, 0);
        toast.setView(view);
        toast.show();
    }
}
