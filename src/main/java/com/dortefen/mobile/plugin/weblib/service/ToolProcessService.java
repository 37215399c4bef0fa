/*
 * Background service that prepares web content when it is created. It initialises the
 * multi-process WebView manager and builds a WebView that loads every link inside itself. If a
 * login token is stored, it also refreshes the domain whitelist, syncs SSO cookies and preloads a
 * saved URL. A later start command with a true "logout" extra clears cookies.
 */
package com.dortefen.mobile.plugin.weblib.service;

import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.IBinder;
import android.text.TextUtils;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dortefen.mobile.base.common.utils.SpHelper;
import com.dortefen.mobile.base.misandroidjslibrary.BridgeWebView;
import com.dortefen.mobile.lib.log.MisLog;
import com.dortefen.mobile.plugin.weblib.secure.WhiteListRequestCenter;
import com.dortefen.mobile.plugin.weblib.utils.MulProcessWebviewManager;
import com.dortefen.mobile.plugin.weblib.utils.utils;

public class ToolProcessService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        // With a null binder, clients can start this service but get no interface from binding to
        // it.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Any failure during setup, WebView creation included, is logged and leaves the service
        // running with nothing preloaded.
        try {
            MisLog.d("weblib", "tool process init");
            MulProcessWebviewManager.init(this);

            WebView preLoadView = new BridgeWebView(getApplicationContext());
            preLoadView.setWebViewClient(new WebViewClient() {

                @Override
                public void onPageFinished(WebView webView, String url) {
                    MisLog.d("weblib", "preload--onPageFinished");
                    super.onPageFinished(webView, url);
                }

                @Override
                public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
                    MisLog.d("weblib", "preload--onPageStarted");
                    super.onPageStarted(webView, url, bitmap);
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                    // The request-based overload forwards to the URL-string overload, so both
                    // paths behave the same.
                    return shouldOverrideUrlLoading(view, String.valueOf(request.getUrl()));
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    MisLog.d("weblib", "preload--shouldOverrideUrlLoading" + url);
                    // Every navigation is loaded into the same view and reported as handled, so
                    // links stay in the preload view.
                    view.loadUrl(url);
                    return true;
                }
            });

            // Login is judged by a non-empty "sec" value in preferences; without one, neither the
            // whitelist request nor the preload happens.
            if (isLogin()) {
                WhiteListRequestCenter.getInstance().getWhiteList("getWhiteList", "ToolProcessService", null);
                //预加载链接
                String preloadUrl = SpHelper.getInstance(this).getString("preload_url");
                MisLog.d("weblib", "-----preloadurl----" + preloadUrl);
                // Cookies are synced before loadUrl so that the preloaded page is requested with
                // the SSO session.
                utils.syncSSOCookies(preLoadView);
                if (!TextUtils.isEmpty(preloadUrl)) {
                    // The preload runs only on API 28 and above; on older versions the view is
                    // built but loads nothing.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                        preLoadView.loadUrl(preloadUrl);
                    }
                }
            }
        } catch (Exception e) {
            MisLog.e("ToolProcessService", "WebView初始化失败");
            e.printStackTrace();
        }
    }

    private boolean isLogin() {
        String sec = SpHelper.getInstance(getApplicationContext()).getString("sec");
        return !TextUtils.isEmpty(sec);
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The intent can be null when the system restarts the service; the extra must exist and be
        // true for cookies to be cleared.
        if (intent != null && intent.hasExtra("logout") && intent.getBooleanExtra("logout", false)) {
            MisLog.d("ToolProcessService", "------onLogout----clearCookies----");
            utils.clearCookies(getApplicationContext());
        }

        return super.onStartCommand(intent, flags, startId);
    }
}
