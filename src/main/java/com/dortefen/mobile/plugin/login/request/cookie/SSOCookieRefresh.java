/*
 * Keeps the SSO login cookies in SpHelper preferences and renews them on request. isCookieSaved
 * and clearCookie work on the ssoCookie and dunCookie keys, and clearCookie also blanks
 * dunDeviceId, while saveCookie writes whatever keys the caller passes. refreshCookie reads those
 * stored values plus device and package details and packs them into one JSON object. It encrypts
 * that object with AES, using the key stored under sec, and hands the result to
 * UserRequestsCenter. The cookies therefore have to be saved before a refresh can send them.
 */
package com.dortefen.mobile.plugin.login.request.cookie;

import com.google.gson.JsonObject;
import com.dortefen.mobile.base.app.BaseApplication;
import com.dortefen.mobile.base.app.util.DeviceUtil;
import com.dortefen.mobile.base.common.callback.IRequestUICallBack;
import com.dortefen.mobile.base.common.utils.AES;
import com.dortefen.mobile.base.common.utils.SpHelper;
import com.dortefen.mobile.base.common.utils.StringUtils;
import com.dortefen.mobile.lib.net.ParamsArrayList;
import com.dortefen.mobile.plugin.login.UserManager;
import com.dortefen.mobile.plugin.login.request.UserRequestsCenter;
import com.dortefen.mobile.plugin.login.util.PackageUtils;

import java.util.Map;

public class SSOCookieRefresh implements ICookieRefresh {

    @Override
    public boolean isCookieSaved() {
        SpHelper sp = SpHelper.getInstance(BaseApplication.getAppContext());
        String ssoCookie = sp.getString("ssoCookie");
        String dunCookie = sp.getString("dunCookie");
        // Both keys must be non-empty; a partial save counts as not saved.
        return !StringUtils.isEmpty(ssoCookie) && !StringUtils.isEmpty(dunCookie);
    }

    @Override
    public void saveCookie(Map<String, String> needSaveKV) {
        // An empty map writes nothing; keys are stored exactly as given, so callers must use the
        // names ssoCookie and dunCookie for isCookieSaved to see them.
        if (needSaveKV.isEmpty()) {
            return;
        }
        SpHelper sp = SpHelper.getInstance(BaseApplication.getAppContext());
        try {
            for (String key : needSaveKV.keySet()) {
                // An exception stops the loop, leaving earlier keys written and later ones not.
                sp.put(key, needSaveKV.get(key), false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void clearCookie() {
        SpHelper sp = SpHelper.getInstance(BaseApplication.getAppContext());
        try {
            // Writing empty strings rather than removing the keys is enough for isCookieSaved,
            // which treats empty as absent.
            sp.put("ssoCookie", "", true);
            sp.put("dunCookie", "", true);
            sp.put("dunDeviceId", "", true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void refreshCookie(IRequestUICallBack callBackHandler) {
        // With no logged-in user nothing is sent and the callback is never called.
        if (UserManager.getInstance().getCurrentUser() == null) {
            return;
        }
        refreshCookieV1(callBackHandler);
    }

    private void refreshCookieV1(final IRequestUICallBack callBackHandler) {
        String aesKey = SpHelper.getInstance(BaseApplication.getAppContext()).getString("sec", "");
        ParamsArrayList params = new ParamsArrayList();

        try {
            String xxzlsid = DeviceUtil.getXxzlSid(BaseApplication.getAppContext());
            String uuid = PackageUtils.getUniqueID(BaseApplication.getAppContext());
            String androidPackageName = BaseApplication.getAppContext().getPackageName();
            String androidSignature = PackageUtils.getSign(BaseApplication.getAppContext(), androidPackageName);

            SpHelper sp = SpHelper.getInstance(BaseApplication.getAppContext());
            // The value stored under dunCookie is sent as the dunCookie property and the one under
            // ssoCookie as ssoCookie; missing keys default to empty strings.
            String ssoCookie = sp.getString("dunCookie","");

            String appKey = PackageUtils.getDunAppId(BaseApplication.getAppContext());
            String body = sp.getString("ssoCookie","");

            String appSecret = PackageUtils.getDunAppSecret(BaseApplication.getAppContext());
            String token = sp.getString("token","");
            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("appXxzlsid", xxzlsid);
            jsonObject.addProperty("appUuid", uuid);
            jsonObject.addProperty("appSecret", appSecret);
            jsonObject.addProperty("androidSignature", androidSignature);
            jsonObject.addProperty("androidPackageName", androidPackageName);
            jsonObject.addProperty("dunCookie", ssoCookie);
            jsonObject.addProperty("appKey", appKey);
            jsonObject.addProperty("ssoCookie", body);
            jsonObject.addProperty("token", token);
            String params1 = jsonObject.toString();
            String encryptBody = AES.encrypt(params1, aesKey);
            params.addString("freshJson", encryptBody);
        } catch (Exception e) {
            return;
        }
        // The encrypted JSON, sent as freshJson, is the only request parameter.
        UserRequestsCenter.getInstance().refreshV1("refreshCookie", "SSOCookieRefresh", null, params, callBackHandler);
    }

}
