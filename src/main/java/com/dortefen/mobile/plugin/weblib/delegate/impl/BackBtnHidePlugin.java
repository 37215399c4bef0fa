/*
 * Lets a web page pass a boolean "hide" from its request data straight to the host activity's
 * supportGoBack and then report success with no payload.
 */
package com.dortefen.mobile.plugin.weblib.delegate.impl;

import android.app.Activity;

import com.dortefen.mobile.annotation.Route;
import com.dortefen.mobile.base.common.callback.IRequestCallBack;
import com.dortefen.mobile.plugin.weblib.bean.RequestBean;
import com.dortefen.mobile.plugin.weblib.delegate.AbsWebPlugin;
import com.dortefen.mobile.plugin.weblib.delegate.DelegateCallBack;
import com.dortefen.mobile.plugin.weblib.ui.INavigationView;

@Route(path = "meishi://app/hideBackButton")
public class BackBtnHidePlugin extends AbsWebPlugin {

    @Override
    public void onCreate(Activity activity, RequestBean requestBean, IRequestCallBack iRequestCallBack, DelegateCallBack delegateCallBack) {
        // Missing data or a missing "hide" key throws here, and the host activity must implement
        // INavigationView or the cast fails.
        boolean hide = requestBean.data.getAsJsonObject().get("hide").getAsBoolean();
        ((INavigationView)activity).supportGoBack(hide);
        callbackSuccess(null);
    }
}
