/*
 * Holds one shared instance that drives phone-number login through an IanusV2 client, using three
 * request kinds: prefetch, fetching phone info for a prefetched bean, and fetching gateway info.
 * Each public entry point reports a start event and then checks the call. It rejects with code -3
 * when the close-gateway config is set, and with -132 when init has not succeeded or, for
 * fetchPhoneInfo only, when the bean is null. Otherwise it queues a Message on a main-looper
 * Handler, spaced at least MIN_INTERVAL_MS after the previous request of the same kind. The
 * handler passes the client call to ThreadUtils.postTask; each result is reported to stats,
 * decoded into a GatewayInfoBean and delivered through ThreadUtils.runOnMainThread. Only the
 * prefetch result is kept in gatewayInfo, which getPhone, getOperator and canUseGateway read.
 */
package com.dortefen.loginsdk.internal.gateway;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;

import com.dortefen.loginsdk.config.AppConfig2;
import com.dortefen.loginsdk.data.SdkData;
import com.dortefen.loginsdk.external.LoginClient;
import com.dortefen.loginsdk.handler.NamedRunnable;
import com.dortefen.loginsdk.handler.ThreadUtils;
import com.dortefen.loginsdk.log.LOGGER;
import com.dortefen.loginsdk.model.GatewayInfoBean;
import com.dortefen.loginsdk.stats.StatsEvent;
import com.dortefen.loginsdk.utils.ErrorCode;
import com.dortefen.loginsdk.utils.NetworkHelper;
import com.dortefen.loginsdk.utils.NetworkUtils2;
import com.dortefen.loginsdk.utils.Singleton;
import com.dortefen.xxzl.ianus.fastlogin.IanusV2;
import com.dortefen.xxzl.ianus.fastlogin.IanusV2CallBack;

import org.json.JSONException;
import org.json.JSONObject;

public class GatewayManager {
    private static final String TAG = "GatewayManager";
    /**
     * Message.what values that MessageHandler routes on; each kind keeps its own last-scheduled
     * time, so spacing is enforced per kind, not across kinds.
     */
    private static final int MSG_PREFETCH = 0;
    private static final int MSG_FETCH_PHONE = 1;
    private static final int MSG_FETCH_GATEWAY_INFO = 2;
    private static final int MIN_INTERVAL_MS = 200; //两个请求之间的最小间隔时间
    /**
     * Set only by init with a non-empty app id; while it is false, every request entry point
     * refuses with -132.
     */
    private volatile boolean initialized = false;
    /**
     * Operator app id passed to every client call; it is package-private so FetchPhoneTask can
     * read it.
     */
    String gatewayAppId = null;
    /**
     * Latest prefetch result whatever its code, or null before one completes or after
     * clearGatewayInfo; volatile because it is written from the client callback and read by the
     * public getters.
     */
    private volatile GatewayInfoBean gatewayInfo;
    /**
     * Uptime slot of the last scheduled prefetch message, fed back into nextScheduleTime;
     * lastFetchTime and lastGetInfoTime play the same role for the other two kinds, and all three
     * are guarded by scheduleLock.
     */
    private long lastPrefetchTime = 0;
    private long lastFetchTime = 0;

    /**
     * True from just before canQuikLogin is called until that call's callback starts.
     */
    private volatile boolean quickLoginRunning = false;

    private long lastGetInfoTime = 0;

    /**
     * Makes reading a last-scheduled time, advancing it and sending the message one step, so two
     * concurrent calls cannot take the same slot.
     */
    private final Object scheduleLock = new Object();

    /**
     * Bound to the main looper, so handleMessage runs on the main thread and sendMessageAtTime
     * expects SystemClock.uptimeMillis times.
     */
    private MessageHandler handler = new MessageHandler(Looper.getMainLooper());

    /**
     * Created by init, and recreated lazily by any task that finds it null; shared with
     * FetchPhoneTask.
     */
    volatile IanusV2 ianusClient;

    private static Singleton<GatewayManager> instanceHolder = new Singleton<GatewayManager>() {
        @Override
        protected GatewayManager create() {
            return new GatewayManager();
        }
    };

    private GatewayManager() {
    }


