/*
 * Handles page events for a WebView. It shows a non-cancellable loading dialog on the first
 * progress report and closes it once progress passes 80. It also cancels every JavaScript prompt
 * and serves new-window requests with a fresh WebView driven by this same client. The
 * constructor's context is used both for the dialog and for the new windows.
 */
package com.brivovia.payment.sdk.web;

import android.app.ProgressDialog;
import android.content.Context;
import android.net.Uri;
import android.os.Message;
import android.util.Log;
import android.webkit.JsPromptResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.brivovia.payment.loader.LanguageLoader;
import com.brivovia.payment.sdk.log.SdkLogger;
import com.brivovia.payment.util.ProgressDialogUtil;

/**
 * 浏览器事件处理类，负责页面加载进度对话框以及新窗口的创建
 */
public class BridgeChromeClient extends WebChromeClient {
    public static final String TAG = "BridgeChromeClient";
    private ProgressDialog progressDialog = null;
    /**
     * Set once the dialog has been shown and never reset, so each client instance shows the
     * loading dialog at most once, even across windows opened through onCreateWindow.
     */
    private boolean dialogShown = false;
    private Context context;

    public BridgeChromeClient(Context context) {
        this.context = context;
    }

    public void chooseFile(ValueCallback<Uri> uploadFile) {
        chooseFileOfType(uploadFile, "*/*");
    }

    public void chooseFileOfType(ValueCallback<Uri> uploadFile, String acceptType) {
        openFileChooser(uploadFile, acceptType, "");
    }

    public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String capture) {
    }

    // 延迟滚动到指定高度
    private void postScrollTo(final WebView view, final int y) {
        // The 300 ms delay lets the page lay out before the view scrolls vertically to y, with x
        // held at 0.
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                view.scrollTo(0, y);
                Log.e("WebView", "jumpToY");
            }

        }, 300);
    }

    @Override
    public void onCloseWindow(WebView window) {
        super.onCloseWindow(window);
    }

    @Override
    public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
        // Cancelling and returning true means no prompt dialog appears and the page's prompt call
        // gets no input back.
        result.cancel();
        return true;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        if (!dialogShown) {
            progressDialog = ProgressDialogUtil.showProgressDialog(context, "", LanguageLoader.getString("loadWeb"),
                    null);
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
            dialogShown = true;
        }
        // Progress runs from 0 to 100; at 81 or more the dialog is dismissed and set to null, so
        // later reports skip this block.
        if (newProgress > 80 && progressDialog != null) {
            try {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }
            } catch (Exception ex) {
                // A failed dismiss, logged here as the page being closed too fast, is recorded
                // instead of being allowed to propagate.
                SdkLogger.warning(TAG, "user close the webViewPage too fast");
            }
        }
        super.onProgressChanged(view, newProgress);
    }

    @Override
    public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
        WebView newView = new WebView(context);
        newView.getSettings().setJavaScriptEnabled(true);
        // The new view shares this client and its dialogShown flag, so loading in a new window
        // does not show a second dialog.
        newView.setWebChromeClient(this);
        WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
        // The transport in resultMsg must get the new view before sendToTarget, which hands it
        // back to the WebView that asked for the window.
        transport.setWebView(newView);
        resultMsg.sendToTarget();
        return true;
    }
}
