/*
 * Opens its web app with the stored userTag appended as a bspId query parameter. It uses a
 * non-black title bar and the app's title, and hands a SimpleConfig to the listener.
 */
package com.dortefen.mobile.firmim.appcenter.appscondition.suishoulu;

import com.dortefen.mobile.base.common.utils.SpHelper;
import com.dortefen.mobile.firmim.appcenter.appscondition.DefaultWebCondition;
import com.dortefen.mobile.firmim.appcenter.condition.OnWebAppConfigListener;
import com.dortefen.mobile.plugin.weblib.webview.commonconfig.DefaultConfig;
import com.dortefen.mobile.plugin.weblib.webview.commonconfig.SimpleConfig;
import com.dortefen.mobile.pluginappcenter.model.AppModel;

public class SuishouluCondition extends DefaultWebCondition {

    @Override
    protected void intoWebApp(String url, AppModel item, OnWebAppConfigListener listener) {
        String userTag = SpHelper.getInstance().getString("userTag");
        // '?' is appended unconditionally and the tag is inserted as stored, without encoding. The
        // incoming url is therefore expected to carry no query string of its own.
        String finalUrl = url+"?bspId="+userTag;
        DefaultConfig.Builder builder = new DefaultConfig.Builder()
                .setUrl(finalUrl)
                .setisTitleBlack(false)
                .setTitle(item.title);
        SimpleConfig config = new SimpleConfig(builder);
        listener.onWebAppConfig(config);
    }
}
