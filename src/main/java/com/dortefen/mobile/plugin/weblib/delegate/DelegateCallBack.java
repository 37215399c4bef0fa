package com.dortefen.mobile.plugin.weblib.delegate;

/**
 * Told by a plugin (AbsWebPlugin.finish) that the request with this id is done.
 */
public interface DelegateCallBack {
    void onCallFinish(String clientId);
}
