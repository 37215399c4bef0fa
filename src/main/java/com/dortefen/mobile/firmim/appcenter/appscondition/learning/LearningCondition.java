/*
 * Gates the learning web app on a server permission check, then asks the server for a redirect URL
 * and opens it in a web view with SSOWebLogic attached. Both requests go through
 * AppRequestCenter's app list center under the "learning" app name and answer on the UI thread.
 * The returned URL is used as is, with no user parameters appended, and nothing is cached between
 * calls.
 */
package com.dortefen.mobile.firmim.appcenter.appscondition.learning;

import android.widget.Toast;

import com.dortefen.mobile.base.app.BaseApplication;
import com.dortefen.mobile.base.common.callback.IRequestUICallBack;
import com.dortefen.mobile.firmim.appcenter.condition.OnCheckPermissionListener;
import com.dortefen.mobile.firmim.appcenter.condition.OnWebAppConfigListener;
import com.dortefen.mobile.firmim.appcenter.condition.WebCondition;
import com.dortefen.mobile.firmim.logic.request.AppRequestCenter;
import com.dortefen.mobile.plugin.weblib.weblogic.SSOWebLogic;
import com.dortefen.mobile.plugin.weblib.webview.commonconfig.DefaultConfig;
import com.dortefen.mobile.pluginappcenter.model.AppModel;
import com.dortefen.mobile.pluginappcenter.model.PermissionBean;

import java.util.HashMap;

/**
 * learning app
 */
public class LearningCondition implements WebCondition {

    /**
     * App name sent with both the permission request and the redirect request.
     */
    private final static String appName = "learning";

    /**
     * The result arrives asynchronously through the request callbacks, never before this method
     * returns.
     */
    @Override
    public void checkCondition(String appId, final OnCheckPermissionListener listener) {
        AppRequestCenter.getInstance().getAppListCenter()
                .getWebAppPermission("knowledgePermission", appName, appId, new IRequestUICallBack() {
            @Override
            public void onUIThreadSuccess(String s, Object o, HashMap hashMap) {
                // A null result and a bean denying permission both produce the fixed no-permission
                // message.
                PermissionBean permissionBean = (PermissionBean) o;
                if (permissionBean != null && permissionBean.havePermission()) {
                    listener.havePermission();
                } else {
                    listener.noPermission("您没有权限使用该功能");
                }
            }

            @Override
            public void onUIThreadFail(String errno,
                                       String errmsg, String message, HashMap hashMap) {
                // The server-supplied message becomes the denial reason.
                listener.noPermission(message);
            }
        });
    }
    /**
     * A fresh redirect request is sent on every call, with "learning" as the page key; no URL is
     * reused.
     */
    @Override
    public void getConfig(final AppModel appModel, final OnWebAppConfigListener listener) {
        AppRequestCenter.getInstance().getAppListCenter()
                .getRedirctURL("learningUrl", appName, appModel.appId, "learning", new IRequestUICallBack() {

            @Override
            public void onUIThreadSuccess(String s, Object o, HashMap hashMap) {
                // The cast assumes the success result is a String; any other type throws
                // ClassCastException.
                String url = (String) o;
                DefaultConfig config = new DefaultConfig.Builder()
                        .setUrl(url)
                        .setisTitleBlack(true)
                        .setWebLogic(new SSOWebLogic())
                        .setTitle(appModel.title)
                        .build();
                listener.onWebAppConfig(config);
            }

            @Override
            public void onUIThreadFail(String s, String s1, String s2, HashMap hashMap) {
                // Failure only shows a toast; the listener is never called on this path.
                Toast.makeText(BaseApplication.getAppContext(), s2, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
