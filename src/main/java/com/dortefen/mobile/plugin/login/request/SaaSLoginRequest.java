/*
 * Sends the SaaS login call and turns its JSON reply into a stored user session. The constructor
 * builds the URL and headers: a cookie made from the SaaS cookie key and the ticket, the signing
 * headers, and an aesKey read from preferences under "sec". execute hands the call to the base
 * class, and onResult then takes the response object and an extra map. onResult parses a
 * DUserInfoV2, opens the per-user database, writes the session fields to preferences, saves the
 * SSO cookies and reports success. A failure at any of these steps is reported with an ErrorCode
 * instead.
 */
package com.dortefen.mobile.plugin.login.request;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.dortefen.mobile.base.app.AppConstant;
import com.dortefen.mobile.base.app.BaseApplication;
import com.dortefen.mobile.base.app.bean.BindDataV2;
import com.dortefen.mobile.base.app.bean.DUserInfoV2;
import com.dortefen.mobile.base.app.error.ErrorCode;
import com.dortefen.mobile.base.app.request.BaseRequest;
import com.dortefen.mobile.base.app.request.DUserInfo;
import com.dortefen.mobile.base.common.callback.IRequestUICallBack;
import com.dortefen.mobile.base.common.utils.Log4Utils;
import com.dortefen.mobile.base.common.utils.SpHelper;
import com.dortefen.mobile.base.dbcenter.db.DaoManager;
import com.dortefen.mobile.lib.net.ParamsArrayList;
import com.dortefen.mobile.lib.net.RequestParams;
import com.dortefen.mobile.plugin.login.saas.SaaSLoginManager;

import java.util.HashMap;

/**
 * SaaS 登录请求接口
 */
public class SaaSLoginRequest extends BaseRequest {
    private static final boolean isDebug = true;
    private static final String TAG = SaaSLoginRequest.class.getSimpleName();

    public SaaSLoginRequest(String ticket, String nonce, String timestamp, String sign, IRequestUICallBack callback) {
        super(callback);
        mUrl = AppConstant.NetConfig.IP + "/auth/saas/login";
        // The cookie value has the form key=ticket. For example, key K and ticket abc give the
        // header "cookie: K=abc".
        mHeader.add(new RequestParams("cookie", SaaSLoginManager.SAAS_COOKIE_KEY + "=" + ticket));
        mHeader.addString("timestamp", timestamp);
        mHeader.addString("nonce", nonce);
        mHeader.addString("sign", sign);

        // This is read when the request is built, so the aesKey header carries whatever "sec"
        // holds in preferences at that moment.
        String aesKey = SpHelper.getInstance(BaseApplication.getAppContext()).getString("sec");
        mHeader.addString("aesKey", aesKey);
    }

    @Override
    public void execute(String requestID, Object cancelTag, ParamsArrayList getRequestParams, ParamsArrayList postRequestParams) {
        try {
            getStringResponse(requestID, cancelTag, getRequestParams, postRequestParams);
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception while sending is reported as ErrorCode.UNKNOWN, with its numeric value
            // turned into a string.
            reportFail(requestID, "" + ErrorCode.UNKNOWN.getValue(), ErrorCode.UNKNOWN.getMessage(), null);
        }
    }

    @Override
    public void onResult(String requestID, Object obj, HashMap extra) {
        // Null, a JSON array or a JSON primitive all count as an empty result, and nothing is
        // stored.
        if (obj == null || !(obj instanceof JsonElement) || !((JsonElement) obj).isJsonObject()) {
            ErrorCode error = ErrorCode.EMPTY_RESULT;
            reportFail(requestID, error.getValue() + "", error.getMessage(), null);
            return;
        }

        JsonElement element = (JsonElement) obj;
        // Gson fills only the fields present in the JSON, so the nested user info or bind data can
        // come back null; both are checked below.
        DUserInfoV2 userInfo = new Gson().fromJson(element, DUserInfoV2.class);
        DUserInfo dUserInfo = userInfo.getUserInfo();
        BindDataV2 bindData = userInfo.getBindData();
        Context context = BaseApplication.getAppContext();
        SpHelper spHelper = SpHelper.getInstance(context);
        // This expects extra to hold the response time under "ctime" as a boxed long; it is stored
        // as loginTime.
        long time = (long) extra.get("ctime");
        if (dUserInfo != null) {
            // When oaName is empty it falls back to userName, so the saved oaName is empty only if
            // userName is empty too.
            if (TextUtils.isEmpty(dUserInfo.oaName)) {
                dUserInfo.oaName = dUserInfo.userName;
            }

            String userTag = dUserInfo.userTag;
            try {
                // The per-user database is opened before anything is written. If it throws, the
                // catch below reports UNKNOWN and no preferences or cookies are saved.
                DaoManager.init(context, userTag);
                if (isDebug) {
                    Log4Utils.d(TAG, "init dao, userTag" + (TextUtils.isEmpty(userTag) ? "" : userTag));
                }

                HashMap<String, Object> hashMap = new HashMap<>();
                hashMap.put("token", userInfo.getToken());
                hashMap.put("wchat_token", userInfo.getWchatToken());
                hashMap.put("loginTime", time);
                hashMap.put("userTag", dUserInfo.userTag);
                hashMap.put("dutyType", dUserInfo.dutyType);
                hashMap.put("user_source", dUserInfo.source);
                hashMap.put("userName", dUserInfo.userName);
                hashMap.put("realName", dUserInfo.realName);
                hashMap.put("oaName", dUserInfo.oaName);
                hashMap.put("tenantCode", dUserInfo.tenantCode);
                hashMap.put("dunST", userInfo.getSt());
                hashMap.put("dunAppXxzlsid", userInfo.getAppXxzlsid());
                // headImg is added only when a portrait URL exists, so an empty value is never
                // written under that key.
                if (!TextUtils.isEmpty(dUserInfo.portraitURL)) {
                    hashMap.put("headImg", dUserInfo.portraitURL);
                }
                // The OTP binding fields are saved only when the reply has bind data. offNetForOtp
                // is stored as its string form.
                if (bindData != null) {
                    hashMap.put("serialNum", bindData.getSerialNum());
                    hashMap.put("offNetForOtp", bindData.getOffNetForOtp() + "");
                    hashMap.put("secretKey", bindData.getSecretKey());
                    hashMap.put("bindTime", bindData.getBindTime());
                }
                spHelper.put(hashMap, true);
                // Cookies are saved after the preferences. A failure here still reports UNKNOWN,
                // but the preference values are already written.
                SSOLoginHelper.saveCookie(userInfo.getSsoCookie(), userInfo.getDunCookie(), userInfo.getDeviceId());

            } catch (Exception e) {
                Log4Utils.e(LoginRequest.class.getSimpleName(), e.getMessage());
                reportFail(requestID, "" + ErrorCode.UNKNOWN.getValue(), ErrorCode.UNKNOWN.getMessage(), null);
                return;
            }

            HashMap<String, Object> retMap = new HashMap<>();
            // The caller gets the full parsed DUserInfoV2 plus its source; the first result
            // argument is null.
            retMap.put("userInfo", userInfo);
            retMap.put("source", dUserInfo.source);
            reportSuccess(requestID, null, retMap);
        } else {
            // A reply without user info reports EMPTY_RESULT and leaves storage untouched.
            ErrorCode error = ErrorCode.EMPTY_RESULT;
            reportFail(requestID, error.getValue() + "", error.getMessage(), null);
        }
    }
}
