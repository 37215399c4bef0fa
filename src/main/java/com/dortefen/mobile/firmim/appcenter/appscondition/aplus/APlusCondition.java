/*
 * Permission condition for a native app: checkCondition only stores the given listener in a
 * package-visible field, and getParams returns null instead of a map.
 */
package com.dortefen.mobile.firmim.appcenter.appscondition.aplus;

import androidx.collection.ArrayMap;

import com.dortefen.mobile.firmim.appcenter.condition.NativeCondition;
import com.dortefen.mobile.firmim.appcenter.condition.OnCheckPermissionListener;

/**
 * Aplus 权限判断
 **/
public class APlusCondition implements NativeCondition {

    OnCheckPermissionListener permissionListener;

    @Override
    public void checkCondition(String appId, OnCheckPermissionListener listener) {
        permissionListener = listener;
    }

    @Override
    public ArrayMap<String, Object> getParams() {
        return null;
    }
}
