/*
 * Builds one WuBaRequest per passport endpoint, pairing its URL with a parser of the answer and
 * adding the form params. requestAppConfig sends its request itself; every other method returns
 * the request unsent, so the caller must call execute() and may keep it to cancel. Most logins
 * share the PASSPORT parser, and a failing passport code still arrives through onSuccess, so
 * callers check getCode for 0.
 */
package com.dortefen.loginsdk.network;

import android.text.TextUtils;

import com.dortefen.loginsdk.model.LoginBasicInfoBean;
import com.dortefen.loginsdk.model.NameAvatarResponse;
import com.dortefen.loginsdk.model.PassportCommonBean;
import com.dortefen.loginsdk.model.VerifyMsgBean;

import org.json.JSONObject;

import java.io.File;

/**
 * The passport requests of the SDK, one method each.
 */
public final class HttpRequester2 {

    private HttpRequester2() {
    }

    /**
     * One parser without state, shared by the passport calls; a body that is not JSON throws here
     * and reaches the callback as onError.
     */
    private static final WuBaRequest.Parser<PassportCommonBean> PASSPORT = new WuBaRequest.Parser<PassportCommonBean>() {
        @Override
        public PassportCommonBean parse(String body) throws Exception {
            return PassportCommonBean.decode(new JSONObject(body));
        }
    };

    /** Fetches the SDK config and sends it at once. */
    public static void requestAppConfig(ResponseCallback<String> callback) {
        new WuBaRequest.GetRequest<>(ApiUrls.configUrl(), new WuBaRequest.Parser<String>() {
            @Override
            public String parse(String body) {
                return body;
            }
        }, callback).execute();
    }

    /**
     * A GET request, unlike the form requests below; the body is decoded by LoginBasicInfoBean.
     */
    public static WuBaRequest<LoginBasicInfoBean> getBasicInfo(ResponseCallback<LoginBasicInfoBean> callback) {
        return new WuBaRequest.GetRequest<>(ApiUrls.userInfoUrl(), new WuBaRequest.Parser<LoginBasicInfoBean>() {
            @Override
            public LoginBasicInfoBean parse(String body) throws Exception {
                return LoginBasicInfoBean.decode(new JSONObject(body));
            }
        }, callback);
    }

    /**
     * Carries no params of its own; only the URL differs from switchAccountCheckPPU.
     */
    public static WuBaRequest<PassportCommonBean> checkPPU(ResponseCallback<PassportCommonBean> callback) {
        return new WuBaRequest<>(ApiUrls.ppuValidateUrl(), PASSPORT, callback);
    }

    public static WuBaRequest<PassportCommonBean> switchAccountCheckPPU(ResponseCallback<PassportCommonBean> callback) {
        return new WuBaRequest<>(ApiUrls.ppuValidateSwitchUrl(), PASSPORT, callback);
    }

    /** Sends a verify code (type "0" SMS) to the mobile; voice asks for a voice call instead. */
    public static WuBaRequest<VerifyMsgBean> getPhoneCode(String mobile, String type, boolean voice, ResponseCallback<VerifyMsgBean> callback) {
        // voice true sends voice=1 and false sends voice=0; the answer's token code and code
        // length come back in VerifyMsgBean.
        return new WuBaRequest<>(ApiUrls.mobileGetCodeUrl(), new WuBaRequest.Parser<VerifyMsgBean>() {
            @Override
            public VerifyMsgBean parse(String body) throws Exception {
                return VerifyMsgBean.decode(new JSONObject(body));
            }
        }, callback).addParam("mobile", mobile).addParam("type", type).addParam("voice", voice ? "1" : "0");
    }

    /**
     * A null tokenCode is sent as an empty value, so the tokencode param is always present;
     * codeType is sent as given.
     */
    public static WuBaRequest<PassportCommonBean> phoneLogin(String mobile, String code, String tokenCode, String codeType, ResponseCallback<PassportCommonBean> callback) {
        return new WuBaRequest<>(ApiUrls.mobileLoginUrl(), PASSPORT, callback)
                .addParam("mobile", mobile).addParam("mobilecode", code)
                .addParam("tokencode", tokenCode == null ? "" : tokenCode).addParam("type", codeType);
    }

