/*
 * Runs the push SDK as one process-wide singleton. initPush stores the configuration, wires
 * ReceiverCallbacks into PushDispatcher and starts registration: first a device id is obtained
 * from the local database or the server, then every vendor channel that PushConfig2 reports as
 * supported is registered. Tokens, messages, clicks and permission requests from the channels come
 * in through ReceiverCallbacks. They become server reports and WPushListener callbacks, and the
 * callbacks run on ThreadPool over a copy of the listener list. User ids, user lists and aliases
 * requested before a token is handled are parked in PushStatus and PushConfig2, and sent once
 * onTokenArrive or bindToken moves the status to REGISTER. Device id, alive, token, user and alias
 * requests each claim a named BindingPointStore point before posting, so two instances do not send
 * the same request at once, and release it in their HTTP callbacks.
 */
package com.dortefen.wbpush;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.dortefen.wbpush.database.DBOperator;
import com.dortefen.wbpush.handler.PushDispatcher;
import com.dortefen.wbpush.http.HttpCallback;
import com.dortefen.wbpush.http.HttpClientManager;
import com.dortefen.wbpush.json.BindingPointStore;
import com.dortefen.wbpush.json.JsonUtils2;
import com.dortefen.wbpush.parameter.bean.AliasParameter;
import com.dortefen.wbpush.parameter.bean.AliveReportParameter;
import com.dortefen.wbpush.parameter.bean.ArriveReportParameter;
import com.dortefen.wbpush.parameter.bean.BeanUitls;
import com.dortefen.wbpush.parameter.bean.DeviceResponseInfo;
import com.dortefen.wbpush.parameter.bean.MessageInfo;
import com.dortefen.wbpush.parameter.bean.MessageReponseInfo;
import com.dortefen.wbpush.parameter.bean.PushMessageModel;
import com.dortefen.wbpush.parameter.bean.TokenParameter;
import com.dortefen.wbpush.parameter.bean.UnCallBackMessage;
import com.dortefen.wbpush.parameter.bean.UserInfo;
import com.dortefen.wbpush.receiver.ErrorListener;
import com.dortefen.wbpush.receiver.MessageListener;
import com.dortefen.wbpush.receiver.NotificationClickListener;
import com.dortefen.wbpush.receiver.NotificationStatusListener;
import com.dortefen.wbpush.receiver.PermissionRequestListener;
import com.dortefen.wbpush.receiver.PushErrorMapper;
import com.dortefen.wbpush.receiver.RegistrationStatusListener;
import com.dortefen.wbpush.storage.PushConfig2;
import com.dortefen.wbpush.suppliers.getui.GTManager;
import com.dortefen.wbpush.suppliers.hms.HmsPushSupplier;
import com.dortefen.wbpush.suppliers.oppo.OppoPushManager;
import com.dortefen.wbpush.suppliers.vivo.VivoPushSupplier;
import com.dortefen.wbpush.utils.ListUtils2;
import com.dortefen.wbpush.utils.PushUtils;
import com.dortefen.wbpush.utils.RomUtils;
import com.dortefen.wbpush.utils.ThreadPool;
import com.dortefen.wbpush.wlog.WLogLogic;
import com.xiaomi.mipush.sdk.MiPushClient;
import com.xiaomi.mipush.sdk.PushConfiguration;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 推送中枢
 */
public class Push implements IPushService {
    /**
     * Set by the first initPush call with non-null arguments and never reset in this class, so
     * later initPush calls only log and return, even after unregisterPush.
     */
    private static volatile boolean sdkInitialized = false;//是否完成初始化
    /**
     * Created lazily by getInstance under the Push.class lock.
     */
    private static Push instance;

    /**
     * Registered WPushListener objects. Every notifier copies this list under its monitor and
     * calls the copy, so a listener added or removed during a callback only affects later events.
     */
    private final ArrayList<WPushListener> listeners = new ArrayList<>();
    /**
     * A single ReceiverCallbacks object is handed to PushDispatcher for every listener role, and
     * it forwards each event to the private handlers of this instance.
     */
    private final ReceiverCallbacks receiverCallbacks = new ReceiverCallbacks();
    /**
     * Application context from the first initPush. It is null until then, and several public
     * methods check that before doing anything.
     */
    private volatile Context appContext;

    private VivoPushSupplier vivoPush;//管理VIVO推送的通道
    /**
     * Created in initPush only when RomUtils.isHuaweiEmui is true, so connectHmsService treats
     * null as not initialized.
     */
    private volatile HmsPushSupplier hmsPush;//管理HMS推送的通道
    /**
     * While null, registration uses the MiPushClient.registerPush overload that takes no
     * configuration.
     */
    private PushConfiguration miPushConfiguration;//小米推送配置
    /**
     * Built in internalRegisterPush. _registerPush and the public oppo methods create it again if
     * it is still null when they run.
     */
    private OppoPushManager oppoPush;//管理OPPO推送的通道
    private GTManager getuiPush;//管理个推通道

    /**
     * Result of PushUtils.isPushServiceUsable at registration. bindUser, bindUserList and
     * bindAliasList return at once while it is false.
     */
    private static boolean registered;
    /**
     * Set to true by _registerPush. Before that, onTokenArrive only stores a successful mi token
     * and goes no further with it.
     */
    private volatile boolean registering = false;//是否注册厂商通道
    /**
     * Drives deferred binding. It is UNREGISTER until a token is handled, REQUESTBINDER or
     * REQUESTBINDERUSERLIST when a bind was asked for before that, REGISTER once token handling
     * finishes, and BINDER after a user or user list is bound.
     */
    private volatile PushStatus pushStatus = PushStatus.UNREGISTER;//推送实例状态
    /**
     * Counts the successful tokens handled since the last internalRegisterPush. TOKEN_REGISTERED
     * is raised only while it is 1, that is for the first token.
     */
    private volatile int tokenCount = 0;//标记获取到token的次数

    /**
     * Configuration kept by initPush; internalRegisterPush reads the app id, key and package name
     * from it.
     */
    private PushConfig pushConfig;

    /**
     * Private, so the only instance comes from getInstance; it only logs build information.
     */
    private Push() {
        PushUtils.logError("PushService", String.format(Locale.getDefault(), "WPush SDK Build Info---VersionCode:%d VersionName:%s Type:%s Time:%s", Integer.valueOf(15), "1.5.11.0", "release", "2022-06-01 17:15"));
    }

    /**
     * 获取单例模式
     *
     * @return 推送中枢
     */
    public static Push getInstance() {
        // The unlocked first check avoids taking the lock once the instance exists. The second
        // check inside the lock stops two threads that both saw null from creating two objects.
        if (instance == null) {
            synchronized (Push.class) {
                if (null == instance) {
                    instance = new Push();
                }
            }
        }
        return instance;
    }

    /**
     * Static form of initPush on the singleton; it behaves the same as getInstance().initPush.
     */
    @Deprecated
    public static void init(Context appContext, PushConfig pushConfig) {
        getInstance().initPush(appContext, pushConfig);
    }

    ///////////////////////////////////////////////////////////////////////////
    // push callbacks
    ///////////////////////////////////////////////////////////////////////////

    /**
     * 获取推送事件回调
     */
    private class ReceiverCallbacks implements ErrorListener, MessageListener, RegistrationStatusListener, NotificationClickListener, PermissionRequestListener, NotificationStatusListener {

        /**
         * Arrival or click reports raised by the dispatcher go straight to reportArriveMessage,
         * with the channel name passed as customer.
         */
        @Override
        public void reportOperate(PushMessage pushMessage, ArriveReportParameter.OperateType operateType, String customer, Context context) {
            Push.this.reportArriveMessage(pushMessage, operateType, customer, context);
        }

        /**
         * Errors from the dispatcher reach listeners through the same notifyError path as errors
         * raised in this class.
         */
        @Override
        public void onError(int errorCode, String errorMessage) {
            Push.this.notifyError(errorCode, errorMessage);
        }

        @Override
        public void onNotificationStatus(int status) {
            Push.this.notifyNotificationStatus(status);
        }

        /**
         * Incoming messages go to onMessageArrive, which removes duplicates, reports arrival,
         * shows self-handled messages and forwards the rest to listeners.
         */
        @Override
        public void dispatchMessage(PushMessageModel pushMessageModel) {
            Push.this.onMessageArrive(pushMessageModel);
        }

        /**
         * Token results from every channel, and the stored hw and gt tokens passed on by
         * _registerPush, arrive here.
         */
        @Override
        public void dispatchStatus(String pushType, String regId, boolean isSuccess) {
            Push.this.onTokenArrive(pushType, regId, isSuccess);
        }

        @Override
        public void dispatchClicked(PushMessage pushMessage) {
            Push.this.notifyNotificationClicked(pushMessage);
        }

        @Override
        public void dispatchPermissions(String[] permissions) {
            // Permission requests reach listeners only when runtime permissions apply: the SDK is
            // initialized, the device API level and the app's targetSdkVersion are both at least M
            // (23), and at least one permission is named. Otherwise the request is dropped.
            if (appContext != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && appContext.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.M && (permissions != null && permissions.length > 0)) {
                notifyRequiredPermissions(permissions);
            }
        }
    }

    /**
     * 通知事件状态
     *
     * @param status 状态
     */
    private void notifyNotificationStatus(final int status) {
        // Submitted to ThreadPool, so listeners never run on the caller's thread. The copy is
        // taken inside the task, so it holds the listeners present when the task runs, not when
        // the status was raised.
        ThreadPool.getInstance().execute(
                new Runnable() {
                    @Override
                    public void run() {

                        List<WPushListener> snapshot;
                        synchronized (listeners) {
                            snapshot = new ArrayList<>(listeners);
                        }
                        Iterator<WPushListener> iterator = snapshot.iterator();
                        while (iterator.hasNext()) {
                            WPushListener listener = iterator.next();
                            listener.onNotificationStatus(status);
                        }
                    }
                }
        );
    }

    /**
     * 通知栏开关状态
     */
    public static final class NotificationStatus {
        public static final int OPEN = 0;
        public static final int CLOSE = 1;
    }

    /**
     * 通知Error异常
     *
     * @param errorCode   error code
     * @param errorString error desc
     */
    private void notifyError(final int errorCode, final String errorString) {

        // Several success events also go through this method (TOKEN_REGISTERED, USER_ID_BOUND,
        // ALIAS_BOUND, ALIAS_UNBOUND and ALIAS_BIND_SKIPPED), so listeners tell them apart from
        // failures by errorCode.
        PushUtils.logDebug("PushService", "------------ notifyErrorInfo errorCode:" + errorCode + " errorString:" + errorString + " ");
        ArrayList<WPushListener> listeners = this.listeners;
        // The outer lock only wraps the task submission. The listener copy is taken again under
        // the same monitor when the task runs.
        synchronized (listeners) {

            ThreadPool.getInstance().execute(
                    new Runnable() {
                        @Override
                        public void run() {

                            List<WPushListener> snapshot;
                            synchronized (listeners) {
                                snapshot = new ArrayList<>(listeners);
                            }
                            Iterator<WPushListener> iterator = snapshot.iterator();
                            while (iterator.hasNext()) {
                                WPushListener listener = iterator.next();
                                listener.onError(errorCode, errorString);
                            }
                        }
                    }
            );
        }
    }

    /**
     * 通知授权信息
     *
     * @param permissions 授权字符串
     */
    private void notifyRequiredPermissions(final String[] permissions) {

        // Called only from ReceiverCallbacks.dispatchPermissions after its API-level checks. The
        // same array object is passed to every listener.
        ArrayList<WPushListener> listeners = this.listeners;
        synchronized (listeners) {

            ThreadPool.getInstance().execute(
                    new Runnable() {
                        @Override
                        public void run() {

                            List<WPushListener> snapshot;
                            synchronized (listeners) {
                                snapshot = new ArrayList<>(listeners);
                            }
                            Iterator<WPushListener> iterator = snapshot.iterator();
                            while (iterator.hasNext()) {
                                WPushListener listener = iterator.next();
                                listener.onRequiredPermissions(permissions);
                            }
                        }
                    }
            );
        }
    }

