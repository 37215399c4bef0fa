/*
 * Grants the native app access at once and reports null where other native conditions return a
 * parameter map.
 */
package com.dortefen.mobile.firmim.appcenter.appscondition.dun;

import androidx.collection.ArrayMap;

import com.dortefen.mobile.firmim.appcenter.condition.NativeCondition;
import com.dortefen.mobile.firmim.appcenter.condition.OnCheckPermissionListener;

/**
 * DUN
 */
public class Dun58Condition implements NativeCondition {

    /**
     * Permission is granted synchronously on every call, whatever appId holds.
     */
    @Override
    public void checkCondition(final String appId, final OnCheckPermissionListener listener) {
        listener.havePermission();
    }

    /**
     * Callers reading launch parameters from this condition must handle a null map.
     */
    @Override
    public ArrayMap<String, Object> getParams() {
        return null;
    }
}
