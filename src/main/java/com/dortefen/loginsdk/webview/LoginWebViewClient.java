/*
 * Tracks one page load at a time through the error flag: onPageStarted clears it, a main-frame
 * error sets it and reports at once, and onPageFinished hides the loading view and passes the flag
 * on. A failed load is reported through dispatchError, and the following onPageFinished passes
 * true.
 */
package com.dortefen.loginsdk.webview;

import android.graphics.Bitmap;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Shows the loading panel while a page loads and tells the page's screen how the load ended.
 */
public class LoginWebViewClient extends WebViewClient {

    public interface WebCallback {
        void dispatchError();

        void dispatchFinish(boolean isError);
    }

    private final LoginWebView webView;
    private boolean error;

    LoginWebViewClient(LoginWebView webView) {
        this.webView = webView;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        // Reset here so an error of an earlier page does not mark this one as failed.
        error = false;
        if (webView.getRequestLoadingView() != null) {
            webView.getRequestLoadingView().stateToLoading();
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        if (webView.getRequestLoadingView() != null) {
            webView.getRequestLoadingView().stateToNormal();
        }
        if (webView.getWebCallback() != null) {
            webView.getWebCallback().dispatchFinish(error);
        }
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError resourceError) {
        super.onReceivedError(view, request, resourceError);
        // Errors of images, scripts and other subresources are ignored; a null request counts as
        // the main frame.
        if (request == null || request.isForMainFrame()) {
            error = true;
            if (webView.getWebCallback() != null) {
                webView.getWebCallback().dispatchError();
            }
        }
    }
}
