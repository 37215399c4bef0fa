/*
 * Routed IMisUserManager that forwards each call to the UserManager singleton.
 */
package com.dortefen.mobile.plugin.login;

import com.dortefen.mobile.annotation.Route;
import com.dortefen.mobile.base.app.bean.DContact;
import com.dortefen.mobile.router_base.login.IMisUserManager;

@Route(path = "/mis/login/state/user")
public class UserStateManager implements IMisUserManager {
    @Override
    public void init() {

    }

    @Override
    public DContact getCurrentUser() {
        return UserManager.getInstance().getCurrentUser();
    }

    @Override
    public boolean isLogined() {
        // Reads the stored token, while getToken below returns UserManager's in-memory token, so
        // the two can disagree.
        return UserManager.getInstance().isUserLogin();
    }

    @Override
    public String getToken() {
        return UserManager.getInstance().getToken();
    }

    @Override
    public boolean isSelf(String userId) {
        return UserManager.getInstance().isSelf(userId);
    }
}