    /**
     * True only when close-gateway is off and a non-empty prefetched phone is cached; getPhone
     * also returns empty while SdkData reports the gateway disabled.
     */
    public static boolean canUseGateway() {
        return !isGatewayForbidden() && !TextUtils.isEmpty(GatewayManager.getInstance().getPhone());
    }

    public static GatewayManager getInstance() {
        return instanceHolder.get();
    }


    /**
     * Prefetch entry point that keeps the logged-in check, because force is false.
     */
    public static void startPrefetch() {
        prefetchPhoneIfAllowed(false);
    }

    /**
     * Sends one stats event per stage, with code and elapsed time as strings; start stages pass 0
     * for both.
     */
    private static void reportStage(String operate, int code, long consume_time) {
        StatsEvent.event(10237L)
                .put("operate", operate)
                .put("code", String.valueOf(code))
                .put("consume_time", consume_time + "")
                .report();
    }

    /**
     * <pre>监听网络状态变化并打印日志</pre>
     */
    private static void registerNetworkListener() {
        // The observer only logs availability and connection type; listening starts only after the
        // observer has been added.
        NetworkHelper.Companion.getInstace().addNetworkStateChangeObserver(new NetworkHelper.NetworkStateChangeObserver() {
            @Override
            public void onNetworkStateChange() {
                LOGGER.log("testNetwork  isAvailable" + NetworkHelper.Companion.getInstace().isNetworkAvailable() + " type:" + NetworkHelper.Companion.getInstace().getNetworkConnectType());
            }
        });
        NetworkHelper.Companion.getInstace().startListenNetworkState();
    }

    public GatewayInfoBean getGatewayInfo() {
        return gatewayInfo;
    }

    /**
     * Operator code of the cached prefetch result, or 2 when nothing is cached.
     */
    public int getOperator() {
        if (gatewayInfo != null) {
            return gatewayInfo.getOperator();
        }
        return 2;
    }

    /**
     * Returns null, not the fallback name, when nothing is cached.
     */
    public String getCurrentOperatorName() {
        if (gatewayInfo != null) {
            return getOperatorName(gatewayInfo.getOperator());
        }
        return null;
    }


    /**
     * Maps codes 1, 2 and 3 to fixed display names; any other value, including 0 or a negative
     * one, gets the unknown-network text.
     */
    public String getOperatorName(int operator) {
        if (operator == 1) {
            return "中国电信";
        }

        if (operator == 2) {
            return "中国移动";
        }

        if (operator == 3) {
            return "中国联通";
        }
        return "未知网络";
    }

    /**
     * 获取当前需要登录的手机号码
     *
     * @return 当前需要登录的手机号码
     */
    public String getPhone() {
        // The disabled flag takes priority over any cached number, so callers get an empty string
        // instead of the cached value.
        if (SdkData.isGatewayDisabled()) {
            return "";
        }
        if (gatewayInfo != null) {
            return gatewayInfo.getPhone();
        }
        return "";
    }


    /**
     * 网关接口可用
     *
     * @return true or false
     */
    public boolean isGatewayAvailable() {
        // quickLoginRunning is set when a prefetch starts running, so this is false until its result arrives.
        return !SdkData.isGatewayDisabled() && !this.quickLoginRunning;
    }


    /**
     * Carries the bean and callback of a fetch-phone message together, since Message.obj holds a
     * single object.
     */
    public static class FetchRequest {
        GatewayInfoBean bean;
        LoginClient.IGatewayCallBack callback;

    }


    /**
     * 初始化网关信息
     *
     * @param appId => 运营商appId
     */
    public void init(String appId) {
        // An empty id marks the manager uninitialised, but any earlier gatewayAppId and client
        // stay in place.
        if (TextUtils.isEmpty(appId)) {
            LOGGER.d(TAG, "init: gatewayLoginAppId is null");
            initialized = false;
            return;
        }
        gatewayAppId = appId;
        // Each successful init replaces the previous client.
        ianusClient = new IanusV2();
        initialized = true;
    }

    /**
     * 清除网关登录信息
     */
    public void clearGatewayInfo() {
        // After this, getPhone returns empty, so prefetchPhoneIfAllowed will prefetch again.
        gatewayInfo = null;
    }

