/*
 * Opens the Icode web app through DefaultWebCondition, overriding only the step that turns a URL
 * into a web view config with IcodeWebLogic attached.
 */
package com.dortefen.mobile.firmim.appcenter.appscondition.icode;

import com.dortefen.mobile.firmim.appcenter.appscondition.DefaultWebCondition;
import com.dortefen.mobile.firmim.appcenter.condition.OnWebAppConfigListener;
import com.dortefen.mobile.plugin.weblib.weblogic.IcodeWebLogic;
import com.dortefen.mobile.plugin.weblib.webview.commonconfig.DefaultConfig;
import com.dortefen.mobile.pluginappcenter.model.AppModel;

/**
 * Icode H5应用
 */
public class IcodeCondition extends DefaultWebCondition {

    /**
     * Uses the url argument rather than model.url, so the page loaded is whatever URL the caller
     * passes in; the listener is invoked synchronously and must be non-null.
     */
    @Override
    protected void intoWebApp(String url, AppModel model, OnWebAppConfigListener listener) {
        DefaultConfig cfg = new DefaultConfig.Builder()
                .setUrl(url)
                .setTitle(model.title)
                .setWebLogic(new IcodeWebLogic())
                .build();
        listener.onWebAppConfig(cfg);
    }


}
