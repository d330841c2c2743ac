/*
 * Holds the BridgeWebView that the page's script bridge works with.
 */
package com.brivovia.payment.sdk.web;

class GameSdkBridge {

    final BridgeWebView webView;

    GameSdkBridge(BridgeWebView webView) {
        this.webView = webView;
    }

}