    /**
     * Calls back synchronously on the caller's thread, unlike the result paths, which go through
     * runOnMainThread. Code -3 gets a fixed forbidden message; any other code looks its message up
     * in ErrorCode.
     */
    private void notifyFailure(LoginClient.IGatewayCallBack callback, int error) {
        if (callback != null) {
            GatewayInfoBean infoBean = new GatewayInfoBean();
            infoBean.setCode(error);
            if (error == -3) {
                infoBean.setMsg("禁止网关登录");
            } else {
                infoBean.setMsg(ErrorCode.getErrorMsg(error));
            }
            callback.onGatewayCallBack(infoBean);
        }
    }

    public void prefetchPhone(final LoginClient.IGatewayCallBack callBack) {
        // The start event is reported before the checks, so rejected calls are counted too.
        reportStage("prefetchStart", 0, 0);
        if (isGatewayForbidden()) {
            LOGGER.d(TAG, "prefetchPhone: gateway forbid");
            notifyFailure(callBack, -3);
            return;
        }
        if (!initialized) {
            LOGGER.d(TAG, "prefetchPhone: not init");
            notifyFailure(callBack, -132);
            return;
        }
        Message msg = Message.obtain();
        msg.what = MSG_PREFETCH;
        msg.obj = callBack;
        synchronized (scheduleLock) {
            // Stores the chosen slot so the next prefetch lands at least MIN_INTERVAL_MS later;
            // for example, two calls at uptime 5000 run at 5000 and 5200.
            lastPrefetchTime = nextScheduleTime(lastPrefetchTime);
            handler.sendMessageAtTime(msg, lastPrefetchTime);
        }

    }

    /**
     * Static, so it holds no manager reference; it looks up the singleton on each message.
     */
    private static class MessageHandler extends Handler {

        MessageHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            GatewayManager manager = GatewayManager.getInstance();
            switch (msg.what) {
                case MSG_PREFETCH:
                    // Any obj that is not a callback becomes null; the result paths check for null
                    // before calling back.
                    manager.handlePrefetchMessage(msg.obj instanceof LoginClient.IGatewayCallBack ? (LoginClient.IGatewayCallBack) msg.obj : null);
                    break;
                case MSG_FETCH_GATEWAY_INFO:
                    manager.handleFetchGatewayMessage(msg.obj instanceof LoginClient.IGatewayCallBack ? (LoginClient.IGatewayCallBack) msg.obj : null);
                    break;
                case MSG_FETCH_PHONE:
                    Object obj = msg.obj;
                    // A fetch-phone message without a FetchRequest is dropped without a callback.
                    if (obj instanceof FetchRequest) {
                        FetchRequest fetchRequest = (FetchRequest) obj;
                        manager.handleFetchPhoneMessage(fetchRequest.bean, fetchRequest.callback);
                    }
                    break;
            }
        }
    }

    /**
     * Reports the stage and the detailed result, then builds a bean from the code, message and
     * extras bundle and overlays any fields decoded from the JSON data.
     */
    private void handlePrefetchResult(final long consume_time, int code, String msg, String preType, Bundle bundle, final LoginClient.IGatewayCallBack callback) {
        reportStage("prefetchResult", code, consume_time);
        reportResult(10183L, code, msg, consume_time, "");
        LOGGER.d(TAG, "handlePrefetchPhone:" + "运营商SDK预取号返回：\n"
                + "code: " + code + "\n"
                + "msg: " + msg + "\n"
                + "data: " + preType + "\n"
                + "extend: " + (bundle == null ? "null" : "not null"));
        GatewayInfoBean infoBean = new GatewayInfoBean();
        infoBean.setCode(code);
        infoBean.setMsg(msg);
        infoBean.setExtBundle(bundle);
        if (!TextUtils.isEmpty(preType)) {
            // Decode failures are logged and swallowed, so the callback still gets a bean with at
            // least its code, message and bundle.
            try {
                infoBean.decode(new JSONObject(preType));
            } catch (JSONException e) {
                e.printStackTrace();
                LOGGER.d(TAG, "handlePrefetchPhone:", e);
            } catch (Exception e) {
                e.printStackTrace();
                LOGGER.d(TAG, "handlePrefetchPhone:", e);
            }
        }
        // Cached whatever the code is, so a failed prefetch also replaces an earlier result;
        // getPhone then returns whatever decode filled in.
        gatewayInfo = infoBean;
        final GatewayInfoBean finalBean = infoBean;
        ThreadUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onGatewayCallBack(finalBean);
                }
            }
        });
    }

    /**
     * Calls checkPhoneNumber with no extras bundle; elapsed time is measured from task start, so
     * the scheduling delay is not included.
     */
    private void handleFetchGatewayMessage(final LoginClient.IGatewayCallBack callback) {
        LOGGER.d(TAG, "handleFetchGatewayMessage=====");
        ThreadUtils.postTask(new NamedRunnable() {
            @Override
            public void run() {
                final long startTime = System.currentTimeMillis();
                if (ianusClient == null) {
                    ianusClient = new IanusV2();
                }

                ianusClient.checkPhoneNumber(SdkData.context, gatewayAppId, new IanusV2CallBack() {
                    @Override
                    public void onResult(int resultCode, String msg, String data, Bundle bundle) {
                        final long consume_time = System.currentTimeMillis() - startTime;
                        handleFetchGatewayInfoResult(consume_time, resultCode, msg, data, bundle, callback);
                    }
                }, null, AppConfig2.getInt("gateway-timeout", 3));
            }
        });
    }


    private void handleFetchPhoneMessage(GatewayInfoBean bean, LoginClient.IGatewayCallBack callBack) {
        LOGGER.d(TAG, "handleFetchPhoneMessage=====");
        // FetchPhoneTask calls quickLogin with the bean's extras bundle, and PhoneInfoCallback
        // routes the result back to handleFetchPhoneInfoResult.
        ThreadUtils.postTask(new FetchPhoneTask(this, bean, callBack));
    }


    private void handlePrefetchMessage(final LoginClient.IGatewayCallBack callBack) {
        ThreadUtils.postTask(new NamedRunnable() {
            @Override
            public void run() {
                final long startTime = System.currentTimeMillis();
                if (ianusClient == null) {
                    ianusClient = new IanusV2();
                }
                // Stays true until canQuikLogin's callback runs.
                quickLoginRunning = true;

                ianusClient.canQuikLogin(SdkData.context, gatewayAppId, new IanusV2CallBack() {
                    @Override
                    public void onResult(int resultCode, String msg, String data, Bundle bundle) {
                        final long consume_time = System.currentTimeMillis() - startTime;
                        // Cleared before the result is handled, so isGatewayAvailable is already
                        // true when the callback receives the bean.
                        quickLoginRunning = false;
                        handlePrefetchResult(consume_time, resultCode, msg, data, bundle, callBack);
                    }

                }, AppConfig2.getInt("gateway-timeout", 3));
            }
        });
    }


    /**
     * Takes a bean from an earlier prefetch or gateway-info result: its extras bundle is passed to
     * quickLogin, and its phone and operator are copied into the result.
     */
    public void fetchPhoneInfo(GatewayInfoBean bean, LoginClient.IGatewayCallBack callBack) {
        reportStage("fetchStart", 0, 0);
        if (isGatewayForbidden()) {
            LOGGER.d(TAG, "fetchPhoneInfo: gateway forbid");
            notifyFailure(callBack, -3);
            return;
        }
        // A null bean is reported with the same -132 code as a missing init.
        if (!initialized || bean == null) {
            LOGGER.d(TAG, "fetchPhoneInfo: not init or bean is null ? " + (bean == null));
            notifyFailure(callBack, -132);
            return;
        }
        Message msg = Message.obtain();
        msg.what = MSG_FETCH_PHONE;
        FetchRequest fetchRequest = new FetchRequest();
        fetchRequest.bean = bean;
        fetchRequest.callback = callBack;
        msg.obj = fetchRequest;
        //两个请求之间需要一定的时间间隔
        synchronized (scheduleLock) {
            lastFetchTime = nextScheduleTime(lastFetchTime);
            handler.sendMessageAtTime(msg, lastFetchTime);
        }

    }

    /**
     * Unlike a prefetch, this request's result goes to the callback but is not cached in
     * gatewayInfo.
     */
    public void fetchGatewayInfo(LoginClient.IGatewayCallBack callBack) {
        reportStage("getInfoStart", 0, 0);
        if (isGatewayForbidden()) {
            LOGGER.d(TAG, "fetchGatewayInfo: gateway forbid");
            notifyFailure(callBack, -3);
            return;
        }
        if (!initialized) {
            LOGGER.d(TAG, "fetchGatewayInfo: not init");
            notifyFailure(callBack, -132);
            return;
        }
        Message msg = Message.obtain();
        msg.what = MSG_FETCH_GATEWAY_INFO;
        msg.obj = callBack;
        synchronized (scheduleLock) {
            lastGetInfoTime = nextScheduleTime(lastGetInfoTime);
            handler.sendMessageAtTime(msg, lastGetInfoTime);
        }
    }

    /**
     * 获取下一次请求的执行时间，保证与上一次请求至少间隔 MIN_INTERVAL_MS
     * @return 下一次请求的执行时间
     */
    private long nextScheduleTime(long origin) {
        // uptimeMillis uses the same time base as Handler.sendMessageAtTime.
        long next = SystemClock.uptimeMillis();
        // Example: origin 10000 with now 10050 gives 10200, while now 10500 gives 10500 because
        // the gap is already met; an origin of 0 gives now unless uptime is under 200 ms.
        if (next < (origin + MIN_INTERVAL_MS)) {
            next = origin + MIN_INTERVAL_MS;
        }
        return next;
    }


    /**
     * force skips only the logged-in check; the forbidden and cached-phone checks still apply.
     */
    public static void prefetchPhoneIfAllowed(boolean force) {
        LOGGER.d(TAG, "网关预取号");
        if (isGatewayForbidden()) {
            LOGGER.d(TAG, "网关降级策略生效，关闭网关登录");
            return;
        }
        if (!TextUtils.isEmpty(GatewayManager.getInstance().getPhone())) {
            LOGGER.d(TAG, "当前有预取号数据，不用进行预取号");
            return;
        }
        if (LoginClient.isLogin() && !force) {
            LOGGER.d(TAG, "当前有登录状态，无需进行预取号");
            return;
        }
        LOGGER.d(TAG, "开始预取号");
        GatewayManager.getInstance().prefetchPhone(new LoginClient.IGatewayCallBack() {
            @Override
            public void onGatewayCallBack(GatewayInfoBean bean) {
                // Only code -3 is logged here; any other result is already cached by
                // handlePrefetchResult.
                if (bean.getCode() == -3) {
                    LOGGER.d(TAG, "触发信安降级策略，不进行网关登录，code:" + bean.getCode() + " , msg:" + bean.getMsg());
                }
            }
        });
    }

    /**
     * <pre>是否网关登录禁止</pre>
     *
     * @return 是否禁止网关登录
     */
    private static boolean isGatewayForbidden() {
        // Read from AppConfig2 on every call, so a change to close-gateway applies from the next
        // request.
        return AppConfig2.getBoolean("close-gateway");
    }


    /**
     * Turns the SIM operator and the connection type into stats labels, with NORMAL for any other
     * value.
     */
    private static String getSimOperatorName(NetworkHelper.SimOperator operator) {
        if (operator == NetworkHelper.SimOperator.ChinaTelecom) {
            return "ChinaTelecom";
        }
        if (operator == NetworkHelper.SimOperator.ChinaMobile) {
            return "ChinaMobile";
        }
        if (operator == NetworkHelper.SimOperator.ChinaUnicom) {
            return "ChinaUnicom";
        }
        return "NORMAL";
    }

    private static String getNetworkTypeName(NetworkHelper.NetworkConnectType networkConnectType) {
        if (networkConnectType == NetworkHelper.NetworkConnectType.WIFI) {
            return "WIFI";
        }
        if (networkConnectType == NetworkHelper.NetworkConnectType.MOBILE) {
            return "MOBILE";
        }

        return "NORMAL";
    }

    /**
     * Shared stats reporter; preType is empty for the internal result handlers and carries the
     * from argument for reportBeanResult.
     */
    private static void reportResult(long event, int code, String msg, long consume_time, String preType) {
        StatsEvent.event(event)
                .put("code", String.valueOf(code))
                .put("msg", msg)
                .put("consume_time", consume_time + "")
                .put("preType", preType)
                .put("sim_type", getSimOperatorName(NetworkUtils2.getSimOperator(SdkData.context)))
                .put("net_type", getNetworkTypeName(NetworkUtils2.getNetworkConnectType(SdkData.context)))
                .report();

    }

    public static void reportBeanResult(long action_code, long consume_time, String from, GatewayInfoBean infoBean) {
        // A null bean is reported as code -132 with msg beanIsNull.
        int code = infoBean == null ? -132 : infoBean.getCode();
        String msg = infoBean == null ? "beanIsNull" : infoBean.getMsg();
        reportResult(action_code, code, msg, consume_time, from);
    }

    /**
     * Builds and decodes the bean the same way as handlePrefetchResult, but under its own stage
     * name and event id, and leaves gatewayInfo untouched.
     */
    private void handleFetchGatewayInfoResult(long consume_time, int code, String msg, String preType, Bundle bundle, final LoginClient.IGatewayCallBack callback) {
        reportStage("getInfoResult", code, consume_time);
        reportResult(10185L, code, msg, consume_time, "");
        LOGGER.d(TAG, "handlePrefetchPhone:" + "运营商SDK一键登录返回： \n"
                + "code: " + code + "\n"
                + "msg: " + msg + "\n"
                + "data: " + preType + "\n"
                + "extend: " + (bundle == null ? "null" : "not null"));
        GatewayInfoBean infoBean = new GatewayInfoBean();
        infoBean.setCode(code);
        infoBean.setMsg(msg);
        infoBean.setExtBundle(bundle);
        if (!TextUtils.isEmpty(preType)) {
            try {
                infoBean.decode(new JSONObject(preType));
            } catch (JSONException e) {
                e.printStackTrace();
                LOGGER.d(TAG, "handleFetchGatewayInfoResult:", e);
            } catch (Exception e) {
                e.printStackTrace();
                LOGGER.d(TAG, "handleFetchGatewayInfoResult:", e);
            }
        }
        final GatewayInfoBean finalBean = infoBean;
        ThreadUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onGatewayCallBack(finalBean);
                }
            }
        });
    }


    /**
     * Package-private so PhoneInfoCallback can call it; stats are sent before the bean is built.
     */
    final void handleFetchPhoneInfoResult(long consume_time, GatewayInfoBean requestBean, int resultCode, String msg, String data, Bundle bundle, final LoginClient.IGatewayCallBack callBack) {
        reportResult(10184L, resultCode, msg, consume_time, "");
        reportStage("fetchResult", resultCode, consume_time);
        LOGGER.d(TAG, "handlePrefetchPhone:" + "运营商SDK一键登录返回： \n"
                + "code: " + resultCode + "\n"
                + "msg: " + msg + "\n"
                + "data: " + data + "\n"
                + "extend: " + (bundle == null ? "null" : "not null"));
        GatewayInfoBean infoBean = new GatewayInfoBean();
        infoBean.setCode(resultCode);
        infoBean.setMsg(msg);
        infoBean.setExtBundle(bundle);
        if (!TextUtils.isEmpty(data)) {
            try {
                infoBean.decode(new JSONObject(data));
            } catch (JSONException e) {
                e.printStackTrace();
                LOGGER.d(TAG, "handleFetchPhoneInfoResult:", e);
            } catch (Exception e) {
                e.printStackTrace();
                LOGGER.d(TAG, "handleFetchPhoneInfoResult:", e);
            }
        }

        // Phone and operator come from the request bean after decoding, overriding any values
        // decoded from data; with a null request bean the decoded values stay.
        if (requestBean != null) {
            infoBean.setPhone(requestBean.getPhone());
            infoBean.setOperator(requestBean.getOperator());
        }

        final GatewayInfoBean finalInfoBean = infoBean;
        ThreadUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (callBack != null) {
                    callBack.onGatewayCallBack(finalInfoBean);
                }
            }
        });
    }

}
