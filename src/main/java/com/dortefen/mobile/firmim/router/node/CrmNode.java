/*
 * Opens one of two app-center apps from a route. Action "home" looks up the local app model "crm"
 * and action "receipt" looks up "receipt"; either model is then launched through
 * AppCheckManager.clickNewApp with "CrmNode" as its source. A null model or any other action does
 * nothing.
 */
package com.dortefen.mobile.firmim.router.node;

import android.content.Context;
import android.text.TextUtils;

import com.dortefen.mobile.firmim.appcenter.AppCheckManager;
import com.dortefen.mobile.middle.mis.protocol.router.RouteNode;
import com.dortefen.mobile.middle.mis.protocol.router.RouteRequest;
import com.dortefen.mobile.pluginappcenter.data.local.AppsServiceImp;
import com.dortefen.mobile.pluginappcenter.model.AppModel;

public class CrmNode extends RouteNode {

    @Override
    public void execute(Context context, RouteRequest request) {
        if (request == null){
            return;
        }
        if (TextUtils.equals(request.getAction(), "home")){
            // A new AppsServiceImp is created on each call, and a null result skips the launch.
            AppsServiceImp appsServiceImp = new AppsServiceImp();
            AppModel appModel = appsServiceImp.getAppModel("crm");
            if (appModel != null){
                AppCheckManager.getInstance().clickNewApp(context, appModel, "CrmNode");
                }

        }else if (TextUtils.equals(request.getAction(), "receipt")) {
            AppsServiceImp appsServiceImp = new AppsServiceImp();
            AppModel appModel = appsServiceImp.getAppModel("receipt");
            if (appModel != null) {
                AppCheckManager.getInstance().clickNewApp(context, appModel, "CrmNode");
            }
        }
    }
}
