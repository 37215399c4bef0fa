/*
 * Keeps process-wide configuration in one lock-guarded map seeded with defaults, plus a set of
 * IMEI strings to ignore. Typed getters return a stored value only when its runtime type matches,
 * and otherwise return the caller's default, so each key must be written with the same put method
 * every time. New values come from a file in the app's files directory (loadConfigFromDisk) or
 * from the network (fetchAppConfig). Both feed ConfigParser.parseConfig, which writes back through
 * the put methods and, for network results only, calls saveConfigToDisk. Network fetches are
 * throttled by lastFetchTime and "config-refresh-interval-time", and each finished fetch, success
 * or error, starts gateway prefetch.
 */
package com.dortefen.loginsdk.config;

import com.dortefen.loginsdk.handler.NamedRunnable;
import com.dortefen.loginsdk.handler.ThreadUtils;
import com.dortefen.loginsdk.internal.gateway.GatewayManager;
import com.dortefen.loginsdk.log.LOGGER;
import com.dortefen.loginsdk.network.HttpRequester2;
import com.dortefen.loginsdk.network.ResponseCallback;
import com.dortefen.loginsdk.utils.FileUtils;
import com.dortefen.loginsdk.utils.NetworkUtils2;
import com.dortefen.loginsdk.utils.Singleton;

import java.util.HashMap;
import java.util.HashSet;

public final class AppConfig2 {


    /**
     * File name under the app's files directory, shared by the load and save paths so a saved
     * response is what the next load reads.
     */
    private static final String CONFIG_FILE_NAME = "pre_load_config";
    private static final String TAG = "CommonValue";

    /**
     * Builds the instance on first use, and the constructor seeds the defaults, so the first call
     * to any static accessor fills the map.
     */
    private static Singleton<AppConfig2> instance = new Singleton<AppConfig2>() {
        @Override
        protected AppConfig2 create() {
            return new AppConfig2();
        }
    };

    /**
     * Values are stored boxed as String, Integer, Long or Boolean, and each getter checks the
     * boxed type before using a value.
     */
    private HashMap<String, Object> configMap = new HashMap<>();
    private HashSet<String> ignoredImeis = new HashSet<>();

    /**
     * Static and set only in the fetch success callback; it starts at zero, so the first fetch
     * after process start always passes the interval check.
     */
    private static long lastFetchTime;

    /**
     * Guards both configMap and ignoredImeis; every static accessor takes it through instance().
     */
    private final Object lock = new Object();

    public static String getString(String key) {
        return getString(key, "");
    }

    /**
     * Falls back to the default on a missing key, a stored null or a non-String value; for
     * example, after putInt("x", 5), getString("x", "d") returns "d".
     */
    public static String getString(String key, String defaultValue) {
        synchronized (instance().lock) {
            if (instance().configMap.containsKey(key)) {
                Object object = instance().configMap.get(key);
                if (object instanceof String) {
                    defaultValue = (String) object;
                }
            }
        }
        return defaultValue;
    }

    public static void putString(String key, String value) {
        synchronized (instance().lock) {
            instance().configMap.put(key, value);
        }
    }

    public static int getInt(String key) {
        return getInt(key, 0);
    }

    /**
     * Only an Integer matches, so a key written with putLong reads here as the default;
     * "config-refresh-interval-time" is a Long, and getInt on it returns 0.
     */
    public static int getInt(String key, int defaultValue) {
        synchronized (instance().lock) {
            if (instance().configMap.containsKey(key)) {
                Object object = instance().configMap.get(key);
                if (object instanceof Integer) {
                    defaultValue = (int) object;
                }
            }
        }
        return defaultValue;
    }

    public static void putInt(String key, int value) {
        synchronized (instance().lock) {
            instance().configMap.put(key, value);
        }
    }

    public static boolean getBoolean(String key) {
        return getBoolean(key, false);
    }

    public static boolean getBoolean(String key, boolean defaultValue) {
        synchronized (instance().lock) {
            if (instance().configMap.containsKey(key)) {
                Object object = instance().configMap.get(key);
                if (object instanceof Boolean) {
                    defaultValue = (boolean) object;
                }

            }
        }
        return defaultValue;
    }

    public static void putBoolean(String key, boolean value) {
        synchronized (instance().lock) {
            instance().configMap.put(key, value);
        }
    }

    public static void putLong(String key, long value) {
        synchronized (instance().lock) {
            instance().configMap.put(key, value);
        }
    }

