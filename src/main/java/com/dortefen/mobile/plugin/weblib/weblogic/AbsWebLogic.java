/*
 * Defines the base for pluggable page behaviour around a BridgeWebView. bindView stores the main
 * and navigation views, takes the WebView from the main view and then lets subclasses adjust
 * WebSettings. setWebChromeClient and setWebViewClient attach the library's own clients only after
 * bindView has set webView. The chrome client kept here is what activity and permission results
 * are forwarded to. Page callbacks such as onPageStarted, onReceivedError and onPageFinished are
 * empty hooks, while goBack, initUrl, reLoad, loadUrl and shouldOverrideUrlLoading must be
 * supplied by each concrete subclass. Configuration is read from the ConfigCache singleton on
 * every call rather than stored.
 */
package com.dortefen.mobile.plugin.weblib.weblogic;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.annotation.NonNull;

import com.dortefen.mobile.base.misandroidjslibrary.BridgeModel;
import com.dortefen.mobile.base.misandroidjslibrary.BridgeWebView;
import com.dortefen.mobile.plugin.weblib.ui.IMainView;
import com.dortefen.mobile.plugin.weblib.ui.INavigationView;
import com.dortefen.mobile.plugin.weblib.webview.commonconfig.DefaultConfig;
import com.dortefen.mobile.plugin.weblib.webview.configcache.ConfigCache;
import com.dortefen.mobile.plugin.weblib.webview.core.MisWebChromeClient;
import com.dortefen.mobile.plugin.weblib.webview.core.MisWebViewClient;

import java.util.List;

/**
 * Parcelable with an empty writeToParcel, so a parcelled instance carries none of these fields; a
 * subclass that keeps state must write it and read it back in the same order, as MyWelfareWebLogic
 * does.
 */
public abstract class AbsWebLogic implements Parcelable {

    protected BridgeWebView webView;
    protected INavigationView navigationView;
    protected MisWebChromeClient chromeClient;
    protected IMainView mMainView;

    /**
     * Order matters: mMainView and navigationView are set before setWebSettings runs, so overrides
     * may use them, and webView must be assigned before the set*Client methods below, which do
     * nothing while it is null.
     */
    public void bindView(@NonNull IMainView parent, INavigationView navigationView) {
        mMainView = parent;
        this.navigationView = navigationView;
        webView = parent.getWebView();
        setWebSettings(webView.getSettings());
    }

    /**
     * Returns whatever the singleton cache currently holds, which may be null; hasConfig checks
     * exactly that case.
     */
    protected DefaultConfig getConfig() {
        return ConfigCache.getInstance().getConfig();
    }

    protected boolean hasConfig() {
        return ConfigCache.getInstance().getConfig() != null;
    }

    /**
     * Empty hook called once from bindView; subclasses chain onto it to change the user agent,
     * cache mode or text zoom.
     */
    public void setWebSettings(WebSettings settings) {
    }

    /**
     * Keeps the created client in chromeClient so later activity and permission results can be
     * routed back to it.
     */
    public void setWebChromeClient() {
        if (webView != null) {
            chromeClient = new MisWebChromeClient(webView);
            webView.setWebChromeClient(chromeClient);
        }
    }

    public void setWebViewClient() {
        if (webView != null) {
            webView.setWebViewClient(new MisWebViewClient(webView));
        }
    }

    public void onCreate() {

    }

    public void onDestroy() {
    }

    public abstract void goBack();

    public boolean getGoBackAbility(String url) {
        return false;
    }

    public abstract void initUrl(String url);

    public abstract void reLoad();

    public abstract void loadUrl(String url);

    public void serviceCallBack(int resultCode) {

    }

    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
    }

    /**
     * Forwards only if setWebChromeClient ran with a bound WebView; otherwise the result is
     * dropped.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (chromeClient != null) {
            chromeClient.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void onPermissionsGranted(int requestCode, List<String> perms) {
        if (chromeClient != null) {
            chromeClient.onPermissionsGranted(requestCode, perms);
        }
    }

    public void handlerWebViewData(Context context, BridgeWebView webView, BridgeModel model) {
        //交由子类处理
    }

    public void onReceivedTitle(WebView webView, String title) { }

    public void onProgressChanged(WebView view, int newProgress) {
    }

    public void onReceivedError(WebView view, int errorCode,
                                String description, String failingUrl) {
    }

    public abstract boolean shouldOverrideUrlLoading(WebView view, String url);

    public void onPageStarted(WebView view, String url, Bitmap favicon) {
    }

    public void onPageFinished(WebView view, String url) {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

    }
}
