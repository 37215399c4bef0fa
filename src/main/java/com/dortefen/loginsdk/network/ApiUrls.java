/*
 * Builds the absolute endpoint URLs for the login SDK's server calls. Each base method joins
 * AppConfig2.baseHost, a service prefix (such as sec/, thd/, auth/, ean/, usr/ or third/) and an
 * identifier, most often AppConfig2.appName. Each endpoint method then passes one of these bases
 * and a fixed path to UrlUtils.join. Nothing is cached, so every call reads the current AppConfig2
 * fields, and a change to baseHost, appName, thirdId or source shows up in the next URL built.
 * Some methods return page URLs with query strings, and one returns a format template that callers
 * fill in themselves.
 */
package com.dortefen.loginsdk.network;

import com.dortefen.loginsdk.data.AppConfig2;
import com.dortefen.loginsdk.utils.UrlUtils;

public class ApiUrls {

    /**
     * Part of the fingerprint group (ask, authkey, token, support, open, verify, close). All of
     * these hang off the sec base; only the fingerprint login calls further down use the login
     * base.
     */
    public static final String fingerAskUrl() {
        return UrlUtils.join(secBaseUrl(), "finger/android/ask");
    }

    public static final String databindUrl() {
        return UrlUtils.join(thdBaseUrl(), "databind/android");
    }

    public static final String fingerAuthKeyUrl() {
        return UrlUtils.join(secBaseUrl(), "finger/android/authkey");
    }

    public static final String oauthBindV2Url() {
        return UrlUtils.join(thdBaseUrl(), "v2/oauthbind/android");
    }

    public static final String fingerTokenUrl() {
        return UrlUtils.join(secBaseUrl(), "finger/android/token");
    }

    /**
     * The v2 variant below uses the same thd base and differs only by the leading v2/ segment.
     */
    @Deprecated
    public static final String oauthLoginUrl() {
        return UrlUtils.join(thdBaseUrl(), "oauthlogin/android");
    }

    public static final String fingerSupportUrl() {
        return UrlUtils.join(secBaseUrl(), "finger/android/support");
    }

    public static final String oauthLoginV2Url() {
        return UrlUtils.join(thdBaseUrl(), "v2/oauthlogin/android");
    }

    /**
     * Unlike the finger/android paths, this soter path is joined to the login base, not the sec
     * base.
     */
    public static final String soterLoginUrl() {
        return UrlUtils.join(loginBaseUrl(), "finger/soter/login");
    }


    public static final String unbindUrl() {
        return UrlUtils.join(thdBaseUrl(), "unbind/android");
    }

    public static final String fingerOpenUrl() {
        return UrlUtils.join(secBaseUrl(), "finger/android/open");
    }

    /**
     * The ean base serves both buser/ paths (sub-account management) and cuser/ paths (binding
     * lists and unbinding).
     */
    public static String updateAccountUrl() {
        return UrlUtils.join(eanBaseUrl(), "buser/app/updateaccount");
    }

    public static final String fingerVerifyUrl() {
        return UrlUtils.join(secBaseUrl(), "finger/android/verify");
    }

    /**
     * 保存用户基本信息
     */
    public static final String saveUserInfoUrl() {
        return UrlUtils.join(usrBaseUrl(), "save/app/userinfo");
    }

    public static String gatewayAuthUrl() {
        return UrlUtils.join(authBaseUrl(), "app/gatewayauth");
    }

    public static final String gatewayChallengeCheckUrl() {
        return UrlUtils.join(secBaseUrl(), "challenge/gateway/app/check");
    }

    public static final String warnRemoveUrl() {
        return UrlUtils.join(secBaseUrl(), "warn/app/remove");
    }

    /**
     * 移动网关登录
     */
    public static final String gatewayLoginUrl() {
        return UrlUtils.join(loginBaseUrl(), "gateway/app/login");
    }

    /**
     * android刷新
     */
    public static final String refreshUrl() {
        return UrlUtils.join(thdBaseUrl(), "refresh/android");
    }

