/*
 * Holds an app id and app name, both set by the constructor and publicly mutable afterwards.
 */
package com.dortefen.mobile.pluginappcenter.model;

public class AppUploadBean {

    public AppUploadBean(String appId, String appName) {
        this.appId = appId;
        this.appName = appName;
    }

    public String appId;

    public String appName;
}
