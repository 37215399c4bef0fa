/*
 * Runs the chat SDK client as a lazily created singleton. init passes SDKOptions to the native
 * Client and sets up logging, analytics, broadcast receivers and the connect and login-status
 * callbacks; it refuses a second call. connect builds the device fingerprint, replaces the
 * callback and serial executors, and starts an async login. disconnect, a kick-off or an
 * invalid-token error all go through cleanupResources, which shuts both executors down and asks
 * the server to log out. Native results are re-posted through runOnCallbackThread, which drops
 * work when no live executor exists. As a result, callers only get answers between connect and
 * cleanup. Network type, proxy and the cached client config (held in memory and in
 * SharedPreferences) are pushed to or fetched from Client as they change.
 */
package com.dortefen.wchat.lib;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.core.content.PermissionChecker;

import com.dortefen.wblog.WLog;
import com.dortefen.wblog.WLogConfig;
import com.dortefen.wchat.api.Client;
import com.dortefen.wchat.api.Define;
import com.dortefen.wchat.api.IMessage;
import com.dortefen.wchat.api.IRecentTalk;
import com.dortefen.wchat.api.IUniversalTools;
import com.dortefen.wchat.api.bean.GlobalSearchResult;
import com.dortefen.wchat.api.internal.ClientInternal;
import com.dortefen.wchat.api.utils.LogUtils;
import com.dortefen.wchat.api.utils.NativeUtils;
import com.dortefen.wchat.lib.clientconfig.ClientConfig;
import com.dortefen.wchat.lib.search.SearchResult;
import com.dortefen.wchat.lib.user.UserOnlineInfo;
import com.dortefen.wchat.lib.utils.CloseUtil;
import com.dortefen.wchat.lib.utils.FileUtil;
import com.dortefen.wchat.lib.utils.GLog;
import com.dortefen.wchat.lib.utils.WChatEnvi;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.UUID;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Only one instance exists, reached through getInstance; the constructor is private. Its
 * connection state lives in instance fields, but updateNetworkStatus and the static search helpers
 * work through static state and Client directly.
 */
class ClientManager implements IConnectionService {

    private static final String TAG = "ClientManager";

    /**
     * One preferences file holds both the cached device fingerprint ("device_fingerprint") and the
     * cached client config ("clientConfig" plus its absolute "configExpireTime").
     */
    private static final String SHARED_PREFS_NAME = "gmacs_share_data";

    /**
     * 登出类型：主动断开连接
     */
    private static final int LOGOUT_TYPE_DISCONNECT = 1;
    /**
     * 登出类型：连接异常导致的登出
     */
    private static final int LOGOUT_TYPE_RELOGIN = 2;

    /**
     * Volatile so that the double-checked locking in getInstance never hands out a half-built
     * instance to another thread.
     */
    private static volatile ClientManager instance;

    /**
     * Last network type pushed to Client.setNetworkStatus. It starts at 0, so a first check that
     * also finds no usable network pushes nothing.
     */
    private static volatile int networkType;

    /**
     * 连接状态
     */
    private int connectionStatus;

    /**
     * 回调线程池
     */
    private ThreadPoolExecutor callbackExecutor;
    /**
     * 串行线程池
     */
    private ThreadPoolExecutor linearExecutor;

    /**
     * Separate locks guard the two executor fields, so posting to one executor never waits on the
     * other; cleanupResources takes both while it also holds this.
     */
    private final Object callbackLock = new Object();
    private final Object linearLock = new Object();

    /**
     * An ArrayList kept free of duplicates by the contains check in addConnectionListener; it is
     * only iterated while synchronized on itself.
     */
    private final ArrayList<IConnectionService.ConnectListener> connectListeners = new ArrayList<>();

    /**
     * The HashSet drops duplicate listeners; null listeners are rejected before they get here.
     */
    private final HashSet<IConnectionService.LoginStatusListener> loginStatusListeners = new HashSet<>();

    /**
     * Set to the current time when a login result is delivered and again whenever the device
     * leaves idle mode.
     */
    private long loginTimeStamp;

    /**
     * Non-null means init has run; init returns early when this is already set, which blocks a
     * second init.
     */
    private SDKOptions sdkOptions;
    /**
     * 用户账号
     */
    private String userId;

    /**
     * 用户类型
     */
    private int source = -1;

    /**
     * Stored as an empty string when connect receives null.
     */
    private String imToken;

    /**
     * Volatile because a callback-executor thread writes it in requestClientConfig while
     * getClientConfig reads it from callers' threads.
     */
    private volatile ClientConfig clientConfig;

    private ClientManager() {

    }

    /**
     * 连接状态变化
     */
    private void notifyConnectStatusChanged() {

        // Each listener gets the current connectionStatus. This runs on whatever thread the native
        // connect callback uses, not on the callback executor.
        synchronized (connectListeners) {
            for (IConnectionService.ConnectListener connectListener : connectListeners) {
                connectListener.connectStatusChanged(connectionStatus);
            }
        }

    }

    /**
     * imToken 失效
     */
    private void notifyConnectionTokenInvalid(String err) {
        // Runs before connectionStatus is set to disconnected, so a listener that reads
        // getConnectionStatus here still sees the previous value.
        synchronized (connectListeners) {
            for (IConnectionService.ConnectListener connectListener : connectListeners) {
                connectListener.connectionTokenInvalid(err);
            }
        }
    }