    /**
     * Joins the same mobile/getcode path as mobileCodeSecUrl, but to the login base instead of the
     * sec base, so the two resolve to different URLs.
     */
    public static final String mobileGetCodeUrl() {
        return UrlUtils.join(loginBaseUrl(), "mobile/getcode");
    }

    /**
     * Joins straight onto baseHost with no service prefix or appName.
     */
    public static String realUrl() {
        return UrlUtils.join(AppConfig2.baseHost, "common/getrealurl");
    }

    public static final String challengeBindUrl() {
        return UrlUtils.join(secBaseUrl(), "challengebind/app/bind");
    }

    public static final String mobileCodeSecUrl() {
        return UrlUtils.join(secBaseUrl(), "mobile/getcode");
    }

    public static final String validCodeUrl() {
        return UrlUtils.join(secBaseUrl(), "validcode/get");
    }

    public static final String userInfoUrl() {
        return UrlUtils.join(loginBaseUrl(), "user/info");
    }

    public static final String validCodeLoginUrl() {
        return UrlUtils.join(loginBaseUrl(), "validcode/get");
    }

    public static final String bindMobileUrl() {
        // The source query value is read from AppConfig2 on each call and concatenated as-is. For
        // example, a source of "7" gives ".../sec/<appName>/bindmobile/app/ui?source=7".
        return UrlUtils.join(secBaseUrl(), "bindmobile/app/ui?source=" + AppConfig2.source);
    }

    public static final String changeBindPageUrl() {
        // The query already carries fixed type and passportCallBackType values, so source is
        // appended last behind an & rather than a ?.
        return UrlUtils.join(secBaseUrl(), "envircheck/changebind/app/ui?type=6&passportCallBackType=1&source=" + AppConfig2.source);
    }

    public static final String unsubscribePageUrl() {
        return UrlUtils.join(secBaseUrl(), "unsubscribe/app/ui?source=" + AppConfig2.source);
    }

    public static final String modifyPwdPageUrl() {
        return UrlUtils.join(secBaseUrl(), "envircheck/modifypwd/app/ui?type=1&passportCallBackType=1&source=" + AppConfig2.source);
    }

    /**
     * 内部账号登录 执行
     *
     * @return url
     */
    public static String innerLoginUrl() {
        // Uses thdDataBaseUrl, which ends in AppConfig2.thirdId rather than appName. The pre, main
        // and post inner-login URLs all share that base.
        return UrlUtils.join(thdDataBaseUrl(), "innerlogin/android/58");
    }

    /**
     * 绑定并登录 执行
     *
     * @return url
     */
    public static String bindAndLoginUrl() {
        return UrlUtils.join(eanBaseUrl(), "cuser/app/bindandlogin");
    }

    public static final String doLoginUrl() {
        return UrlUtils.join(loginBaseUrl(), "login/app/dologin");
    }

    public static final String mobileLoginUrl() {
        return UrlUtils.join(loginBaseUrl(), "mobile/app/login");
    }

    public static final String proxyRegUrl() {
        return UrlUtils.join(loginBaseUrl(), "proxy/app/reg");
    }

    public static String complainPageUrl() {
        // Uses passportCallBackType=3, where the changebind and modifypwd pages pass 1.
        return UrlUtils.join(secBaseUrl(), "complainv2/app/index?passportCallBackType=3&source=" + AppConfig2.source);
    }

    public static final String logoutUrl() {
        return UrlUtils.join(loginBaseUrl(), "logout");
    }

    public static String userCenterPageUrl() {
        return UrlUtils.join(secBaseUrl(), "usercenter/app/index?source=" + AppConfig2.source);
    }

    public static String sendMailCodeUrl() {
        return UrlUtils.join(loginBaseUrl(), "email/app/sendmailcode");
    }

    /**
     * 内部账号登录后调用 执行
     *
     * @return url
     */
    public static String afterInnerLoginUrl() {
        return UrlUtils.join(thdDataBaseUrl(), "afterinnerlogin/android/58");
    }

