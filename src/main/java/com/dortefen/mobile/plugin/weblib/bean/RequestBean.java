package com.dortefen.mobile.plugin.weblib.bean;

import com.google.gson.JsonElement;

/**
 * One call from the page as the plugins see it: target/action name the plugin, data holds its
 * arguments and requestId is the page's callback id (utils.buildWith fills it from a BridgeModel).
 */
public class RequestBean {
    public String target;
    public String action;
    public JsonElement data;
    public String requestId;
}
