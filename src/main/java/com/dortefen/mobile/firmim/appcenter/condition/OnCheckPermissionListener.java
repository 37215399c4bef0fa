/*
 * The callback for a permission check: either granted, or refused with a message.
 */
package com.dortefen.mobile.firmim.appcenter.condition;

public interface OnCheckPermissionListener {

    void havePermission();

    void noPermission(String message);
}
