/*
 * Opens the attendance web app after a server permission check, using OaWebLogic in the web view.
 * checkCondition asks the server for permission and, when it is granted, keeps any URL carried in
 * the permission's extra data in cachedUrl. getConfig chooses the URL in order: the model's own
 * url, then cachedUrl, then a fresh server request. Running checkCondition first on the same
 * instance lets the middle step skip that extra request.
 */
package com.dortefen.mobile.firmim.appcenter.appscondition.oa;

import android.text.TextUtils;
import android.widget.Toast;

import com.dortefen.mobile.base.app.BaseApplication;
import com.dortefen.mobile.base.common.callback.IRequestUICallBack;
import com.dortefen.mobile.firmim.appcenter.condition.OnCheckPermissionListener;
import com.dortefen.mobile.firmim.appcenter.condition.OnWebAppConfigListener;
import com.dortefen.mobile.firmim.appcenter.condition.WebCondition;
import com.dortefen.mobile.firmim.logic.request.AppRequestCenter;
import com.dortefen.mobile.plugin.weblib.weblogic.OaWebLogic;
import com.dortefen.mobile.plugin.weblib.webview.commonconfig.DefaultConfig;
import com.dortefen.mobile.pluginappcenter.model.AppModel;
import com.dortefen.mobile.pluginappcenter.model.PermissionBean;

import java.util.HashMap;

/**
 * condition of OA
 */
public class KaoQinCondition implements WebCondition {

    /**
     * App name sent with both the permission request and the URL request.
     */
    private final static String appName = "permission";

    /**
     * Written only by a granted permission check with extra data; null until then, and kept for
     * the life of the instance, so later opens reuse it.
     */
    private String cachedUrl;

    /**
     * Shared by all three URL sources; sets a non-black title bar and delivers the config
     * synchronously.
     */
    private void loadWebApp(String url, AppModel model, OnWebAppConfigListener listener) {
        listener.onWebAppConfig(new DefaultConfig.Builder().setUrl(url).setisTitleBlack(false).setTitle(model.title)
                .setWebLogic(new OaWebLogic())
                .build());
    }

    /**
     * The outcome reaches the listener later, through the request callbacks.
     */
    @Override
    public void checkCondition(String appId, final OnCheckPermissionListener listener) {
        AppRequestCenter.getInstance().getAppListCenter()
                .getWebAppPermission("Permission", appName, appId, new IRequestUICallBack() {
            @Override
            public void onUIThreadSuccess(String s, Object o, HashMap map) {
                PermissionBean permissionBean = (PermissionBean) o;
                if (permissionBean != null && permissionBean.havePermission()) {
                    // The listener is told before cachedUrl is written, so a getConfig call made
                    // synchronously inside havePermission does not yet see the new URL.
                    listener.havePermission();
                    if (permissionBean.getExtData() != null) {
                        cachedUrl = permissionBean.getExtData().getUrl();
                    }
                } else {
                    // Denial here uses a message about the attendance system rather than the
                    // generic no-permission text.
                    listener.noPermission("您所在的办公区尚未接入考勤系统");
                }
            }

            @Override
            public void onUIThreadFail(String errno,
                                       String errmsg, String message, HashMap map) {
                // The server-supplied message becomes the denial reason.
                listener.noPermission(message);
            }
        });


    }

    private DefaultConfig config;

    @Override
    public void getConfig(final AppModel model, final OnWebAppConfigListener listener) {
        // Example: model.url empty and cachedUrl "host/att" loads "host/att" at once; both empty
        // falls through to the server request.
        if (!TextUtils.isEmpty(model.url)) {
            loadWebApp(model.url, model, listener);
            return;
        }

        if (!TextUtils.isEmpty(cachedUrl)) {
            loadWebApp(cachedUrl, model, listener);
            return;
        }

        AppRequestCenter.getInstance().getAppListCenter()
                .getWebAppUrl("getWebAppUrl", appName, model.appId, "index", new IRequestUICallBack() {


            @Override
            public void onUIThreadSuccess(String s, Object o, HashMap map) {
                // The cast assumes a String result; any other type throws ClassCastException.
                String url = (String) o;
                loadWebApp(url, model, listener);
            }

            @Override
            public void onUIThreadFail(String s, String s1, String s2, HashMap map) {
                // Failure only shows a toast; the listener is not called.
                Toast.makeText(BaseApplication.getAppContext(), s2, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
