/*
 * Lets a web page ask the host activity, which must implement IKeyboardView, to hide the soft
 * keyboard when "hide" is true; false does nothing, and success with no payload is reported either
 * way.
 */
package com.dortefen.mobile.plugin.weblib.delegate.impl;

import android.app.Activity;

import com.dortefen.mobile.annotation.Route;
import com.dortefen.mobile.base.common.callback.IRequestCallBack;
import com.dortefen.mobile.plugin.weblib.bean.RequestBean;
import com.dortefen.mobile.plugin.weblib.delegate.AbsWebPlugin;
import com.dortefen.mobile.plugin.weblib.delegate.DelegateCallBack;
import com.dortefen.mobile.plugin.weblib.ui.IKeyboardView;

@Route(path = "meishi://app/showhideKeyboard")
public class KeyboardShowHidePlugin extends AbsWebPlugin {

    @Override
    public void onCreate(Activity activity, RequestBean requestBean, IRequestCallBack iRequestCallBack, DelegateCallBack delegateCallBack) {
        // The cast comes first, so an activity without IKeyboardView throws even when "hide" is
        // false.
        IKeyboardView keyboardView = (IKeyboardView) activity;
        boolean hide = requestBean.data.getAsJsonObject().get("hide").getAsBoolean();
        if (hide) {
            keyboardView.hideKeyboard();
        }
        callbackSuccess(null);
    }
}
