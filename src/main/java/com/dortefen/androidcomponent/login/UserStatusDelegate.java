package com.dortefen.androidcomponent.login;

import com.dortefen.androidcomponent.core.IDelegate;

/**
 * Told when the user logs in or out; found by UserStateService through ServiceLoader.
 */
public interface UserStatusDelegate extends IDelegate {

    void onLogin();

    void onLogout();
}
