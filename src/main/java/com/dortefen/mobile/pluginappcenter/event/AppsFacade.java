/*
 * Creates one AppCenterApi on the first initApps call, reuses it afterwards, and asks it for app
 * data on every call.
 */
package com.dortefen.mobile.pluginappcenter.event;

import com.dortefen.mobile.pluginappcenter.data.remote.AppCenterApi;

public class AppsFacade {
    private AppCenterApi appCenterApi;

    public void initApps(){
        if (appCenterApi == null){
            appCenterApi = new AppCenterApi();
        }
        appCenterApi.getAppData();
    }
}
