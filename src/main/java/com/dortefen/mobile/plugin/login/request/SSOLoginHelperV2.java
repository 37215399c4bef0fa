/*
 * Manages single sign-on cookies entirely through SpHelper keys. saveCookie and clearCookie write
 * ssoCookie, dunCookie and dunDeviceId, isCookieSaved reads them, and exitLogin broadcasts an
 * expired-session intent. Refreshing needs a current user: it builds a JSON payload from stored
 * session values and package and device data, AES-encrypts it with the stored "sec" key, and hands
 * it to UserRequestsCenter as the freshJson parameter. The shared callback stores the success time
 * under lastRefreshDunCookieTime, which isTimeRefreshCookie compares with a two-hour interval
 * while the user is logged in.
 */
package com.dortefen.mobile.plugin.login.request;

import android.content.Intent;

import com.google.gson.JsonObject;
import com.dortefen.mobile.base.app.BaseApplication;
import com.dortefen.mobile.base.app.util.DeviceUtil;
import com.dortefen.mobile.base.common.callback.IRequestUICallBack;
import com.dortefen.mobile.base.common.utils.AES;
import com.dortefen.mobile.base.common.utils.SpHelper;
import com.dortefen.mobile.base.common.utils.StringUtils;
import com.dortefen.mobile.lib.net.ParamsArrayList;
import com.dortefen.mobile.middle.mis.base.route.Router;
import com.dortefen.mobile.plugin.login.LoginManager;
import com.dortefen.mobile.plugin.login.UserManager;
import com.dortefen.mobile.plugin.login.util.PackageUtils;
import com.dortefen.mobile.router_base.dun.IDunOptService;

import java.util.HashMap;

/**
 * info: 单点登录 cookie 管理
 *
 */
public class SSOLoginHelperV2 {
    private final static String TAG = SSOLoginHelperV2.class.getSimpleName();
    private static final boolean isDebug = true;

    private static final String EXIT_LOGIN = "mis.intent.action.EXPIRED_LOGIN";
    /**
     * 2 × 60 × 60 × 1000 = 7,200,000 milliseconds.
     */
    private static long REFRESH_INTERVAL = 2 * 60 * 60 * 1000;// 2 小时