    /**
     * 通知消息被点击
     *
     * @param pushMessage 被点击的消息
     */
    private void notifyNotificationClicked(final PushMessage pushMessage) {

        // Clicks are forwarded to listeners only. Server click reports go through
        // reportPassThroughMessageClicked or reportOperate.
        ArrayList<WPushListener> listeners = this.listeners;
        synchronized (listeners) {

            ThreadPool.getInstance().execute(
                    new Runnable() {
                        @Override
                        public void run() {

                            List<WPushListener> snapshot;
                            synchronized (listeners) {
                                snapshot = new ArrayList<>(listeners);
                            }
                            Iterator<WPushListener> iterator = snapshot.iterator();
                            while (iterator.hasNext()) {
                                WPushListener listener = iterator.next();
                                listener.onNotificationClicked(pushMessage);
                            }
                        }
                    }
            );
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    // register
    ///////////////////////////////////////////////////////////////////////////

    /**
     * 注册推送中心，获取appid等信息
     *
     * @param context   上下文
     * @param pushConfig push 配置
     */
    @Override
    public void initPush(Context context, PushConfig pushConfig) {

        PushUtils.logDebug("PushService", "[initPush]");
        // A null context or config is logged and ignored without marking the SDK initialized, so a
        // later call with valid arguments can still initialize it.
        if (context != null && pushConfig != null) {

            if (!sdkInitialized) {

                PushUtils.logDebug("PushService", "initPush online environment: " + pushConfig.online);
                // Set before any other step, so a second call is ignored even if one of the
                // following steps throws.
                sdkInitialized = true;
                // The application context is stored rather than the given one, so an Activity
                // passed in is not kept.
                this.appContext = context.getApplicationContext();
                this.pushConfig = pushConfig;
                WLogLogic.getInstance().setContext(appContext);

                // A missing launcher activity name is only logged. Initialization continues and
                // PushUtils.launcherActivityName keeps its earlier value.
                if (TextUtils.isEmpty(pushConfig.launcherActivityName)) {
                    PushUtils.logError("PushService", "Please set Launcher Activity Name in PushConfig()");
                } else {
                    PushUtils.logDebug("PushService", "pushConfig.launcherActivityName is " + pushConfig.launcherActivityName);
                    PushUtils.launcherActivityName = pushConfig.launcherActivityName;
                }
                // Copies configuration switches into PushUtils statics that the rest of the SDK
                // reads. enableUpdateHms feeds debugFlag, which connectHmsService uses, and online
                // feeds releaseEnv, which getEnvironment returns.
                PushUtils.logEnabled = pushConfig.enableLog;
                PushUtils.debugFlag = pushConfig.enableUpdateHms;
                PushUtils.secureMode = pushConfig.enableJump;
                PushUtils.logger = pushConfig.iLogger;
                PushUtils.releaseEnv = pushConfig.online;

                PushUtils.readConfig(this.appContext);
                // Must come after the copies above, because registerReceivers passes
                // PushUtils.logEnabled to the dispatcher.
                getInstance().registerReceivers();
                // The HMS supplier is created only here, so connectHmsService only logs that the
                // SDK is not initialized until initPush has run.
                if (RomUtils.isHuaweiEmui()) {
                    hmsPush = new HmsPushSupplier(appContext);
                }
                // Registration starts at once, but its network work is asynchronous, so initPush
                // returns before a device id or token is known.
                getInstance().internalRegisterPush();
            } else {
                PushUtils.logDebug("PushService", "WPush SDK has been initialized.");
            }

        } else {

            PushUtils.logError("PushService", "init : applicationContext or pushConfig is null");
        }
    }

    /**
     * 注册 push 回调
     */
    private void registerReceivers() {

        // PushDispatcher is initialized before its listeners are set, and receiverCallbacks fills
        // every listener slot, so all channel events end up in this instance.
        PushDispatcher.getInstance().init(appContext);
        PushDispatcher.getInstance().setDebugLogging(PushUtils.logEnabled);
        PushDispatcher.getInstance().setErrorListener(receiverCallbacks);
        PushDispatcher.getInstance().setMessageListener(receiverCallbacks);
        PushDispatcher.getInstance().setClickListener(receiverCallbacks);
        PushDispatcher.getInstance().setPermissionListener(receiverCallbacks);
        PushDispatcher.getInstance().setStatusListener(receiverCallbacks);
        PushDispatcher.getInstance().setNotificationStatusListener(receiverCallbacks);
    }

    /**
     * 执行注册逻辑
     */
    private void internalRegisterPush() {

        PushUtils.logDebug("PushService", "********************************************************************************************");
        PushUtils.logDebug("PushService", "[internalRegisterPush]");

        // Reads pushConfig, so this must run after initPush has stored it.
        String appId = pushConfig.getAppId();
        String appKey = pushConfig.getAppKey();
        String appPn = pushConfig.getAppPn();


        // The app key is masked in this log line; the app id and package name are printed as they
        // are.
        PushUtils.logDebug("PushService", "------------ register config: appId:" + appId + ",appKey:******" + ",pn:" + appPn + " ------------");

        // If PushUtils reports the push service unusable, registration stops here and registered
        // stays false, which also makes bindUser, bindUserList and bindAliasList do nothing.
        registered = PushUtils.isPushServiceUsable(appContext);
        if (!registered) {
            return;
        }

        // An empty app id is reported to listeners but does not stop registration, and the empty
        // value is still saved below.
        if (TextUtils.isEmpty(appId)) {
            PushUtils.logError("PushService", "reportMessage appid is empty");
            notifyError(PushErrorMapper.APP_ID_EMPTY, PushErrorMapper.getInstance().getErrorMessage(appContext, PushErrorMapper.APP_ID_EMPTY));
        }

        // Storing the id, key and package name lets later requests read them through PushConfig2,
        // including getAppId for the APPID_KEY header sent with every post.
        PushConfig2.getInstance().saveAppId(appId, appContext);
        PushConfig2.getInstance().saveAppKey(appKey, appContext);
        PushConfig2.getInstance().savePackageName(appPn, appContext);

        // Resetting the counter means the first token after this registration raises
        // TOKEN_REGISTERED again.
        tokenCount = 0;

        // The supplier objects are rebuilt on every registration, and getuiPush.dynamicGuard is
        // called right after it is created.
        oppoPush = new OppoPushManager(appContext);
        vivoPush = new VivoPushSupplier(appContext);
        getuiPush = new GTManager(appContext);
        getuiPush.dynamicGuard();

        // Any exception from the steps below is logged and swallowed, which leaves the SDK
        // initialized but without registered channels.
        try {
            // 初始化未回调消息的分发
            DispatchUnCallbackMessageTask.setup(PushDispatcher.getInstance(), appContext);

            /** 已经存在了设备信息 */
            if (hasDeviceInfo(appId)) {
                // A device id and its cached server response both exist, so the cached response
                // drives vendor registration without a network call. The alive timer is started
                // here because getDeviceIdFromCache does not start it.
                getDeviceIdFromCache();
                scheduleAliveReport();

            } else {
                /** 没有设备信息，向服务端请求；其他实例正在请求时等待其结果 */
                if (!BindingPointStore.getInstance(appContext).isPointBusy("get_device_id_point", 300L)) {
                    // This instance claims the device-id point before requesting, and getDeviceId
                    // releases it in both HTTP callbacks, so another instance that starts at the
                    // same time waits instead of sending its own request.
                    BindingPointStore.getInstance(appContext).setPointState("get_device_id_point", true);
                    getDeviceId();
                } else {
                    // Another instance holds the point, so this one waits until a value becomes
                    // available under PushConfig2.DEVICE_ID_KEY and then takes the cache path.
                    // Exceptions are caught here because the callback runs outside the surrounding
                    // try.
                    BindingPointStore.getInstance(appContext).setPointAvailableListener("get_device_id_point", PushConfig2.DEVICE_ID_KEY, new BindingPointStore.AvailableListener() {
                        @Override
                        public void onAvailable(Object data) {
                            PushUtils.logDebug("PushService", "AvailableListener onAvailable ");
                            try {
                                getDeviceIdFromCache();
                                scheduleAliveReport();
                            } catch (Exception e) {
                                PushUtils.logError("PushService", e.toString());
                            }
                        }
                    });
                }
            }


            PushUtils.logDebug("PushService", "------------ end registerPush ------------");

        } catch (Exception e) {
            PushUtils.logError("PushService", "registerPush error: " + e.toString());
        }

        PushUtils.logDebug("PushService", "********************************************************************************************");
    }

    /**
     * Each call starts a new Timer. Its first run comes one period after scheduling and then
     * repeats at that period, calling reportAliveMessage, which skips reports that come too soon.
     * The HALF_HOUR_SECONDS constant is multiplied by 1000 because Timer takes milliseconds.
     */
    private void scheduleAliveReport() {
        Timer timer = new Timer();
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                // The exception is caught so that a failed report does not end the Timer thread,
                // which an exception escaping run would do.
                try {
                    reportAliveMessage();
                } catch (Exception e) {
                    PushUtils.logError("PushService", "initTimer: reportAliveMessage exception: " + e.toString());
                }
            }
        };
        timer.schedule(task, 1000L * PushConfig2.HALF_HOUR_SECONDS, 1000L * PushConfig2.HALF_HOUR_SECONDS);
    }

    /**
     * detect device info cache<br/>
     * device_id<br/>
     * device response info<br/>
     *
     * @return deviceInfo
     */
    private boolean hasDeviceInfo(String appId) {

        // Returns true only when PushConfig2 holds a non-empty device id and the database also has
        // a DeviceResponseInfo stored under that id. An id without its response returns false, so
        // the id is requested from the server again.
        if (!TextUtils.isEmpty(PushConfig2.getInstance().getDeviceId(appContext))) {

            PushUtils.logDebug("PushService", "------------ hasDeviceID，" + " appID:" + appId + ",deviceID:" + PushConfig2.getInstance().getDeviceId(appContext) + " ------------");
            // The object built from zero and empty values is passed to DBOperator.query with the
            // device id as key, and the result is cast to DeviceResponseInfo.
            DeviceResponseInfo responseInfo = (DeviceResponseInfo) DBOperator.getInstance(appContext).query(PushConfig2.getInstance().buildDeviceResponseInfo(0, "", "", false, null), PushConfig2.getInstance().getDeviceId(appContext));
            if (responseInfo != null) {
                PushUtils.logDebug("PushService", "------------ has DeviceID and DeviceInfo ------------");
                return true;
            } else {
                PushUtils.logDebug("PushService", "------------ has DeviceID but no DeviceInfo ------------");
            }
        } else {
            PushUtils.logDebug("PushService", "------------ no DeviceID, appID: " + appId + " ------------");
        }
        return false;
    }

    /**
     * read device info from cache
     */
    private void getDeviceIdFromCache() {

        PushUtils.logDebug("PushService", "------------ start getDeviceIDFromCatch ------------");
        String deviceId = PushConfig2.getInstance().getDeviceId(appContext);
        DeviceResponseInfo deviceResponseInfo = (DeviceResponseInfo) DBOperator.getInstance(appContext).query(PushConfig2.getInstance().buildDeviceResponseInfo(0, "", "", false, null), deviceId);

        // A missing record logs and returns, which leaves the vendor channels unregistered for
        // this run.
        if (deviceResponseInfo == null) {
            PushUtils.logError("PushService", "------------ getDeviceIDFromCatch deviceResponseInfo is null ------------");
            return;
        }

        PushUtils.logDebug("PushService", "------------ parameter.deviceId:" + deviceResponseInfo.deviceId + " binduser:" + deviceResponseInfo.bindUser + " ------------");

        // Only logs each access entry, with its access key masked.
        for (int i = 0; i < deviceResponseInfo.pushConfigInfo.size(); i++) {
            DeviceResponseInfo.AccessInfo accessInfo = deviceResponseInfo.pushConfigInfo.get(i);
            PushUtils.logDebug("PushService", "registerPush " + i + " type:" + accessInfo.type + " accessId:" + accessInfo.accessId + " accessKey:******");
        }

        // 装载设备唯一标志
        PushConfig2.getInstance().saveDeviceId(deviceId, appContext);
        // The bound users and access entries from the response are loaded into PushConfig2 before
        // _registerPush, which then asks PushConfig2 which channels are supported and which vendor
        // ids to use.
        PushConfig2.getInstance().setUserInfoList(deviceResponseInfo.bindUser);
        PushConfig2.getInstance().setAccessInfos(deviceResponseInfo.pushConfigInfo);

        // Same order as after a fresh server response: register the channels, tell listeners the
        // id, start replaying undelivered messages, then report liveness.
        _registerPush();
        notifyDeviceIdAvailable(deviceResponseInfo.deviceId);
        DispatchUnCallbackMessageTask.start();
        reportAliveMessage();

        PushUtils.logDebug("PushService", "------------ end getDeviceIDFromCatch ------------");
    }

