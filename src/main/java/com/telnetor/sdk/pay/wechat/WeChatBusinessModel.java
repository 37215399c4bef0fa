package com.telnetor.sdk.pay.wechat;

import java.util.HashMap;

/** The entrust (contract signing) parameters, as split from the cashier's query string. */
public class WeChatBusinessModel {
    public final HashMap<String, String> params;

    public WeChatBusinessModel(HashMap<String, String> params) {
        this.params = params;
    }

    public String getAppId() {
        return params.get("appid");
    }
}
