package com.dortefen.wmda.api;

import android.content.Context;

/**
 * Stand-in for the WMDA analytics SDK (not available here): the settings WMDA.init takes.
 */
public class WMDAConfig {

    Context context;
    String appID;
    String appKey;
    String encryptKey;
    boolean debug;
    EventLogCallBack eventLogCallBack;

    public void setContext(Context context) {
        this.context = context;
    }

    public void setAppID(String appID) {
        this.appID = appID;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public void setEncryptKey(String encryptKey) {
        this.encryptKey = encryptKey;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    public void setEventLogCallBack(EventLogCallBack eventLogCallBack) {
        this.eventLogCallBack = eventLogCallBack;
    }
}
