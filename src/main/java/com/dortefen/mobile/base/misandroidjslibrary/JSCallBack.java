package com.dortefen.mobile.base.misandroidjslibrary;

/**
 * Receives the value a page function returned (BridgeWebView.callJSFunction).
 */
public interface JSCallBack {
    void jsCallback(String value);
}