    /**
     * device id available callback
     *
     * @param deviceId deviceId
     */
    private void notifyDeviceIdAvailable(final String deviceId) {

        // Called once per successful cache load or server response. A listener added later does
        // not receive the id from here.
        ArrayList<WPushListener> listeners = this.listeners;
        synchronized (listeners) {

            ThreadPool.getInstance().execute(
                    new Runnable() {
                        @Override
                        public void run() {

                            List<WPushListener> snapshot;
                            synchronized (listeners) {
                                snapshot = new ArrayList<>(listeners);
                            }
                            Iterator<WPushListener> iterator = snapshot.iterator();
                            while (iterator.hasNext()) {

                                WPushListener listener = iterator.next();
                                listener.onDeviceIDAvailable(deviceId);
                            }
                        }
                    }
            );
        }
    }

    /**
     * 往服务端请求Device Id
     */
    private void getDeviceId() {

        // The request body is built and posted on ThreadPool. The reply is handled in the
        // HttpCallback, on whichever thread HttpClientManager uses.
        ThreadPool.getInstance().submit(new Runnable() {
            @Override
            public void run() {

                JSONObject jsonObject = JsonUtils2.toJson(PushConfig2.getInstance().buildDeviceIdParameter(appContext));
                PushUtils.logDebug("PushService", "getDeviceID DeviceIDParameter:" + jsonObject.toString());
                HttpClientManager.getInstance(appContext).postAsyncWithHeader(PushUtils.deviceIdUrl, new HttpCallback() {
                    @Override
                    public void onSuccess(String response) {

                        if (response == null) {
                            return;
                        }

                        PushUtils.logDebug("PushService", "getDeviceID postAsync success:" + response);
                        DeviceResponseInfo deviceResponseInfo = JsonUtils2.fromJson(response, DeviceResponseInfo.class);

                        if (deviceResponseInfo == null) {
                            PushUtils.logError("PushService", "Parsed getDeviceID responseInfo is null");
                            return;
                        }

                        // msgCode 0 marks success; any other code is passed to listeners together
                        // with the server's description.
                        if (deviceResponseInfo.msgCode == 0) {

                            PushUtils.logDebug("PushService", "getDeviceID postAsync successes with the result of :" + deviceResponseInfo.deviceId);

                            // 通过缓存判断是否存在userinfo、alias
                            UserInfo userInfo = PushConfig2.getInstance().getSavedUserInfo(appContext);
                            String alias = PushConfig2.getInstance().getSavedAlias(appContext);

                            if (userInfo != null && !TextUtils.isEmpty(userInfo.getUserid())) {
                                PushConfig2.getInstance().clearStoredUserInfo(appContext);
                            }

                            if (!TextUtils.isEmpty(alias)) {
                                PushConfig2.getInstance().clearStoredAlias(appContext);
                            }
                            PushConfig2.getInstance().clearLastBindTokenTime(appContext);

                            // The response is kept in PushConfig2 and in the database, and the
                            // database record is what hasDeviceInfo and getDeviceIdFromCache look
                            // for on the next start.
                            PushConfig2.getInstance().saveDeviceId(deviceResponseInfo.deviceId, appContext);
                            PushConfig2.getInstance().setUserInfoList(deviceResponseInfo.bindUser);
                            PushConfig2.getInstance().setAccessInfos(deviceResponseInfo.pushConfigInfo);
                            DBOperator.getInstance(appContext).save(deviceResponseInfo);

                            // The same steps as the cache path follow, and the alive timer is
                            // started here because no earlier step on this path has started it.
                            _registerPush();
                            notifyDeviceIdAvailable(deviceResponseInfo.deviceId);
                            DispatchUnCallbackMessageTask.start();
                            reportAliveMessage();
                            scheduleAliveReport();
                        } else {
                            PushUtils.logError("PushService", "getDeviceID deviceResponseInfo error:" + deviceResponseInfo.msgCode + deviceResponseInfo.msgdesc);
                            notifyError(deviceResponseInfo.msgCode, deviceResponseInfo.msgdesc);
                        }

                        // The point is released after both a success and a server error, so a
                        // waiting instance can go on.
                        BindingPointStore.getInstance(appContext).setPointState("get_device_id_point", false);
                    }

                    @Override
                    public void onFailure(String message) {

                        PushUtils.logError("PushService", "getDeviceID postAsync failed with the error message :" + message);
                        notifyError(PushErrorMapper.REQUEST_FAILED, PushErrorMapper.getInstance().getErrorMessage(appContext, PushErrorMapper.REQUEST_FAILED));
                        BindingPointStore.getInstance(appContext).setPointState("get_device_id_point", false);
                    }
                }, jsonObject.toString(), PushConfig2.APPID_KEY, PushConfig2.getInstance().getAppId(appContext));
            }
        });
    }

    /**
     * 上报存活信息，距上次上报间隔不足时跳过
     */
    private void reportAliveMessage() {
        // Returns without doing anything before initPush has stored a context.
        if (appContext == null) {
            return;
        }
        ThreadPool.getInstance().submit(new Runnable() {
            @Override
            public void run() {
                // The new parameter carries the current time. The record saved by the last
                // successful report supplies the previous time.
                final AliveReportParameter aliveParameter = PushConfig2.getInstance().buildAliveReportParameter(appContext);
                int reportedCount = DBOperator.getInstance(appContext).getCount(aliveParameter);
                List<?> reportedList = (List<?>) DBOperator.getInstance(appContext).queryAll(aliveParameter);
                // The interval is checked only when a previous report exists; with no record, the
                // report goes on to the point check.
                if (reportedCount > 0 && reportedList != null && !reportedList.isEmpty()) {
                    // The report is skipped when fewer than TWO_HOURS_SECONDS have passed and the
                    // difference divided by 86400 truncates to zero. With a limit of 7200, a
                    // report 3600 seconds earlier is skipped and one 8000 seconds earlier is sent.
                    // If the stored time is a day or more ahead of the clock, the division is no
                    // longer zero and the report is sent.
                    long lastReportTime = Integer.parseInt(((AliveReportParameter) reportedList.get(0)).time);
                    long currentTime = Integer.parseInt(aliveParameter.time);
                    // 未到上报间隔且仍在同一天内
                    if (PushConfig2.TWO_HOURS_SECONDS + lastReportTime > currentTime && (currentTime - lastReportTime) / 60L / 60L / 24L == 0L) {
                        PushUtils.logDebug("PushService", "------------ reportAliveMessage is not time ------------");
                        return;
                    }
                }
                // If another instance holds the report point, this attempt ends and the next timer
                // tick tries again.
                if (BindingPointStore.getInstance(appContext) != null && BindingPointStore.getInstance(appContext).isPointBusy("report_alive_point", 300L)) {
                    PushUtils.logDebug("PushService", "------------ other instance is report alive message ------------");
                    return;
                }
                if (BindingPointStore.getInstance(appContext) != null) {
                    BindingPointStore.getInstance(appContext).setPointState("report_alive_point", true);
                }
                // Old records are deleted before sending, and the new one is saved only after a
                // msgCode 0 reply. So after a failed report, the next call finds no record and
                // reports without waiting.
                DBOperator.getInstance(appContext).deleteAll(aliveParameter);
                JSONObject jsonObject = JsonUtils2.toJson(aliveParameter);
                PushUtils.logDebug("PushService", "------------ reportAliveMessage AliveReportParameter:" + jsonObject.toString() + " ------------");
                HttpClientManager.getInstance(appContext).postAsyncWithHeader(PushUtils.liveReportUrl, new HttpCallback() {
                    @Override
                    public void onFailure(String message) {
                        PushUtils.logError("PushService", "reportAliveMessage postAsync failed with the error message of " + message);
                        notifyError(PushErrorMapper.REQUEST_FAILED, PushErrorMapper.getInstance().getErrorMessage(appContext, PushErrorMapper.REQUEST_FAILED));
                        if (BindingPointStore.getInstance(appContext) != null) {
                            BindingPointStore.getInstance(appContext).setPointState("report_alive_point", false);
                        }
                    }

                    @Override
                    public void onSuccess(String response) {
                        if (TextUtils.isEmpty(response)) {
                            return;
                        }
                        PushUtils.logDebug("PushService", "reportAliveMessage postAsync successes:" + response);
                        MessageReponseInfo responseInfo = JsonUtils2.fromJson(response, MessageReponseInfo.class);
                        if (responseInfo == null) {
                            PushUtils.logError("PushService", "report aliveMessage responseInfo is null");
                            return;
                        }
                        if (responseInfo.msgCode == 0) {
                            DBOperator.getInstance(appContext).save(aliveParameter);
                        } else {
                            notifyError(responseInfo.msgCode, responseInfo.msgdesc);
                        }
                        if (BindingPointStore.getInstance(appContext) != null) {
                            BindingPointStore.getInstance(appContext).setPointState("report_alive_point", false);
                        }
                    }
                }, jsonObject.toString(), PushConfig2.APPID_KEY, PushConfig2.getInstance().getAppId(appContext));
            }
        });
    }

    /**
     * 向厂商注册
     */
    private void _registerPush() {

        PushUtils.logDebug("PushService", "------------ start _registerPush ------------");
        // Marks registration as started, so from now on onTokenArrive acts on mi tokens.
        registering = true;
        // Each channel registers only when PushConfig2 marks it as supported, and a supplier that
        // is still null is created first.
        if (PushConfig2.getInstance().isMiPushSupported()) {
            if (miPushConfiguration == null) {
                PushUtils.logDebug("PushService", "------------ register mipush with default config ------------");
                MiPushClient.registerPush(appContext, PushConfig2.getInstance().getXmPushId(), PushConfig2.getInstance().getXmPushKey());
            } else {
                PushUtils.logDebug("PushService", "------------ register mipush with PushConfiguration ------------");
                MiPushClient.registerPush(appContext, PushConfig2.getInstance().getXmPushId(), PushConfig2.getInstance().getXmPushKey(), miPushConfiguration);
            }
        }

        // 注册Oppo
        if (PushConfig2.getInstance().isOppoSupported()) {
            if (oppoPush == null) {
                oppoPush = new OppoPushManager(appContext);
            }
            PushUtils.logDebug("PushService", "register oppopush ");
            oppoPush.register();
        }

        // 注册VIVO
        if (PushConfig2.getInstance().isVivoSupported()) {
            if (vivoPush == null) {
                vivoPush = new VivoPushSupplier(appContext);
            }
            PushUtils.logDebug("PushService", "register vivopush ");
            vivoPush.register();
        }

        // 注册个推
        if (PushConfig2.getInstance().isGtSupported()) {
            if (getuiPush == null) {
                getuiPush = new GTManager(appContext);
            }
            PushUtils.logDebug("PushService", "register gtpush ");
            getuiPush.doRegister();
        }


        // Stored hw and gt tokens are passed to PushDispatcher.dispatchStatus, whose status
        // listener is receiverCallbacks. This sends a token that PushConfig2 already holds through
        // onTokenArrive without waiting for the channel to deliver it again. The mi, oppo and vivo
        // tokens get no such step.
        if (PushConfig2.getInstance().isHwSupported() && !TextUtils.isEmpty(PushConfig2.getInstance().getHwToken())) {
            PushUtils.logDebug("PushService", "------------ 执行华为补充策略 ------------");
            PushDispatcher.getInstance().dispatchStatus("hw", PushConfig2.getInstance().getHwToken(), true);
        } else {
            PushUtils.logDebug("PushService", "------------ 执行华为补充策略，Push Service不支持华为Push 或者 该策略下的Token为Null ------------");
        }

        if (PushConfig2.getInstance().isGtSupported() && !TextUtils.isEmpty(PushConfig2.getInstance().getGtToken())) {
            PushUtils.logDebug("PushService", "------------ 执行个推补充策略 ------------");
            PushDispatcher.getInstance().dispatchStatus("gt", PushConfig2.getInstance().getGtToken(), true);
        } else {
            PushUtils.logDebug("PushService", "------------ 执行个推补充策略，Push Service不支持个推Push 或者 该策略下的Token为Null ------------");
        }

        PushUtils.logDebug("PushService", "------------ end _registerPush ------------");
    }

    ///////////////////////////////////////////////////////////////////////////
    // permissions & getui
    ///////////////////////////////////////////////////////////////////////////

