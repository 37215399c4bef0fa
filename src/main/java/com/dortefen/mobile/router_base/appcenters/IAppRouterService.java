package com.dortefen.mobile.router_base.appcenters;

import android.content.Context;

import com.dortefen.mobile.middle.mis.base.route.IProvider;

/**
 * 用于处理 应用中心内容里的逻辑
 */
public interface IAppRouterService extends IProvider {

    /**
     * 通过app id 来启动应用
     * @param appID 应用ID
     * @param agentId 应用中心的agentID
     */
    void launchAppByAppID(Context context, String appID, String agentId);

    /**
     * 点击应用中心 “新应用” 一栏的应用
     * @param appID 应用ID
     * @param agentId 应用中心的agentID
     */
    void clickNewApp(Context context, String appID, String agentId);
}
