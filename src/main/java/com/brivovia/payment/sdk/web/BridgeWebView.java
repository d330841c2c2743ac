/*
 * WebView subclass that hosts the payment page, sets up its settings and JavaScript bridges,
 * reports every draw through drawCallback and scrolls back to the top on redraw requests. Callers
 * must set the back, result and scroll callbacks before setupWebView, because their values at that
 * moment are passed to the App bridge. drawCallback must be set before the first draw, since
 * onDraw calls it without a check.
 */
package com.brivovia.payment.sdk.web;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.os.Build;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.brivovia.payment.api.Callback;
import com.brivovia.payment.sdk.BackToAndroid;

/**
 * 承载支付页面的WebView
 * <p>
 * 提供重绘回调，并装载JS交互对象
 *
 */
@SuppressLint("ViewConstructor")
public class BridgeWebView extends WebView {
    public Callback drawCallback;
    public boolean enabled = true;
    PointF downPoint = new PointF();
    PointF movePoint = new PointF();
    /**
     * Read only once, inside setupWebView, when the App bridge is built, so later setter calls do
     * not reach that bridge.
     */
    private Callback backCallback, resultCallback, scrollCallback;

    public BridgeWebView(Context context, WebChromeClient client, WebViewClient viewClient) {
        super(context);
        setWebChromeClient(client);
        setWebViewClient(viewClient);
    }

    // 初始化WebView设置，装载JS交互对象
    @SuppressLint("SetJavaScriptEnabled")
    @TargetApi(11)
    public void setupWebView() {
        enablePlatformNotifications();
        // A scale of 0 leaves the initial zoom to the WebView default.
        setInitialScale(0);
        setVerticalScrollBarEnabled(false);
        setHorizontalScrollBarEnabled(false);
        requestFocusFromTouch();
        requestFocus();
        setFocusable(true);

        // 按下或抬起时获取焦点
        setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent motionEvent) {
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_DOWN: {
                        if (!v.hasFocus()) {
                            v.requestFocus();
                        }
                        break;
                    }
                }
                return false;
            }
        });
        // Build.VERSION.SDK is parsed as an integer, so this branch runs only on API level 7 or
        // lower.
        if (Integer.valueOf(Build.VERSION.SDK).intValue() <= 7)
            // 旧版本系统上提供console对象
            addJavascriptInterface(new ConsoleBridge(), "console");
        // This bridge keeps a reference back to this view.
        addJavascriptInterface(new GameSdkBridge(this), "UCGameSDK");
        addJavascriptInterface(new BackToAndroid(backCallback, resultCallback, scrollCallback), "App");
        // 进行基本设置
        WebSettings setting = getSettings();
        setting.setDefaultTextEncodingName("utf-8");
        // Together with multiple-window support below, this lets the page's window.open calls
        // reach the chrome client's onCreateWindow.
        setting.setJavaScriptCanOpenWindowsAutomatically(true);
        setting.setNeedInitialFocus(true);
        setting.setSaveFormData(false);
        setting.setSavePassword(false);
        setting.setPluginsEnabled(true);
        setting.setBuiltInZoomControls(false);
        setting.setSupportZoom(true);
        setting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        setting.setJavaScriptEnabled(true);
        setting.setCacheMode(WebSettings.LOAD_DEFAULT);// 默认缓存模式
        setting.setSupportMultipleWindows(true);
    }

    // 重绘回调接口
    public void setDrawCallback(Callback drawCallback) {
        this.drawCallback = drawCallback;
    }

    public void setBackCallback(Callback aBackCallback) {
        this.backCallback = aBackCallback;
    }

    public void setResultCallback(Callback aResultCallback) {
        this.resultCallback = aResultCallback;
    }

    public void setScrollCallback(Callback aScrollCallback) {
        this.scrollCallback = aScrollCallback;
    }

    @Override
    public void invalidate() {
        super.invalidate();
        if (this.getContentHeight() > 0) {
            // Any redraw request on a view with loaded content jumps back to the top; a content
            // height of 0 means nothing has loaded yet, so the scroll is skipped.
            scrollTo(0, 0);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Runs after every frame the WebView draws, so the callback is called very often and must
        // not be null.
        drawCallback.onResult();
    }
}