    /**
     * Passes a received message's identifiers to the recent-talk list. It does nothing when Client
     * has no recent-talk object yet.
     */
    static void pushRecentMessage(@NonNull String targetID, @IntRange(from = 0) final int targetSource, @NonNull String msgID,
                                  @IntRange(from = 0) int date, @IntRange(from = 0) long serverID) {
        IRecentTalk recentTalk = Client.getRecentTalk();
        if (null != recentTalk) {
            recentTalk.pushReceivedMsg(targetID, targetSource, msgID, date, serverID);
        }
    }

    /**
     * 重连回调
     */
    private void registerConnectCallback() {

        // Sorts each native connect event into kick-off, invalid token or a plain status change.
        // It updates connectionStatus and then notifies the listeners.
        Client.regConnectCb(new Client.ConnectListener() {
            @Override
            public void done(Define.ErrorInfo errorInfo, Define.ConnectionStatus connectionStatus) {

                // Error code 2 in this exact error category counts as being kicked off. Status
                // becomes STATUS_KICK_OFF and everything is torn down with the relogin logout
                // type.
                if (errorInfo.getErrorCode() == 2 && "gmacs".equals(errorInfo.getErrorCategory())) {
                    ClientManager.this.connectionStatus = WChatConstant.STATUS_KICK_OFF;
                    ClientManager.this.cleanupResources(LOGOUT_TYPE_RELOGIN);
                } else if (errorInfo.getErrorCode() == 8 || errorInfo.getErrorCode() == 9) {
                    ClientManager.this.notifyConnectionTokenInvalid(errorInfo.getErrorMessage());
                    ClientManager.this.connectionStatus = WChatConstant.STATUS_DISCONNECTED;
                    ClientManager.this.cleanupResources(LOGOUT_TYPE_RELOGIN);
                } else {
                    // For any other error, the status value Client reports is adopted as it is.
                    ClientManager.this.connectionStatus = connectionStatus.getValue();
                }

                // Whichever branch ran, a connected status triggers a refresh of user info for the
                // talk list.
                if (ClientManager.this.connectionStatus == WChatConstant.STATUS_CONNECTED) {
                    IRecentTalk recentTalk = Client.getRecentTalk();
                    if (null != recentTalk) {
                        recentTalk.checkTalkListUserInfo_();
                    }
                }
                // Listeners are notified after every event, including right after a cleanup.
                ClientManager.this.notifyConnectStatusChanged();
            }
        });
    }

