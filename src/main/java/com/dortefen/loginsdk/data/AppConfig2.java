package com.dortefen.loginsdk.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Pair;

import com.dortefen.loginsdk.external.LoginSdk;
import com.dortefen.loginsdk.model.ProtocolBean;

import java.util.ArrayList;
import java.util.HashSet;

/**
 * The SDK's state for the running app: its context, the values of the LoginSdk.LoginConfig that
 * ConfigApplyTask copies in, and the passport host of the chosen environment. The keyed texts and
 * switches from the config server live in config.AppConfig2.
 */
public final class AppConfig2 {

    public static final String HOST_ONLINE = "https://passport.example/";
    public static final String HOST_OFFLINE = "https://test-passport.example/";
    /** Setting (in prefs) that points the SDK at another passport host, e.g. a local server. */
    public static final String KEY_PASSPORT_HOST = "com.dortefen:loginsdk:passport_host";

    public static Context appContext;
    public static Context context;
    public static SharedPreferences prefs;

    /** Passport host every ApiUrls address starts with; a run points it at its own server. */
    public static String baseHost = HOST_ONLINE;
    public static String domain = "passport.example";
    public static String appName = "";
    public static String appId = "";
    public static String bizPath = "";
    public static String bizDomain = "";
    public static String source = "android";
    public static String thirdId = "";
    public static String serviceName = "";
    public static String productId = "";
    public static String gatewayLoginAppId;
    public static ArrayList<String> authLoginAppIds;

    private static LoginSdk.LoginConfig loginConfig;
    private static LoginSdk.Environment environment = LoginSdk.Environment.ENVIRONMENT_ONLINE;
    private static volatile boolean privacyGranted = false;
    private static int logoId;
    private static boolean thirdLoginViewShow;
    private static boolean loginRelyOnUserInfo;
    private static String loginSpecialTip;
    private static Object loginBusiness;
    private static ArrayList<ProtocolBean> protocolBeans = new ArrayList<>();
    private static final ArrayList<Pair<String, String>> cookieConfigs = new ArrayList<>();
    private static final HashSet<String> domainList = new HashSet<>();

    private AppConfig2() {
    }

    public static void init(Context ctx) {
        appContext = ctx.getApplicationContext();
        context = appContext;
        prefs = appContext.getSharedPreferences("com.dortefen.loginsdk", Context.MODE_PRIVATE);
        SdkData.context = appContext;
    }

    /** Without the user's privacy consent the SDK runs as a guest: no third-party SDK starts. */
    public static boolean isGuestMode() {
        return !privacyGranted;
    }

    public static void setPrivacyGranted(boolean granted) {
        privacyGranted = granted;
    }

    public static boolean isRecycled() {
        return appContext == null;
    }

    public static void setLoginConfig(LoginSdk.LoginConfig config) {
        loginConfig = config;
    }

    public static LoginSdk.LoginConfig getLoginConfig() {
        return loginConfig;
    }

    public static void setEnvironment(LoginSdk.Environment env) {
        environment = env == null ? LoginSdk.Environment.ENVIRONMENT_ONLINE : env;
        String host = prefs == null ? null : prefs.getString(KEY_PASSPORT_HOST, null);
        if (host != null && !host.isEmpty()) {
            baseHost = host;
        } else {
            baseHost = environment == LoginSdk.Environment.ENVIRONMENT_OFFLINE ? HOST_OFFLINE : HOST_ONLINE;
        }
        domain = android.net.Uri.parse(baseHost).getHost();
    }

    public static LoginSdk.Environment getEnvironment() {
        return environment;
    }

    public static void setLogoId(int id) {
        logoId = id;
    }

    public static int getLogoId() {
        return logoId;
    }

    public static void setThirdLoginViewShow(boolean show) {
        thirdLoginViewShow = show;
    }

    public static boolean isSocialLoginEnabled() {
        return thirdLoginViewShow;
    }

    public static void setLoginSpecialTip(String tip) {
        loginSpecialTip = tip;
    }

    public static String getLoginSpecialTip() {
        return loginSpecialTip;
    }

    public static void setProtocolBeans(ArrayList<ProtocolBean> beans) {
        protocolBeans = beans == null ? new ArrayList<ProtocolBean>() : beans;
    }

    public static ArrayList<ProtocolBean> getProtocolBeans() {
        return protocolBeans;
    }

    public static void setAuthLoginAppIds(ArrayList<String> ids) {
        authLoginAppIds = ids;
    }

    public static void setLoginRelyOnUserInfo(boolean rely) {
        loginRelyOnUserInfo = rely;
    }

    /** A login then waits for the user's basic info before it reports success. */
    public static boolean needFetchUserInfo() {
        return loginRelyOnUserInfo;
    }

    public static void setLoginBusiness(Object business) {
        loginBusiness = business;
    }

    public static void addCookieConfig(Pair<String, String> domainAndName) {
        synchronized (cookieConfigs) {
            cookieConfigs.remove(domainAndName);
            cookieConfigs.add(domainAndName);
        }
    }

    /** Extra domains (besides each ticket's own) that receive the ticket cookies. */
    public static void addDomainList(HashSet<String> domains) {
        synchronized (domainList) {
            domainList.addAll(domains);
        }
    }

    public static HashSet<String> getDomainList() {
        synchronized (domainList) {
            return new HashSet<>(domainList);
        }
    }
}
