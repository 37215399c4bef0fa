/*
 * A condition for web apps, which also hands back the web page configuration through a listener.
 */
package com.dortefen.mobile.firmim.appcenter.condition;

import com.dortefen.mobile.pluginappcenter.model.AppModel;

public interface WebCondition extends Condition {

    /**
     * 通过 listener 回调打开网页应用所需的配置
     * */
    void getConfig(AppModel item, OnWebAppConfigListener listener);
}
