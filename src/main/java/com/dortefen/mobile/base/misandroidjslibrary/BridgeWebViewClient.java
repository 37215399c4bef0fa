/*
 * Handles page events for a BridgeWebView: loads the bridge script after each page finishes,
 * cancels loads that hit an SSL error, and sends bridge-scheme navigations to handlerReturnData
 * instead of loading them.
 */
package com.dortefen.mobile.base.misandroidjslibrary;

import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class BridgeWebViewClient extends WebViewClient {

    protected BridgeWebView webView;

    public BridgeWebViewClient(BridgeWebView webView) {
        this.webView = webView;
    }

    @Override
    public void onPageFinished(final WebView view, String url) {
        BridgeUtil.webViewLoadLocalJs(view, BridgeWebView.toLoadJs);
        super.onPageFinished(view, url);
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        // 证书校验失败时中止加载
        handler.cancel();
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Returning true stops the navigation. The URL goes to the view given to the constructor,
        // not the view argument.
        if (url.startsWith("meishi://")) {
            webView.handlerReturnData(url);
            return true;
        } else {
            return super.shouldOverrideUrlLoading(view, url);
        }
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        return super.shouldInterceptRequest(view, request);
    }
}
