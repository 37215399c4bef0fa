/*
 * A plain condition for the receipt app that grants access at once by calling havePermission,
 * whatever permission string is passed.
 */
package com.dortefen.mobile.firmim.appcenter.appscondition.receipt;

import com.dortefen.mobile.firmim.appcenter.condition.Condition;
import com.dortefen.mobile.firmim.appcenter.condition.OnCheckPermissionListener;

public class ReceiptCondition implements Condition {
    @Override
    public void checkCondition(String permission, OnCheckPermissionListener listener) {
        listener.havePermission();
    }
}