    public static long getLong(String key) {
        return getLong(key, 0);
    }

    /**
     * For the seeded refresh interval this returns 30 * 60 * 1000 = 1,800,000 ms.
     */
    public static long getLong(String key, long defaultValue) {
        synchronized (instance().lock) {
            if (instance().configMap.containsKey(key)) {
                Object object = instance().configMap.get(key);
                if (object instanceof Long) {
                    defaultValue = (long) object;
                }
            }
        }
        return defaultValue;
    }

    private static AppConfig2 instance() {
        return instance.get();
    }

    /**
     * Returns a fresh copy so callers can iterate without holding the lock, or null rather than an
     * empty set when nothing is stored.
     */
    public static HashSet<String> getIgnoredImeis() {
        return instance().copyIgnoredImeis();
    }

    /**
     * 从磁盘中读取配置
     */
    public static void loadConfigFromDisk() {
        // Runs as a posted task and passes isSave false, so values read from disk are applied
        // without being written back; read or parse errors are logged and swallowed.
        ThreadUtils.postTask(new NamedRunnable("loadConfigFromDisk") {

            @Override
            public void run() {
                try {
                    // Depends on appContext in the data-package AppConfig2 being set before this
                    // runs.
                    String jsonStr = FileUtils.readFile(com.dortefen.loginsdk.data.AppConfig2.appContext.getFilesDir().getAbsolutePath(), CONFIG_FILE_NAME);
                    if (jsonStr != null) {
                        ConfigParser.parseConfig(jsonStr, false);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    LOGGER.d(TAG, "loadConfigFromDisk Exception", e);
                }
            }
        });
    }

    public static void fetchAppConfig() {
        // Returns without touching lastFetchTime, so the next call with a network retries at once.
        if (!NetworkUtils2.isNetworkConnected()) {
            return;
        }

        long refreshIntervalTime = getLong("config-refresh-interval-time");
        // With lastFetchTime at 1,000,000 and the default 1,800,000 ms interval, calls return
        // early until the clock reaches 2,800,000.
        if (lastFetchTime + refreshIntervalTime > System.currentTimeMillis()) {
            // 两次读取时间间隔必须接口配置的大才能更新
            return;
        }

        LOGGER.d(TAG, "fetchAppConfig start");
        HttpRequester2.requestAppConfig(new ResponseCallback<String>() {

            @Override
            public void onSuccess(String jsonResult) {
                // Set only on success, so failed requests do not hold back the next attempt; it is
                // set before parsing, so a response that fails to parse still counts as a fetch.
                lastFetchTime = System.currentTimeMillis();
                ConfigParser.parseConfig(jsonResult, true);
                notifyConfigChanged();
            }

            @Override
            public void onError(Exception e) {
                LOGGER.d(TAG, "fetchAppConfig exception", e);
                // Prefetch also runs on failure, using whatever defaults or disk values are
                // already loaded.
                notifyConfigChanged();
            }
        });
    }

    /**
     * 保存配置到磁盘文件中
     */
    static void saveConfigToDisk(final String json) {
        // Deletes the old file and then writes the new one in a posted task; errors are logged and
        // swallowed, so callers get no failure signal.
        ThreadUtils.postTask(new NamedRunnable("saveConfig2Disk") {

            @Override
            public void run() {
                try {
                    FileUtils.deleteFile(com.dortefen.loginsdk.data.AppConfig2.appContext.getFilesDir().getAbsolutePath(), CONFIG_FILE_NAME);
                    FileUtils.writeFile(com.dortefen.loginsdk.data.AppConfig2.appContext.getFilesDir().getAbsolutePath(), CONFIG_FILE_NAME, json);
                } catch (Exception e) {
                    e.printStackTrace();
                    LOGGER.d(TAG, "saveConfig2Disk Exception", e);
                }
            }
        });
    }

    private static void notifyConfigChanged() {
        // Reached after every fetch that completes, whether it succeeded or failed.
        GatewayManager.startPrefetch();
    }

    private AppConfig2() {
        // Only the Singleton calls this, so the defaults go in before any accessor can read the
        // map.
        initDefaults();
    }

    private HashSet<String> copyIgnoredImeis() {
        synchronized (lock) {
            // Copies under the lock so that concurrent addIgnoredImeis calls cannot change the set
            // while it is copied.
            if (ignoredImeis != null && ignoredImeis.size() > 0) {
                return new HashSet<>(ignoredImeis);
            }
        }
        return null;
    }

    public static void addIgnoredImeis(HashSet<String> imeis) {
        instance().applyIgnoredImeis(imeis);
    }

    private void applyIgnoredImeis(HashSet<String> imeis) {
        // Null or empty input is a no-op; entries are only ever added to the existing set here,
        // never replacing it.
        if (imeis != null && imeis.size() > 0) {
            synchronized (lock) {
                ignoredImeis.addAll(imeis);
            }
        }
    }

    /**
     * Keys set here are the ones ConfigParser overwrites, so a key renamed on one side has to be
     * renamed on the other; the puts skip the lock because the instance is not yet shared.
     */
    private void initDefaults() {
        configMap.put("verifyCodeTip", "我们会使用短信或语音电话将验证码发送给您");
        configMap.put("pwdInput", "密码8-16字符");
        configMap.put("pwdTip", "密码为8-16位非连续或重复的字母、数字和特殊字符");
        configMap.put("loginProtocol", "登录即同意");
        configMap.put("regProtocol", "已阅并同意");
        configMap.put("thirdBindProtocol", "已阅并同意");
        configMap.put("gatewayProtocol", "");
        configMap.put("telecomProtocol", "《中国电信认证服务条款》");
        configMap.put("mobileProtocol", "《中国移动认证服务条款》");
        configMap.put("unicomProtocol", "《中国联通认证服务条款》");
        configMap.put("teleconUrl", "https://e.189.cn/sdk/agreement/detail.do?hidetop=true");
        configMap.put("mobileUrl", "https://wap.cmpassport.com/resources/html/contract.html");
        configMap.put("unicomUrl", "https://ms.zzx9.cn/html/oauth/protocol2.html");
        configMap.put("GateWayLoginBtn", "一键登录");
        configMap.put("thirdBindBtn", "一键绑定");
        configMap.put("UserNameLoginBtn", "登录");
        configMap.put("MobileCodeLoginBtn", "获取验证码");
        configMap.put("FingerLoginBtn", "指纹登录");
        configMap.put("FaceLoginBtn", "面容ID登录");
        configMap.put("RegBtn", "注册");
        configMap.put("RefuseProtocol", "若不同意，将会退出登录/注册流程哦");
        // appName is read once, when the instance is built, so later changes to it do not update
        // these two texts.
        configMap.put("PopProtocol1", "欢迎登录/注册" + com.dortefen.loginsdk.data.AppConfig2.appName + "，请您仔细阅读");
        configMap.put("PopProtocol2", "，您同意全部条款后，可继续完成登录/注册流程");
        configMap.put("PopNewProtocol", "欢迎注册" + com.dortefen.loginsdk.data.AppConfig2.appName + "，您需要仔细阅读以下协议");
        configMap.put("PopNewProtocolFooter", "\n点击同意协议，即可完成注册；\n点击不同意协议，即为放弃注册；");


        configMap.put("close-gateway", false);
        // The L suffix makes this a Long; written as an int literal it would box to Integer and
        // getLong would return 0.
        configMap.put("config-refresh-interval-time", 30 * 60 * 1000L);  // 默认刷新间隔时间30分钟
        // Stored as an Integer, matching the putInt that ConfigParser uses for the same key.
        configMap.put("gateway-timeout", 3);
        configMap.put("login-protocol-dialog-status", 2);
        configMap.put("register-protocol-dialog-status", 2);
        configMap.put("protocol-dialog-version", 0);  // 默认协议弹框版本号
        configMap.put("biometric-status", true);
        configMap.put("is-show-appeal-enter", false);
        configMap.put("enable_wmda_lite", true);

        // Seeded through applyIgnoredImeis, the same path server lists use, so server entries add
        // to these rather than replace them.
        HashSet<String> initIgnoredImeis = new HashSet<>();
        initIgnoredImeis.add("0");
        initIgnoredImeis.add("null");
        initIgnoredImeis.add("NULL");
        initIgnoredImeis.add("unkown");
        initIgnoredImeis.add("UNKOWN");
        initIgnoredImeis.add("0000000000000000");
        initIgnoredImeis.add("02:00:00:00:00:00");
        initIgnoredImeis.add("812345678912343");
        initIgnoredImeis.add("812345678912345");
        applyIgnoredImeis(initIgnoredImeis);
    }

}
