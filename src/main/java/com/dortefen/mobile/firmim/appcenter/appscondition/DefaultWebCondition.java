/*
 * Gates a generic web app behind a server permission check and then builds its web view
 * configuration. checkCondition asks the app list center for permission and, when it is granted,
 * remembers any URL carried in the permission's extra data. getConfig picks a URL in a fixed
 * order: the app model's own URL, then that remembered URL, then a separate URL request. Each path
 * that finds a URL ends in intoWebApp, which hands a SimpleConfig to the listener.
 */
package com.dortefen.mobile.firmim.appcenter.appscondition;

import android.text.TextUtils;
import android.widget.Toast;

import com.dortefen.mobile.base.app.BaseApplication;
import com.dortefen.mobile.base.common.callback.IRequestUICallBack;
import com.dortefen.mobile.firmim.appcenter.condition.OnCheckPermissionListener;
import com.dortefen.mobile.firmim.appcenter.condition.OnWebAppConfigListener;
import com.dortefen.mobile.firmim.appcenter.condition.WebCondition;
import com.dortefen.mobile.firmim.logic.request.AppRequestCenter;
import com.dortefen.mobile.plugin.weblib.webview.commonconfig.DefaultConfig;
import com.dortefen.mobile.plugin.weblib.webview.commonconfig.SimpleConfig;
import com.dortefen.mobile.pluginappcenter.model.AppModel;
import com.dortefen.mobile.pluginappcenter.model.PermissionBean;

import java.util.HashMap;

public class DefaultWebCondition implements WebCondition {


    /**
     * Type string sent with both the permission request and the URL request.
     */
    private static final String WEB_TYPE = "web";

    /**
     * Set only by a granted permission check whose bean has extra data, and stored on the
     * instance. It only helps getConfig when the same object ran checkCondition first.
     */
    private String cachedUrl;

    @Override
    public void checkCondition(String appId,final OnCheckPermissionListener listener) {
        AppRequestCenter.getInstance().getAppListCenter().getWebAppPermission("Permission", WEB_TYPE, appId, new IRequestUICallBack() {
            @Override
            public void onUIThreadFail(String s, String s1, String s2, HashMap hashMap) {
                // The third string is the error message, as the other conditions here name it, and
                // it goes straight to the listener.
                listener.noPermission(s2);
            }

            @Override
            public void onUIThreadSuccess(String s, Object o, HashMap hashMap) {
                PermissionBean permissionBean= (PermissionBean) o;
                // A null bean and a bean without permission both end in the fixed text "You do not
                // have permission to use this feature".
                if(permissionBean!=null&&permissionBean.havePermission()) {
                    if (permissionBean.getExtData() != null) {
                        // When the extra data is null, cachedUrl keeps whatever value an earlier
                        // check stored.
                        cachedUrl = permissionBean.getExtData().getUrl();
                    }
                    listener.havePermission();
                }else {
                    listener.noPermission("您没有权限使用该功能");
                }
            }
        });
    }

    @Override
    public void getConfig(final AppModel appModel, final OnWebAppConfigListener listener) {
        if(!TextUtils.isEmpty(appModel.url)){
            intoWebApp(appModel.url,appModel,listener);
            return;
        }
        // Reached only when the app model has no URL of its own.
        if(!TextUtils.isEmpty(cachedUrl)){
            intoWebApp(cachedUrl,appModel,listener);
            return;
        }

        // Asks for the "index" page URL. On failure only a toast is shown and the listener is not
        // called, so the caller gets no config.
        AppRequestCenter.getInstance().getAppListCenter().getWebAppUrl("appUrl", WEB_TYPE,
                appModel.appId, "index", new IRequestUICallBack() {
                    @Override
                    public void onUIThreadSuccess(String s, Object o, HashMap hashMap) {
                        // The success payload is cast to String and used directly as the page URL.
                        intoWebApp((String) o,appModel,listener);
                    }

                    @Override
                    public void onUIThreadFail(String s, String s1, String s2, HashMap hashMap) {
                        Toast.makeText(BaseApplication.getAppContext(), s2, Toast.LENGTH_SHORT).show();
                    }
                });
    }


    /**
     * Builds a config with a black title bar and the app's title. It is protected, so subclasses
     * can change how the config is built.
     */
    protected void intoWebApp(String url,AppModel appModel,OnWebAppConfigListener listener){
        DefaultConfig.Builder builder = new DefaultConfig.Builder()
                .setUrl(url)
                .setisTitleBlack(true)
                .setTitle(appModel.title);
        listener.onWebAppConfig(new SimpleConfig(builder));
    }
}
