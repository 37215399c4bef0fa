/*
 * Implements the app-center router service registered under the path in @Route. clickNewApp parses
 * the JSON into an AppModel, and launchAppByAppID passes the app ID as given; both hand off to the
 * AppCheckManager singleton along with the caller's from value. init does nothing.
 */
package com.dortefen.mobile.firmim.router;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.dortefen.mobile.annotation.Route;
import com.dortefen.mobile.firmim.appcenter.AppCheckManager;
import com.dortefen.mobile.pluginappcenter.model.AppModel;
import com.dortefen.mobile.router_base.appcenters.IAppRouterService;

@Route(path = "mis://appcenters/router")
public class AppRouterService implements IAppRouterService {

    @Override
    public void init() {

    }

    @Override
    public void clickNewApp(Context context, String appModelJson, String from) {
        final AppModel appModel = JSON.parseObject(appModelJson, AppModel.class);
        AppCheckManager.getInstance().clickNewApp(context,appModel,from);
    }

    @Override
    public void launchAppByAppID(Context context, String appID, String from) {
        AppCheckManager.getInstance().intoApp(context, appID, from);
    }
}
