/*
 * Opens the workday web app at the given url unchanged. It uses a black title bar, a fixed title
 * string and an SSOWebLogic attached to the page.
 */
package com.dortefen.mobile.firmim.appcenter.appscondition.workday;

import com.dortefen.mobile.firmim.appcenter.appscondition.DefaultWebCondition;
import com.dortefen.mobile.firmim.appcenter.condition.OnWebAppConfigListener;
import com.dortefen.mobile.plugin.weblib.weblogic.SSOWebLogic;
import com.dortefen.mobile.plugin.weblib.webview.commonconfig.DefaultConfig;
import com.dortefen.mobile.pluginappcenter.model.AppModel;

public class WorkDayCondition  extends DefaultWebCondition{

    @Override
    protected void intoWebApp(String url, AppModel item, OnWebAppConfigListener listener) {

        // The app model's title is not used here, and the built DefaultConfig goes to the listener
        // without a SimpleConfig wrapper.
        DefaultConfig.Builder builder = new DefaultConfig.Builder().setUrl(url)
                .setisTitleBlack(true)
                .setTitle("身份验证中...").setWebLogic(new SSOWebLogic());
        listener.onWebAppConfig(builder.build());
    }
}
