/*
 * Opens the landlord H5 web app without a server permission request. checkCondition grants access
 * at once, and getConfig builds the web view config directly from the app model's url and title,
 * so no network call happens on either path.
 */
package com.dortefen.mobile.firmim.appcenter.appscondition.house;

import android.content.Context;

import com.dortefen.mobile.firmim.appcenter.condition.OnCheckPermissionListener;
import com.dortefen.mobile.firmim.appcenter.condition.OnWebAppConfigListener;
import com.dortefen.mobile.firmim.appcenter.condition.WebCondition;
import com.dortefen.mobile.plugin.weblib.webview.commonconfig.DefaultConfig;
import com.dortefen.mobile.plugin.weblib.webview.commonconfig.SimpleConfig;
import com.dortefen.mobile.pluginappcenter.model.AppModel;

/**
 * 房东H5应用
 */
public class HouseH5Condition implements WebCondition {
    /**
     * A null listener is tolerated; otherwise permission is granted synchronously for any appId.
     */
    @Override
    public void checkCondition(String appId, OnCheckPermissionListener listener) {
        if (listener != null) {
            listener.havePermission();
        }
    }


    private boolean canOpenWebApp(Context context, String appId){
        return false;
    }

    /**
     * The config is produced synchronously from the model with a black title bar; nothing is sent
     * when listener is null, but model must be non-null when it is not.
     */
    @Override
    public void getConfig(AppModel model, OnWebAppConfigListener listener) {
        if (listener != null) {
            DefaultConfig.Builder builder = new DefaultConfig.Builder()
                    .setUrl(model.url)
                    .setisTitleBlack(true)
                    .setTitle(model.title);
            listener.onWebAppConfig(new SimpleConfig(builder));
        }
    }
}