    /**
     * 授权后重新连接个推并注册小米推送
     */
    @Override
    public void handleGrantedPermissions() {
        // Registers the GT channel again in every case, and the mi channel only when it is
        // supported. Nothing happens before initPush, and any exception is logged rather than
        // thrown.
        try {
            if (this.appContext == null) {
                PushUtils.logDebug("PushService", "handleGrantedPermissions mContext is null");
                return;
            }

            PushUtils.logDebug("PushService", "registerPush_handleGrantedPermissions");
            connectGtService(this.appContext);
            if (PushConfig2.getInstance().isMiPushSupported()) {

                if (this.miPushConfiguration == null) {
                    PushUtils.logDebug("PushService", "handleGrantedPermissions register mipush with default config");
                    MiPushClient.registerPush(this.appContext, PushConfig2.getInstance().getXmPushId(), PushConfig2.getInstance().getXmPushKey());
                } else {
                    PushUtils.logDebug("PushService", "handleGrantedPermissions register mipush with PushConfiguration");
                    MiPushClient.registerPush(this.appContext, PushConfig2.getInstance().getXmPushId(), PushConfig2.getInstance().getXmPushKey(), this.miPushConfiguration);
                }
            }

        } catch (Exception e) {
            PushUtils.logDebug("PushService", "handleGrantedPermissions exception " + e.getMessage());
        }
    }


    /**
     * 连接GT
     *
     * @param mContext context
     */
    private void connectGtService(Context mContext) {
        PushUtils.logDebug("PushService", "-------------- start connectGtService --------------");
        if (mContext == null) {
            PushUtils.logDebug("PushService", "connectGtService:context is null");
            return;
        }
        // The null check is on the argument, but a missing GTManager is built from the stored
        // appContext.
        if (getuiPush == null) {
            getuiPush = new GTManager(appContext);
        }
        getuiPush.doRegister();
        PushUtils.logDebug("PushService", "-------------- end connectGtService --------------");
    }

    /**
     * 获取运行环境
     *
     * @return {@link Boolean} 运行环境标志
     */
    @Override
    public boolean getEnvironment() {
        // Returns the online flag that initPush copied from PushConfig.
        return PushUtils.releaseEnv;
    }

    ///////////////////////////////////////////////////////////////////////////
    // huawei
    ///////////////////////////////////////////////////////////////////////////

    /**
     * 连接华为服务
     */
    private void connectHmsService(final Activity launcherActivity) {
        PushUtils.logDebug("PushService", "-------------- start connectHmsService --------------");
        if (RomUtils.isHuaweiEmui()) {
            PushUtils.logDebug("PushService", "-------------- is Emui --------------");

            try {
                if (launcherActivity == null) {
                    PushUtils.logDebug("PushService", "传入的launcherActivity为空");
                    return;
                }
                if (hmsPush != null) {

                    // && binds tighter than ||. So connecting is allowed when the supplier does
                    // not report isConnectAllowed, or when debugFlag is set and the network is up.
                    // For example, isConnectAllowed true with debugFlag false gives false, while
                    // isConnectAllowed true with debugFlag true and the network up gives true.
                    boolean isAllowConnect = !hmsPush.isConnectAllowed() || PushUtils.debugFlag && PushUtils.isNetworkConnected(launcherActivity.getApplicationContext());
                    PushUtils.logDebug("PushService", "isAllowConnect = " + isAllowConnect);

                    if (isAllowConnect) {

                        // The connection runs on ThreadPool, so this method returns before it
                        // finishes, and the task holds the activity until then.
                        ThreadPool.getInstance().submit(new Runnable() {
                            @Override
                            public void run() {
                                hmsPush.connect(launcherActivity);
                            }
                        });
                    }
                } else {
                    PushUtils.logDebug("PushService", "Push SDK is not initialized");
                }
            } catch (Exception e) {
                PushUtils.logDebug("PushService", "connectHmsService : " + e.toString());
            }
        } else {
            PushUtils.logDebug("PushService", "-------------- not Emui --------------");
        }
        PushUtils.logDebug("PushService", "-------------- end connectHmsService --------------");
    }

    ///////////////////////////////////////////////////////////////////////////
    // report
    ///////////////////////////////////////////////////////////////////////////

    /**
     * 上报透传消息的点击
     *
     * @param pushMessage 被点击的消息
     */
    @Override
    public void reportPassThroughMessageClicked(PushMessage pushMessage) {

        // Needs an initialized SDK and a message. Messages of type Notify are not reported here.
        if (this.appContext == null || pushMessage == null) {
            PushUtils.logDebug("PushService", "reportPassThroughMessageClicked context is null");
            return;
        }

        PushUtils.logDebug("PushService", "reportPassThroughMessageClicked messageID:" + pushMessage.messageID);
        if (MessageType.Notify == pushMessage.messageType) {
            PushUtils.logDebug("PushService", "reportPassThroughMessageClicked：通知消息不予上报");
            return;
        }
        // An empty message id is passed to listeners as MESSAGE_ID_EMPTY instead of being sent.
        if (TextUtils.isEmpty(pushMessage.messageID)) {
            notifyError(PushErrorMapper.MESSAGE_ID_EMPTY, PushErrorMapper.getInstance().getErrorMessage(appContext, PushErrorMapper.MESSAGE_ID_EMPTY));
        } else {
            MessageInfo messageInfo = PushConfig2.getInstance().getHistoryMessage(pushMessage.messageID, this.appContext);
            // The report target is the channel saved with the message's history record. If the
            // record or its customer is missing, the push brand last set by onMessageArrive is
            // used.
            String target = messageInfo == null || TextUtils.isEmpty(messageInfo.customer) ? PushConfig2.getInstance().getPushBrand() : messageInfo.customer;
            reportArriveMessage(pushMessage, ArriveReportParameter.OperateType.CLICK, target, this.appContext);
        }
    }

    /**
     * 上报通知栏消息（空实现）
     *
     * @param pushMessage 消息
     */
    @Override
    @Deprecated
    public void reportPushMessageClicked(PushMessage pushMessage) {
        // Only logs; no report is sent.
        PushUtils.logDebug("PushService", "调用空实现方法：reportPushMessageClicked()");
    }

    /**
     * 消息到达/点击上报接口
     *
     * @param pushMessage    消息
     * @param operateType    operateType
     * @param targetPushType 推送通道
     * @param context        context
     */
    private void reportArriveMessage(PushMessage pushMessage, final ArriveReportParameter.OperateType operateType, final String targetPushType, final Context context) {

        // Handles both arrival and click reports. A null message or one without an id is dropped
        // silently; the rest are built and posted on ThreadPool.
        if (pushMessage == null) {
            return;
        }
        // The fields are copied into finals before the task is queued, so later changes to
        // pushMessage do not change the report.
        final String messageId = pushMessage.messageID;
        final String user = pushMessage.user;
        final String source = pushMessage.source;
        if (TextUtils.isEmpty(messageId)) {
            return;
        }
        ThreadPool.getInstance().submit(new Runnable() {
            @Override
            public void run() {

                ArriveReportParameter parameter = PushConfig2.getInstance().buildArriveReportParameter(messageId, user, source, operateType, targetPushType, context);
                // Without an app id or device id the report is not posted. It is saved to the
                // database instead, and APP_ID_EMPTY is raised.
                if (TextUtils.isEmpty(parameter.appid) || TextUtils.isEmpty(parameter.devid)) {
                    PushUtils.logError("PushService", "reportMessage appid is empty,save it to db");
                    if (appContext == null) {
                        PushUtils.logError("PushService", "mContext is NULL");
                        return;
                    }
                    DBOperator.getInstance(appContext).save(parameter);
                    notifyError(PushErrorMapper.APP_ID_EMPTY, PushErrorMapper.getInstance().getErrorMessage(appContext, PushErrorMapper.APP_ID_EMPTY));
                } else {

                    JSONObject jsonObject = JsonUtils2.toJson(parameter);
                    PushUtils.logDebug("PushService", "reportMessage reportMessage:" + jsonObject.toString());
                    // No BindingPointStore point is taken here, so each call posts its own report.
                    HttpClientManager.getInstance(appContext).postAsyncWithHeader(PushUtils.msgReportUrl, new HttpCallback() {
                        @Override
                        public void onSuccess(String response) {
                            if (TextUtils.isEmpty(response)) {
                                return;
                            }
                            PushUtils.logDebug("PushService", "reportMessage postAsync success:" + response);

                            MessageReponseInfo responseInfo = JsonUtils2.fromJson(response, MessageReponseInfo.class);
                            if (responseInfo != null) {

                                // A successful reply raises nothing; only a nonzero msgCode is
                                // passed to listeners.
                                if (responseInfo.msgCode != 0)
                                    notifyError(responseInfo.msgCode, responseInfo.msgdesc);
                            } else {
                                PushUtils.logError("PushService", "report message responseInfo is null");
                            }
                        }

                        @Override
                        public void onFailure(String message) {

                            PushUtils.logError("PushService", "reportMessage postAsync failed with the error message of " + message);
                            notifyError(PushErrorMapper.REQUEST_FAILED, PushErrorMapper.getInstance().getErrorMessage(appContext, PushErrorMapper.REQUEST_FAILED));
                        }
                    }, jsonObject.toString(), PushConfig2.APPID_KEY, PushConfig2.getInstance().getAppId(appContext));
                }
            }
        });
    }

    /**
     * 将回调信息传递至外部实现类中
     *
     * @param pushMessageModel pushMessageModel
     */
    private void onMessageArrive(final PushMessageModel pushMessageModel) {

        PushUtils.logDebug("PushService", "onMessageArrive，param: messageModel");
        // A message without a model, a server message or a message id is dropped before any report
        // or callback.
        if (pushMessageModel == null || pushMessageModel.serveMessage == null) {
            PushUtils.logDebug("PushService", "onMessageArrive: messageModel or serveMessage is null");
            return;
        }

        final MessageInfo messageInfo = pushMessageModel.serveMessage;
        if (TextUtils.isEmpty(messageInfo.msgid)) {
            PushUtils.logDebug("PushService", "onMessageArrive: messageId is null");
            return;
        }

        // 构造对外通知的对象内容
        final PushMessage pushMessage = BeanUitls.convertToPushMessage(pushMessageModel);

        // 通知上报
        boolean isReceiver = pushMessageModel.isReceiver;
        // Only messages newly received from a channel are checked for duplicates and reported as
        // ARRIVE. Messages with isReceiver false skip this block.
        if (isReceiver) {

            // The history record keyed by message id makes a second delivery of the same id return
            // here, with no report and no callback. The record also stores the channel that
            // reportPassThroughMessageClicked later reports against.
            if (!PushConfig2.getInstance().hasHistoryMessage(messageInfo.msgid, appContext)) {

                PushConfig2.getInstance().saveHistoryMessage(messageInfo.msgid, pushMessageModel.pushType, messageInfo.passthrough, appContext);
            } else {
                PushUtils.logDebug("PushService", "exit same message :" + messageInfo.msgid);
                return;
            }
            reportArriveMessage(pushMessage, ArriveReportParameter.OperateType.ARRIVE, pushMessageModel.pushType, appContext);
        }

        // 在回调前进行appid有效性判断
        if (!PushConfig2.getInstance().isAppIdMatched(appContext, messageInfo.appid)) {

            // A message whose appid does not match the saved app id has already been reported as
            // arrived above, but it is neither shown nor passed to listeners.
            PushUtils.logError("PushService", "messageId: " + messageInfo.msgid + ",该消息不进行回调处理，原因是appid和服务端提供的不一致");
            return;
        }

        // 当前的消息为透传消息
        if (pushMessageModel.messageType == MessageType.PassThrough) {

            // A pass-through message whose passthrough flag equals PushUtils.mainProcessFlag is
            // one that the SDK shows itself as a notification.
            boolean equals = PushUtils.mainProcessFlag == messageInfo.passthrough;

            /** 透传消息需要展示在通知栏 */
            if (equals && isReceiver && (!TextUtils.isEmpty(PushConfig2.getInstance().getRegId()) && !PushConfig2.getInstance().getRegId().equalsIgnoreCase(messageInfo.msgid) || TextUtils.isEmpty(PushConfig2.getInstance().getRegId()))) {
                // getRegId is set here to the id of each message shown this way. The notification
                // is shown when the stored id is empty or differs from this message's id, and the
                // id is stored first so a repeat is not shown twice. NoClassDefFoundError is
                // caught too, so a missing notification class does not stop delivery to listeners.
                try {
                    PushConfig2.getInstance().setRegId(messageInfo.msgid);
                    PushUtils.showPassThroughNotification(this.appContext, pushMessageModel);

                } catch (Exception e) {
                    PushUtils.logError("PushService", "notificationPassThrough exception: " + e.toString());
                } catch (NoClassDefFoundError e) {
                    PushUtils.logError("PushService", "noClassDefFoundError: " + e.toString());
                }
            }
        }

        // Listeners see self-shown pass-through messages as Notify. For example, a PassThrough
        // message whose flag matches mainProcessFlag arrives as Notify, while one whose flag
        // differs stays PassThrough.
        pushMessage.messageType = pushMessageModel.messageType == MessageType.PassThrough && messageInfo.passthrough == PushUtils.mainProcessFlag ? MessageType.Notify : pushMessageModel.messageType;

        // 回调延迟处理
        long getCallbackDelay = getCallbackDelay();
        PushUtils.logDebug("PushService", "onMessageArrive callback delayTime：" + getCallbackDelay);

        // 判断是否为日志命令消息
        boolean cmdPush = WLogLogic.getInstance().handleUploadMessage(pushMessage.messageContent);
        // A log-upload command handled by WLogLogic is not delivered to listeners. It still
        // updates the last callback time and push brand, so later callbacks are spaced from it.
        if (cmdPush) {

            PushConfig2.getInstance().setLastUpdateTime(PushConfig2.getCurrentTimeSeconds() + getCallbackDelay);
            PushConfig2.getInstance().setPushBrand(pushMessageModel.pushType);

        } else if (listeners.size() > 0) {

            // The stored time is now plus the delay, the moment this callback will fire, so the
            // next message is spaced from then. For example, a delay of 4 seconds at time 100
            // stores 104. The delay is given in seconds and multiplied by 1000 for the scheduler.
            PushConfig2.getInstance().setLastUpdateTime(PushConfig2.getCurrentTimeSeconds() + getCallbackDelay);
            PushConfig2.getInstance().setPushBrand(pushMessageModel.pushType);

            // 正常执行的回调
            ThreadPool.getInstance().schedule(new Runnable() {
                @Override
                public void run() {
                    // The copy is taken when the delayed task runs, so a listener removed during
                    // the delay is not called.
                    List<WPushListener> snapshot;
                    synchronized (listeners) {
                        snapshot = new ArrayList<>(listeners);
                    }
                    for (WPushListener listener : snapshot) {
                        listener.onMessageArrived(pushMessage);

                    }
                }
            }, getCallbackDelay * 1000L);
        } else {

            // 没有回调执行进入待执行上报的队列中
            PushUtils.logDebug("PushService", "can not report message,save message to db");
            // With no listeners, the message is saved as an UnCallBackMessage with isReceiver
            // cleared. If it comes back through onMessageArrive, it skips the duplicate check and
            // the ARRIVE report already made here.
            UnCallBackMessage message = PushConfig2.getInstance().buildUnCallBackMessage(pushMessageModel);
            message.pushMessageModel.isReceiver = false;
            DBOperator.getInstance(appContext).save(message);
        }
    }


