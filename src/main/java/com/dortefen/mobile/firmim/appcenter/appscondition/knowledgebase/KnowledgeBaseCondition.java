/*
 * Gates the knowledge base web app on a server permission check, then fetches its entry URL from
 * the server and builds a full-screen, landscape web view config. checkCondition and getConfig
 * each send an independent request through AppRequestCenter's app list center, both keyed by the
 * "knowledge" app name, and answer on the UI thread through the supplied listeners. The logged-in
 * user's name, read from SpHelper, is appended to the fetched URL as a query parameter.
 */
package com.dortefen.mobile.firmim.appcenter.appscondition.knowledgebase;

import android.widget.Toast;

import com.dortefen.mobile.base.app.BaseApplication;
import com.dortefen.mobile.base.common.callback.IRequestUICallBack;
import com.dortefen.mobile.base.common.utils.SpHelper;
import com.dortefen.mobile.firmim.appcenter.condition.OnCheckPermissionListener;
import com.dortefen.mobile.firmim.appcenter.condition.OnWebAppConfigListener;
import com.dortefen.mobile.firmim.appcenter.condition.WebCondition;
import com.dortefen.mobile.firmim.logic.request.AppRequestCenter;
import com.dortefen.mobile.plugin.weblib.webview.commonconfig.DefaultConfig;
import com.dortefen.mobile.plugin.weblib.webview.commonconfig.SimpleConfig;
import com.dortefen.mobile.pluginappcenter.model.AppModel;
import com.dortefen.mobile.pluginappcenter.model.PermissionBean;

import java.util.HashMap;

/**
 * condition of KnowledgeBaseApp
 */
public class KnowledgeBaseCondition implements WebCondition {

    /**
     * App name sent with both the permission request and the URL request.
     */
    private final static String appName = "knowledge";

    /**
     * The listener hears the outcome only later, from the request callbacks, never before this
     * method returns.
     */
    @Override
    public void checkCondition(String appId, final OnCheckPermissionListener listener) {
        AppRequestCenter.getInstance().getAppListCenter()
                .getWebAppPermission("knowledgePermission", appName, appId, new IRequestUICallBack() {
            @Override
            public void onUIThreadSuccess(String s, Object o, HashMap hashMap) {
                // A null result and a bean whose havePermission is false both lead to the same
                // fixed no-permission message.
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

                // The third failure argument, the message text, is passed on as the denial reason.
                listener.noPermission(message);
            }
        });


    }

    /**
     * Holds the config built by the latest successful URL fetch; each success overwrites it.
     */
    private DefaultConfig config;

    @Override
    public void getConfig(final AppModel model, final OnWebAppConfigListener listener) {
        AppRequestCenter.getInstance().getAppListCenter()
                .getWebAppUrl("knowledgeUrl", appName, model.appId, "index", new IRequestUICallBack() {
            @Override
            public void onUIThreadSuccess(String s, Object o, HashMap hashMap) {
                // String.valueOf turns a null result into the text "null" instead of throwing.
                String url = String.valueOf(o);
                // Example: a fetched url "host/kb" with stored loginName "li" gives
                // "host/kb?userName=li".
                DefaultConfig.Builder builder = new DefaultConfig.Builder()
                        .setUrl(url + "?userName=" + SpHelper.getInstance().getString("loginName"))
                        .setScreenHorizontal(true)
                        .setFullScreen(true)
                        .setisTitleBlack(true)
                        .setTitle(model.title);


                config = new SimpleConfig(builder);
                listener.onWebAppConfig(config);
            }

            @Override
            public void onUIThreadFail(String s, String s1, String s2, HashMap hashMap) {
                // On failure only a toast with the message shows; the listener is not called, so a
                // caller waiting on getConfig receives nothing.
                Toast.makeText(BaseApplication.getAppContext(), s2, Toast.LENGTH_SHORT).show();
            }
        });

    }


}
