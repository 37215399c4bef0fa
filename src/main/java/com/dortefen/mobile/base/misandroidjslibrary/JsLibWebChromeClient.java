/*
 * Loads the bridge script when reported progress is exactly 10, besides BridgeWebViewClient's load
 * at page finish.
 */
package com.dortefen.mobile.base.misandroidjslibrary;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

public class JsLibWebChromeClient extends WebChromeClient {
    @Override
    public void onProgressChanged(WebView webView, int i) {
        if (i == 10) {
            BridgeUtil.webViewLoadLocalJs(webView, BridgeWebView.toLoadJs);
        }
        super.onProgressChanged(webView, i);
    }
}
