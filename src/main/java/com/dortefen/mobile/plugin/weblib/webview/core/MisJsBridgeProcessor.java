package com.dortefen.mobile.plugin.weblib.webview.core;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.dortefen.mobile.base.app.AppManager;
import com.dortefen.mobile.base.common.callback.IRequestCallBack;
import com.dortefen.mobile.base.misandroidjslibrary.BridgeModel;
import com.dortefen.mobile.base.misandroidjslibrary.BridgeWebView;
import com.dortefen.mobile.base.misandroidjslibrary.JsDataCenter;
import com.dortefen.mobile.base.misandroidjslibrary.JsProcessor;
import com.dortefen.mobile.lib.analysis.AnalysisCenter;
import com.dortefen.mobile.middle.mis.base.route.Router;
import com.dortefen.mobile.plugin.weblib.delegate.DelegateCallBack;
import com.dortefen.mobile.plugin.weblib.delegate.FakeActivityDelegate;
import com.dortefen.mobile.plugin.weblib.utils.utils;

import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.Map;
import java.util.Properties;
import java.util.HashMap;

public class MisJsBridgeProcessor implements JsProcessor, DelegateCallBack {

    /**
     * Keyed by bridge identifier; a finished call leaves a null value instead of being removed,
     * which is why both fan-out loops skip null entries.
     */
    private Map<String, FakeActivityDelegate> delegateCache = Collections.synchronizedMap(new HashMap<>());
    /**
     * Weak, so the processor does not keep the web view alive; once get() returns null, analytics
     * is skipped.
     */
    private WeakReference<BridgeWebView> mWebViewRef;

    private void eventAnalytics(BridgeModel bridgeModel) {
        //分析
        if (mWebViewRef.get() != null) {
            String target = bridgeModel.target;
            String action = bridgeModel.action;
            String call_api = String.format("%s/%s",target,action);
            String api_from = call_api+"@"+getUri(mWebViewRef.get().getUrl());
            Properties properties = new Properties();
            properties.put("call_api", call_api);
            properties.put("api_from", api_from);
            AnalysisCenter.onEvent(mWebViewRef.get().getContext(), "android_js_api_call", properties);
        }
    }
    private String getUri(String url) {
        String baseUri = url;
        // Cuts off the query string; null, empty, query-free or very short strings such as "a?"
        // (length 2) come back unchanged.
        if (!TextUtils.isEmpty(baseUri) && baseUri.contains("?") && baseUri.length() > 2) {
            baseUri = baseUri.substring(0, baseUri.indexOf("?"));
        }

        return baseUri;
    }

    private void onJsDesotory(String clientId) {
        if (!TextUtils.isEmpty(clientId)) {
            try {
                // Keeps the key but drops the delegate, so it no longer receives activity or
                // permission results.
                delegateCache.put(clientId, null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void handlerWebViewData(Context context, BridgeWebView webView, BridgeModel bridgeModel, IRequestCallBack requestCallBack) {
        eventAnalytics(bridgeModel);
        FakeActivityDelegate fakeActivityDelegate = (FakeActivityDelegate) Router.build("meishi://" +
                bridgeModel.target +
                "/" +
                bridgeModel.action).navigation(context);
        if (fakeActivityDelegate != null) {
            try {
                // Cached before init runs; a repeated identifier replaces the earlier delegate,
                // and any exception from init is swallowed silently.
                delegateCache.put(bridgeModel.identifier, fakeActivityDelegate);
                fakeActivityDelegate.init(AppManager.getInstance().getCurrentActivity(), utils.buildWith(bridgeModel), requestCallBack, this);
            } catch (Exception e) {
            }
        } else {
            // A missing identifier or empty data becomes an empty string; the data is forwarded in
            // its toString form under the key JsRequestData.
            final String requestID = !TextUtils.isEmpty(bridgeModel.identifier) ? bridgeModel.identifier : "";
            final String Json = bridgeModel.data != null && !TextUtils.isEmpty(bridgeModel.data.toString()) ? bridgeModel.data.toString() : "";
            String logStr = "** handlerWebViewData **  " + bridgeModel.action;
            com.dortefen.mobile.middle.mis.protocol.router.Router.getRootRouter().build("")
                    .target(bridgeModel.target)
                    .action(bridgeModel.action)
                    .requestID(requestID)
                    .with("JsRequestData", Json)
                    .go(context,requestCallBack);
        }
    }

    /**
     * Hands the result and the current activity to each live cached delegate; the try wraps the
     * whole loop, so an exception from one delegate ends delivery for the rest.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            for (Map.Entry<String, FakeActivityDelegate> entry : delegateCache.entrySet()) {
                if (entry.getValue() != null) {
                    FakeActivityDelegate fakeActivityDelete = entry.getValue();
                    fakeActivityDelete.onActivityResult(
                            AppManager.getInstance().getCurrentActivity(),
                            requestCode, resultCode, data);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same fan-out as onActivityResult, here for runtime permission results.
     */
    public void onRequestPermissionsResult(int requestCode, @NonNull String permissions[], @NonNull int[] grantResults) {
        try {
            for (Map.Entry<String, FakeActivityDelegate> entry : delegateCache.entrySet()) {
                if (entry.getValue() != null) {
                    FakeActivityDelegate fakeActivityDelete = entry.getValue();
                    fakeActivityDelete.onRequestPermissionsResult(
                            AppManager.getInstance().getCurrentActivity(),
                            requestCode, permissions, grantResults);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCallFinish(String clientId) {
        onJsDesotory(clientId);
    }

    public void onCreate(BridgeWebView webView){
        JsDataCenter.getInstance().registerJsProcessor(this);
        mWebViewRef = new WeakReference<>(webView);
    }

    public void onDestroy(){
        // Unregisters from JsDataCenter and drops every cached delegate; the web view reference is
        // left as it is.
        JsDataCenter.getInstance().unRegisterJsProcessor();
        try {
            delegateCache.clear();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
