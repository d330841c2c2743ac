/*
 * Holds the icon, title, top margin, hot-badge flag and click callback that PayMainPage turns into
 * one row.
 */
package com.brivovia.payment.page;

import android.graphics.drawable.Drawable;

import com.brivovia.payment.api.Callback;

class PayItem {

	 final PayMainPage page;
    int topMargin;
    Drawable icon;
    String title;
    boolean showHot;
    Callback callback;

    PayItem(PayMainPage paramPayMainPage)
    {
    	this.page = paramPayMainPage;
    }
}