    ///////////////////////////////////////////////////////////////////////////
    // token
    ///////////////////////////////////////////////////////////////////////////

    /**
     * 处理厂商下发的token信息 并进行上报
     *
     * @param pushType  推送通道
     * @param regId     注册码
     * @param isSuccess 是否获取成功
     */
    private void onTokenArrive(String pushType, String regId, boolean isSuccess) {
        PushUtils.logDebug("PushService", "onTokenArrive type=" + pushType + " token=" + regId + " success=" + isSuccess);

        // 注册小米推送
        if ("mi".equalsIgnoreCase(pushType) && isSuccess) {
            // Every successful token is stored by channel even when it is not bound. A mi token is
            // bound only after _registerPush has set registering, and only when the mi channel is
            // supported.
            PushConfig2.getInstance().setMiToken(regId);
            if (!registering) {
                PushUtils.logDebug("PushService", "------------ onTokenArrive is return.but XMPushToken is saved by memory ------------");
                return;
            } else {
                if (!PushConfig2.getInstance().isMiPushSupported()) {
                    PushUtils.logDebug("PushService", "------------ onTokenArrive is not support MIPush, the token is saved by memory ------------");
                    return;
                }
            }
            // 注册欧珀推送
        } else if ("oppo".equalsIgnoreCase(pushType) && isSuccess) {
            // For oppo, vivo, hw and gt the token is stored first, and binding goes on only if
            // PushConfig2 marks that channel as supported. An unknown type or a failed result
            // stores nothing and falls through to the checks below.
            PushConfig2.getInstance().setOppoToken(regId);
            if (!PushConfig2.getInstance().isOppoSupported()) {
                PushUtils.logDebug("PushService", "------------ onTokenArrive is not support OPPOPush, the token is saved by memory ------------");
                return;
            }
            // 注册维沃推送
        } else if ("vivo".equalsIgnoreCase(pushType) && isSuccess) {
            PushConfig2.getInstance().setVivoToken(regId);
            if (!PushConfig2.getInstance().isVivoSupported()) {
                PushUtils.logDebug("PushService", "------------ onTokenArrive is not support VIVOPush, the token is saved by memory ------------");
                return;
            }
        } else if ("hw".equalsIgnoreCase(pushType) && isSuccess) {
            PushConfig2.getInstance().setHwToken(regId);
            if (!PushConfig2.getInstance().isHwSupported()) {
                PushUtils.logDebug("PushService", "------------ onTokenArrive is not support HWPush, the token is saved by memory ------------");
                return;
            }
        } else if ("gt".equalsIgnoreCase(pushType) && isSuccess) {
            PushConfig2.getInstance().setGtToken(regId);
            if (!PushConfig2.getInstance().isGtSupported()) {
                PushUtils.logDebug("PushService", "------------ onTokenArrive is not support GTPush, the token is saved by memory ------------");
                return;
            }
        }

        // Stops here on a failed token, or when no channel is supported at all.
        boolean canbindToken = (PushConfig2.getInstance().isMiPushSupported() || PushConfig2.getInstance().isGtSupported() || PushConfig2.getInstance().isOppoSupported() || PushConfig2.getInstance().isVivoSupported() || PushConfig2.getInstance().isHwSupported()) && isSuccess;
        PushUtils.logDebug("PushService", "------------ onTokenArrive can bind token " + canbindToken + " ------------ ");
        if (!canbindToken) {
            PushUtils.logDebug("PushService", "------------ onTokenArrive can not bind token because of getting token failed ------------");
            return;
        }

        // A null context is only logged; the calls below still run with it.
        if (appContext == null) {
            PushUtils.logDebug("PushService", "------------ onTokenArrive context is null ------------");
        }

        // An empty app id raises APP_ID_EMPTY but does not stop binding. containSameTokenInfo then
        // returns false, so a bind is attempted.
        String appId = PushConfig2.getInstance().getAppId(appContext);
        if (TextUtils.isEmpty(appId)) {
            PushUtils.logError("PushService", "------------ reportMessage appid is empty ------------");
            notifyError(PushErrorMapper.APP_ID_EMPTY, PushErrorMapper.getInstance().getErrorMessage(appContext, PushErrorMapper.APP_ID_EMPTY));
        }

        // Binding is skipped only when the stored token record matches the current device and
        // version info, already holds this exact type and token, and the last bind was less than
        // TWO_DAYS_SECONDS ago. Any change, or an expired interval, turns it back on. The decision
        // is stored in PushConfig2 and read back just below.
        if (hasSameDevInfoAndUserId(appId) && containSameTokenInfo(appId, pushType, regId) && !isTimeForBindToken()) {
            PushConfig2.getInstance().setPushEnabled(false);
        } else {
            PushConfig2.getInstance().setPushEnabled(true);
        }

        // Counted before the branch, so the first token of this registration sees tokenCount 1
        // both in the skip path and in bindToken's success callback.
        tokenCount++;
        if (PushConfig2.getInstance().isPushEnabled()) {

            /** need bindToken */
            PushUtils.logDebug("PushService", "------------ NeedUpdateTokenInfo2DB ------------");
            // The current token parameter is saved before the request, even if the request later
            // fails. hasSameDevInfoAndUserId and containSameTokenInfo compare against this record
            // the next time.
            DBOperator.getInstance(appContext).save(PushConfig2.getInstance().buildTokenParameter(appContext));
            bindToken();
        } else {

            PushUtils.logDebug("PushService", "------------ not NeedUpdateTokenInfo2DB bind userid directly mGettedTokenCount:" + tokenCount + " ------------");
            // When no bind is needed, the first token still raises TOKEN_REGISTERED, so listeners
            // learn that registration finished.
            if (tokenCount == 1) {
                notifyError(PushErrorMapper.TOKEN_REGISTERED, PushErrorMapper.getInstance().getErrorMessage(appContext, PushErrorMapper.TOKEN_REGISTERED));
            }
            // Resumes a bind requested before registration. A pending user id or user list is sent
            // now and the status becomes REGISTER, while BINDER is left as it is so an existing
            // binding is not lowered.
            if (pushStatus == PushStatus.REQUESTBINDER) {
                pushStatus = PushStatus.REGISTER;
                bindUserId();
            } else if (pushStatus == PushStatus.REQUESTBINDERUSERLIST) {
                pushStatus = PushStatus.REGISTER;
                bindUserList(PushConfig2.getInstance().getUserInfoList());
            } else if (pushStatus != PushStatus.BINDER) {
                pushStatus = PushStatus.REGISTER;
            }
            // bindAliasList turned token sync on when an alias was set before registration, and
            // the alias is sent now.
            if (PushConfig2.getInstance().isTokenSyncEnabled()) {
                bindAlias2();
            }
        }
    }

    /**
     * 向服务端绑定厂商token
     */
    private void bindToken() {

        // Runs on ThreadPool and uses the bind-token point so that only one instance sends. The
        // parameter is built again from PushConfig2 rather than passed in.
        ThreadPool.getInstance().submit(new Runnable() {
            @Override
            public void run() {
                if (BindingPointStore.getInstance(appContext) != null && BindingPointStore.getInstance(appContext).isPointBusy("bind_token_point", 300L)) {
                    PushUtils.logDebug("PushService", "bindToken other instance has binded Token");
                    return;
                }
                if (BindingPointStore.getInstance(appContext) != null) {
                    BindingPointStore.getInstance(appContext).setPointState("bind_token_point", true);
                }
                PushUtils.logDebug("PushService", "bindToken");
                TokenParameter tokenParameter = PushConfig2.getInstance().buildTokenParameter(appContext);
                ArrayList<TokenParameter.TokenInfo> tokenInfoList = tokenParameter.token_list;
                // Nothing is sent without at least one token and a device id.
                if (tokenInfoList == null || tokenInfoList.size() == 0 || TextUtils.isEmpty(tokenParameter.devid)) {
                    PushUtils.logDebug("PushService", "bindToken token_list is null or token_list's size is 0 or devid is empty");
                    return;
                }

                JSONObject jsonObject = JsonUtils2.toJson(tokenParameter);
                PushUtils.logDebug("PushService", "start register push with token:" + jsonObject.toString());
                HttpClientManager.getInstance(appContext).postAsyncWithHeader(PushUtils.bindTokenUrl, new HttpCallback() {
                    @Override
                    public void onFailure(String message) {
                        PushUtils.logError("PushService", "bindToken postAsync failed with the error message of " + message);
                        notifyError(PushErrorMapper.REQUEST_FAILED, PushErrorMapper.getInstance().getErrorMessage(appContext, PushErrorMapper.REQUEST_FAILED));
                        if (BindingPointStore.getInstance(appContext) != null) {
                            BindingPointStore.getInstance(appContext).setPointState("bind_token_point", false);
                        }
                    }

                    @Override
                    public void onSuccess(String response) {
                        if (response == null) {
                            return;
                        }
                        PushUtils.logDebug("PushService", "bindToken postAsync successes:" + response);
                        MessageReponseInfo responseInfo = JsonUtils2.fromJson(response, MessageReponseInfo.class);
                        if (responseInfo == null) {
                            PushUtils.logError("PushService", "bindToken parses onResponse info is null");
                            return;
                        }
                        // On msgCode 0 the bind time is saved for isTimeForBindToken, and a bind
                        // requested before registration is resumed as in onTokenArrive's skip
                        // branch. A pending user list here goes straight to bindUserInfoList
                        // instead of through bindUserList.
                        if (responseInfo.msgCode == 0) {
                            if (tokenCount == 1) {
                                notifyError(PushErrorMapper.TOKEN_REGISTERED, PushErrorMapper.getInstance().getErrorMessage(appContext, PushErrorMapper.TOKEN_REGISTERED));
                            }
                            PushConfig2.saveLastBindTokenTime(appContext);
                            if (pushStatus == PushStatus.REQUESTBINDERUSERLIST) {
                                pushStatus = PushStatus.REGISTER;
                                bindUserInfoList(PushConfig2.getInstance().getUserInfoList());
                            } else if (pushStatus == PushStatus.REQUESTBINDER) {
                                pushStatus = PushStatus.REGISTER;
                                bindUserId();
                            } else if (pushStatus != PushStatus.BINDER) {
                                pushStatus = PushStatus.REGISTER;
                            }
                            if (PushConfig2.getInstance().isTokenSyncEnabled()) {
                                bindAlias2();
                            }
                        } else {
                            notifyError(responseInfo.msgCode, responseInfo.msgdesc);
                        }
                        if (BindingPointStore.getInstance(appContext) != null) {
                            BindingPointStore.getInstance(appContext).setPointState("bind_token_point", false);
                        }
                    }
                }, jsonObject.toString(), PushConfig2.APPID_KEY, PushConfig2.getInstance().getAppId(appContext));
            }
        });
    }

