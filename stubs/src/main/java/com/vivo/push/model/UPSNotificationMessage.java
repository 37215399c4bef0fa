// Stand-in for the vivo push SDK (not served): a notification vivo push shows for the app.
package com.vivo.push.model;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class UPSNotificationMessage implements Serializable {
    private final String title;
    private final String content;
    private final int skipType;
    private final String skipContent;
    private final HashMap<String, String> params;

    public UPSNotificationMessage(String title, String content, int skipType, String skipContent, Map<String, String> params) {
        this.title = title;
        this.content = content;
        this.skipType = skipType;
        this.skipContent = skipContent;
        this.params = params == null ? new HashMap<String, String>() : new HashMap<>(params);
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public int getSkipType() {
        return skipType;
    }

    public String getSkipContent() {
        return skipContent;
    }

    public Map<String, String> getParams() {
        return params;
    }
}
