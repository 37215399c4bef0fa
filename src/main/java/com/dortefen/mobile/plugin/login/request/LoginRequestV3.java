/*
 * Signs in through the unified authentication endpoint and turns a successful answer into the
 * local session. The constructor sets the URL and puts the caller's nonce, timestamp and
 * signature, plus the stored "sec" value, into the headers. execute sends the request. onResult
 * parses the JSON body, initialises DaoManager for the user, writes session, profile and binding
 * fields to SpHelper, stores the cookies through SSOLoginHelper and reports the parsed user to the
 * callback.
 */
package com.dortefen.mobile.plugin.login.request;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.dortefen.mobile.base.app.AppConstant;
import com.dortefen.mobile.base.app.BaseApplication;
import com.dortefen.mobile.base.app.bean.BindDataV2;
import com.dortefen.mobile.base.app.bean.DUserInfoV2;
import com.dortefen.mobile.base.app.error.ErrorCode;
import com.dortefen.mobile.base.app.request.DUserInfo;
import com.dortefen.mobile.base.common.callback.IRequestUICallBack;
import com.dortefen.mobile.base.common.utils.Log4Utils;
import com.dortefen.mobile.base.common.utils.SpHelper;
import com.dortefen.mobile.base.dbcenter.db.DaoManager;
import com.dortefen.mobile.lib.net.ParamsArrayList;

import java.util.HashMap;

/**
 * 调用统一认证中心登录
 *
 */
public class LoginRequestV3 extends BaseGroupedRequest {
    private static final String TAG = LoginRequestV3.class.getSimpleName();
    private static final boolean isDebug = true;
    private final static String IP_LOCAL = "http://203.0.113.10:8001";

    public LoginRequestV3(String nonce, String timestamp, String sign, IRequestUICallBack callBack) {
        super(callBack);
        mUrl = AppConstant.NetConfig.IP + "/auth/passport/login/wchat";
        mHeader.addString("timestamp", timestamp);
        mHeader.addString("nonce", nonce);
        mHeader.addString("sign", sign);
        // The "sec" value sent here as aesKey is the same stored key that SSOLoginHelperV2 uses to
        // encrypt its cookie refresh payload.
        mHeader.addString("aesKey", SpHelper.getInstance(BaseApplication.getAppContext()).getString("sec"));
    }

    @Override
    public void execute(String requestKey, Object object, ParamsArrayList headers, ParamsArrayList params) {
        try {
            // An exception thrown by getStringResponse is reported as ErrorCode.UNKNOWN instead of
            // reaching the caller.
            getStringResponse(requestKey, object, headers, params);
        } catch (Exception e) {
            e.printStackTrace();
            reportFail(requestKey, "" + ErrorCode.UNKNOWN.getValue(), ErrorCode.UNKNOWN.getMessage(),
                    null);
        }
    }

    @Override
    public void onResult(String requestKey, Object object, HashMap extra) {
        if (object != null && object instanceof JsonElement) {
            JsonElement jsonElement = (JsonElement) object;
            if (jsonElement.isJsonObject()) {
                // Gson gives a non-null DUserInfoV2 for a JSON object, but its user info and
                // binding parts are null when the body lacks them.
                DUserInfoV2 userInfoV2 = new Gson().fromJson(jsonElement, DUserInfoV2.class);
                DUserInfo userInfo = userInfoV2.getUserInfo();
                BindDataV2 bindDataV2 = userInfoV2.getBindData();
                SpHelper sp = SpHelper.getInstance(BaseApplication.getAppContext());
                // extra must hold a Long under "ctime". The cast unboxes it, so a missing key
                // throws here, before the user check and outside the try block.
                long loginTime = (long) extra.get("ctime");
                if (userInfo != null) {
                    try {
                        // DaoManager is initialised first. If it throws, the catch below skips
                        // every SpHelper write and the cookie save.
                        DaoManager.init(BaseApplication.getAppContext(), userInfo.userTag);
                        Log4Utils.d(TAG, "init dao, userTag" + (TextUtils.isEmpty(userInfo.userTag) ? ""
                                : userInfo.userTag));
                        HashMap<String, Object> map = new HashMap<>();
                        // 存登录状态
                        map.put("token", userInfoV2.getToken());
                        map.put("wchat_token", userInfoV2.getWchatToken());
                        map.put("loginTime", loginTime);
                        // 存用户基础信息
                        map.put("userTag", userInfo.userTag);
                        map.put("dutyType", userInfo.dutyType);
                        map.put("user_source", userInfo.source);
                        map.put("userName", userInfo.userName);
                        map.put("realName", userInfo.realName);
                        map.put("oaName", userInfo.oaName);
                        map.put("dunST", userInfoV2.getSt());
                        map.put("dunAppXxzlsid", userInfoV2.getAppXxzlsid());

                        // The head image is put in the map only when a portrait URL exists, so an
                        // empty URL is not saved.
                        if (!TextUtils.isEmpty(userInfo.portraitURL)) {
                            map.put("headImg", userInfo.portraitURL);
                        }

                        // 存绑定信息
                        if (bindDataV2 != null) {
                            map.put("serialNum", bindDataV2.getSerialNum());
                            map.put("offNetForOtp", bindDataV2.getOffNetForOtp() + "");
                            map.put("secretKey", bindDataV2.getSecretKey());
                            map.put("bindTime", bindDataV2.getBindTime());
                        }

                        sp.put(map, true);

                        // 把用户登录信息写入到sp之后，再保存cookie
                        SSOLoginHelper.saveCookie(userInfoV2.getSsoCookie(), userInfoV2.getDunCookie(),
                                userInfoV2.getDeviceId());
                    } catch (Exception e) {
                        // Errors while storing are only logged, and the code below still reports
                        // success.
                        Log4Utils.e(LoginRequest.class.getSimpleName(), e.getMessage());
                    }

                    // The success result carries the whole parsed DUserInfoV2 under "userInfo" and
                    // the user's source under "source". The object argument is null.
                    HashMap<String, Object> resultMap = new HashMap<>();
                    resultMap.put("userInfo", userInfoV2);
                    resultMap.put("source", userInfo.source);

                    reportSuccess(requestKey, null, resultMap);
                    return;
                }
            }

        }

        // This is reached when the body is not a JSON object or holds no user info. Both cases are
        // reported as EMPTY_RESULT.
        ErrorCode errorCode = ErrorCode.EMPTY_RESULT;
        reportFail(requestKey, "" + errorCode.getValue(), errorCode.getMessage(), null);
    }
}