    public static String emailRegisterUrl() {
        return UrlUtils.join(loginBaseUrl(), "emailreg/app/doregister");
    }

    public static String configUrl() {
        // The login-base config endpoint; androidConfigUrl below uses the auth base and a
        // different path.
        return UrlUtils.join(loginBaseUrl(), "app/config");
    }

    public static final String mobileAuthUrl() {
        return UrlUtils.join(authBaseUrl(), "app/mobileauth");
    }

    public static final String doAuthUrl() {
        return UrlUtils.join(authBaseUrl(), "app/doauth");
    }

    public static String forgetPasswordEmailUrl() {
        return UrlUtils.join(loginBaseUrl(), "email/app/forgetpassword");
    }

    public static final String authCodeUrl() {
        return UrlUtils.join(authBaseUrl(), "getauthcode");
    }

    /**
     * 内部账号登录前调用 执行
     *
     * @return url
     */
    public static String preInnerLoginUrl() {
        return UrlUtils.join(thdDataBaseUrl(), "preinnerlogin/android/58");
    }

    public static final String androidConfigUrl() {
        return UrlUtils.join(authBaseUrl(), "android/config");
    }

    public static final String scanChallengeCheckUrl() {
        return UrlUtils.join(secBaseUrl(), "challenge/scan/app/check");
    }

    public static final String authInitUrl() {
        return UrlUtils.join(authBaseUrl(), "app/init");
    }

    public static final String scanChallengeInitUrl() {
        return UrlUtils.join(secBaseUrl(), "challenge/scan/app/init");
    }

    /**
     * Builds exactly the same string as fingerTokenUrl, since both join the sec base with
     * "finger/android/token".
     */
    public static final String fingerTokenSecUrl() {
        return UrlUtils.join(secBaseUrl(), "finger/android/token");
    }

    /**
     * 解绑子账号
     *
     * @return url
     */
    public static String childUnbindUrl() {
        return UrlUtils.join(eanBaseUrl(), "buser/app/childunbind");
    }

    public static final String fingerCloseUrl() {
        return UrlUtils.join(secBaseUrl(), "finger/android/close");
    }

    public static String unbindAccountUrl() {
        return UrlUtils.join(eanBaseUrl(), "cuser/app/unbind");
    }

    public static final String fingerLoginUrl() {
        return UrlUtils.join(loginBaseUrl(), "finger/android/login");
    }

    public static final String mobileRegUrl() {
        return UrlUtils.join(loginBaseUrl(), "mobile/app/doreg");
    }

    public static final String fingerLoginInitUrl() {
        return UrlUtils.join(loginBaseUrl(), "finger/android/login/init");
    }

    /**
     * 解绑父账号
     *
     * @return url
     */
    public static String parentUnbindUrl() {
        return UrlUtils.join(eanBaseUrl(), "buser/app/parentunbind");
    }

    public static final String bootPageUrl() {
        // Returns a String.format template with three %s slots rather than a finished URL. The
        // first slot sits directly after baseHost, the second after bootpage/, and the third is
        // the entranceid value. For example, format(template, "x", "y", "z") gives baseHost + "x/"
        // + appName + "/bootpage/y?entranceid=z&source=" + source.
        return AppConfig2.baseHost + "%s/" + AppConfig2.appName + "/bootpage/%s?entranceid=%s&source=" + AppConfig2.source;
    }

    public static final String forgetPasswordUrl() {
        return UrlUtils.join(loginBaseUrl(), "forget/app/forgetpassword");
    }

    public static String gatewayCheckMobileUrl() {
        return UrlUtils.join(loginBaseUrl(), "gateway/app/checkmobile");
    }

    public static final String thdDataBaseUrl() {
        // Concatenates with no separator after baseHost, so baseHost must already end in a slash
        // for "thd/" to start a new path segment. The same holds for every base method below.
        return AppConfig2.baseHost + "thd/" + AppConfig2.thirdId;
    }

    public static final String ppuValidateUrl() {
        return UrlUtils.join(loginBaseUrl(), "ppu/validate");
    }

