/*
 * One shared instance hands the whitelist fetch to BaseRequestCenter.execute under the caller's
 * tag; the queued runnable builds a WhiteListRequest that reports to the caller's callback.
 */
package com.dortefen.mobile.plugin.weblib.secure;

import com.dortefen.mobile.base.app.request.BaseRequestCenter;
import com.dortefen.mobile.base.common.callback.IRequestCallBack;
import com.dortefen.mobile.lib.net.MyRequestRunnable;

/**
 * Fetches the web host whitelist (WhiteListRequest saves it) after login and in the tools process.
 */
public class WhiteListRequestCenter extends BaseRequestCenter {
    private static final WhiteListRequestCenter INSTANCE = new WhiteListRequestCenter();

    public static WhiteListRequestCenter getInstance() {
        return INSTANCE;
    }

    public void getWhiteList(String requestID, String tag, IRequestCallBack callBack) {
        execute(tag, new MyRequestRunnable(requestID, tag, null, null, callBack) {
            @Override
            public void run() {
                // run() passes the runnable's own callback, urlParams and bodyParams fields on,
                // with the same requestID and tag.
                new WhiteListRequest(callback).execute(requestID, tag, urlParams, bodyParams);
            }
        });
    }
}