    public static void clearCookie() {
        SpHelper sp = SpHelper.getInstance(BaseApplication.getAppContext());
        try {
            // Clearing writes empty strings over the three keys instead of removing them. If one
            // write throws, the later keys keep their old values.
            sp.put(null, 1, "ssoCookie", "", true);
            sp.put(null, 1, "dunCookie", "", true);
            sp.put(null, 1, "dunDeviceId", "", true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void exitLogin() {
        Intent intent = new Intent();
        intent.setAction(EXIT_LOGIN);
        intent.putExtra("message", "会话过期，请重新登录");

        // The intent names only an action, so any receiver registered for it can react. Its
        // message tells the user that the session expired and asks them to log in again.
        BaseApplication.getAppContext().sendBroadcast(intent);
    }

    public static boolean isCookieSaved() {
        SpHelper sp = SpHelper.getInstance(BaseApplication.getAppContext());
        String ssoCookie = sp.getString("ssoCookie");
        String dunCookie = sp.getString("dunCookie");
        // Both cookies must be non-empty. The stored device id is not checked.
        if (!StringUtils.isEmpty(ssoCookie) && !StringUtils.isEmpty(dunCookie)) {
            return true;
        }
        return false;
    }

    /**
     * 是否应该更新cookie
     */
    public static boolean isTimeRefreshCookie() {
        // While not logged in, this answers false, so no refresh is asked for.
        boolean isLogin = LoginManager.getInstance().isDunLogin();
        if (!isLogin) {
            return false;
        }
        SpHelper sp = SpHelper.getInstance(BaseApplication.getAppContext());
        long diff = sp.getLong("lastRefreshDunCookieTime", 0L);
        long now = System.currentTimeMillis();
        // Because of Math.abs, a clock moved back by two hours or more also counts as due. With no
        // stored time, the default 0 makes the first check true. Example: stored 10,000,000 and
        // now 17,200,000 give 7,200,000, which is due.
        return Math.abs(now - diff) >= REFRESH_INTERVAL;
    }

    public static void refreshCookie() {
        // Without a current user, nothing is sent and the callback is not told.
        if (UserManager.getInstance().getCurrentUser() == null) {
            return;
        }
        // Only the v1 payload is built on this path.
        refreshCookieV1();
    }

    private static void refreshCookieV1() {
        refreshCookieV1(callBack);
    }

    private static void refreshCookieV2() {
        refreshCookieV2(callBack);
    }

    /**
     * The writes happen in the same order as in clearCookie. A throw stops the later writes and is
     * only printed.
     */
    public static void saveCookie(String ssoCookie, String dunCookie, String dunDeviceId) {
        SpHelper sp = SpHelper.getInstance(BaseApplication.getAppContext());
        try {
            sp.put(null, 1, "ssoCookie", ssoCookie, true);
            sp.put(null, 1, "dunCookie", dunCookie, true);
            sp.put(null, 1, "dunDeviceId", dunDeviceId, true);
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
            // Only success stamps the time. A failed refresh leaves the old stamp in place, so the
            // refresh stays due.
            saveRefreshCookieTime();
        }

        @Override
        public void onUIThreadFail(String requestKey, String errorCode, String errorMsg, HashMap extra) {

        }
    };

    /**
     * 使用v1版本执行refresh请求
     */
    private static void refreshCookieV1(IRequestUICallBack callback) {
        SpHelper sp = SpHelper.getInstance(BaseApplication.getAppContext());

        // The stored "sec" key, or an empty string if it is absent, is the AES key for the
        // payload. It is the same value LoginRequestV3 sends as its aesKey header.
        String sec = sp.getString("sec", "");
        ParamsArrayList params = new ParamsArrayList();
        // This name is the request key given to UserRequestsCenter and also the key passed to
        // onFail.
        String url = "refreshCookie";

        try {
            String mtSid = DeviceUtil.getXxzlSid(BaseApplication.getAppContext());
            String xxzlSid = mtSid;
            String appUuid = PackageUtils.getUniqueID(BaseApplication.getAppContext());
            String androidPackageName = BaseApplication.getAppContext().getPackageName();
            String androidSignature = PackageUtils.getSign(BaseApplication.getAppContext(), androidPackageName);
            // Session values come from the keys that LoginRequestV3 and saveCookie write. Missing
            // values become empty strings.
            String dunCookie = SpHelper.getInstance(BaseApplication.getAppContext())
                    .getString("dunCookie", "");
            String appKey = PackageUtils.getDunAppId(BaseApplication.getAppContext());
            String ssoCookie = SpHelper.getInstance(BaseApplication.getAppContext())
                    .getString("ssoCookie", "");
            String appSecret = PackageUtils.getDunAppSecret(BaseApplication.getAppContext());
            String token = SpHelper.getInstance(BaseApplication.getAppContext()).getString("token", "");

            JsonObject josn = new JsonObject();
            josn.addProperty("appXxzlsid", xxzlSid);
            josn.addProperty("appUuid", appUuid);
            josn.addProperty("appSecret", appSecret);
            josn.addProperty("androidSignature", androidSignature);
            josn.addProperty("androidPackageName", androidPackageName);
            josn.addProperty("dunCookie", dunCookie);
            josn.addProperty("appKey", appKey);
            josn.addProperty("ssoCookie", ssoCookie);
            josn.addProperty("token", token);

            String jsonString = josn.toString();
            // The whole JSON string is encrypted and sent as the single freshJson parameter.
            jsonString = AES.encrypt(jsonString, sec);
            params.addString("freshJson", jsonString);
        } catch (Exception e) {
            // Any failure while building or encrypting drops the refresh and reports a failure to
            // the callback. The refresh time is then not updated, so the next check retries.
            String err = e.getMessage();
            if (callback != null) {
                callback.onFail(url, "", err, null);
            }
            return;
        }

        // The callback is passed straight through. When refreshCookie() started this call, success
        // therefore reaches the shared callback and stamps the refresh time.
        UserRequestsCenter.getInstance().refreshV1(url, TAG, null, params, callback);

        return;
    }

    /**
     * refreshCookie v2
     */
    private static void refreshCookieV2(IRequestUICallBack callback) {
        // The OTP service is looked up by route. If it is null, the otp field is sent empty.
        IDunOptService dunOptService = (IDunOptService) Router.build("/mis/dun/optService").navigation(BaseApplication.getAppContext());
        SpHelper sp = SpHelper.getInstance(BaseApplication.getAppContext());

        String sec = sp.getString("sec", "");
        ParamsArrayList params = new ParamsArrayList();
        String url = "refreshCookie";

        try {
            // Unlike v1, this payload adds the serialNum that LoginRequestV3 stores from binding
            // data and a one-time code. It takes appUuid from DeviceUtil's device id and leaves
            // out the token.
            String serialNum = sp.getString("serialNum");
            String mtSid = DeviceUtil.getXxzlSid(BaseApplication.getAppContext());
            String xxzlSid = mtSid;
            String appUuid = DeviceUtil.getTegDeviceId(BaseApplication.getAppContext());
            String androidPackageName = BaseApplication.getAppContext().getPackageName();
            String androidSignature = PackageUtils.getSign(BaseApplication.getAppContext(), androidPackageName);
            String dunCookie = sp.getString("dunCookie", "");
            String appKey = PackageUtils.getDunAppId(BaseApplication.getAppContext());
            String ssoCookie = sp.getString("ssoCookie", "");
            String appSecret = PackageUtils.getDunAppSecret(BaseApplication.getAppContext());
            String token = sp.getString("token", "");
            String otp = "";
            if (dunOptService != null) {
                otp = dunOptService.generateCode();
            }

            JsonObject josn = new JsonObject();
            josn.addProperty("serialNum", serialNum);
            josn.addProperty("appXxzlsid", xxzlSid);
            josn.addProperty("appUuid", appUuid);
            josn.addProperty("appSecret", appSecret);
            josn.addProperty("androidSignature", androidSignature);
            josn.addProperty("androidPackageName", androidPackageName);
            josn.addProperty("dunCookie", dunCookie);
            josn.addProperty("appKey", appKey);
            josn.addProperty("ssoCookie", ssoCookie);
            josn.addProperty("otp", otp);

            String jsonString = josn.toString();

            jsonString = AES.encrypt(jsonString, sec);
            params.addString("freshJson", jsonString);
        } catch (Exception e) {
            String err = e.getMessage();
            return;
        }

        // Sends through refreshV2 with the same request key and the same freshJson parameter
        // layout as v1.
        UserRequestsCenter.getInstance().refreshV2(url, TAG, null, params, callback);
    }

    /**
     * This public form takes the caller's callback. It also needs a current user and also builds
     * the v1 payload, so the refresh time is stamped only if that callback does it.
     */
    public static void refreshCookie(IRequestUICallBack callBack) {
        if (UserManager.getInstance().getCurrentUser() == null) {
            return;
        }
        refreshCookieV1(callBack);
    }
}
