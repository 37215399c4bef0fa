/*
 * The callback that receives the DefaultConfig built for opening a web app.
 */
package com.dortefen.mobile.firmim.appcenter.condition;

import com.dortefen.mobile.plugin.weblib.webview.commonconfig.DefaultConfig;

public interface OnWebAppConfigListener {

    void onWebAppConfig(DefaultConfig config);

}
