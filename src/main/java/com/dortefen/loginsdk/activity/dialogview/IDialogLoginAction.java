package com.dortefen.loginsdk.activity.dialogview;

import android.os.Bundle;

import com.dortefen.loginsdk.activity.IPageAction;

/**
 * What a login view inside the dialog asks of its controller.
 */
public interface IDialogLoginAction extends IPageAction {

    /** True when the protocol is not agreed yet; the dialog asks and runs the action on consent. */
    boolean refuseDoLoginWithProtocol(Bundle bundle, int source, Runnable confirmRunnable);

    void switchAccountLogin();

    void switchBiometricLogin();

    void switchGatewayLogin();

    void switchPhoneLogin();

    void updateProtocol(Bundle bundle, int source);
}