    public static final String faceCheckUrl() {
        return UrlUtils.join(secBaseUrl(), "face/checkface");
    }

    /**
     * 创建子号
     *
     * @return url
     */
    public static String createSubAccountUrl() {
        return UrlUtils.join(eanBaseUrl(), "buser/app/createsubaccount");
    }

    public static final String ticketLoginUrl() {
        return UrlUtils.join(loginBaseUrl(), "ticketexchange/app/login");
    }

    public static String bindFrontDataUrl() {
        return UrlUtils.join(eanBaseUrl(), "cuser/app/bindfrontdata");
    }

    public static String ppuValidateSwitchUrl() {
        return UrlUtils.join(loginBaseUrl(), "ppu/validateswitchaccount");
    }

    // auth base url
    public static final String authBaseUrl() {
        return AppConfig2.baseHost + "auth/" + AppConfig2.appName;
    }

    public static final String featureRemoveUrl() {
        return UrlUtils.join(secBaseUrl(), "feature/app/remove");
    }

    //login base url
    public static final String loginBaseUrl() {
        // The login base has no service prefix: it is baseHost followed directly by appName.
        return AppConfig2.baseHost + AppConfig2.appName;
    }

    public static final String bindUrl() {
        return UrlUtils.join(thdBaseUrl(), "bind/android");
    }

    /**
     * ean base url
     */
    public static final String eanBaseUrl() {
        return AppConfig2.baseHost + "ean/" + AppConfig2.appName;
    }

    public static final String bindChangeUrl() {
        // The only endpoint built on thirdBaseUrl ("third/" prefix). All other bind and changebind
        // paths use thdBaseUrl ("thd/" prefix).
        return UrlUtils.join(thirdBaseUrl(), "app/bind_change");
    }


    /**
     * Base for the security endpoints: fingerprint management, challenges, verification codes,
     * face checks and most of the web pages.
     */
    public static final String secBaseUrl() {
        return AppConfig2.baseHost + "sec/" + AppConfig2.appName;
    }

    public static final String changeBindUrl() {
        return UrlUtils.join(thdBaseUrl(), "changebind/android");
    }

    // thd base url
    public static final String thdBaseUrl() {
        return AppConfig2.baseHost + "thd/" + AppConfig2.appName;
    }

    public static final String changeBindV1Url() {
        // The unversioned, v1 and v2 changebind paths differ only by their leading segment and
        // share the thd base.
        return UrlUtils.join(thdBaseUrl(), "v1/changebind/android");
    }

    // third base url
    public static final String thirdBaseUrl() {
        return AppConfig2.baseHost + "third/" + AppConfig2.appName;
    }

    public static final String changeBindV2Url() {
        return UrlUtils.join(thdBaseUrl(), "v2/changebind/android");
    }

    public static final String usrBaseUrl() {
        // Only saveUserInfoUrl uses this base.
        return AppConfig2.baseHost + "usr/" + AppConfig2.appName;
    }

    public static final String directLoginUrl() {
        return UrlUtils.join(thdBaseUrl(), "directlogin/android");
    }

    public static String loadListUrl() {
        return UrlUtils.join(eanBaseUrl(), "cuser/app/loadlist");
    }

    public static final String bindV2Url() {
        return UrlUtils.join(thdBaseUrl(), "v2/bind/android");
    }

    /**
     * @return url
     */
    public static final String faceChallengeCheckUrl() {
        return UrlUtils.join(secBaseUrl(), "challenge/face/app/check");
    }

    /**
     * 挑战登录
     *
     * @return url
     */
    public static final String confirmPwdUrl() {
        return UrlUtils.join(secBaseUrl(), "confirmpwdchallenge/app/confirm");
    }

    /**
     * 保存用户基本信息
     *
     * @return url
     */
    public static final String saveUserInfoPlainUrl() {
        // Ignores AppConfig2 entirely and returns one fixed absolute URL, so it does not follow
        // changes to baseHost, unlike saveUserInfoUrl above.
        return "https://my.passport.example/save/app/userinfo"; //固定url
    }


}
