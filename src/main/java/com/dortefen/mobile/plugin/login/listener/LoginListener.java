/*
 * Callback that receives a login view, a Handler and the entered username and password through
 * onConfig.
 */
package com.dortefen.mobile.plugin.login.listener;

import android.os.Handler;

import com.dortefen.mobile.plugin.login.mvp.contract.LoginContract;

public interface LoginListener {
    void onConfig(LoginContract.View view, Handler handler, String username, String pwd);
}
