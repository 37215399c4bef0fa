/*
 * Operations the app-center presenter offers to reload apps and request badge counts.
 */
package com.dortefen.mobile.firmim.logic.home.home.template.appcenter;

public interface AppCenterApi {
    /**
     * 加载应用列表
     */
    void loadAppList(boolean requestBadgeNumber);

    /**
     * 获取角标
     */
    void getBadgeNumber();
}
