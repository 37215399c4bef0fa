/*
 * Wraps the OPPO push client calls behind a manager that reads its app key and secret from
 * manifest meta-data once, at construction. register() runs three checks in order before handing
 * the key, the secret and the nested callback to the SDK: configured is true, this is the main
 * process, and a_2.d(context) is true. Results come back through OppoPushCallback, which holds the
 * manager only weakly. A successful registration cancels retries, dispatches the id and then
 * queries notification status. A failed one asks the RetryScheduler to run register() again. The
 * other public methods each wrap one SDK call in a try/catch that logs exceptions instead of
 * propagating them.
 */
package com.dortefen.wbpush.suppliers.oppo;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.heytap.mcssdk.e.b;
import com.heytap.mcssdk.h.f;
import com.dortefen.wbpush.handler.PushDispatcher;
import com.dortefen.wbpush.utils.PushUtils;
import com.dortefen.wbpush.utils.RetryScheduler;

import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.List;

public class OppoPushManager {
    private static final String TAG = "COSPushManager";
    /**
     * Retry delays in milliseconds (2000, 4000, 8000), shared by every RetryScheduler this class
     * builds, both in the field initializer and in scheduleRetry.
     */
    private static final int[] RETRY_INTERVALS = new int[] {2 * 1000, 4 * 1000, 8 * 1000};

    private final Context context;
    private OppoPushCallback callback = null;

    private String appKey;
    private String appSecret;

    /**
     * Written only by loadConfig. While it is false, register() returns at once, so neither a
     * first attempt nor a retry reaches the SDK.
     */
    private boolean configured = false;

    /**
     * Every retry re-enters register(), so a retried attempt passes the same configuration,
     * process and support checks as the first one.
     */
    private final Runnable retryRunnable = new Runnable() {
        @Override
        public void run() {
            register();
        }
    };

    private RetryScheduler retryScheduler = new RetryScheduler(RETRY_INTERVALS, retryRunnable);

    public OppoPushManager(@NonNull Context context) {
        this.context = context;
        // The callback keeps only a WeakReference back to this manager, so holding the callback
        // does not keep the manager reachable. Each forwarding callback method checks for a
        // cleared reference and does nothing if it finds one.
        this.callback = new OppoPushCallback(new WeakReference<>(this));
        // Config is read once here, so the key and secret are fixed for the life of this instance;
        // changed meta-data needs a new manager.
        loadConfig();
    }

    private void loadConfig() {
        appKey = PushUtils.getMetaDataValue(context, "OPPO_APP_KEY");
        appSecret = PushUtils.getMetaDataValue(context, "OPPO_APP_SECRET");
        // TextUtils.isEmpty treats null and "" alike, so a missing or blank entry for either name
        // leaves configured false.
        if (TextUtils.isEmpty(appKey) || TextUtils.isEmpty(appSecret)) {
            configured = false;
        } else {
            configured = true;
        }
    }

    /**
     * 判断当前通道是否可用
     */
    public boolean isSupportPush() {
        PushUtils.logDebug(TAG, "isSupportPush");
        boolean isSupportPush = false;
        // Any exception from the support check is logged and false is returned, so a caller cannot
        // tell an unsupported device from a failed check.
        try {
            isSupportPush = com.heytap.mcssdk.a_2.d(context);
        } catch (Exception e) {
            PushUtils.logError(TAG, e.getMessage() + "in isSupportPush");
        }

        return isSupportPush;
    }

    /**
     * 通知设置
     */
    public void openNotificationSettings() {
        PushUtils.logDebug(TAG, "openNotificationSetting");
        try {
            com.heytap.mcssdk.a_2.j().e();
        } catch (Exception e) {
            PushUtils.logError(TAG, e + "  in openNotificationSetting");
        }
    }

    /**
     * 请求通知权限
     */
    public void requestNotificationPermission() {
        PushUtils.logDebug(TAG, "requestNotificationPermission");
        try {
            com.heytap.mcssdk.a_2.j().f();
        } catch (Exception e) {
            PushUtils.logError(TAG, e + "  in requestNotificationPermission");
        }
    }