    /**
     * 注册各种广播接收器
     */
    private void registerReceivers() {
        //网络广播
        new NetworkStateReceiver().registerSelf(WChatEnvi.appContext);
        //应用生命周期监听
        ((Application) WChatEnvi.appContext).registerActivityLifecycleCallbacks(new AppMonitor());

        //Doze 模式变化时更新应用状态
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            // Watches Doze transitions and tells Client whether the app is suspended or running.
            BroadcastReceiver myReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    GLog.nativeLog("ACTION_DEVICE_IDLE_MODE_CHANGED " + intent);
                    PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
                    // Entering idle mode marks the app suspended. Any other state marks it running
                    // again and resets loginTimeStamp to now.
                    if (null != pm && pm.isDeviceIdleMode()) {
                        Client.setAppStatus(Define.AppStatus.STATUS_SUSPENDED);
                    } else {
                        Client.setAppStatus(Define.AppStatus.STATUS_RUNNING);
                        loginTimeStamp = System.currentTimeMillis();
                    }
                }
            };
            // The Doze intent only exists from API level M, which is why this registration sits
            // inside the version check.
            WChatEnvi.appContext.registerReceiver(myReceiver, new IntentFilter(PowerManager.ACTION_DEVICE_IDLE_MODE_CHANGED));
        }
    }

    /**
     * 请求客户端配置
     */
    private void requestClientConfig() {
        // Fetches the client config from the server in the background. Nothing happens when Client
        // has no universal tools object.
        IUniversalTools universalTools = Client.getUniversalTools();
        if (null != universalTools) {
            universalTools.requestSessionGet("/user/getclientconfig", null, new Define.RequestSessionCb() {
                @Override
                public void done(final Define.ErrorInfo info, final String body) {
                    // The result is handled on the callback executor; if cleanupResources has
                    // already run, the response is silently dropped.
                    ClientManager.getInstance().runOnCallbackThread(new Runnable() {
                        @Override
                        public void run() {
                            if (info.getErrorCode() == 0) {
                                ClientConfig clientConfig1 = ClientConfig.parse(body);
                                if (null != clientConfig1) {
                                    // The server sends a relative lifetime in seconds, which
                                    // becomes an absolute time in milliseconds. For example, 3600
                                    // becomes now + 3,600,000.
                                    clientConfig1.configExpireTime = clientConfig1.configExpireTime * 1000L + System.currentTimeMillis();
                                    Context context = WChatEnvi.appContext;
                                    if (null != context) {
                                        SharedPreferences sp = context.getSharedPreferences(SHARED_PREFS_NAME, Context.MODE_PRIVATE);
                                        // Both the absolute expiry and the raw body are saved, so
                                        // getClientConfig can rebuild the config after a restart
                                        // without a request.
                                        sp.edit().putLong("configExpireTime", clientConfig1.configExpireTime).putString("clientConfig", body).apply();
                                    }
                                    // The field is replaced only after a successful parse; on an
                                    // error code or a parse failure the previous config stays in
                                    // place.
                                    clientConfig = clientConfig1;
                                }
                            }
                            GLog.d(TAG, "requestClientConfig:" + info.getErrorMessage());
                        }
                    });
                }
            });
        }
    }

    /**
     * 搜索消息记录
     *
     * @param text      文本
     * @param leftCount 最多查询条数
     */
    static void searchMessage(String text, int talkType, String targetId, int leftCount, final WChatClient.SearchMessageCb callback) {
        // Returns without calling the callback when Client has no message object.
        IMessage message = Client.getMessage();
        if (null == message) {
            return;
        }
        message.searchForMessage(text, talkType, targetId, leftCount, new Define.SearchForMessageCb() {
            @Override
            public void done(final Define.ErrorInfo errorInfo, final long[] msgIds) {
                // Re-posted to the callback executor, so the callback never runs if the client has
                // been disconnected in the meantime.
                ClientManager.getInstance().runOnCallbackThread(new Runnable() {
                    @Override
                    public void run() {
                        if (null != callback) {
                            callback.done(errorInfo.getErrorCode(), errorInfo.getErrorMessage(), msgIds);
                        }
                    }
                });
            }
        });
    }

    /**
     * 监听网络及系统代理变化的广播接收器
     */
    private class NetworkStateReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // A connectivity change re-evaluates the network type; a proxy change reapplies the
            // system proxy whatever the current network type is.
            final String action = intent.getAction();

            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
                GLog.nativeLog("INTENT_ACTION_NETWORK_CHANGED");
                updateNetworkStatus();
            } else if (Proxy.PROXY_CHANGE_ACTION.equals(action)) {
                setSystemProxy();
            }
        }

        /**
         * Registers on the given context for both intents this receiver handles; init passes the
         * application context.
         */
        public void registerSelf(Context context) {
            IntentFilter filter = new IntentFilter();
            filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            filter.addAction(Proxy.PROXY_CHANGE_ACTION);
            context.registerReceiver(this, filter);
        }
    }

    /**
     * Activity 生命周期监听
     */
    private static class AppMonitor implements Application.ActivityLifecycleCallbacks {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

        }

        @Override
        public void onActivityStarted(Activity activity) {

        }

        /**
         * Each resumed activity re-checks the network. updateNetworkStatus only pushes to Client
         * when the type has changed.
         */
        @Override
        public void onActivityResumed(Activity activity) {
            //activity 激活时，监测网络状态
            updateNetworkStatus();
        }

        @Override
        public void onActivityPaused(Activity activity) {

        }

        @Override
        public void onActivityStopped(Activity activity) {

        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

        }

        @Override
        public void onActivityDestroyed(Activity activity) {

        }
    }

    /**
     * 更新系统网络状态
     */
    private static int updateNetworkStatus() {

        Context context = WChatEnvi.appContext;
        if (null == context) {
            return 0;
        }

        // Stays 0 when there is no active network, it is not connected or connecting, or it is
        // neither Wi-Fi nor mobile.
        int type = 0;

        // get connect manager
        final ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // check network info
        NetworkInfo ni = cm.getActiveNetworkInfo();

        GLog.d(TAG, "" + ni);

        if (ni != null) {
            GLog.d(TAG, ni.getState().toString());
            if (ni.isConnectedOrConnecting()) {
                // Wi-Fi maps to 5, and only this value makes the push step below apply the system
                // proxy.
                if (ni.getType() == ConnectivityManager.TYPE_WIFI) {
                    type = 5;
                } else if (ni.getType() == ConnectivityManager.TYPE_MOBILE) {
                    String subName = ni.getSubtypeName();
                    // Mobile subtypes fall into groups. CDMA, GPRS, EDGE, 1xRTT and iDEN map to 2.
                    // The UMTS, EVDO, HSPA-family and eHRPD subtypes map to 3. LTE maps to 4 and
                    // NR maps to 7.
                    switch (ni.getSubtype()) {
                        case TelephonyManager.NETWORK_TYPE_CDMA:
                        case TelephonyManager.NETWORK_TYPE_GPRS:
                        case TelephonyManager.NETWORK_TYPE_EDGE:
                        case TelephonyManager.NETWORK_TYPE_1xRTT:
                        case TelephonyManager.NETWORK_TYPE_IDEN: {
                            type = 2;
                            break;
                        }

                        case TelephonyManager.NETWORK_TYPE_UMTS:
                        case TelephonyManager.NETWORK_TYPE_EVDO_0:
                        case TelephonyManager.NETWORK_TYPE_EVDO_A:
                        case TelephonyManager.NETWORK_TYPE_HSDPA:
                        case TelephonyManager.NETWORK_TYPE_HSUPA:
                        case TelephonyManager.NETWORK_TYPE_HSPA:
                        case TelephonyManager.NETWORK_TYPE_EVDO_B:
                        case TelephonyManager.NETWORK_TYPE_EHRPD:
                        case TelephonyManager.NETWORK_TYPE_HSPAP: {
                            type = 3;
                            break;
                        }
                        case TelephonyManager.NETWORK_TYPE_LTE: {
                            type = 4;
                            break;
                        }
                        case TelephonyManager.NETWORK_TYPE_NR: {
                            type = 7;
                            break;
                        }
                        default:
                            // An unlisted subtype falls back to its name. "TD-SCDMA", "WCDMA" or
                            // "CDMA2000" in any letter case give 3, and anything else gives 1. For
                            // example, an unknown subtype named "wcdma" gives 3.
                            if (subName.equalsIgnoreCase("TD-SCDMA")
                                    || subName.equalsIgnoreCase("WCDMA")
                                    || subName.equalsIgnoreCase("CDMA2000")) {
                                type = 3;
                            } else {
                                type = 1;
                            }
                            break;
                    }
                }
            }
        }
        GLog.d(TAG, "Network Type : " + type);

        // Skips the proxy and status calls when nothing has changed. Repeated broadcasts and
        // activity resumes then cost only this comparison.
        if (networkType != type) { //网络状态发生改变，才去设置
            GLog.d(TAG, "setNetworkStatus: " + type);

            // Only Wi-Fi gets the system proxy; every other type, including 0, clears any proxy
            // set before.
            if (type == 5) {

                getInstance().setSystemProxy();
            } else {
                Client.clearProxy();
            }

            // Define.NetworkStatus.valueOf receives the same number computed above. networkType is
            // updated after the push, so the next call compares against what Client was last told.
            Client.setNetworkStatus(Define.NetworkStatus.valueOf(type));
            networkType = type;
        }

        return type;
    }

    /**
     * Copies the platform's global default proxy host and port into Client. Bypass, user and
     * password are always sent empty.
     */
    private void setSystemProxy() {
        String proHost = Proxy.getDefaultHost();
        int proPort = Proxy.getDefaultPort();

        GLog.d(TAG, "setProxy." + "proHost:" + proHost + ",proPort:" + proPort);

        // An empty host is normalised to "" so that ProxyInfo.Host is never null.
        if (TextUtils.isEmpty(proHost)) {
            proHost = "";
        }

        Define.ProxyInfo proxyInfo = new Define.ProxyInfo();
        proxyInfo.Host = proHost;
        proxyInfo.Port = proPort;
        proxyInfo.Bypass = "";
        proxyInfo.Pass = "";
        proxyInfo.User = "";

        Client.setProxy(proxyInfo);
    }

    /**
     * Double-checked locking: the unsynchronized check keeps later calls fast, and the second
     * check inside the lock stops two threads from each creating an instance.
     */
    public static ClientManager getInstance() {
        if (instance == null) {
            synchronized (ClientManager.class) {
                if (instance == null) {
                    instance = new ClientManager();
                }
            }
        }
        return instance;
    }

    /**
     * Names threads "prefix:n" with n counting from 1 per factory, and forces them non-daemon with
     * normal priority whatever the creating thread's settings are.
     */
    private static class ClientThreadFactory implements ThreadFactory {
        private final AtomicInteger threadCounter = new AtomicInteger(1);
        private final ThreadGroup threadGroup;
        private final String namePrefix;

        ClientThreadFactory(String name) {
            SecurityManager securityManager = System.getSecurityManager();
            // The thread group comes from the security manager when one is installed, otherwise
            // from the calling thread.
            this.threadGroup = securityManager != null ? securityManager.getThreadGroup() : Thread.currentThread().getThreadGroup();
            this.namePrefix = name;
        }

        @Override
        public Thread newThread(@NonNull Runnable r) {
            // A stack size of 0 lets the runtime choose its default.
            Thread thread = new Thread(this.threadGroup, r, this.namePrefix + ":" + this.threadCounter.getAndIncrement(), 0);
            if (thread.isDaemon()) {
                thread.setDaemon(false);
            }

            if (thread.getPriority() != Thread.NORM_PRIORITY) {
                thread.setPriority(Thread.NORM_PRIORITY);
            }
            return thread;
        }

    }

    /**
     * Accepts a non-empty userId and a source of zero or more. TextUtils.isEmpty also treats null
     * as empty.
     */
    private boolean checkLoginParams(@NonNull String userId,
                                     @IntRange(from = 0) int source) {

        return !TextUtils.isEmpty(userId) && source >= 0;
    }

    /**
     * 清理相关资源
     */
    private void cleanupResources(int type) {
        // Holding this keeps teardown from interleaving with the executor swap in connect.
        synchronized (this) {

            synchronized (callbackLock) {
                if (null != this.callbackExecutor) {
                    // shutdownNow interrupts running tasks and discards queued ones. Nulling the
                    // fields makes runOnCallbackThread and runOnLinearThread drop any later work,
                    // including results that arrive afterwards from native calls.
                    this.callbackExecutor.shutdownNow();
                    this.callbackExecutor = null;
                }
            }

            synchronized (linearLock) {
                if (null != this.linearExecutor) {
                    this.linearExecutor.shutdownNow();
                    this.linearExecutor = null;
                }
            }

            // Logout runs after the executors are gone, so its own response is not re-posted;
            // requestLogout calls Client.cleanup straight from the native callback.
            this.requestLogout(type);

            MessageManager.getInstance().clearSendingMessages();

            GLog.d(TAG, "cleanup");
        }
    }

    /**
     * 构造设备唯一指纹
     *
     * @param context 上下文
     */
    @SuppressLint("HardwareIds")
    private String buildDeviceFingerprint(@NonNull Context context) {
        // The static part of the fingerprint is built once and cached. Later calls only add the OS
        // release and IP to the cached copy.
        SharedPreferences sp = context.getSharedPreferences(SHARED_PREFS_NAME, Context.MODE_PRIVATE);
        String fp = sp.getString("device_fingerprint", "");
        StringBuilder fingerprint = new StringBuilder(fp);

        // The cached layout is random UUID#device id#empty#ANDROID_ID# # #brand#model#android#cpu
        // info. The UUID makes each install distinct even when every other field is blank.
        if (fp.isEmpty()) {
            fingerprint.append(UUID.randomUUID());
            fingerprint.append("#");
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // From API level M, without READ_PHONE_STATE a single space stands in for the device
            // id rather than calling getDeviceId.
            if (Build.VERSION_CODES.M <= android.os.Build.VERSION.SDK_INT
                    && PermissionChecker.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                fingerprint.append(" ");
            } else {
                try {
                    // Any exception from getDeviceId is swallowed, which leaves that field empty
                    // but keeps the separator layout intact.
                    fingerprint.append(tm.getDeviceId());
                } catch (Exception e) {

                }
            }

            fingerprint.append("#");
            fingerprint.append("");
            fingerprint.append("#");
            fingerprint.append(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
            fingerprint.append("#");

            fingerprint.append(" # ");
            fingerprint.append("#");

            fingerprint.append(Build.BRAND);
            fingerprint.append("#");
            fingerprint.append(Build.MODEL);
            fingerprint.append("#");
            fingerprint.append("android");
            fingerprint.append("#");
            fingerprint.append(readCpuInfo());
            // Saved before the release and IP are inserted, so the cached value never holds those
            // volatile fields.
            sp.edit().putString("device_fingerprint", fingerprint.toString()).apply();
        }

        // Inserted right after the last '#', that is, just before the cpu info. For example,
        // "...#android#cpu" becomes "...#android#13#<ip>#cpu" for release 13.
        fingerprint.insert(fingerprint.lastIndexOf("#") + 1, Build.VERSION.RELEASE + "#" + getLocalIpAddress() + "#");

        fp = fingerprint.toString();
        GLog.d(TAG, "fingerprint: " + fp);

        return fp;
    }

    /**
     * Returns the app's versionName, or "" when the package manager is missing or the package
     * lookup fails. init sends the value before "@" in Client.init.
     */
    private String getAppVersionName(@NonNull Context context) {
        PackageManager packageManager = context.getPackageManager();
        String version = "";
        if (null != packageManager) {
            //构造出PackageInfo
            PackageInfo pi = null;
            try {
                pi = packageManager.getPackageInfo(context.getPackageName(), 0);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            if (null != pi) {
                version = pi.versionName;
            }
        }
        return version;
    }

    /**
     * 读取cpu型号
     */
    private String readCpuInfo() {
        FileReader fr = null;
        BufferedReader localBufferedReader = null;

        try {
            fr = new FileReader("/proc/cpuinfo");
            localBufferedReader = new BufferedReader(fr);
            // The limit of 2 keeps any later colons inside the returned value instead of splitting
            // on them.
            String[] array = localBufferedReader.readLine().split(":\\s+", 2);
            if (array.length < 2) {
                return "";
            }
            return array[1];
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Both readers are closed in finally whatever the result, including the early empty
            // return.
            CloseUtil.close(localBufferedReader);
            CloseUtil.close(fr);
        }
        return "";
    }

    /**
     * Returns the first non-loopback IPv4 address found while walking interfaces in enumeration
     * order. It returns a single space when none exists or the lookup throws, so the fingerprint
     * still gets a non-empty field.
     */
    private static String getLocalIpAddress() {
        try {
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements(); ) {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (inetAddress instanceof Inet4Address && !inetAddress.isLoopbackAddress()) {
                        return inetAddress.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return " ";
    }

    /**
     * 创建一个串行线程池执行器
     *
     * @param name 线程名
     */
    static ThreadPoolExecutor newLinearExecutor(String name) {
        return new ThreadPoolExecutor(0, 1,
                5L, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>(), new ClientThreadFactory(name),
                new ThreadPoolExecutor.DiscardPolicy());
    }

    /**
     * 全局搜索
     *
     * @param keyword 关键字
     * @param type    搜索类型
     * @param page    下一页页码
     */
    static void globalSearch(@NonNull final String keyword, @IntRange(from = 1, to = 7) int type,
                             @IntRange(from = 0) int page, final WChatClient.SearchResultCb callback) {
        // Returns without calling the callback when Client has no universal tools object.
        IUniversalTools universalTools = Client.getUniversalTools();
        if (null == universalTools) {
            return;
        }
        universalTools.globalSearch(keyword, type, page, new Define.SearchResultCb() {
            @Override
            public void done(final Define.ErrorInfo error, final GlobalSearchResult result) {
                ClientManager.getInstance().runOnCallbackThread(new Runnable() {
                    @Override
                    public void run() {
                        // A SearchResult is built only for error code 0. On failure the callback
                        // still runs, with the code, the message and a null result.
                        SearchResult searchResult = null;
                        if (error.getErrorCode() == 0) {
                            searchResult = new SearchResult(keyword, result);
                        }
                        if (null != callback) {
                            callback.done(error.getErrorCode(), error.getErrorMessage(), searchResult);
                        }
                    }
                });
            }
        });
    }

    /**
     * Logs the user out; logoutType goes to the server as "type": 1 for a user-requested
     * disconnect, 2 after a kick-off or token error.
     */
    private void requestLogout(int logoutType) {
        GLog.d(TAG, "logout start:" + logoutType);
        IUniversalTools universalTools = Client.getUniversalTools();
        if (null != universalTools) {
            // The logged-in flag is cleared before the server answers. isLoggedIn turns false
            // straight away even if the request later fails.
            ClientInternal.getInstance().setLoggedIn(false);
            HashMap<String, String> extra = new HashMap<String, String>();
            extra.put("type", String.valueOf(logoutType));
            universalTools.requestSessionGet("/user/log_out", extra, new Define.RequestSessionCb() {
                @Override
                public void done(final Define.ErrorInfo errorInfo, final String s) {
                    // Client.cleanup runs whatever error the logout request returns. Nothing here
                    // runs when the universal tools object is missing.
                    Client.cleanup();
                }
            });
        }
    }

    /**
     * Posts work to the callback pool. Null runnables are dropped silently, as is any work posted
     * before connect or after cleanup. Doing the check and the execute under callbackLock stops
     * cleanupResources from nulling the executor in between.
     */
    void runOnCallbackThread(Runnable runnable) {
        synchronized (callbackLock) {
            if (null != runnable
                    && null != callbackExecutor
                    && !callbackExecutor.isShutdown()) {
                callbackExecutor.execute(runnable);
            }
        }
    }

    /**
     * Same rules as runOnCallbackThread, but for the single-thread executor, so accepted tasks run
     * in submission order.
     */
    void runOnLinearThread(Runnable runnable) {
        synchronized (linearLock) {
            if (null != runnable
                    && null != linearExecutor
                    && !linearExecutor.isShutdown()) {
                linearExecutor.execute(runnable);
            }
        }
    }

    /**
     * Ignored while logged in, before init, or when the value is unchanged. Otherwise it updates
     * sdkOptions, deletes the users directory under the app's "wchat" dir, then switches Client to
     * the matching server level.
     */
    void setServerEnvironment(@IntRange(from = 0, to = 1) int serverEnvironment) {
        if (isLoggedIn()) {
            return;
        }
        if (null != sdkOptions && sdkOptions.serverEnvironment != serverEnvironment) {
            sdkOptions.serverEnvironment = serverEnvironment;

            //清空用户数据
            if (null != WChatEnvi.appContext) {
                File userDir = new File(WChatEnvi.appContext.getDir("wchat", Context.MODE_PRIVATE), "users");
                FileUtil.deleteFile(userDir);
            }
            //重新设置服务器环境
            Client.setServerLevel(Define.ServerLevel.valueOf(serverEnvironment));
        }
    }

    /**
     * The contains check keeps a listener from being registered twice and so notified twice.
     */
    @Override
    public void addConnectionListener(@NonNull ConnectListener listener) {

        synchronized (connectListeners) {
            if (!connectListeners.contains(listener)) {
                connectListeners.add(listener);
            }
        }
    }

    @Override
    public void addLoginStatusListener(LoginStatusListener listener) {
        synchronized (loginStatusListeners) {
            if (null != listener) {
                loginStatusListeners.add(listener);
            }
        }
    }

    /**
     * 登录
     *
     * @param userId   用户ID
     * @param source   用户类型
     * @param imToken  IM token
     * @param callback 登录回调
     */
    @Override
    public void connect(@NonNull String userId, @IntRange(from = 0) int source, String imToken, final WChatClient.CallBack callback) {

        // Invalid parameters are reported through the callback with ERROR_INVALID_PARAM; nothing
        // else in connect runs in that case.
        if (!checkLoginParams(userId, source)) {

            GLog.e(TAG, "connect userId和userSource非法");
            if (null != callback) {

                callback.done(WChatConstant.Error.ERROR_INVALID_PARAM.getErrorCode(), WChatConstant.Error.ERROR_INVALID_PARAM.getErrorMessage());
            }
        } else {
            //登录前先设置设备标识参数
            if (null == imToken) {
                imToken = "";
            }

            // Device info is handed to Client before loginAsync so the login carries it. This
            // reads WChatEnvi.appContext, which init prepares.
            Client.setDeviceExtraInfo(buildDeviceFingerprint(WChatEnvi.appContext), "");

            this.userId = userId;
            this.source = source;
            this.imToken = imToken;
            //登录

            LogUtils.bindWLogDeviceId(userId, source);

            // Pushes the current network type and marks the app running, so Client has both before
            // the login starts.
            updateNetworkStatus();//更新网络状态
            Client.setAppStatus(Define.AppStatus.STATUS_RUNNING);

            // Reset without notifying listeners; the native connect callback reports the real
            // status later.
            connectionStatus = WChatConstant.STATUS_DISCONNECTED;

            // Holding this keeps the executor swap and login start from interleaving with
            // cleanupResources.
            synchronized (this) {

                // The old executors get shutdown rather than shutdownNow, so tasks already queued
                // still run on them while new work goes to the replacements.
                if (null != callbackExecutor) {
                    callbackExecutor.shutdown();
                }
                if (null != linearExecutor) {
                    linearExecutor.shutdown();
                }
                // With an unbounded queue, ThreadPoolExecutor never grows past its 3 core threads;
                // allowCoreThreadTimeOut lets even those exit after 10 seconds idle.
                callbackExecutor = new ThreadPoolExecutor(3, 10,
                        10L, TimeUnit.SECONDS,
                        new LinkedBlockingQueue<Runnable>(),
                        new ClientThreadFactory("WChatCallbackExecutor"));
                callbackExecutor.allowCoreThreadTimeOut(true);

                linearExecutor = newLinearExecutor("WChatLinearExecutor");

                final long startTime = System.currentTimeMillis();
                // The second argument is passed as an empty string. The login result is re-posted
                // to the callback executor created just above.
                Client.loginAsync(userId, "", imToken, source, new Client.LoginCallback() {
                    @Override
                    public void onLoginCallback(final Define.ErrorInfo error) {
                        GLog.d(TAG, "connect " + error.getErrorMessage());

                        // If disconnect runs before the login result arrives, this post is dropped
                        // and the caller's callback never fires.
                        runOnCallbackThread(new Runnable() {
                            @Override
                            public void run() {
                                loginTimeStamp = System.currentTimeMillis();
                                if (null != callback) {
                                    callback.done(error.getErrorCode(), error.getErrorMessage());
                                }

                                HashMap<String, String> extra = new HashMap<String, String>();
                                extra.put("code", String.valueOf(error.getErrorCode()));
                                // Duration is the milliseconds from starting the login to handling
                                // its result. For example, a start at 1000 and a result at 1450
                                // report "450".
                                extra.put("duration", String.valueOf(loginTimeStamp - startTime));
                                extra.put("type", String.valueOf(1));
                                DataAnalysisUtils.trackEvent(WChatConstant.EVENT_LONG_LINK_LOGIN, extra);

                                // Loads or refreshes the client config after every login result,
                                // successful or not.
                                getClientConfig();
                            }
                        });
                    }
                });

            }

        }
    }

    @Override
    public void disconnect() {
        // Tears down with logout type 1, which sets this apart from the kick-off and token-error
        // teardowns.
        cleanupResources(LOGOUT_TYPE_DISCONNECT);
    }

    @Override
    public int getConnectionStatus() {
        return this.connectionStatus;
    }

    public String getImToken() {
        return imToken;
    }

    @Override
    public long getLoginTimeStamp() {
        return this.loginTimeStamp;
    }

    @Override
    public int getSource() {
        return this.source;
    }

    @Override
    public String getUserId() {
        return this.userId;
    }

    /**
     * Returns without calling the callback when Client has no universal tools object. Otherwise
     * the result is delivered on the callback executor.
     */
    @Override
    public void getUserOnlineInfo(@NonNull String userId, @IntRange(from = 0) int userSource, final GetUserOnlineInfoCb callback) {
        IUniversalTools tools = Client.getUniversalTools();
        if (null == tools) {
            return;
        }
        HashMap<String, String> extra = new HashMap<>();
        extra.put("target_user_id", userId);
        extra.put("target_user_source", String.valueOf(userSource));
        tools.requestSessionGet("/user/get_user_online_info", extra, new Define.RequestSessionCb() {
            @Override
            public void done(final Define.ErrorInfo error, final String json) {
                runOnCallbackThread(new Runnable() {
                    @Override
                    public void run() {
                        int code = error.getErrorCode();
                        String msg = error.getErrorMessage();
                        UserOnlineInfo userOnlineInfo = null;
                        // With error code 0, a failed parse of the wrapper's data becomes
                        // ERROR_JSON_PARSE. If the wrapper itself cannot be parsed, the code stays
                        // 0 and the info is null.
                        if (code == 0) {
                            WChatConstant.ContentWrapper contentWrapper = WChatConstant.ContentWrapper.parse(json);
                            if (null != contentWrapper) {
                                userOnlineInfo = UserOnlineInfo.parseFromJson(contentWrapper.getData());
                                if (null == userOnlineInfo) {
                                    code = WChatConstant.Error.ERROR_JSON_PARSE.getErrorCode();
                                    msg = WChatConstant.Error.ERROR_JSON_PARSE.getErrorMessage();
                                }
                            }
                        }

                        if (null != callback) {
                            callback.onGetUserOnlineInfo(code, msg, userOnlineInfo);
                        }
                    }
                });
            }
        });
    }

    @Override
    public boolean isLoggedIn() {
        // Delegates to ClientInternal with a fixed caller label string; requestLogout clears the
        // same flag before the server replies.
        return ClientInternal.getInstance().isLoggedIn("业务调用");
    }

    @Override
    public boolean isSelf(String userId, int source) {
        // TextUtils.equals compares without throwing on null, so a null userId matches only while
        // the stored userId is also null and the sources are equal.
        return TextUtils.equals(userId, this.userId) && source == this.source;
    }

    /**
     * 获取客户端配置
     */
    ClientConfig getClientConfig() {
        // Returns right away with whatever is cached, even an expired config, while any refresh
        // runs in the background. The first call with no memory or disk copy returns null. Each
        // call made while the config is expired starts another request.
        if (null != clientConfig) {
            if (clientConfig.configExpireTime < System.currentTimeMillis()) {
                //确定过期
                requestClientConfig();
            }
        } else {
            Context context = WChatEnvi.appContext;
            if (null != context) {
                SharedPreferences sp = context.getSharedPreferences(SHARED_PREFS_NAME, Context.MODE_PRIVATE);

                long expireTime = sp.getLong("configExpireTime", 0);
                String config = sp.getString("clientConfig", "");
                // The stored config is used only when it has not expired and is non-empty. If it
                // fails to parse, the field stays null and no request is made.
                if (expireTime < System.currentTimeMillis() || TextUtils.isEmpty(config)) {
                    requestClientConfig();
                } else {
                    ClientConfig clientConfig1 = ClientConfig.parse(config);
                    if (null != clientConfig1) {
                        // The saved expiry is already absolute, so it is copied as it is, not
                        // converted again as the server response is.
                        clientConfig1.configExpireTime = expireTime;
                        this.clientConfig = clientConfig1;
                    }
                }
            }
        }
        return clientConfig;
    }

    int getSdkVersion() {
        return Client.getSDKVersion();
    }

    @Override
    public void removeConnectionListener(@NonNull ConnectListener listener) {
        synchronized (connectListeners) {
            connectListeners.remove(listener);
        }
    }

    @Override
    public void removeLoginStatusListener(LoginStatusListener listener) {
        synchronized (loginStatusListeners) {
            if (null != listener) {
                loginStatusListeners.remove(listener);
            }
        }
    }

    /**
     * Returns 0 before init.
     */
    int getServerEnvironment() {
        if (null != sdkOptions) {
            return sdkOptions.serverEnvironment;
        } else {
            return 0;
        }
    }

    SDKOptions getSDKOptions() {
        return sdkOptions;
    }

    /**
     * 初始化
     *
     * @param context    上下文
     * @param sdkOptions SDK 配置
     */
    synchronized void init(Context context, SDKOptions sdkOptions) {
        // Null arguments return silently. A second call after a successful one is logged and
        // ignored, because sdkOptions is already set.
        if (context == null || sdkOptions == null) {
            return;
        }
        if (null != this.sdkOptions) {
            GLog.e(TAG, "请勿重复调用 sdk init ！！！");
            return;
        }
        GLog.i(TAG, "wchat sdk version name 1.0.0 buildTime 2022-04-06 11:30");
        this.sdkOptions = sdkOptions;

        // Must run before any use of WChatEnvi.appContext below, and before connect and the
        // receivers use it.
        WChatEnvi.initialize(context);//初始化应用相关参数

        DataAnalysisUtils.init(context, sdkOptions.showLog); //数据分析初始化

        GLog.loggable = sdkOptions.showLog;

        String dataPath = WChatEnvi.appContext.getDir("wchat", Context.MODE_PRIVATE).getAbsolutePath();//库文件数据目录

        WLog.init(WChatEnvi.appContext, new WLogConfig.Builder().setDebugLogEnable(sdkOptions.showLog).build());

        // Trace events raised by the native layer are forwarded to the analytics tracker under the
        // same event id.
        NativeUtils.regWmdaTraceCallback(new Define.WmdaTraceCallback() {
            @Override
            public void onReport(int eventID, HashMap<String, String> params) {
                DataAnalysisUtils.trackEvent(eventID, params);
            }
        });

        Client.InitResult initInfo =
                Client.init(dataPath, sdkOptions.clientType, getAppVersionName(context) + "@" + getSdkVersionName(), sdkOptions.appId, sdkOptions.talkLimit, WChatEnvi.appContext);
        //上报动态库加载结果

        HashMap<String, String> extra = new HashMap<String, String>();
        // Expects loadTimeResult to hold at least two entries; both are reported with the load
        // message.
        extra.put("load_so_first_result", String.valueOf(initInfo.loadTimeResult[0]));
        extra.put("load_so_second_result", String.valueOf(initInfo.loadTimeResult[1]));
        extra.put("msg", initInfo.loadMsg);
        DataAnalysisUtils.trackEvent(WChatConstant.EVENT_SO_LOAD, extra);

        // Receivers and callbacks are registered only after Client.init.
        registerReceivers();
        registerConnectCallback();
        Client.regLoginStatusCallback(new Define.RegLoginStatusCb() {
            @Override
            public void onLoginStatus(String userId, int source, boolean isLoggedIn) {

                // Listeners run on the native callback's thread while loginStatusListeners is
                // held, so adding or removing a listener from another thread waits until they
                // finish.
                synchronized (loginStatusListeners) {
                    for (Iterator<LoginStatusListener> iterator = loginStatusListeners.iterator(); iterator.hasNext(); ) {
                        LoginStatusListener listener = iterator.next();
                        listener.onLoginStatusChanged(userId, source, isLoggedIn);
                    }
                }
            }
        });

        // Bit 0 marks group chat support, bit 1 IP calls and bit 32 receipts on the talk list. For
        // example, all three options give 0x100000003.
        long extFlag = 0;
        if (sdkOptions.supportGroup) {
            extFlag = 1L;//是否支持群聊
        }
        if (sdkOptions.supportIPCall) {
            extFlag |= 2L; //是否支持 IP 通话
        }
        if (sdkOptions.supportReceiptOnTalkList) {
            extFlag |= 0x100000000L;
        }
        Client.setHttpExtendFlag(extFlag);

        // Applies the configured server environment; setServerEnvironment can change it later
        // while logged out.
        Client.setServerLevel(Define.ServerLevel.valueOf(sdkOptions.serverEnvironment));//服务器环境
    }

    /**
     * A constant, also used after "@" in the version string sent to Client.init.
     */
    String getSdkVersionName() {
        return "1.0.0";
    }
}
