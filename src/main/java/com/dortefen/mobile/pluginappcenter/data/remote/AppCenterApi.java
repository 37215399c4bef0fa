/*
 * Requests the app list and, in the UI-thread success callback, hands the parsed models to
 * AppManager and posts an AppsEvent so listeners know a result arrived. The "from" entry in params
 * decides the handling: "local" data replaces AppManager's data through setData, while "net" data
 * goes through filterData. A failure posts an event that carries no type.
 */
package com.dortefen.mobile.pluginappcenter.data.remote;

import com.dortefen.mobile.base.common.callback.IRequestUICallBack;
import com.dortefen.mobile.pluginappcenter.api.AppListCenter;
import com.dortefen.mobile.pluginappcenter.data.AppManager;
import com.dortefen.mobile.pluginappcenter.event.AppsEvent;
import com.dortefen.mobile.pluginappcenter.model.AppModel;

import java.util.ArrayList;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

public class AppCenterApi extends IRequestUICallBack {
    private static final String TAG = "AppCenterApi";

    public void getAppData() {
        // "appList" is the request type checked in the success callback; this object receives both
        // callbacks.
        AppListCenter.getInstance().getAllApps("appList", TAG, this);
    }

    @Override
    public void onUIThreadSuccess(String requestType, Object result, HashMap params) {
        if ("appList".equals(requestType)) {
            ArrayList appListBeans = (ArrayList) result;
            // Without params, nothing is stored and no event is posted.
            if (params != null) {
                String type = (String) params.get("from");
                if ("local".equals(type)) {
                    AppManager.getInstance().setData(AppModel.toAppModel(appListBeans, type));
                } else if ("net".equals(type)) {
                    AppManager.getInstance().filterData(AppModel.toAppModel(appListBeans, type));
                }
                EventBus.getDefault().post(new AppsEvent("apps", "apps_net_result", type));
            }

        }
    }

    @Override
    public void onUIThreadFail(String requestType, String errorCode, String errorMsg, HashMap params) {
        EventBus.getDefault().post(new AppsEvent("apps", "apps_net_result"));
    }
}
