/*
 * Grants the native meeting app access without any check and builds its launch parameters from the
 * shared plugin start map plus three session values read from SpHelper.
 */
package com.dortefen.mobile.firmim.appcenter.appscondition.meeting;

import androidx.collection.ArrayMap;

import com.dortefen.mobile.base.common.utils.SpHelper;
import com.dortefen.mobile.firmim.appcenter.condition.NativeCondition;
import com.dortefen.mobile.firmim.appcenter.condition.OnCheckPermissionListener;
import com.dortefen.mobile.imkit.plugin.PluginManager;

/**
 * app会议
 */
public class MeetingCondition implements NativeCondition {

    /**
     * Permission is granted synchronously with no request; appId is unused.
     */
    @Override
    public void checkCondition(final String appId, OnCheckPermissionListener listener) {
        listener.havePermission();
    }

    @Override
    public ArrayMap<String, Object> getParams() {
        // Starts from a copy of the plugin start parameters; the three puts below replace any
        // entries with the same keys. The "TGC" key is filled from the stored "ssoCookie" value.
        ArrayMap<String, Object> stringObjectArrayMap = new ArrayMap<>();
        stringObjectArrayMap.putAll(PluginManager.getStartPluginParamsMap());
        stringObjectArrayMap.put("dunCookie", SpHelper.getInstance().getString("dunCookie"));
        stringObjectArrayMap.put("TGC", SpHelper.getInstance().getString("ssoCookie"));
        stringObjectArrayMap.put("dunXxzlsid", SpHelper.getInstance().getString("dunDeviceId"));
        return stringObjectArrayMap;
    }
}