    /**
     * No result is returned here; this class acts on the registration outcome only in the
     * callback's a(int, String). A failed precondition or an exception from the SDK call is only
     * logged. Only a failure reported through that callback schedules a retry.
     */
    public void register() {
        if (!configured) {
            PushUtils.logError(TAG, "doRegister: 未配置APP_KEY等信息");
            return;
        }
        if (!PushUtils.isMainProcess(context)) {
            PushUtils.logError(TAG, "doRegister: 未在主进程初始化");
            return;
        }
        // Unlike isSupportPush, this check sits outside the try block, so an exception thrown by
        // it propagates to the caller of register(), including retryRunnable.
        if (!com.heytap.mcssdk.a_2.d(context)) {
            PushUtils.logError(TAG, "doRegister: 不支持OPush");
            return;
        }
        try {
            PushUtils.logDebug(TAG, "oppo sdk version:" + com.heytap.mcssdk.a_2.k());
            com.heytap.mcssdk.a_2.j().a(context, appKey, appSecret, callback);
        } catch (Exception ex) {
            PushUtils.logError(TAG, ex.getMessage() + "   in doRegister");
        }
    }

    /**
     * 查询通知权限是否开启
     */
    public void queryNotificationStatus() {
        PushUtils.logDebug(TAG, "getNotificationStatus");
        try {
            com.heytap.mcssdk.a_2.j().a();
        } catch (Exception e) {
            PushUtils.logError(TAG, e + "  in getNotificationStatus");
        }
    }

    /**
     * Static nested class, so it carries no implicit reference to the outer manager; the weak
     * ownerRef is the only link. Most overrides just log a success or failure line chosen by
     * responseCode == 0. Only the two-int b and a(int, String) call back into the manager.
     */
    private static class OppoPushCallback implements b {
        private WeakReference<OppoPushManager> ownerRef;

        private OppoPushCallback(WeakReference<OppoPushManager> ownerRef) {
            this.ownerRef = ownerRef;
        }
        @Override
        public void a(int responseCode, int status) {
            // Reported as normal only when both values are 0; any other pair, e.g. code 0 with
            // status 1, is logged as an error and nothing else happens.
            if (responseCode == 0 && status == 0) {
                logCallback("Push状态正常", "code=" + responseCode + ",status=" + status);
            } else {
                logCallback("Push状态错误", "code=" + responseCode + ",status=" + status);
            }
        }

        @Override
        public void b(int responseCode, List<f> appTags) {
            if (responseCode == 0) {
                logCallback("取消别名成功", "code=" + responseCode + ",msg=" + Arrays.toString(appTags.toArray()));
            } else {
                logCallback("取消别名失败", "code=" + responseCode);
            }
        }

        @Override
        public void c(int responseCode, List<f> pkgStatuses) {
            if (responseCode == 0) {
                logCallback("取消标签成功", "code=" + responseCode + ",msg=" + Arrays.toString(pkgStatuses.toArray()));
            } else {
                logCallback("取消标签失败", "code=" + responseCode);
            }
        }

        @Override
        public void d(int responseCode, List<f> appTags) {
            if (responseCode == 0) {
                logCallback("获取标签成功", "code=" + responseCode + ",msg=" + Arrays.toString(appTags.toArray()));
            } else {
                logCallback("获取标签失败", "code=" + responseCode);
            }
        }

        @Override
        public void e(int responseCode, List<f> appTag) {
            if (responseCode == 0) {
                logCallback("设置别名成功", "code=" + responseCode + ",msg=" + Arrays.toString(appTag.toArray()));
            } else {
                logCallback("设置别名失败", "code=" + responseCode);
            }
        }

        @Override
        public void i(int responseCode, List<f> appTag) {
            if (responseCode == 0) {
                logCallback("获取别名成功", "code=" + responseCode + ",msg=" + Arrays.toString(appTag.toArray()));
            } else {
                logCallback("获取别名失败", "code=" + responseCode);
            }
        }

