/*
 * Grants the conferencing native app access without any check and gives it no launch parameters.
 */
package com.dortefen.mobile.firmim.appcenter.appscondition.conferencing;

import androidx.collection.ArrayMap;

import com.dortefen.mobile.firmim.appcenter.condition.NativeCondition;
import com.dortefen.mobile.firmim.appcenter.condition.OnCheckPermissionListener;

/**
 * Conferencing app
 */
public class ConferencingCondition implements NativeCondition {

    /**
     * Calls havePermission synchronously on every call, so the listener must be non-null; appId
     * plays no part in the result.
     */
    @Override
    public void checkCondition(final String appId, OnCheckPermissionListener listener) {
        listener.havePermission();
    }

    /**
     * A fresh empty map is returned each time, so entries a caller adds never carry into a later
     * launch.
     */
    @Override
    public ArrayMap<String, Object> getParams() {
        return new ArrayMap<>();
    }
}
