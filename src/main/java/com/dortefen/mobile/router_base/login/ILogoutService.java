package com.dortefen.mobile.router_base.login;

import android.content.Context;

import com.dortefen.mobile.middle.mis.base.route.IProvider;

/**
 * Logs the current user out (route /mis/logoutService).
 */
public interface ILogoutService extends IProvider {

    void logout(Context context);
}