        @Override
        public void b(int responseCode, int status) {
            // The status is collapsed before forwarding: 0 stays 0 and any other value, e.g. 2 or
            // -1, becomes 1. It is forwarded only when responseCode is 0 and the manager is still
            // reachable.
            if (responseCode == 0) {
                logCallback("通知状态正常", "code=" + responseCode + ",status=" + status);
                OppoPushManager sdk = ownerRef != null ? ownerRef.get() : null;
                if (sdk != null) {
                    sdk.onNotificationStatus2(status == 0 ? 0 : 1);
                }
            } else {
                logCallback("通知状态错误", "code=" + responseCode + ",status=" + status);
            }
        }

        /**
         * Results for these three overrides are ignored, not even logged.
         */
        @Override
        public void f(int responseCode, List<f> appTag) {
        }

        @Override
        public void g(int responseCode, List<f> appTag) {
        }

        @Override
        public void h(int responseCode, List<f> appTag) {
        }

        @Override
        public void a(int responseCode) {
            if (responseCode == 0) {
                logCallback("注销成功", "code=" + responseCode);
            } else {
                logCallback("注销失败", "code=" + responseCode);
            }
        }

        @Override
        public void b(int responseCode, String message) {
            logCallback("SetPushTime", "code=" + responseCode + ",result:" + message);
        }

        @Override
        public void a(int responseCode, String registerId) {
            if (responseCode == 0) {
                logCallback("注册成功", "registerId:" + registerId);
                OppoPushManager sdk = ownerRef != null ? ownerRef.get() : null;
                if (sdk != null) {
                    // Retries are cancelled and the id dispatched before the notification status
                    // query starts.
                    sdk.onRegisterResult(responseCode, registerId);
                    sdk.queryNotificationStatus();
                }

            } else {
                // On failure the second argument is logged as the message, and a retry is
                // requested only if the manager has not been collected.
                logCallback("注册失败", "code=" + responseCode + ",msg=" + registerId);
                OppoPushManager sdk = ownerRef != null ? ownerRef.get() : null;
                if (sdk != null) {
                    sdk.scheduleRetry(responseCode, registerId);
                }
            }
        }

        @Override
        public void a(int responseCode, List<f> appTag) {
            if (responseCode == 0) {
                logCallback("设置标签成功", "code=" + responseCode + ",msg=" + Arrays.toString(appTag.toArray()));
            } else {
                logCallback("设置标签失败", "code=" + responseCode);
            }
        }

        private void logCallback(String action, String msg) {
            PushUtils.logDebug(TAG, action + ", code=" + msg);
        }
    }

    private void onRegisterResult(int responseCode, String registerId) {
        // Cancelling first keeps a pending retry from registering again after a success.
        if (retryScheduler != null) {
            retryScheduler.cancel();
        }
        // Its only caller passes responseCode 0, so whether the status is dispatched depends on
        // context alone, which the constructor sets from a @NonNull parameter.
        if (responseCode == 0 && context != null) {
            PushDispatcher.getInstance().dispatchStatus("oppo", registerId, true);
        }
    }


    public void onNotificationStatus2(int state) {
        // Receives the 0/1 value produced by the callback's b(int, int) and passes it to
        // PushDispatcher unchanged.
        PushUtils.logDebug(TAG, "onGetNotificationStatus,status:" + state);
        PushDispatcher.getInstance().onNotificationStatus(state);
    }

    /**
     * The code and id are not used here. When a scheduler exists, the next attempt is left to
     * RetryScheduler.retry(). When the field is null, this call only builds a new scheduler from
     * the same intervals and runnable.
     */
    private void scheduleRetry(int responseCode, String registerId) {
        if (retryScheduler != null) {
            retryScheduler.retry();
        } else {
            retryScheduler = new RetryScheduler(RETRY_INTERVALS, retryRunnable);
        }
    }
}
