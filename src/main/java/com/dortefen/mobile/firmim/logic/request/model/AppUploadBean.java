/*
 * Pairs an app id with an app name, both set once by the constructor and left public.
 */
package com.dortefen.mobile.firmim.logic.request.model;

public class AppUploadBean {
    public AppUploadBean(String appId,String appName){
        this.appId=appId;
        this.appName=appName;
    }

    public String appId;
    public String appName;
}
