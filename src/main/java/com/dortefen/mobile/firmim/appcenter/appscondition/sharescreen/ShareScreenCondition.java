/*
 * A native condition for screen sharing that grants permission immediately and supplies the plugin
 * start parameters as its native params.
 */
package com.dortefen.mobile.firmim.appcenter.appscondition.sharescreen;

import androidx.collection.ArrayMap;

import com.dortefen.mobile.firmim.appcenter.condition.NativeCondition;
import com.dortefen.mobile.firmim.appcenter.condition.OnCheckPermissionListener;
import com.dortefen.mobile.imkit.plugin.PluginManager;

public class ShareScreenCondition implements NativeCondition {

    @Override
    public void checkCondition(String permission, OnCheckPermissionListener listener) {
        listener.havePermission();
    }

    @Override
    public ArrayMap<String, Object> getParams() {
        // A new map is filled from PluginManager's start-parameter map on each call. Adding or
        // removing entries in the returned map therefore does not change the source map.
        ArrayMap<String, Object> map = new ArrayMap<>();
        map.putAll(PluginManager.getStartPluginParamsMap());
        return map;
    }
}