    /** Exchanges a company's token for that company's tickets. */
    public static WuBaRequest<PassportCommonBean> ticketLogin(String token, ResponseCallback<PassportCommonBean> callback) {
        return new WuBaRequest<>(ApiUrls.ticketLoginUrl(), PASSPORT, callback).addParam("token", token);
    }

    /** The password goes RSA-encrypted (RsaCryptService). */
    public static WuBaRequest<PassportCommonBean> passwordLogin(String username, String encryptedPassword, ResponseCallback<PassportCommonBean> callback) {
        return new WuBaRequest<>(ApiUrls.doLoginUrl(), PASSPORT, callback).addParam("username", username).addParam("password", encryptedPassword);
    }

    /** The operator's token for the SIM's number. */
    public static WuBaRequest<PassportCommonBean> gatewayLogin(String token, int operator, ResponseCallback<PassportCommonBean> callback) {
        // Operator and AppConfig2.gatewayLoginAppId go out as decimal strings, so operator 2 sends
        // "2"; a null token becomes empty.
        return new WuBaRequest<>(ApiUrls.gatewayLoginUrl(), PASSPORT, callback).addParam("token", token == null ? "" : token)
                .addParam("operator", String.valueOf(operator)).addParam("gatewayappid", String.valueOf(com.dortefen.loginsdk.data.AppConfig2.gatewayLoginAppId));
    }

    /** A user whose biometric check just passed on this device. */
    public static WuBaRequest<PassportCommonBean> soterLogin(String userId, ResponseCallback<PassportCommonBean> callback) {
        return new WuBaRequest<>(ApiUrls.soterLoginUrl(), PASSPORT, callback).addParam("userid", userId);
    }

    /** A third-party auth code (WeChat, QQ) for the user's tickets. */
    public static WuBaRequest<PassportCommonBean> oauthLogin(String type, String authCode, ResponseCallback<PassportCommonBean> callback) {
        // type names the provider as ThirdManager passes it, "wechat" or "qq".
        return new WuBaRequest<>(ApiUrls.oauthLoginV2Url(), PASSPORT, callback).addParam("type", type).addParam("code", authCode);
    }

    public static WuBaRequest<PassportCommonBean> logout(ResponseCallback<PassportCommonBean> callback) {
        return new WuBaRequest<>(ApiUrls.logoutUrl(), PASSPORT, callback);
    }

    public static WuBaRequest<NameAvatarResponse> uploadUserInfo(String userId, String encryptParams, String nickName, File file, String headerUrl,
                                                                 String platformType, String device, ResponseCallback<NameAvatarResponse> callback) {
        // The parser keeps only code and msg from the answer, with code -1 when absent.
        WuBaRequest<NameAvatarResponse> request = new WuBaRequest<>(ApiUrls.saveUserInfoUrl(), new WuBaRequest.Parser<NameAvatarResponse>() {
            @Override
            public NameAvatarResponse parse(String body) throws Exception {
                JSONObject json = new JSONObject(body);
                return new NameAvatarResponse(json.optInt("code", -1), json.optString("msg"));
            }
        }, callback);
        // Each field is added only when non-empty, so a null or empty nickname adds no nickname
        // param at all.
        putIfPresent(request, "userid", userId);
        putIfPresent(request, "encryptParams", encryptParams);
        putIfPresent(request, "nickname", nickName);
        putIfPresent(request, "headurl", headerUrl);
        putIfPresent(request, "platformtype", platformType);
        putIfPresent(request, "device", device);
        // The avatar file goes under the key face; without a file the request carries form params
        // only.
        if (file != null) {
            request.setFile("face", file);
        }
        return request;
    }

    /**
     * TextUtils.isEmpty treats null and "" alike, so both are skipped.
     */
    private static void putIfPresent(WuBaRequest<?> request, String key, String value) {
        if (!TextUtils.isEmpty(value)) {
            request.addParam(key, value);
        }
    }
}
