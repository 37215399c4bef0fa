/*
 * Holds the public settings passed to WChatClient.init; the constructor takes only the app id and
 * gives every other field a default that callers may change afterwards.
 */
package com.dortefen.wchat.lib;

public class SDKOptions {
    public String appId;
    public String clientType;
    public int talkLimit;
    public boolean showLog;
    public int serverEnvironment;
    public boolean supportGroup;
    public boolean supportIPCall;
    public boolean supportReceiptOnTalkList;

    public SDKOptions(String appId) {
        clientType = "app";
        talkLimit = 1000;
        showLog = true;
        serverEnvironment = 0;
        supportGroup = false;
        supportIPCall = false;
        supportReceiptOnTalkList = false;
        this.appId = appId;
    }
}
