/*
 * Holds the app's constant data: preference key names, file paths, image query suffixes, and the
 * server hosts and IM settings chosen from BuildType. NetConfig.IP, the RongYunConfig fields and
 * wchatServerType are mutable statics. AppEnvironmentSetting overwrites them at startup and
 * whenever the host is switched, so code should read them after that point. Each nested class
 * computes its initial values once, when it is first loaded.
 */
package com.dortefen.mobile.base.app;

/**
 * 存储常量
 *
 */
public class AppConstant {

    public static final String PACKAGE_NAME = "com.dortefen.mismobile";

    public static final boolean NEED_GUIDE = false;

    /**
     * Not final, but NetConfig, RongYunConfig and WChatConfig read it only when each class is
     * first initialized, so a later change leaves their computed values alone. With the value
     * shown, IP starts as OFFICIAL_HOST and the IM settings take their non-debug values.
     */
    public static String BuildType = "release";

    /**
     * Whether the app talks to the official environment (the saved host setting decides).
     */
    public static boolean isMisOfficial() {
        // Derived from the current NetConfig.IP rather than from BuildType, so it follows runtime
        // host switches.
        return AppEnvironmentSetting.isOfficial();
    }

    /**
     * Key strings for stored preferences. Renaming one makes any value already saved under the old
     * string unreachable.
     */
    public static final class SPConfig {
        public static final String LAST_SHOW_UPGRADE_TIME_AND_VERSION = "last_show_upgrade_dialog_time_and_version";
        public final static String UPGRADE_VERSION_NAME = "upgradeVersionName";
        public final static String UPGRADE_VERSION_CODE = "upgradeVersionCode";
        public final static String UPGRADE_VERSION_IS_NEW = "upgrade_version_is_new";
        public final static String UPGRADE_CONTENT = "upgradeContent";
        public final static String UPGRADE_FORCE = "forceUpgrade";
        public final static String UPGRADE_CHECK_UP_TIME = "checkUpTime";
        public final static String UPGRADE_APK_MD5 = "upgradeApkMd5";
        public final static String UPGRADE_URL = "upgradeUrl";

        public static final String LOGIN_VERSION = "login_version";

        public static final String ANNIVERSARY_DIALOG = "anniversary_dialog";

        public static final String NEWEMPLOYEE_DIALOG = "newemployee_dialog";

        public static final String BIRTHDAY_DIALOG = "birthday_dialog";

        public static final String MAGIC_LIFE_URL = "magic_life_url";
        public static final String MAGIC_LIFE_PERMISSION = "magic_life_permission";
        public static final String PRIVACY_AUTH = "privacy_auth";
        public static final String SSO_COOKIE = "ssoCookie";
        public static final String DUN_COOKIE = "dunCookie";
        public static final String REFRESH_DUNCOOKIE_TIME = "lastRefreshDunCookieTime";
        public static final String DUN_DEVICEID = "dunDeviceId";
        public static final String DUN_ST = "dunST";
        public static final String DUN_APPXXZLSID = "dunAppXxzlsid";
        public static final String TEG_DEVICE_ID = "teg_device_id";
        public static final String TEG_XXZLSID = "teg_xxzlSId";
        public static final String TOKEN = "token";
        public static final String USER_STATUS = "user_status";
        public static final String USER_ID = "userID";

        public static final String DRIVER_ID = "MySafeDriverID";
        public static final String TENANT_CODE = "tenantCode";
        public static final String LOGIN_NAME = "loginName";
        public static final String REAL_NAME = "realName";
        public static final String OA_NAME = "oaName";

        public static final String ENCODE_PASSWORD = "encodePassword";
        public static final String AES = "sec";

        public static final String USER_NAME = "userName";
        public static final String USER_HEAD = "headImg";
        public static final String USER_SEX = "sex";
        public static final String USER_DUTYTYPE = "dutyType";

        public static final String GROUP_MEMBER_MAX = "group.member.max";
        // 服务器host
        public static final String NET_HOST = "host";
        // 音视频通话服务地址 (read by WRTCConnectionManager.loginRTC outside release builds)
        public static final String RTC_HOST = "rtc_host";

        // 用户小组
        public static final String USER_DEP = "depart";
        // 用户标签
        public static final String USER_TAG = "userTag";
        public static final String USER_SOURCE = "user_source";
        // 用户登录时间
        public static final String USER_LOGIN_TIME = "loginTime";
        // 微聊token
        public static final String WCHAT_TOKEN = "wchat_token";
        // 记录引导版本
        public static final String GUIDE_VERSION = "guide_version";
        /**
         * 设置-消息通知相关
         */
        public static final String SETTING_NO_DISTURB_TIME = "setting_no_disturb_time";
        public static final String SETTING_RECEIVE_MESSAGE = "setting_receive_message";
        public static final String SETTING_VOICE = "setting_voice";
        public static final String SETTING_VIBRATE = "setting_vibrate";

