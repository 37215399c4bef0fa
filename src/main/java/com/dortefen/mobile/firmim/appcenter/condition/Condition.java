/*
 * The base contract: a condition reports through the listener whether an app may be opened.
 */
package com.dortefen.mobile.firmim.appcenter.condition;

public interface Condition {
    void checkCondition(String permission, OnCheckPermissionListener listener);
}
