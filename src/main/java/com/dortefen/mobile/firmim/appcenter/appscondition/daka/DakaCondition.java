/*
 * Lets the native clock-in app open without any check and hands it a copy of the shared plugin
 * start parameters.
 */
package com.dortefen.mobile.firmim.appcenter.appscondition.daka;

import androidx.collection.ArrayMap;

import com.dortefen.mobile.firmim.appcenter.condition.NativeCondition;
import com.dortefen.mobile.firmim.appcenter.condition.OnCheckPermissionListener;
import com.dortefen.mobile.imkit.plugin.PluginManager;

/**
 * 打卡
 */
public class DakaCondition implements NativeCondition {

    /**
     * Grants permission synchronously on every call with no request; appId is not consulted.
     */
    @Override
    public void checkCondition(final String appId, final OnCheckPermissionListener listener) {
        listener.havePermission();
    }

    @Override
    public ArrayMap<String, Object> getParams() {
        // putAll copies the entries of the map from getStartPluginParamsMap into this new map, so
        // entries the caller later adds to the result stay out of that map.
        ArrayMap<String, Object> params = new ArrayMap<>();
        params.putAll(PluginManager.getStartPluginParamsMap());
        return params;
    }

}