    /**
     * 判断缓存的设备信息与版本信息是否与当前一致
     *
     * @param appId appid
     * @return bool
     */
    private boolean hasSameDevInfoAndUserId(String appId) {
        // Reads the token record saved under this app id. It returns true only when the record's
        // info equals the current device info and the record equals the current version info by
        // TokenParameter.equals. With no record it returns false.
        TokenParameter tokenParameter = (TokenParameter) DBOperator.getInstance(appContext).query(PushConfig2.getInstance().buildTokenParameter(appContext), appId);
        boolean hasSame = false;
        if (tokenParameter != null) {
            PushUtils.logDebug("PushService", "hasSameDevInfoAndUserID: DeviceInfo:" + tokenParameter.info.equals(PushConfig2.getInstance().getDeviceInfo(appContext)) + " getVersionInfo:" + tokenParameter.equals(PushConfig2.getInstance().buildVersionInfo()));
            if (tokenParameter.info.equals(PushConfig2.getInstance().getDeviceInfo(appContext)) && tokenParameter.equals(PushConfig2.getInstance().buildVersionInfo())) {
                hasSame = true;
            }
        }
        PushUtils.logDebug("PushService", "hasSameDevInfoAndUserID:" + hasSame);
        return hasSame;
    }

    /**
     * 判断缓存的Token列表中是否存在相同类型且相同的Token
     *
     * @param appId    appid
     * @param pushType 推送类型
     * @param token    token
     * @return bool
     */
    private boolean containSameTokenInfo(String appId, String pushType, String token) {
        boolean containSameTokenInfo = false;
        // An empty app id or type, or a null token, counts as not found, which makes onTokenArrive
        // bind.
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(pushType) || token == null) {
            return containSameTokenInfo;
        }

        TokenParameter tokenParameter = (TokenParameter) DBOperator.getInstance(appContext).query(PushConfig2.getInstance().buildTokenParameter(appContext), appId);

