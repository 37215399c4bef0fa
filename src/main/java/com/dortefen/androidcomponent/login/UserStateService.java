/*
 * Login-state service that discovers UserStatusDelegate implementations through ServiceLoader in
 * init and broadcasts onLogin and onLogout to each of them. Delegates are keyed by getTag, so when
 * two share a tag only the last one loaded is kept. HashMap iteration gives no defined
 * notification order.
 */
package com.dortefen.androidcomponent.login;

import android.content.Context;

import com.dortefen.androidcomponent.core.IService;

import java.util.HashMap;
import java.util.Map;
import java.util.ServiceLoader;

public class UserStateService extends IService<UserStatusDelegate> implements UserStatusDelegate {

    private static final String TAG = "UserStateService";

    private Map<String, UserStatusDelegate> mLoginStateDelegates = new HashMap<>();

    @Override
    public String getKey() {
        return TAG;
    }

    @Override
    public void init(Context context) {
        for (UserStatusDelegate loginStateDelegate : ServiceLoader.load(UserStatusDelegate.class)) {
            mLoginStateDelegates.put(loginStateDelegate.getTag(), loginStateDelegate);
        }
    }

    @Override
    public void onLogin() {
        for (UserStatusDelegate loginStateDelegate : mLoginStateDelegates.values()) {
            loginStateDelegate.onLogin();
        }
    }

    @Override
    public void onLogout() {
        for (UserStatusDelegate loginStateDelegate : mLoginStateDelegates.values()) {
            loginStateDelegate.onLogout();
        }
    }

    @Override
    public String getTag() {
        // Tag of this service itself; it differs from the key returned by getKey.
        return "UserStatus";
    }
}
