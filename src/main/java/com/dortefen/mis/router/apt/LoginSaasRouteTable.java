/*
 * Registers the login, logout and password screens and the user state class in the router map, all
 * under /mis slash-path keys.
 */
package com.dortefen.mis.router.apt;

import com.dortefen.mobile.middle.mis.base.route.table.RouteTable;
import com.dortefen.mobile.plugin.login.LogoutServiceImp;
import com.dortefen.mobile.plugin.login.UserStateManager;
import com.dortefen.mobile.plugin.login.activity.ForgetPasswordActivity;
import com.dortefen.mobile.plugin.login.activity.LoginActivity;
import com.dortefen.mobile.plugin.login.activity.ResetPasswordActivity;

import java.util.Map;

public class LoginSaasRouteTable implements RouteTable {
    @Override
    public void handle(Map<String, Class<?>> map) {
        map.put("/mis/login/state/user", UserStateManager.class);   
        // The key is /mis/loginv1, while /mis/login is only a prefix of the user state and
        // password routes. Lookups must use the full exact string.
        map.put("/mis/loginv1", LoginActivity.class);   
        map.put("/mis/logoutService", LogoutServiceImp.class);   
        map.put("/mis/login/forgetpassword", ForgetPasswordActivity.class);   
        map.put("/mis/login/resetpassword", ResetPasswordActivity.class);
    }
}