        if (tokenParameter != null) {
            ArrayList<TokenParameter.TokenInfo> tokenInfoList = tokenParameter.token_list;
            if (tokenInfoList != null) {
                for (int i = 0; i < tokenInfoList.size(); i++) {
                    PushUtils.logDebug("PushService", "------------ containSameTokenInfo db token type:" + tokenInfoList.get(i).type + " token :" + tokenInfoList.get(i).token + " ------------");

                    // Type and token are both compared ignoring case, and the first match ends the
                    // loop. For example, a stored entry of type "OPPO" with the same token matches
                    // pushType "oppo".
                    if (pushType.equalsIgnoreCase(tokenInfoList.get(i).type) && token.equalsIgnoreCase(tokenInfoList.get(i).token)) {

                        containSameTokenInfo = true;
                        break;
                    }
                }
            }
        }
        PushUtils.logDebug("PushService", "------------ containSameTokenInfo :" + containSameTokenInfo + " ------------");
        return containSameTokenInfo;
    }

    /**
     * 判断AliasList是否改变
     *
     * @return bool
     */
    private boolean isAliasListUnchanged() {
        // Compares the alias list saved after the last successful bind with the current one, both
        // as JSON array text. The current set is copied into a list first.
        String originAliasListJsonString = PushConfig2.getInstance().getSavedAliasListJson(appContext);
        PushUtils.logDebug("PushService", "originAliasListJsonString: " + originAliasListJsonString);
        String currentAliasListJsonString = "";

        List<String> currentAliases = new ArrayList<>(PushConfig2.getInstance().getAliases());

        // A single empty alias, which is the unbind request, is encoded as the empty string rather
        // than [""]. Any other set becomes a JSON array such as ["a","b"], which equals the saved
        // text only if the elements come in the same order.
        if (currentAliases.size() == 1 && TextUtils.isEmpty(currentAliases.get(0))) {
            currentAliasListJsonString = "";
        } else {
            JSONArray currentAliasJsonArray = new JSONArray();

            for (String currentAlias : currentAliases) {
                currentAliasJsonArray.put(currentAlias);
            }
            currentAliasListJsonString = currentAliasJsonArray.toString();
        }
        PushUtils.logDebug("PushService", "currentAliasListJsonString: " + currentAliasListJsonString);

        return TextUtils.equals(originAliasListJsonString, currentAliasListJsonString);
    }

    /**
     * True when more than TWO_DAYS_SECONDS have passed since the last successful token bind.
     * Unlike the other interval checks it does not take the absolute value, so a clock set back
     * gives false.
     */
    private boolean isTimeForBindToken() {
        long currentTimeSeconds = PushConfig2.getCurrentTimeSeconds();
        long lastBindTokenTime = PushConfig2.getLastBindTokenTime(appContext);
        boolean timeForBindToken = currentTimeSeconds - lastBindTokenTime > PushConfig2.TWO_DAYS_SECONDS;

        PushUtils.logDebug("PushService", "timeForBindToken:" + timeForBindToken);
        return timeForBindToken;
    }

    /**
     * Uses the absolute difference, so a saved time more than the interval in the future also
     * counts as due.
     */
    private boolean isTimeForBindAlias() {
        long savedAliasTime = PushConfig2.getInstance().getSavedAliasTime(appContext);
        boolean timeForBindAlias = Math.abs(PushConfig2.getCurrentTimeSeconds() - savedAliasTime) > PushConfig2.TWO_DAYS_SECONDS;

        PushUtils.logDebug("PushService", "timeForBindAlias:" + timeForBindAlias);
        return timeForBindAlias;
    }

    /**
     * Uses heartbeatIntervalSeconds rather than the two-day value used for tokens and aliases, and
     * also takes the absolute difference.
     */
    private boolean isTimeForBindUserId() {
        long savedUserIdTime = PushConfig2.getInstance().getSavedUserIdTime(appContext);
        boolean timeForBindUserID = Math.abs(PushConfig2.getCurrentTimeSeconds() - savedUserIdTime) > PushConfig2.heartbeatIntervalSeconds;

        PushUtils.logDebug("PushService", "timeForBindUserID:" + timeForBindUserID);
        return timeForBindUserID;
    }

    /**
     * Same rule as isTimeForBindUserId, applied to the time the user list was last saved.
     */
    private boolean isTimeForBindUserList() {
        long savedUserListTime = PushConfig2.getInstance().getSavedUserListTime(appContext);
        boolean timeForBindUserList = Math.abs(PushConfig2.getCurrentTimeSeconds() - savedUserListTime) > PushConfig2.heartbeatIntervalSeconds;

        PushUtils.logDebug("PushService", "timeForBindUserList:" + timeForBindUserList);
        return timeForBindUserList;
    }

    ///////////////////////////////////////////////////////////////////////////
    // userid & alias
    ///////////////////////////////////////////////////////////////////////////

    /**
     * 绑定userid
     *
     * @param userId 须是一个唯一标识
     * @param source 用户id所属的app
     */
    @Override
    public void bindUser(String userId, String source) {

        // Does nothing when registration found the push service unusable.
        if (!registered) {
            return;
        }

        try {
            // A null user id or source becomes an empty string. An empty user id is still queued
            // and sent; in bindUserId it is saved but does not set BINDER.
            if (userId == null) {
                PushUtils.logError("PushService", "bind userid failed, userid is null");
                userId = "";
            }
            if (source == null) {
                source = "";
            }

            PushUtils.logDebug("PushService", "binderUserID mPushStatus:" + pushStatus + " userID:" + userId + ",source: " + source);
            // Every call queues the user in PushConfig2 before the status check, so calls made
            // before registration are kept, and bindUserId later works through the queue.
            PushConfig2.getInstance().enqueueUserInfo(userId, source);

            // Before a token is handled, the bind is only flagged as REQUESTBINDER and later sent
            // from onTokenArrive or bindToken. In the REQUESTBINDERUSERLIST state the call only
            // logs an error, but the user stays queued.
            if (pushStatus == PushStatus.REGISTER || pushStatus == PushStatus.BINDER) {

                bindUserId();
            } else if (pushStatus == PushStatus.UNREGISTER) {
                pushStatus = PushStatus.REQUESTBINDER;
                PushUtils.logDebug("PushService", "binderUserID delay bind userID");
            } else if (pushStatus == PushStatus.REQUESTBINDER) {
                PushUtils.logDebug("PushService", "binderUserID is request bind");
            } else {
                PushUtils.logError("PushService", "binderUserID error status:" + pushStatus);
            }
        } catch (Exception e) {
            PushUtils.logError("PushService", "binderUserID error: " + e.toString());
        }
    }

    /**
     * @param userId user id
     */
    @Override
    public void bindUser(String userId) {
        // Same as bindUser with an empty source.
        bindUser(userId, "");
    }

    /**
     * bind user list
     *
     * @param userList userlist
     */
    @Override
    public void bindUserList(List<UserInfo> userList) {
        if (!registered) {
            return;
        }
        // A null or empty list is only logged. A single user goes through bindUser and its queue,
        // and several users are sent together as one list.
        if (userList == null || userList.size() == 0) {
            PushUtils.logError("PushService", "bind users failed, userList is empty");
        } else if (userList.size() == 1) {
            UserInfo userInfo = userList.get(0);
            bindUser(userInfo.getUserid(), userInfo.getSource());
        } else {
            // One entry with an empty user id rejects the whole list.
            for (UserInfo ui : userList) {
                if (TextUtils.isEmpty(ui.getUserid())) {
                    PushUtils.logError("PushService", "bind users failed, useid is empty");
                    return;
                }
            }
            if (pushStatus == PushStatus.REGISTER || pushStatus == PushStatus.BINDER) {

                bindUserInfoList(userList);
            } else if (pushStatus == PushStatus.UNREGISTER) {

                // Before registration the list is stored in PushConfig2 and sent later from
                // onTokenArrive or bindToken. In the REQUESTBINDER state the call only logs an
                // error.
                pushStatus = PushStatus.REQUESTBINDERUSERLIST;
                PushConfig2.getInstance().setUserInfoList(userList);
                PushUtils.logDebug("PushService", "binderUserList delay bind userList");
            } else if (pushStatus == PushStatus.REQUESTBINDERUSERLIST) {

                PushUtils.logDebug("PushService", "binderUserList is request bind");
            } else {
                PushUtils.logError("PushService", "binderUserList error status:" + pushStatus);
            }
        }
    }

    /**
     * un bind user list
     */
    @Override
    public void unBindUserList() {
        // Passing null makes bindUserInfoList send an empty list string without the change or
        // interval check and without claiming the point. It also ignores registered and
        // pushStatus.
        bindUserInfoList(null);
    }

    /**
     * 单独上报用户信息　传入为null时　服务端默认为账号退出模式
     *
     * @param userList userList
     */
    private void bindUserInfoList(final List<UserInfo> userList) {

        ThreadPool.getInstance().submit(new Runnable() {
            @Override
            public void run() {

                // When PushConfig2 has user binding turned off, BINDER_USER_ID_DISABLED is raised
                // and nothing is sent.
                if (!PushConfig2.getInstance().isBinderUserIdEnabled()) {
                    notifyError(PushErrorMapper.BINDER_USER_ID_DISABLED, PushErrorMapper.getInstance().getErrorMessage(appContext, PushErrorMapper.BINDER_USER_ID_DISABLED));
                    return;
                }

                String currentUserListJsonString = "";
                if (userList != null) {
                    String historyUserListJsonString = PushConfig2.getInstance().getSavedUserList(appContext);
                    currentUserListJsonString = JsonUtils2.toJsonString(userList);
                    PushUtils.logDebug("PushService", "bindUserList_ read cache current :" + "\n" + currentUserListJsonString + "\n history:" + "\n" + historyUserListJsonString);

                    // A non-null list is sent only when its JSON differs from the last saved list
                    // or the user-list interval has passed. Otherwise the status becomes BINDER
                    // and no request is made, so the same two users sent again within the interval
                    // cause no request.
                    if (!currentUserListJsonString.equals(historyUserListJsonString) || isTimeForBindUserList()) {

                        if (appContext != null && BindingPointStore.getInstance(appContext).isPointBusy("bind_userid_list_point", 300L)) {
                            PushUtils.logDebug("PushService", "bindUserList_ other instance has bind users");
                            return;
                        }

                        if (appContext != null) {

                            BindingPointStore.getInstance(appContext).setPointState("bind_userid_list_point", true);
                        }
                    } else {

                        pushStatus = PushStatus.BINDER;
                        PushUtils.logDebug("PushService", "bindUserList_,It is not time for bind users");
                        return;
                    }
                }

                // Captured so the callback saves exactly the string that was sent, which is the
                // empty string for an unbind.
                final String userListSnapshot = currentUserListJsonString;

                JSONObject jsonObject = JsonUtils2.toJson(PushConfig2.getInstance().buildUserListParameter(currentUserListJsonString));
                PushUtils.logDebug("PushService", "bindUserList_ UserListParameter:" + jsonObject.toString());

                HttpClientManager.getInstance(appContext).postAsyncWithHeader(PushUtils.bindUserUrl, new HttpCallback() {
                    @Override
                    public void onSuccess(String response) {
                        if (response == null) {
                            return;
                        }
                        PushUtils.logDebug("PushService", "bindUserList_ postAsync success:" + response);

                        MessageReponseInfo userIDBindInfo = JsonUtils2.fromJson(response, MessageReponseInfo.class);
                        if (userIDBindInfo == null) {
                            PushUtils.logError("PushService", "bindUserList_ parses responseInfo is null");
                            return;
                        }

                        PushUtils.logDebug("PushService", "bindUserList_ postAsync success responseInfo msgCode:" + userIDBindInfo.msgCode);

                        // Success sets BINDER and raises USER_ID_BOUND through onError, even for
                        // an unbind.
                        if (userIDBindInfo.msgCode == 0) {
                            pushStatus = PushStatus.BINDER;
                            notifyError(PushErrorMapper.USER_ID_BOUND, PushErrorMapper.getInstance().getErrorMessage(appContext, PushErrorMapper.USER_ID_BOUND));
                            PushConfig2.getInstance().saveUserList(appContext, userListSnapshot);
                        } else {
                            notifyError(userIDBindInfo.msgCode, userIDBindInfo.msgdesc);
                        }

                        if (appContext != null) {

                            BindingPointStore.getInstance(appContext).setPointState("bind_userid_list_point", false);
                        }
                    }

                    @Override
                    public void onFailure(String message) {
                        PushUtils.logError("PushService", "bindUserList_ postAsync fail:" + message);
                        notifyError(PushErrorMapper.REQUEST_FAILED, PushErrorMapper.getInstance().getErrorMessage(appContext, PushErrorMapper.REQUEST_FAILED));

                        if (appContext != null) {

                            BindingPointStore.getInstance(appContext).setPointState("bind_userid_list_point", false);
                        }
                    }
                }, jsonObject.toString(), PushConfig2.APPID_KEY, PushConfig2.getInstance().getAppId(appContext));
            }
        });
    }

    /**
     * 提交队列中当前的用户信息
     */
    private void bindUserId() {

        ThreadPool.getInstance().submit(new Runnable() {
            @Override
            public void run() {

                if (!PushConfig2.getInstance().isBinderUserIdEnabled()) {

                    notifyError(PushErrorMapper.BINDER_USER_ID_DISABLED, PushErrorMapper.getInstance().getErrorMessage(appContext, PushErrorMapper.BINDER_USER_ID_DISABLED));
                    return;
                }

                // Works on the head of the PushConfig2 user queue. Each run handles one user and
                // then calls bindUserId again for the next.
                final UserInfo userInfo = PushConfig2.getInstance().getCurrentUserInfo();
                if (userInfo != null && userInfo.getUserid() != null) {


                    // An empty queue ends the chain.
                    if (PushConfig2.getInstance().getUserInfoQueueSize() == 0) {
                        PushUtils.logDebug("PushService", "bindUserID_ : size of UserIDQueue is 0,not bind");
                        return;
                    }

                    final UserInfo historyUserInfo = PushConfig2.getInstance().getSavedUserInfo(appContext);
                    // The success flag is saved along with each send, so a send that never got a
                    // success reply is retried on the next call, even for the same user.
                    boolean oldIsSuccess = PushConfig2.getInstance().isUserIdSent(appContext);

                    PushUtils.logDebug("PushService", "userID:" + userInfo.getUserid());
                    if (historyUserInfo != null)
                        PushUtils.logDebug("PushService", "savedUserID:" + historyUserInfo.getUserid() + " sendUserIDSuccess:" + oldIsSuccess);

                    /** 用户变化 || 到了重新绑定时间 || 上次发送未成功 */
                    if (!userInfo.equals(historyUserInfo) || isTimeForBindUserId() || !oldIsSuccess) {

                        // A send happens when the user differs from the saved one, the user-id
                        // interval has passed, or the last send did not succeed. If another
                        // instance holds the point, this run ends and the user stays queued.
                        if (appContext != null && BindingPointStore.getInstance(appContext).isPointBusy("bind_userid_point", 300L)) {
                            PushUtils.logDebug("PushService", "bindUserID_ other instance has bind userid");
                            return;
                        }

                        if (appContext != null) {

                            BindingPointStore.getInstance(appContext).setPointState("bind_userid_point", true);
                        }
                    } else {

                        // Nothing to send: the status becomes BINDER, the user leaves the queue,
                        // and the next queued user is handled if there is one.
                        pushStatus = PushStatus.BINDER;
                        PushUtils.logDebug("PushService", "bindUserID_,It is not time for bind userID:" + userInfo.getUserid());
                        PushConfig2.getInstance().exitQueueUserInfo(userInfo);
                        if (PushConfig2.getInstance().getUserInfoQueueSize() > 0) {
                            bindUserId();
                        } else {
                            PushUtils.logDebug("PushService", "bindUserID_ It is not time for bind userID size of UserIDQueueSize is 0");
                        }
                        return;
                    }

                    JSONObject jsonObject = JsonUtils2.toJson(PushConfig2.getInstance().buildUserIdParameter());
                    PushUtils.logDebug("PushService", "start bind user id with userList:" + jsonObject.toString());

                    // The flag is cleared before posting, so it stays false after a failure or an
                    // unreadable reply, and the next call sends again.
                    PushConfig2.getInstance().saveSendUserIdSuccess(false, appContext);

                    HttpClientManager.getInstance(appContext).postAsyncWithHeader(PushUtils.bindUserUrl, new HttpCallback() {
                        @Override
                        public void onSuccess(String response) {
                            if (response == null) {
                                return;
                            }
                            PushUtils.logDebug("PushService", "bindUserID_ postAsync success:" + response);

                            MessageReponseInfo responseInfo = JsonUtils2.fromJson(response, MessageReponseInfo.class);
                            if (responseInfo == null) {
                                PushUtils.logError("PushService", "bindUserID responseInfo is null");
                                return;
                            }

                            PushUtils.logDebug("PushService", "bindUserID_ postAsync success responseInfo msgCode:" + responseInfo.msgCode);
                            if (responseInfo.msgCode == 0) {

                                // Only a non-empty user id sets BINDER, passes the id to WLogLogic
                                // and raises USER_ID_BOUND. An empty id is still saved and removed
                                // from the queue.
                                if (!TextUtils.isEmpty(userInfo.getUserid())) {

                                    pushStatus = PushStatus.BINDER;
                                    WLogLogic.getInstance().bindUserInfo(userInfo.getUserid());
                                    notifyError(PushErrorMapper.USER_ID_BOUND, PushErrorMapper.getInstance().getErrorMessage(appContext, PushErrorMapper.USER_ID_BOUND));
                                }

                                // 保存当前的用户信息
                                PushConfig2.getInstance().saveUserInfo(appContext);
                                // 保存当前用户的发送成功标志
                                PushConfig2.getInstance().saveSendUserIdSuccess(true, appContext);
                                // 移除用户信息从队列中
                                PushConfig2.getInstance().exitQueueUserInfo(userInfo);

                                // Queues another run, which ends at the empty-queue check once no
                                // user remains.
                                if (PushConfig2.getInstance().getUserInfoQueueSize() >= 0) {
                                    bindUserId();
                                } else {
                                    PushUtils.logDebug("PushService", "bindUserID_ postAsync success size of UserIDQueueSize is 0");
                                }

                            } else {
                                // On a server error this user is removed from the queue and not
                                // retried, and the code and description go to listeners.
                                PushConfig2.getInstance().exitQueueUserInfo(userInfo);
                                notifyError(responseInfo.msgCode, responseInfo.msgdesc);
                            }

                            if (appContext != null) {
                                BindingPointStore.getInstance(appContext).setPointState("bind_userid_point", false);
                            }
                        }

                        @Override
                        public void onFailure(String message) {

                            PushUtils.logError("PushService", "bindUserID_ postAsync fail:" + message);
                            notifyError(PushErrorMapper.REQUEST_FAILED, PushErrorMapper.getInstance().getErrorMessage(appContext, PushErrorMapper.REQUEST_FAILED));

                            if (appContext != null) {

                                BindingPointStore.getInstance(appContext).setPointState("bind_userid_point", false);
                            }
                        }
                    }, jsonObject.toString(), PushConfig2.APPID_KEY, PushConfig2.getInstance().getAppId(appContext));

                } else {
                    PushUtils.logError("PushService", "bindUserID_ error userInfo or userID is null");
                }

            }
        });
    }

    /**
     * 绑定账号
     *
     * @param alias alias
     */
    @Override
    public void bindAlias(final String alias) {
        // Wraps the alias in a one-element set, so bindAlias("") sends a set that holds only the
        // empty string, which bindAlias2 treats as an unbind.
        bindAliasList(Collections.singleton(alias));
    }

    /**
     * 绑定账号
     *
     * @param aliasList 账号
     */
    @Override
    public void bindAliasList(Set<String> aliasList) {
        if (!registered) {
            return;
        }

        if (appContext == null) {
            PushUtils.logError("PushService", "bindAliasList error for the reason of null mContext");
            return;
        }

        // A null or empty set is logged and ignored, and the stored aliases stay as they are.
        if (aliasList == null || aliasList.size() == 0) {
            PushUtils.logError("PushService", "bindAliasList error for the reason that aliasList is empty.");
        } else {

            PushUtils.logDebug("PushService", "bindAliasList mPushStatus:" + pushStatus + ", aliasList.size() = " + aliasList.size());
            try {
                // The set replaces the current aliases before the status check, so a deferred send
                // uses the newest list.
                PushConfig2.getInstance().setAliases(aliasList);

                if (pushStatus == PushStatus.REGISTER || pushStatus == PushStatus.BINDER) {
                    bindAlias2();
                } else if (pushStatus == PushStatus.UNREGISTER || pushStatus == PushStatus.REQUESTBINDER || pushStatus == PushStatus.REQUESTBINDERUSERLIST) {
                    // Before registration the send is deferred by turning token sync on, which
                    // onTokenArrive and bindToken check after handling a token.
                    PushConfig2.getInstance().setTokenSyncEnabled(true);
                    PushUtils.logDebug("PushService", "bindAlias delay bind alias");
                } else {
                    PushUtils.logError("PushService", "bindAlias error status:" + pushStatus);
                }
            } catch (Exception e) {
                PushUtils.logError("PushService", "bindAlias error:" + e.toString());
            }
        }
    }

    /**
     * unbind account
     */
    @Override
    public void unbindAlias() {
        bindAlias("");
    }

    /**
     * 绑定账户
     */
    private void bindAlias2() {

        ThreadPool.getInstance().submit(new Runnable() {
            @Override
            public void run() {
                // Does nothing when no alias is set.
                if (PushConfig2.getInstance().getAliasCount() == 0) {
                    PushUtils.logError("PushService", "_bindAlias, the size of AliasQueue is 0.");
                    return;
                }

                // Claims the alias point. If another instance holds it, this run ends.
                if (BindingPointStore.getInstance(appContext).isPointBusy("bind_alias_point", 300L)) {
                    PushUtils.logError("PushService", "_bindAlias, other instance has bind alias");
                    return;
                } else {
                    BindingPointStore.getInstance(appContext).setPointState("bind_alias_point", true);
                }

                // An unchanged list is sent again only when the alias interval has passed and a
                // saved list exists; otherwise ALIAS_BIND_SKIPPED is raised.
                if (isAliasListUnchanged()) {
                    PushUtils.logError("PushService", "_bindAlias, currentAliasListJsonString is same to the originalAliasListJsonString");
                    // 未变化时仅在到达重传时间且已有保存的Alias时重新绑定
                    if (!isTimeForBindAlias() || TextUtils.isEmpty(PushConfig2.getInstance().getSavedAliasListJson(appContext))) {
                        notifyError(PushErrorMapper.ALIAS_BIND_SKIPPED, PushErrorMapper.getInstance().getErrorMessage(appContext, PushErrorMapper.ALIAS_BIND_SKIPPED));
                        PushUtils.logError("PushService", "_bindAlias, it is not time for bind alias.");
                        return;
                    }
                }

                final AliasParameter aliasParameter = PushConfig2.getInstance().buildAliasParameter();
                JSONObject jsonObject = JsonUtils2.toJson(aliasParameter);
                // A one-element list holding the empty string is the unbind request. It is only
                // logged differently here and is posted like any other list.
                if (aliasParameter.aliasList.size() == 1 && TextUtils.isEmpty(aliasParameter.aliasList.iterator().next())) {
                    PushUtils.logError("PushService", "_unbindAlias, AliasParameter JsonObject with no alias data.");
                } else {
                    PushUtils.logDebug("PushService", "_bindAlias with AliasParameter: " + jsonObject.toString());
                }
                HttpClientManager.getInstance(appContext).postAsyncWithHeader(PushUtils.bindAliasUrl, new HttpCallback() {

                    @Override
                    public void onFailure(String message) {

                        PushUtils.logError("PushService", "_bindAlias postAsync fail:" + message);
                        notifyError(PushErrorMapper.REQUEST_FAILED, PushErrorMapper.getInstance().getErrorMessage(appContext, PushErrorMapper.REQUEST_FAILED));
                        if (BindingPointStore.getInstance(appContext) != null) {
                            BindingPointStore.getInstance(appContext).setPointState("bind_alias_point", false);
                        }
                    }

                    @Override
                    public void onSuccess(String response) {

                        if (TextUtils.isEmpty(response)) {
                            PushUtils.logError("PushService", "_bindAlias postAsync with non response");
                            return;
                        }

                        PushUtils.logDebug("PushService", "_bindAlias postAsync success:" + response);

                        MessageReponseInfo responseInfo = JsonUtils2.fromJson(response, MessageReponseInfo.class);
                        if (responseInfo == null) {
                            PushUtils.logError("PushService", "bindAlias responseInfo is null");
                            return;
                        }

                        PushUtils.logDebug("PushService", "bindAlias_ postAsync success responseInfo msgCode:" + responseInfo.msgCode);

                        if (responseInfo.msgCode == 0) {

                            // On success an unbind clears the stored aliases and raises
                            // ALIAS_UNBOUND. A bind saves them, which is what isAliasListUnchanged
                            // compares against next time, and raises ALIAS_BOUND.
                            if (aliasParameter.aliasList.size() == 1 && TextUtils.isEmpty(aliasParameter.aliasList.iterator().next())) {

                                notifyError(PushErrorMapper.ALIAS_UNBOUND, PushErrorMapper.getInstance().getErrorMessage(appContext, PushErrorMapper.ALIAS_UNBOUND));
                                PushConfig2.getInstance().clearStoredAlias(appContext);
                            } else {

                                notifyError(PushErrorMapper.ALIAS_BOUND, PushErrorMapper.getInstance().getErrorMessage(appContext, PushErrorMapper.ALIAS_BOUND));
                                PushConfig2.getInstance().saveAlias(appContext);
                            }
                        } else {
                            notifyError(responseInfo.msgCode, responseInfo.msgdesc);
                        }

                        if (BindingPointStore.getInstance(appContext) != null) {
                            BindingPointStore.getInstance(appContext).setPointState("bind_alias_point", false);
                        }
                    }
                }, jsonObject.toString(), PushConfig2.APPID_KEY, PushConfig2.getInstance().getAppId(appContext));

                // Token sync is turned off as soon as the request is posted, before the reply
                // arrives, so a later token does not repeat this alias send unless bindAliasList
                // turns it on again.
                PushConfig2.getInstance().setTokenSyncEnabled(false);
            }
        });
    }

    ///////////////////////////////////////////////////////////////////////////
    // oppo
    ///////////////////////////////////////////////////////////////////////////

    /**
     * 查询Oppo通知栏状态
     */
    @Override
    public void getOppoNotificationStatus() {
        // Creates the manager on first use if registration has not built one yet.
        if (oppoPush == null) {
            oppoPush = new OppoPushManager(appContext);
        }
        oppoPush.queryNotificationStatus();
    }

    /**
     * 支持Oppo
     */
    @Override
    public boolean isSupportOppo() {
        // Same lazy creation. isSupportPush is called twice, once for the log line and once for
        // the result.
        if (oppoPush == null) {
            oppoPush = new OppoPushManager(appContext);
        }
        com.heytap.mcssdk.i.c.a("PushService", "isSupportOppo:" + oppoPush.isSupportPush());
        return oppoPush.isSupportPush();
    }

    /**
     * request oppo permission
     */
    @Override
    public void requestOppoNotificationPermission() {
        // Same lazy creation before asking for the permission.
        if (oppoPush == null) {
            oppoPush = new OppoPushManager(appContext);
        }
        oppoPush.requestNotificationPermission();
    }

    /**
     * open oppo setting
     */
    @Override
    public void openOppoNotificationSetting() {
        // Same lazy creation before opening the settings screen.
        if (oppoPush == null) {
            oppoPush = new OppoPushManager(appContext);
        }
        oppoPush.openNotificationSettings();
    }


    ///////////////////////////////////////////////////////////////////////////
    // callbacks
    ///////////////////////////////////////////////////////////////////////////

    /**
     * Wuba Push event listener
     */
    public interface WPushListener {

        /**
         * Receives failures and also the status events TOKEN_REGISTERED, USER_ID_BOUND,
         * ALIAS_BOUND, ALIAS_UNBOUND and ALIAS_BIND_SKIPPED, told apart by errorCode.
         */
        void onError(int errorCode, String errorString);

        /**
         * Called only when both the device API level and the target SDK level use runtime
         * permissions.
         */
        void onRequiredPermissions(String[] permissions);

        void onNotificationStatus(int status);

        /**
         * Called after the delay from getCallbackDelay. Self-shown pass-through messages arrive
         * here with type Notify.
         */
        void onMessageArrived(PushMessage message);

        /**
         * Called after a device id is loaded from the cache or received from the server.
         */
        void onDeviceIDAvailable(String deviceId);

        /**
         * Called for clicks reported through PushDispatcher's click listener.
         */
        void onNotificationClicked(PushMessage message);
    }

    /**
     * 添加事件监听
     *
     * @param pushListener 监听事件
     */
    @Override
    public void addPushListener(WPushListener pushListener) {

        // A listener added after a message arrived with no listener registered does not get that
        // message from here, because it was saved to the database instead.
        ListUtils2.add(listeners, pushListener);
    }

    /**
     * 移除事件监听
     *
     * @param pushListener 监听事件
     */
    @Override
    public void removePushListener(WPushListener pushListener) {

        ListUtils2.remove(listeners, pushListener);
    }

    /**
     * 清除监听并重置推送状态
     *
     * @param context context
     */
    public void unregisterPush(Context context) {

        // Removes every listener and sets the status back to UNREGISTER, so binds requested after
        // this wait for the next handled token. The vendor channels are not unregistered here, and
        // sdkInitialized stays true.
        synchronized (listeners) {
            listeners.clear();
        }

        pushStatus = PushStatus.UNREGISTER;

        // Stops the replay task that was set up during registration and started once a device id
        // was available.
        DispatchUnCallbackMessageTask.teardown();
        PushUtils.logDebug("PushService", "unregisterPush");
    }

    /**
     * 在启动页中连接华为服务与个推服务
     *
     * @param launcherActivity 启动页
     */
    @Override
    public void connectService(Activity launcherActivity) {
        PushUtils.logDebug("PushService", "********************************************************************************************");
        PushUtils.logDebug("PushService", "[connectService] start connectService in activity");

        PushUtils.logDebug("PushService", "-------------- start connectService in activity --------------");
        try {

            // The HMS connection and the GT registration both need the activity, so a null
            // activity skips both.
            if (launcherActivity == null) {
                PushUtils.logDebug("PushService", "connectService:launcherActivity is null");
                return;
            }
            // The HMS connection starts first and runs in the background, then GT registers with
            // the activity's application context.
            connectHmsService(launcherActivity);
            connectGtService(launcherActivity.getApplicationContext());
        } catch (Exception e) {
            PushUtils.logError("PushService", e.toString());
        }
        PushUtils.logDebug("PushService", "-------------- end connectService in activity --------------");
        PushUtils.logDebug("PushService", "********************************************************************************************");
    }

    /**
     * 根据上次回调时间计算本次回调需要延迟的秒数
     *
     * @return delay time
     */
    private long getCallbackDelay() {

        // Spaces consecutive listener callbacks by RETRY_LIMIT seconds. The delay is the part of
        // that limit not yet used up since the stored last-callback time. With a limit of 10, a
        // last time 3 seconds ago gives 7 and one 12 seconds ago gives 0. Because the absolute
        // value is taken, a stored time 4 seconds ahead, left by a callback still waiting, also
        // gives 6.
        long lastCallbackTime = PushConfig2.getInstance().getLastUpdateTime();
        long currentTime = PushConfig2.getCurrentTimeSeconds();
        long delayTime = 0;

        long interval = currentTime - lastCallbackTime;

        if (Math.abs(interval) < PushConfig2.RETRY_LIMIT) {

            delayTime = PushConfig2.RETRY_LIMIT - Math.abs(interval);
        }
        return delayTime;
    }

    /**
     * Public message object given to listeners, built from PushMessageModel by
     * BeanUitls.convertToPushMessage. onMessageArrive may change its messageType afterwards.
     */
    public static class PushMessage {
        public String messageID;
        public String messageContent;
        public MessageType messageType;//消息类型:通知还是透传
        public String alert;//标题
        public int badge;//消息个数
        public String sound;//声音
        public Map<String, String> messageInfos;// 键值对信息
        /**
         * Stays 0 unless the converter sets it.
         */
        public int messageContentType = 0;
        public String pushType; //消息的推送通道
        public String intentUri; // 点击后跳转URI
        public String webUri; // 点击后跳转URI
        public String user; // 目标用户
        public String source; // 用户来源
        public String channelId; //安卓通道Id
        public String channelName; //安卓通道Name

        @NonNull
        @Override
        public String toString() {
            // messageType and messageInfos are dereferenced, so both must be non-null before
            // toString is called.
            return "PushMessage : " + "# messageId : " + messageID + "# messageContent :" + messageContent + "# messageType :" + messageType.toString() + "# alert :" + alert + "# badge :" + badge + "# sound :" + sound + "# messageInfos :" + messageInfos.toString() + "# messageContentType :" + messageContentType + "# pushType :" + pushType + "# intentUri :" + intentUri + "# webUri :" + webUri + "# user :" + user + "# source :" + source + "# channelId :" + channelId + "# channelName :" + channelName;
        }

    }

    /**
     * onMessageArrive turns self-shown PassThrough messages into Notify before listeners see them,
     * and reportPassThroughMessageClicked skips Notify messages.
     */
    public enum MessageType {
        Notify,//通知
        PassThrough//透传消息
    }

    /**
     * Changed by bindUser, bindUserList, onTokenArrive, bindToken, bindUserInfoList, bindUserId
     * and unregisterPush; the meaning of each state is given at the pushStatus field.
     */
    private enum PushStatus {
        UNREGISTER,//未注册
        REGISTER,//注册成功
        REQUESTBINDER,//请求绑定userID
        REQUESTBINDERUSERLIST,//请求绑定userList
        BINDER//已绑定
    }
}
