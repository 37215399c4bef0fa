/*
 * Sets up a web view whose one-argument loadUrl first asks TicketService to refresh its cookies,
 * and which holds the page's file-chooser callback until handleResultUri answers it. The loading
 * view and web callback stored here are read by LoginWebViewClient through package-private
 * getters, so either can be set or replaced after construction.
 */
package com.dortefen.loginsdk.webview;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.dortefen.loginsdk.data.AppConfig2;
import com.dortefen.loginsdk.ticket.impl.TicketService;
import com.dortefen.loginsdk.views.base.RequestLoadingView;

/**
 * The SDK's web view: the tickets are put into the cookies before every page loads, so the
 * passport pages open logged in.
 */
public class LoginWebView extends WebView {

    private RequestLoadingView loadingView;
    private LoginWebViewClient.WebCallback webCallback;
    private ValueCallback<Uri[]> fileCallback;

    public LoginWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getSettings().setJavaScriptEnabled(true);
        getSettings().setDomStorageEnabled(true);
        setWebViewClient(new LoginWebViewClient(this));
        setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> callback, FileChooserParams params) {
                // Kept so handleResultUri can answer the page later.
                fileCallback = callback;
                return false;
            }
        });
    }

    @Override
    public void loadUrl(String url) {
        // The refresh runs only once AppConfig2.context is set; before that the URL loads with the
        // cookies already present. Links followed inside a page do not pass through here.
        if (AppConfig2.context != null) {
            TicketService.getInstance().refreshCookieTickets();
        }
        super.loadUrl(url);
    }

    public void setRequestLoadingView(RequestLoadingView loadingView) {
        this.loadingView = loadingView;
    }

    RequestLoadingView getRequestLoadingView() {
        return loadingView;
    }

    public void setWebCallback(LoginWebViewClient.WebCallback callback) {
        this.webCallback = callback;
    }

    LoginWebViewClient.WebCallback getWebCallback() {
        return webCallback;
    }

    /** The file a page asked for (request code 10010); null when none was picked. */
    public void handleResultUri(Uri uri) {
        if (fileCallback != null) {
            fileCallback.onReceiveValue(uri == null ? null : new Uri[]{uri});
            // Cleared after delivery so each chooser request is answered at most once.
            fileCallback = null;
        }
    }
}
