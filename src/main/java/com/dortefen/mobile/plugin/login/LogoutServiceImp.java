/*
 * Routed logout service that clears the user session and unregisters the database manager. It then
 * logs out of SaaS, closes every activity and opens the login flow.
 */
package com.dortefen.mobile.plugin.login;

import android.content.Context;

import com.dortefen.mobile.annotation.Route;
import com.dortefen.mobile.base.app.AppManager;
import com.dortefen.mobile.base.app.BaseApplication;
import com.dortefen.mobile.base.dbcenter.db.DaoManager;
import com.dortefen.mobile.plugin.login.saas.SaaSLoginManager;
import com.dortefen.mobile.router_base.login.ILogoutService;

@Route(path = "/mis/logoutService")
public class LogoutServiceImp implements ILogoutService {

    private static final String TAG = LogoutServiceImp.class.getName();
    private static final boolean isDebug = false;

    private static class Holder {
        private static final LogoutServiceImp instance = new LogoutServiceImp();
    }

    public static LogoutServiceImp getInstance() {
        return Holder.instance;
    }


    @Override
    public void init() {

    }

    @Override
    public synchronized void logout(Context context) {
        long start = System.currentTimeMillis();
        if (context == null) {
            context = BaseApplication.getAppContext();
        }
        // 1. user
        UserManager.getInstance().logout(context);
        // 2. db
        DaoManager.unregisterDaoManager(BaseApplication.getAppContext());

        SaaSLoginManager.logout();

        // 跳转至登录页面等
        exitToLogin();

    }

    /**
     * 退出到登录页
     */
    private void exitToLogin() {
        // All activities tracked by AppManager are finished first. The login flow then starts from
        // the application context.
        AppManager.getInstance().finishAllActivity();
        SaaSLoginManager.toLogin(BaseApplication.getAppContext());
    }
}
