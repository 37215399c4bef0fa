/*
 * Implements the cookie contract for SaaS login, where the ticket lives in the login SDK's ticket
 * service and is read through SaaSLoginManager.getSaasCookie. isCookieSaved and refreshCookie read
 * that ticket, while saveCookie and clearCookie write SpHelper preferences.
 */
package com.dortefen.mobile.plugin.login.request.cookie;

import android.text.TextUtils;

import com.dortefen.mobile.base.app.BaseApplication;
import com.dortefen.mobile.base.common.callback.IRequestUICallBack;
import com.dortefen.mobile.base.common.utils.SpHelper;
import com.dortefen.mobile.plugin.login.request.UserRequestsCenter;
import com.dortefen.mobile.plugin.login.saas.SaaSLoginManager;

import java.util.Map;

public class SaaSCookieRefresh implements ICookieRefresh {

    @Override
    public boolean isCookieSaved() {
        String cookie = SaaSLoginManager.getSaasCookie();
        return !TextUtils.isEmpty(cookie);
    }

    @Override
    public void saveCookie(Map<String, String> needSaveKV) {
        if (needSaveKV.isEmpty()) {
            return;
        }
        SpHelper sp = SpHelper.getInstance(BaseApplication.getAppContext());
        try {
            for (String key : needSaveKV.keySet()) {
                sp.put(key, needSaveKV.get(key), false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void clearCookie() {
        // Only the single SAAS_COOKIE_KEY entry is blanked; other keys written through saveCookie
        // stay.
        SpHelper.getInstance().put(SaaSLoginManager.SAAS_COOKIE_KEY, "", true);
    }

    @Override
    public void refreshCookie(IRequestUICallBack callBackHandler) {
        // Unlike the SSO variant there is no logged-in-user check; the current ticket, possibly
        // empty, is sent as it is.
        UserRequestsCenter.getInstance().refreshSaas("refreshSaasCookie", "SaaSCookieRefresh", SaaSLoginManager.getSaasCookie(), callBackHandler);
    }

}
