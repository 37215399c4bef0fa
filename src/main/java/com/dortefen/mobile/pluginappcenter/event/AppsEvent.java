/*
 * Serializable event value holding a tag, an action and extra text, plus two action name
 * constants. The shorter constructors chain to the three-argument one, defaulting tag to "apps"
 * and extra to an empty string.
 */
package com.dortefen.mobile.pluginappcenter.event;

import java.io.Serializable;

public class AppsEvent implements Serializable {
    public String tag;
    public String action;
    public String extra;

    public static final String APPS_NET_RESULT = "apps_net_result";
    public static final String APPS_UPDATE_ME = "apps_update_me";

    public AppsEvent(String action) {
        this("apps", action);
    }

    public AppsEvent(String tag, String action) {
        this(tag, action, "");
    }

    public AppsEvent(String tag, String action, String extra) {
        this.tag = tag;
        this.action = action;
        this.extra = extra;
    }
}
