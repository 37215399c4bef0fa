/*
 * Lazily creates a single shared request center that gives callers one entry point to three
 * others: the app-list center, the setting center and the topic center. Each getter simply returns
 * that center's own getInstance().
 */
package com.dortefen.mobile.firmim.logic.request;

import com.dortefen.mobile.base.app.request.BaseRequestCenter;
import com.dortefen.mobile.pluginappcenter.api.AppListCenter;

/**
 * 应用的网络请求中心
 */
public class AppRequestCenter extends BaseRequestCenter {
    private static AppRequestCenter instance;

    public static AppRequestCenter getInstance() {
        // The first null check skips locking once the instance exists. The second check inside the
        // lock stops two threads from each creating one.
        if (instance == null) {
            synchronized (AppRequestCenter.class) {
                if (instance == null) {
                    instance = new AppRequestCenter();
                }
            }
        }
        return instance;
    }

    /**
     * Private, so getInstance is the only way to obtain this center.
     */
    private AppRequestCenter(){}

    public AppListCenter getAppListCenter() {
        return AppListCenter.getInstance();
    }

    public SettingCenter getSettingCenter() {
        return SettingCenter.getInstance();
    }

    public TopicCenter getTopicCenter() {
        return TopicCenter.getInstance();
    }
}
