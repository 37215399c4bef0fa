/*
 * Static helpers for single sign-on cookies. Clearing, checking, refreshing and map-based saving
 * are passed to one shared SaaSCookieRefresh instance. The three-string saveCookie writes the
 * cookies and device id to SpHelper directly. The refresh callback records the time of each
 * successful refresh, and isTimeRefreshCookie compares that time with a two-hour interval.
 */
package com.dortefen.mobile.plugin.login.request;

import android.content.Intent;

import com.dortefen.mobile.base.app.BaseApplication;
import com.dortefen.mobile.base.common.callback.IRequestUICallBack;
import com.dortefen.mobile.base.common.utils.SpHelper;
import com.dortefen.mobile.plugin.login.request.cookie.ICookieRefresh;
import com.dortefen.mobile.plugin.login.request.cookie.SaaSCookieRefresh;

import java.util.HashMap;
import java.util.Map;

/**
 * info: 单点登录 cookie 管理
 *
 */
public class SSOLoginHelper {
    private final static String TAG = SSOLoginHelper.class.getSimpleName();
    private static final boolean isDebug = true;
    private static ICookieRefresh cookieRefresh = new SaaSCookieRefresh();

    private static final String EXIT_LOGIN = "mis.intent.action.EXPIRED_LOGIN";
    private static long REFRESH_INTERVAL = 2 * 60 * 60 * 1000;// 2 小时

    public static void clearCookie() {
        cookieRefresh.clearCookie();
    }

    /**
     * Only an action is set on the intent, so any receiver registered for it may handle it. The
     * extra carries a session-expired message asking the user to log in again.
     */
    public static void exitLogin() {
        Intent intent = new Intent();
        intent.setAction(EXIT_LOGIN);
        intent.putExtra("message", "会话过期，请重新登录");

        BaseApplication.getAppContext().sendBroadcast(intent);
    }

    public static boolean isCookieSaved() {
        return cookieRefresh.isCookieSaved();
    }

    /**
     * 是否应该更新cookie
     */
    public static boolean isTimeRefreshCookie() {
        SpHelper sp = SpHelper.getInstance(BaseApplication.getAppContext());
        // With no stored time, the default 0 makes the first check true. Otherwise, for a refresh
        // stored at T, this is false at T + 7,199,999 ms and true from T + 7,200,000 ms.
        long lastRefreshTime = sp.getLong("lastRefreshDunCookieTime", 0L);
        long currentTime = System.currentTimeMillis();
        return currentTime - lastRefreshTime >= REFRESH_INTERVAL;
    }

    public static void refreshCookie() {
        // Passing the shared callback means only a successful refresh updates the stored time.
        cookieRefresh.refreshCookie(callBack);
    }

    public static void saveCookie(Map<String, String> parsedCookies) {
        cookieRefresh.saveCookie(parsedCookies);
    }

    public static void saveCookie(String ssoCookie, String dunCookie, String deviceId) {
        SpHelper sp = SpHelper.getInstance(BaseApplication.getAppContext());
        try {
            // If one write throws, the remaining writes are skipped and the exception is only
            // printed.
            sp.put(null, 1, "ssoCookie", ssoCookie, true);
            sp.put(null, 1, "dunCookie", dunCookie, true);
            sp.put(null, 1, "dunDeviceId", deviceId, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 保存调用更新cookie接口时间
     *
     * @return 保存成功或者失败，true：保存成功；false：保存失败
     */
    public static boolean saveRefreshCookieTime() {
        SpHelper sp = SpHelper.getInstance(BaseApplication.getAppContext());
        return sp.put("lastRefreshDunCookieTime", System.currentTimeMillis(), false);
    }

    private static IRequestUICallBack callBack = new IRequestUICallBack() {
        @Override
        public void onUIThreadSuccess(String requestKey, Object object, HashMap extra) {
            saveRefreshCookieTime();
        }

        @Override
        public void onUIThreadFail(String requestKey, String errorCode, String errorMsg, HashMap extra) {

        }
    };
}
