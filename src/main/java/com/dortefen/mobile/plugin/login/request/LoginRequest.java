/*
 * Logs a user in through one of two endpoints chosen by the huntsman flag, with signed timestamp,
 * nonce and sign headers. onResult reads userInfo, ssoCookie and token from a JSON object reply
 * and saves the cookie and profile fields to SpHelper. It initialises DaoManager for the user's
 * userTag, then reports the token as the result with the parsed DUserInfo in the extra map.
 */
package com.dortefen.mobile.plugin.login.request;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.dortefen.mobile.base.app.AppConstant;
import com.dortefen.mobile.base.app.BaseApplication;
import com.dortefen.mobile.base.app.error.ErrorCode;
import com.dortefen.mobile.base.app.request.BaseRequest;
import com.dortefen.mobile.base.app.request.DUserInfo;
import com.dortefen.mobile.base.common.callback.IRequestUICallBack;
import com.dortefen.mobile.base.common.utils.Log4Utils;
import com.dortefen.mobile.base.common.utils.SpHelper;
import com.dortefen.mobile.base.dbcenter.db.DaoManager;
import com.dortefen.mobile.lib.net.ParamsArrayList;

import java.util.HashMap;

public class LoginRequest extends BaseRequest {

    public LoginRequest(String nonce, String timestamp, String sign, boolean huntsman, IRequestUICallBack uiCallBack) {
        super(uiCallBack);
        // When huntsman is true the request goes to /api/passport/login/dunsignin, otherwise to
        // /api/passport/login/v6; both share the same headers.
        if (huntsman) {
            mUrl = AppConstant.NetConfig.IP + "/api/passport/login/dunsignin";
        } else {
            mUrl = AppConstant.NetConfig.IP + "/api/passport/login/v6";
        }
        mHeader.addString("timestamp", timestamp);
        mHeader.addString("nonce", nonce);
        mHeader.addString("sign", sign);
    }

    @Override
    public void execute(String requestTag, Object query, ParamsArrayList headers, ParamsArrayList params) {
        // Unlike most requests here, exceptions from getStringResponse are not caught in execute
        // and reach its caller.
        getStringResponse(requestTag, query, headers, params);
    }

    @Override
    public void onResult(String requestID, Object data, HashMap statusCodes) {

        //deal with ssocookie
        if (data == null || !(data instanceof JsonElement) || !((JsonElement) data).isJsonObject()) {
            ErrorCode error = ErrorCode.EMPTY_RESULT;
            reportFail(requestID, "" + error.getValue(), error.getMessage(), null);
            return;
        }

        JsonObject object = ((JsonElement) data).getAsJsonObject();
        JsonElement userEle = object.get("userInfo");
        JsonElement cookieEle = object.get("ssoCookie");
        String ssoCookieKey = null;
        String ssoCookieValue = null;
        // ssoCookie is optional: when it is absent or not an object, both key and value stay null,
        // and null is what gets stored.
        if (cookieEle != null && cookieEle.isJsonObject()) {
            ssoCookieKey = cookieEle.getAsJsonObject().get("name").getAsString();
            ssoCookieValue = cookieEle.getAsJsonObject().get("value").getAsString();
        }
        // Gson returns null for a missing userInfo, which the profile check below turns into
        // EMPTY_RESULT.
        DUserInfo profile = new Gson().fromJson(userEle, DUserInfo.class);
        // token is read without a presence check, so the reply must contain it.
        String token = object.get("token").getAsString();
        //settings
        SpHelper sph = SpHelper.getInstance(BaseApplication.getAppContext());
        // The cookie is stored before the profile is checked, so it is written even when the login
        // is later reported as failed.
        sph.put("sso_cookie_key", ssoCookieKey, true);
        sph.put("sso_cookie_value", ssoCookieValue, true);
        // statusCodes must carry ctime as a Long; that value becomes the stored loginTime.
        long ctime = (Long) statusCodes.get("ctime");
        try {
            if (profile == null) {
                ErrorCode error = ErrorCode.EMPTY_RESULT;
                reportFail(requestID, "" + error.getValue(), error.getMessage(), null);
                return;
            } else {
                // DaoManager is set up for this user's userTag before the profile values are
                // saved.
                DaoManager.init(BaseApplication.getAppContext(), profile.userTag);
                HashMap values = new HashMap();
                values.put("token", token);
                values.put("loginTime", ctime);
                values.put("userTag", profile.userTag);
                values.put("dutyType", profile.dutyType);
                values.put("userName", profile.userName);
                values.put("realName", profile.realName);
                values.put("oaName", profile.oaName);
                // headImg is written only when portraitURL is non-empty, so an earlier stored
                // value is not replaced by an empty one.
                if (!TextUtils.isEmpty(profile.portraitURL)) {
                    values.put("headImg", profile.portraitURL);
                }
                sph.put(values, true);
            }

        } catch (Exception e) {
            // Exceptions here are only logged, and success is still reported below with the token.
            Log4Utils.e(LoginRequest.class.getSimpleName(), e.getMessage());
        }

        HashMap valueMap = new HashMap();
        valueMap.put("userInfo", profile);
        reportSuccess(requestID, token, valueMap);
    }
}
