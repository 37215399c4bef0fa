package com.dortefen.mobile.base.misandroidjslibrary;

/**
 * Told of each call the page sends (BridgeWebView.setCallback), before JsDataCenter handles it.
 */
public interface CallBackFunction {
    void onCallBack(BridgeModel bridgeModel);
}
