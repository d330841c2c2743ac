/*
 * Exposes methods to JavaScript running in a WebView, and each one forwards to a Callback given to
 * the constructor.
 */
package com.brivovia.payment.sdk;

import android.webkit.JavascriptInterface;

import com.brivovia.payment.api.Callback;

public class BackToAndroid {
    private Callback exit;
    private Callback recallCP;
    private Callback scroll;

    public BackToAndroid(Callback exit, Callback recallCP, Callback scroll) {
        this.exit = exit;
        this.recallCP = recallCP;
        this.scroll = scroll;
    }

    @JavascriptInterface
    public void backToGame() {
        this.exit.onResult();
    }

    /**
     * Exceptions from the scroll callback are printed and swallowed, so the JavaScript call
     * returns normally; backToGame lets its callback's exceptions propagate.
     */
    @JavascriptInterface
    public void scrollToTop() {
        try {
            this.scroll.onResult();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
