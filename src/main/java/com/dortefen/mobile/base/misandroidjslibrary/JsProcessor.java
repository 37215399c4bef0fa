package com.dortefen.mobile.base.misandroidjslibrary;

import android.content.Context;

import com.dortefen.mobile.base.common.callback.IRequestCallBack;

/**
 * Handles a call from the page; JsDataCenter hands it the call and itself as the callback.
 */
public interface JsProcessor {
    void handlerWebViewData(Context context, BridgeWebView webView, BridgeModel bridgeModel, IRequestCallBack requestCallBack);
}
