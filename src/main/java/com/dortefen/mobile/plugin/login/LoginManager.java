/*
 * Process-wide holder of the current LoginConfig and of the LoginClient callback used after SaaS
 * login. Start-up code installs a config with setLoginConfig. Other code reads single settings
 * through getters that tolerate a missing config by returning null, false, an empty string or
 * LoginActivity. getLoginCallback lazily builds a callback that, on a successful login, saves the
 * SaaS cookie, opens MisSaasLoginActivity and unregisters itself.
 */
package com.dortefen.mobile.plugin.login;

import android.app.Activity;
import android.content.Intent;

import androidx.annotation.Nullable;

import com.dortefen.loginsdk.external.LoginCallback;
import com.dortefen.loginsdk.external.LoginClient;
import com.dortefen.loginsdk.external.SimpleLoginCallback;
import com.dortefen.loginsdk.model.LoginSDKBean;
import com.dortefen.mobile.base.app.BaseApplication;
import com.dortefen.mobile.base.common.utils.Log4Utils;
import com.dortefen.mobile.plugin.login.activity.LoginActivity;
import com.dortefen.mobile.plugin.login.activity.MisSaasLoginActivity;
import com.dortefen.mobile.plugin.login.listener.LoginListener;
import com.dortefen.mobile.plugin.login.listener.SplashListener;
import com.dortefen.mobile.plugin.login.listener.UserInfoListener;
import com.dortefen.mobile.plugin.login.request.SSOLoginHelper;
import com.dortefen.mobile.plugin.login.saas.SaaSLoginManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class LoginManager {

    /**
     * The JVM creates the instance on the first getInstance call, during class initialization,
     * which is thread-safe without locks.
     */
    private static final class InstanceHolder {
        private static final LoginManager instance = new LoginManager();
    }

    public static LoginManager getInstance() {
        return InstanceHolder.instance;
    }

    private static final int DEFAULT_ADVERTISING_TIME = 1000;

    private LoginConfig mLoginConfig;

    private LoginCallback loginCallback;

    public ArrayList<Integer> getGuideList() {
        if (mLoginConfig != null) {
            return mLoginConfig.guideList;
        }
        return null;
    }

    public LoginCallback getLoginCallback() {
        if (loginCallback == null) {
            // Cached, so repeated calls hand LoginClient the same object until a successful login
            // clears it. The next call then builds a new one.
            loginCallback = new SimpleLoginCallback() {
                @Override
                public void onLoginFinished(boolean success, String errMsg, @Nullable LoginSDKBean userInfo) {
                    super.onLoginFinished(success, errMsg, userInfo);
                    Log4Utils.d("LoginClient", "----onLoginFinished----" + success);
                    if (success) {
                        Map<String, String> headers = new HashMap<>();
                        // The cookie is stored under the SaaS cookie key before the next screen
                        // opens.
                        headers.put(SaaSLoginManager.SAAS_COOKIE_KEY, SaaSLoginManager.getSaasCookie());
                        SSOLoginHelper.saveCookie(headers);
                        Intent intent = new Intent(BaseApplication.getAppContext(), MisSaasLoginActivity.class);
                        // Required because the activity is started from the application context
                        // rather than from an activity.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        BaseApplication.getAppContext().startActivity(intent);
                        // Unregistering and nulling the field means a successful login is handled
                        // once per callback. A failed login only logs and keeps the callback
                        // cached.
                        if (loginCallback != null) {
                            LoginClient.unregister(loginCallback);
                            loginCallback = null;
                        }
                    }
                }
            };
        }
        return loginCallback;
    }

    public Class<? extends Activity> getLoginClass() {
        if (mLoginConfig != null && mLoginConfig.loginClass !=null) {
            return mLoginConfig.loginClass;
        }
        // Fallback used both when no config exists and when the config's loginClass is null.
        return LoginActivity.class;
    }

    public LoginConfig getLoginConfig() {
        return mLoginConfig;
    }

    public LoginListener getLoginListener() {
        if (mLoginConfig != null) {
            return mLoginConfig.loginListener;
        }
        return null;
    }

    public Class<? extends Activity> getMainClass() {
        if (mLoginConfig != null) {
            if (mLoginConfig.mainClass !=null) {
                return mLoginConfig.mainClass;
            }
        }
        return null;
    }

    public String getMainRouter() {
        if (mLoginConfig != null) {
            if (mLoginConfig.mainClassRouter !=null) {
                return mLoginConfig.mainClassRouter;
            }
        }
        // Returns an empty string, not null, when no config or route is set, so callers can use it
        // without a null check.
        return "";
    }

    public SplashListener getSplashListener() {
        if (mLoginConfig != null) {
            return mLoginConfig.splashListener;
        }
        return null;
    }

    public UserInfoListener getUserInfoListener() {
        if (mLoginConfig == null) {
            return null;
        }
        return mLoginConfig.userInfoListener;
    }

    public boolean isDunLogin() {
        if (mLoginConfig != null) {
            return mLoginConfig.isDunLogin;
        }
        return false;
    }

    public boolean isNeedGuide() {
        return mLoginConfig != null && mLoginConfig.needGuide;
    }

    /**
     * Stores the reference as given. Passing null returns every getter to its fallback.
     */
    public void setLoginConfig(LoginConfig loginConfig) {
        this.mLoginConfig = loginConfig;
    }

    private LoginManager() {  }
}