        public static final String RECEIVABLES = "shoukuan_sp_tag";

        // 记录键盘高度
        public static final String SOFT_INPUT_HEIGHT = "soft_input_height";

        // ================================ 开屏页相关 ================================
        public static final String SPLASH_START_TIME = "splash_start_time";

        public static final String SPLASH_END_TIME = "splash_end_time";

        public static final String SPLASH_H5_URL = "splash_h5_url";

        public static final String SPLASH_IMAGE_URL = "splash_image_url";

        //================================ sso cookie相关================================
        public static final String SSO_COOKIE_KEY = "sso_cookie_key";

        public static final String SSO_COOKIE_VALUE = "sso_cookie_value";

    }

    public static final class FileConstant {
        public static final String DOWNLOAD = "download.file";
        public static final String UPLOAD = "upload.file";
        /**
         * Evaluated when FileConstant is first touched, so BaseApplication.getAppContext() must
         * already return a context by then. The two directory paths end in a slash so file names
         * can be appended directly.
         */
        public static final String misPath = BaseApplication.getAppContext().getFilesDir().getAbsolutePath();
        public static final String downloadFilePath = misPath + "/download/";
        public static final String apkFilePath = misPath + "/apk/";
    }

    public static final class ImageConstant {
        /**
         * Query strings appended to image URLs, each giving a height h and width w. For example,
         * this one asks for 100 by 100, and chatBigImgSuffix asks for height 500 and width 400.
         */
        public static final String smallImgSuffix = "?h=100&w=100&ss=1&cpos=middle";
        public static final String normalImgSuffix = "?h=500&w=400&ss=1&cpos=middle";
        public static final String chatBigImgSuffix = "?h=500&w=400&ss=1&cpos=middle";
        public static final String chatSmallImgSuffix = "?h=200&w=200&ss=1&cpos=middle";
        public static final String avatarImgSuffix = "?h=100&w=100&ss=1&cpos=middle";
    }

    public static final class NetConfig {
        /**
         * AppEnvironmentSetting matches these hosts against IP by string equality, so editing one
         * changes which environment a saved host maps to. Several share a value, and in that case
         * the first matching check there wins.
         */
        static final String DEV_HOST = "http://stable.workapp.example";
        static final String OFFICIAL_HOST = "https://www.workapp.example";
        static final String SANDBOX_HOST = "https://sandbox.workapp.example";
        static final String TEST_HOST = "http://stable.workapp.example";
        static final String STABLE_TEST_HOST = "http://stable.workapp.example";

        /**
         * Chooses the host from BuildType: debug gives TEST_HOST, sandboxie gives SANDBOX_HOST,
         * and anything else gives OFFICIAL_HOST. Outside release builds, AppEnvironmentSetting may
         * replace it with a saved host.
         */
        public static String IP = "debug".equals(AppConstant.BuildType) ? TEST_HOST : "sandboxie".equals(AppConstant.BuildType) ? SANDBOX_HOST : OFFICIAL_HOST;

        // 后台接口中间key/path
        public static final String MID_PATH = "/nowater/mis/";
        public static final String PIC_IP = "https://upload.workcdn.example";
        public static final String GET_PIC_URL = "https://pic.workcdn.example";

    }

    public static final class RongYunConfig {
        /**
         * The initial values split only between debug and every other BuildType. changeCoServer
         * rewrites all three fields together so they stay consistent with each other.
         */
        public static String appKey = "debug".equals(AppConstant.BuildType) ? "YOUR_RONGCLOUD_DEBUG_APP_KEY" : "YOUR_RONGCLOUD_APP_KEY";
        public static String naviServer = "debug".equals(AppConstant.BuildType) ? "imnav.workapp.example" : "im.workapp.example";
        public static String fileServer = "debug".equals(AppConstant.BuildType) ? "192.168.183.51:8080" : "im.workapp.example";
    }

    public static final class WChatConfig {
        /**
         * The forward reference compiles because SERVER_RDTEST and SERVER_ONLINE are compile-time
         * constants. changeCoServer only ever sets this field to one of those two.
         */
        public static int wchatServerType = "debug".equals(AppConstant.BuildType) ? WChatConfig.SERVER_RDTEST : WChatConfig.SERVER_ONLINE;

        public static final int SERVER_ONLINE = 0;

        public static final int SERVER_RDTEST = 1;

        public static final int SERVER_QATEST = 2;

        public static final int SERVER_PREREALEASE = 3;

        public static final int SERVER_INTEGRATE = 4;
    }

    // handler 消息
    public static final int WHAT_DISMISS_DIALOG = 1;

    public static final class VoiceConstant {
        public static final int VOICE_POWER = 511;
        // 倒计时
        public static final int VOICE_COUNT_DOWN = 767;
        // 录音时长过长
        public static final int VOICE_TOO_LONG = 1023;
    }
}
