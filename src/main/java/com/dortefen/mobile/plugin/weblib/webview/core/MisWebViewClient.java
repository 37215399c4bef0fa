package com.dortefen.mobile.plugin.weblib.webview.core;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.widget.Toast;

import com.dortefen.mobile.base.misandroidjslibrary.BridgeWebView;
import com.dortefen.mobile.base.misandroidjslibrary.BridgeWebViewClient;
import com.dortefen.mobile.lib.apm.webview.WebMonitor;
import com.dortefen.mobile.lib.log.MisLog;
import com.dortefen.mobile.plugin.weblib.webview.commonconfig.DefaultConfig;
import com.dortefen.mobile.plugin.weblib.webview.configcache.ConfigCache;

public class MisWebViewClient extends BridgeWebViewClient {

    private DefaultConfig getConfig(){
        return ConfigCache.getInstance().getConfig();
    }

    private boolean hasConfig() {
        return ConfigCache.getInstance().getConfig() != null;
    }

    public MisWebViewClient(BridgeWebView webView) {
        super(webView);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        MisLog.d("weblib","--onPageFinished--"+url);
        logCookie(url, PAGE_FINISH);
        // Turns network images back on after onPageStarted blocked them.
        view.getSettings().setBlockNetworkImage(false);

        if(hasConfig()){
            getConfig().onPageFinished(view, url);
        }

        //错误监控
        WebMonitor.getInstance().inject(view);
        super.onPageFinished(view, url);
    }

    private static final String PAGE_FINISH = "pagefinish";
    private static final String PAGE_START = "pagestart";
    private void logCookie(String url,String method){
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        MisLog.d("weblib","--onPageStarted--"+url);
        logCookie(url, PAGE_START);
        view.getSettings().setBlockNetworkImage(true);
        if(hasConfig()){
            // The base class onPageStarted is not called here, whether or not a config is set.
            getConfig().onPageStarted(view,url,favicon);
        }
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        MisLog.d("weblib", "onReceivedError:" + errorCode + "dec:" + description + "url:" + failingUrl);
        if (-1 == errorCode) {
            if (failingUrl.endsWith(".mp4")
                    || failingUrl.endsWith(".mp3")
                    || failingUrl.endsWith(".3gp")
                    || failingUrl.endsWith(".mov")) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                return;
            }
        }
        // 错误处理
        if(hasConfig()){
            getConfig().onReceivedError(view, errorCode, description, failingUrl);
        }else{
            super.onReceivedError(view, errorCode, description, failingUrl);
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        // Adapts the resource-error callback to the older signature so that both paths share the
        // media and config checks.
        onReceivedError(view, error.getErrorCode(), error.getDescription().toString(), request.getUrl().toString());
    }
    @Override
    public boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {
        // On API 26 and up the toast appears only when the renderer crashed rather than being
        // killed; every branch returns true, which tells WebView the app has handled the lost
        // renderer.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (view.getContext() != null && view.getContext() instanceof Activity && detail.didCrash()) {
                Toast.makeText(view.getContext(), "页面加载崩溃了", Toast.LENGTH_SHORT).show();
            }
            return true;
        }else {
            if (view.getContext() != null && view.getContext() instanceof Activity) {
                Toast.makeText(view.getContext(), "页面加载崩溃了", Toast.LENGTH_SHORT).show();
            }
        }
        return true;
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        MisLog.d("MisWebViewClient", "-shouldInterceptRequest-"+request.getUrl());
        return super.shouldInterceptRequest(view, request);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        MisLog.d("weblib", "shouldOverrideUrlLoading:" + url);
        // 跳转逻辑
        if(hasConfig()){
            // The config alone decides whether WebView loads the URL.
            return getConfig().shouldOverrideUrlLoading(view, url);
        }else {
            if (url.startsWith("meishi://")){
                webView.handlerReturnData(url);
                return true;
            }else if (url.startsWith("http")){
                // Loaded by the web view itself and still reported as handled, so WebView does not
                // load it a second time.
                webView.loadUrl(url);
            } else {
                //收到非http, intent请求
                try {
                    // Other schemes are handed to the system; if starting the activity throws, for
                    // example because no app handles the scheme, the exception is caught and
                    // loading stays cancelled.
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    webView.getContext().startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return true;
        }
    }


}
