/*
 * Static helpers shared by the push SDK: logging gated by a flag and sent to an optional ILogger,
 * process and network checks, choice of endpoints and preferences by environment, device info
 * assembly, and posting pass-through messages as system notifications. The volatile static fields
 * are the shared state. releaseEnv must be final before readConfig or getPushSharedPreferences is
 * called, since both pick production or test values from it. For a pass-through message,
 * showPassThroughNotification resolves icons through getNotificationIcons and builds the
 * notification on the API 26 path, which sets up a channel by reflection, or on the older builder
 * path. It then attaches a broadcast PendingIntent that carries the encoded message to
 * NotificationClickedReceiver.
 */
package com.dortefen.wbpush.utils;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.dortefen.wbpush.Push;
import com.dortefen.wbpush.R;
import com.dortefen.wbpush.handler.PushConstants;
import com.dortefen.wbpush.logger.ILogger;
import com.dortefen.wbpush.parameter.bean.DeviceInfo;
import com.dortefen.wbpush.parameter.bean.MessageInfo;
import com.dortefen.wbpush.parameter.bean.PushMessageModel;
import com.dortefen.wbpush.receiver.NotificationClickedReceiver;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.net.URLDecoder;
import java.util.List;
import java.util.Random;

import org.json.JSONObject;

public class PushUtils {

    private static final String TAG = "e";

    // 日志是否可用，即是否打印日志
    public static volatile boolean logEnabled = false;
    // 开发者自定义的 Logger 接口，用于接收SDK的日志
    public static volatile ILogger logger = null;

    /**
     * None of debugFlag, mainProcessFlag and secureMode is read by any method in this class.
     */
    public static boolean debugFlag = false;
    public static volatile boolean mainProcessFlag = false;
    // 是否为生产环境
    public static volatile boolean releaseEnv = true;
    public static volatile boolean secureMode = true;
    // 应用启动页
    public static String launcherActivityName;

    /**
     * Resource id of the app icon, where 0 means not yet resolved. initLauncherIconId fills it
     * from ApplicationInfo.icon only while it is still 0.
     */
    public static int launcherIconId;
    public static volatile boolean networkFlag = true;

    /**
     * Filled from the wpush_key string resource by readConfig, and empty until then.
     */
    public static String wpushKey = "";

    /**
     * Each endpoint ends in '?', so callers append query parameters directly. All stay empty until
     * readConfig sets them from the production or staging base chosen by releaseEnv.
     */
    public static String deviceIdUrl = "";
    public static String bindTokenUrl = "";
    public static String bindUserUrl = "";
    public static String bindAliasUrl = "";
    public static String msgReportUrl = "";
    public static String liveReportUrl = "";

    /**
     * Lazily filled by getAppPackageName, and reused for every later lookup.
     */
    private static String appPackageName;

    /**
     * Forwards to logger.d only when logEnabled is true and a logger is installed. An Exception
     * thrown inside the logger is printed rather than passed on to the caller.
     */
    public static void logDebug(String tag, String message) {
        if (logEnabled) {
            String output = tag + ":" + message;
            try {
                if (logger != null){
                    logger.d(tag, message);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Same gating and exception handling as logDebug, but forwards to logger.e.
     */
    public static void logError(String tag, String message) {
        if (logEnabled) {
            String errorMessage = tag + ":" + message;
            try {
                if (logger != null){
                    logger.e(tag, message);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * 获取版本名称
     * @param context 上下文
     */
    public static String getAppVersionName(Context context) {
        // Returns the manifest versionName, or an empty string when that name is null or empty or
        // the package lookup throws.
        String versionName = "";
        try {
            versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            if (versionName!=null && versionName.length()>0){
                return versionName;
            }else {
                return "";
            }
        } catch (Exception e) {
            logError(TAG, "getAPPVersionName with the exception of " + e);
        }
        return versionName;
    }

    /**
     * Finds this process's name by matching its pid against the running app processes. It returns
     * an empty string when the ActivityManager or the process list is unavailable or no entry
     * matches. isPushServiceUsable then sees no ':' and treats the process as usable.
     */
    private static String getCurProcessName(Context context) {
        int pid = android.os.Process.myPid();
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (activityManager == null) {
            logError(TAG, "----  getCurProcessName, activityManager is null ----");
            return "";
        } else if (activityManager.getRunningAppProcesses() == null) {
            logError(TAG, "---- getCurProcessName, getRunningAppProcesses is null ----");
            return "";
        } else {
            for (ActivityManager.RunningAppProcessInfo appProcess : activityManager.getRunningAppProcesses()) {
                if (appProcess.pid == pid) {
                    logDebug(TAG, "---- getCurProcessName, appProcess.processName:" + appProcess.processName + " ----");
                    return appProcess.processName;
                }
            }
        }
        return "";
    }

    /**
     * Returns the package of the top activity in the most recent task, or null when no task is
     * reported. The result is only written to the debug log by showPassThroughNotification.
     */
    private static String getTopActivityPackageName(Context paramContext) {
        ActivityManager activityManager = (ActivityManager) paramContext.getSystemService(Context.ACTIVITY_SERVICE);
        if (activityManager != null) {
            List<ActivityManager.RunningTaskInfo> runningTaskInfos = activityManager.getRunningTasks(1);
            // 后台无任务时列表可能为空
            if (runningTaskInfos != null && !runningTaskInfos.isEmpty()) {
                return runningTaskInfos.get(0).topActivity.getPackageName();
            }
        }
        return null;
    }

    /**
     * The file name depends on releaseEnv, so production and test data are kept in separate
     * preference files. Switching releaseEnv after data has been stored makes that earlier data
     * invisible.
     */
    public static SharedPreferences getPushSharedPreferences(@NonNull Context context) {
        String sharedName = "";
        if (releaseEnv) {
            sharedName = "WBPUSH";
        } else {
            sharedName = "TEST_WBPUSH";
        }

        return context.getSharedPreferences(sharedName, Context.MODE_MULTI_PROCESS);
    }

    /**
     * 判断是否在主进程
     * @return true:是主进程 false:不是主进程
     */

    public static boolean isMainProcess(Context context) {
        // Returns true only when the entry for the current pid has a processName equal to the
        // package name. A missing ActivityManager, a null process list or any exception yields
        // false.
        boolean mainProcess = false;
        try {
            ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            if (activityManager == null) {
                logError(TAG, "getCurProcessName activityManager is null");
                return false;
            } else if (activityManager.getRunningAppProcesses() == null) {
                logError(TAG, "getCurProcessName getRunningAppProcesses is null");
                return false;
            } else {
                int pid = android.os.Process.myPid();
                String mainProcessName = context.getPackageName();
                for (ActivityManager.RunningAppProcessInfo appProcess : activityManager.getRunningAppProcesses()) {
                    if (appProcess.pid == pid && mainProcessName.equals(appProcess.processName)) {
                        mainProcess = true;
                    }
                }
            }
        } catch (Exception e) {
            logError(TAG, "isMainProcess error: " + e.toString());
        }
        return mainProcess;
    }

    //网络检查
    public static boolean isNetworkConnected(Context context) {
        // A null context or no active network gives false. Otherwise the active network's
        // isConnected decides.
        if (context != null) {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo ni = cm.getActiveNetworkInfo();
            return ni != null ? ni.isConnected() : false;
        }
        return false;
    }

    /**
     * Overwrites launcherIconId only while it is 0, so an id assigned earlier is kept.
     */
    public static void initLauncherIconId(Context context) {
        if (launcherIconId == 0) {
            launcherIconId = context.getApplicationInfo().icon;
        }
        logDebug(TAG, "getLauncherIconID = " + launcherIconId);
    }

    /**
     * Builds every endpoint from the production or staging base, depending on releaseEnv at the
     * time of the call. If reading wpush_key throws, the exception is logged and the URL fields
     * keep their previous values.
     */
    public static void readConfig(Context context) {
        try {

            // 读取资源中的 key
            wpushKey = context.getString(R.string.wpush_key);
            // WBPush 接口
            final String baseUrlRelease = "https://service.example";
            final String baseUrlDebug = "https://service-staging.example";
            if (releaseEnv) {
                // Example: with releaseEnv true, deviceIdUrl becomes the production base followed
                // by '/get_deviceid?'.
                deviceIdUrl = baseUrlRelease + "/get_deviceid?";
                bindTokenUrl = baseUrlRelease + "/bind_token?";
                bindUserUrl = baseUrlRelease + "/bind_user?";
                String unbindUserUrl = baseUrlRelease + "/unbind_user?";
                bindAliasUrl = baseUrlRelease + "/bind_alias?";
                msgReportUrl = baseUrlRelease + "/msg_report?";
                liveReportUrl = baseUrlRelease + "/live_report?";
            } else {
                deviceIdUrl = baseUrlDebug + "/get_deviceid?";
                bindTokenUrl = baseUrlDebug + "/bind_token?";
                bindUserUrl = baseUrlDebug + "/bind_user?";
                String unbindUserUrl = baseUrlDebug + "/unbind_user?";
                bindAliasUrl = baseUrlDebug + "/bind_alias?";
                msgReportUrl = baseUrlDebug + "/msg_report?";
                liveReportUrl = baseUrlDebug + "/live_report?";
            }

            logDebug(TAG, "---- readConfig, getDeviceID:" + deviceIdUrl +
                    " bindToken:" + bindTokenUrl +
                    " bindUserID:" + bindUserUrl +
                    " bindAlias:" + bindAliasUrl +
                    " msgReport:" + msgReportUrl +
                    " liveReport:" + liveReportUrl +
                    " ----");
        } catch (Exception e) {
            PushUtils.logError(TAG, "---- readConfig error:" + e.toString() + " ----");
        }
    }

    /**
     * Fills the device report from Build fields and the app version name. imei, mac, ip and both
     * location coordinates are set to empty strings, and the SDK version is a fixed literal.
     */
    public static DeviceInfo buildDeviceInfo(Context context, String appId, String packageName) {
        DeviceInfo deviceInfo = new DeviceInfo();
        deviceInfo.brand = PushUtils.getDeviceBrand();
        deviceInfo.imei = "";
        deviceInfo.mac = "";
        deviceInfo.appver = PushUtils.getAppVersionName(context);
        deviceInfo.devtmodel = PushUtils.getDeviceModel();
        deviceInfo.osver = getOsVersion();
        deviceInfo.appid = appId;
        deviceInfo.pn = packageName;
        deviceInfo.ip = "";
        deviceInfo.sdkversion = "1.5.11.0";
        deviceInfo.location = new DeviceInfo.Location();
        deviceInfo.location.lat = "";
        deviceInfo.location.lon = "";
        return deviceInfo;
    }

    /**
     * Caches the package name on first use. Two threads calling it together may both query the
     * context, but they store the same value.
     */
    public static String getAppPackageName(@NonNull Context context) {
        if (TextUtils.isEmpty(appPackageName)) {
            appPackageName = context.getPackageName();
        }
        return appPackageName;
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    public static String getDeviceBrand() {
        return Build.BRAND;
    }

    /**
     * Decodes as UTF-8: '+' becomes a space and %XX escapes become characters, so 'a%20b+c' gives
     * 'a b c'. A null or empty input, or a malformed escape that makes URLDecoder throw, returns
     * an empty string.
     */
    public static String urlDecode(String paramString) {
        if (TextUtils.isEmpty(paramString)) {
            logError(TAG, "toURLEncoded error that paramString was empty");
            return "";
        }
        try {
            return URLDecoder.decode(paramString, "UTF-8");
        } catch (Exception exception) {
            logError(TAG, "toURLEncoded error:" + paramString + " exception:" + exception);
        }
        return "";
    }

    /**
     * Posts a notification only for PassThrough messages with a non-null serveMessage and a
     * non-null context. Any other input is logged and dropped without notifying.
     */
    public static void showPassThroughNotification(Context context, PushMessageModel pushMessageModel) {
        if (pushMessageModel == null || pushMessageModel.serveMessage == null || context == null) {
            logError(TAG, "NotificationPassThrough pushMessageModel == null || pushMessageModel.serveMessage == null || context == null is true");
            return;
        }

        if (pushMessageModel.messageType != Push.MessageType.PassThrough) {
            logError(TAG, "NotificationPassThrough pushMessageModel.messageType(" + pushMessageModel.messageType + ") is not Push.MessageType.PassThrough");
            return;
        }

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager == null) {
            logError(TAG, "NotificationPassThrough notificationManager is null");
            return;
        }

        // The launcher icon id is resolved first so that getNotificationIcons has a fallback if a
        // resource lookup throws.
        PushUtils.initLauncherIconId(context);
        int[] icons = getNotificationIcons(context, PushUtils.launcherIconId);
        Notification notification;
        long currentTime = System.currentTimeMillis();
        // Explicit launcher intent for launcherActivityName. It is handed to the builder as the
        // content intent, but the broadcast PendingIntent below replaces it.
        Intent notifyIntent = new Intent(Intent.ACTION_MAIN);
        notifyIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        notifyIntent.setClassName(getAppPackageName(context), PushUtils.launcherActivityName);
        notifyIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        // FLAG_IMMUTABLE is used from API 23 on. API 31 and later require a mutability flag on
        // every PendingIntent.
        int pendingFlags = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE : 0;
        PendingIntent mainPendingIntent = PendingIntent.getActivity(context.getApplicationContext(), 0, notifyIntent, pendingFlags);

        // 消息可以进行声音、振动等提醒，但是通知栏都会显示通知
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) { // 8.0 以上
            // From API 26 a notification needs a channel, so this path binds the builder to one
            // first.
            notification = build26Notification(notificationManager, icons, currentTime, pushMessageModel, mainPendingIntent, context);
        } else {
            notification = build16Notification(icons, currentTime, pushMessageModel, mainPendingIntent, context);
        }
        String topActivityPackageName = getTopActivityPackageName(context);
        String appPackageName = getAppPackageName(context);

        PushUtils.logDebug(TAG, "notificationPassThrough ActivityPackageName:" + topActivityPackageName + " getAPPPackageName:" + appPackageName + " intentUri:" + pushMessageModel.serveMessage.intent_uri);

        Intent intent = new Intent(context, NotificationClickedReceiver.class);
        intent.setAction(PushConstants.NOTIFICATION_CLICK_ACTION);
        // The message id is set as the intent type so that intents for different messages are not
        // filterEquals-equal. With request code 0 and no update flag, getBroadcast would otherwise return
        // the existing PendingIntent with the older extras. Two messages that share a msgid still
        // share one PendingIntent.
        intent.setType(pushMessageModel.serveMessage.msgid);
        // The whole model is written to JSON and carried as a string extra. The receiver must
        // decode 'push_message_model' using the same format.
        JSONObject jsonObject = new JSONObject();
        pushMessageModel.encode(jsonObject);
        intent.putExtra("push_message_model", jsonObject.toString());

        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, pendingFlags);
        // Replaces the launcher PendingIntent set on the builder, so tapping the notification
        // sends the broadcast to NotificationClickedReceiver instead of opening the launcher
        // activity.
        notification.contentIntent = pendingIntent;
        Random rand = new Random();
        // A random id gives each message its own notification instead of replacing the previous
        // one. Only an identical draw would overwrite an earlier notification.
        int notifyID = rand.nextInt(Integer.MAX_VALUE); //生成一个随机的通知ID
        notificationManager.notify(notifyID, notification);
        PushUtils.logDebug(TAG, "NotificationPassThrough notifyID:" + notifyID);
    }

    /**
     * Same content, defaults and auto-cancel flag as build16Notification, but it starts from a
     * builder that applyNotificationChannel has already tried to bind to a channel.
     */
    @TargetApi(26)
    private static Notification build26Notification(NotificationManager notificationManager,
                                                    int[] mipushIcons, long currentTime,
                                                    PushMessageModel pushMessageModel,
                                                    PendingIntent mainPendingIntent,
                                                    Context context) {
        PushUtils.logDebug(TAG, "build26Notification");
        Notification notification;
        Notification.Builder builder = applyNotificationChannel(context, notificationManager, pushMessageModel);
        builder.setContentText(pushMessageModel.description);
        builder.setContentTitle(pushMessageModel.title);
        builder.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE); // 声音，振动
        builder.setContentIntent(mainPendingIntent);
        builder.setSmallIcon(mipushIcons[0]);
        // decodeResource can return null, for example for vector icons, and then no large icon is
        // shown.
        builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), mipushIcons[1]));
        builder.setWhen(currentTime);
        notification = builder.build();
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        return notification;
    }

    /**
     * Android 8.0适配
     */
    @TargetApi(26)
    private static Notification.Builder applyNotificationChannel(Context context, NotificationManager notificationManager, PushMessageModel pushMessageModel) {
        // Uses the message's channel_id when it is set and already registered. Otherwise it falls
        // back to the default id with IMPORTANCE_HIGH, creating that channel if needed. For
        // example, an unregistered channel_id ends up on the default id named 'notification'.
        // Every platform call goes through reflection, so any failure is logged and the builder is
        // returned without a channel.
        Notification.Builder builder = new Notification.Builder(context);
        try {
            MessageInfo pushMessage = pushMessageModel.serveMessage;
            // 通知渠道的id
            String channelID = pushMessage.channel_id;
            String channelName = pushMessage.channel_name;

            // An empty channel_id means the default id and name are used in place of the message's
            // values.
            if (TextUtils.isEmpty(pushMessage.channel_id)) {
                channelID = "default_channel_mi_push";
                channelName = "notification";
            }

            // 通过反射获取 NotificationChannel
            Class<?> NotificationManagerClass = notificationManager.getClass();
            Method getNotificationChannel = NotificationManagerClass.getMethod("getNotificationChannel", String.class);
            Parcelable channel = (Parcelable) getNotificationChannel.invoke(notificationManager, channelID);
            if (channel == null) {
                // 未注册通道时，默认 id 按原名称创建，其他 id 改用默认通道
                String newChannelID = "default_channel_mi_push";
                String newChannelName = "notification";
                // A message that names the default id keeps its own channel_name. The match
                // ignores case, so the channel is created with the message's spelling of the id.
                if (channelID.equalsIgnoreCase("default_channel_mi_push")) {
                    newChannelID = channelID;
                    newChannelName = channelName;
                }

                Class<?> NotificationChannelClass = Class.forName("android.app.NotificationChannel");
                Constructor cons = NotificationChannelClass.getConstructor(String.class, CharSequence.class, int.class);
                Parcelable notificationChannel = (Parcelable) cons.newInstance(newChannelID, newChannelName, NotificationManager.IMPORTANCE_HIGH);
                Method createNotificationChannel = NotificationManagerClass.getMethod("createNotificationChannel", NotificationChannelClass);
                createNotificationChannel.invoke(notificationManager, notificationChannel);
                // The builder must use the id that was just created, not the requested one, or it
                // would point at a missing channel.
                channelID = newChannelID;
            }
            // 获取builder
            Class<?> BuilderClass = builder.getClass();
            Method setChannelId = BuilderClass.getMethod("setChannelId", String.class);
            setChannelId.invoke(builder, channelID);
        } catch (Exception e) {
            logError(TAG,"设置通知渠道错误: " + e.toString());
        }
        return builder;
    }

    /**
     * Path for versions before API 26, where no channel is needed. Sound and vibration come from
     * setDefaults alone.
     */
    @TargetApi(16)
    private static Notification build16Notification(int[] mipushIcons, long currentTime, PushMessageModel pushMessageModel, PendingIntent mainPendingIntent, Context context) {
        logDebug(TAG, "build16Notification");
        Notification notification;
        Notification.Builder builder = new Notification.Builder(context);
        builder.setContentText(pushMessageModel.description);
        builder.setContentTitle(pushMessageModel.title);
        builder.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE); // 声音，振动
        builder.setContentIntent(mainPendingIntent);
        builder.setSmallIcon(mipushIcons[0]);
        builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), mipushIcons[1]));
        builder.setWhen(currentTime);
        notification = builder.build();
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        return notification;
    }

    /**
     * Returns the pair {small, large}. Named drawables are tried first, then mipmaps of the same
     * name. If only one icon is found it fills both slots. If neither is found, both slots use the
     * app icon, or the app logo when the icon is 0. Example: only a large mipmap present gives
     * {large, large}. If a lookup throws, both slots take the passed fallback icon.
     */
    private static int[] getNotificationIcons(Context context, int icon) {
        int[] mipushIcons = new int[] {0, 0};
        try {
            // 优先获取mipush_small_notification/mipush_notification icon
            mipushIcons[0] = context.getResources().getIdentifier("mipush_small_notification", "drawable", getAppPackageName(context));
            mipushIcons[1] = context.getResources().getIdentifier("mipush_notification", "drawable", getAppPackageName(context));
            if (mipushIcons[0] == 0) {
                mipushIcons[0] = context.getResources().getIdentifier("mipush_small_notification", "mipmap", getAppPackageName(context));
            }
            if (mipushIcons[1] == 0) {
                mipushIcons[1] = context.getResources().getIdentifier("mipush_notification", "mipmap",getAppPackageName(context));
            }
            if (mipushIcons[0] == 0 && mipushIcons[1] == 0) {
                mipushIcons[0] = context.getApplicationInfo().icon;
                if (mipushIcons[0] == 0) {
                    mipushIcons[0] = context.getApplicationInfo().logo;
                }
                mipushIcons[1] = mipushIcons[0];
            } else if (mipushIcons[0] == 0) {
                mipushIcons[0] = mipushIcons[1];
            } else if (mipushIcons[1] == 0) {
                mipushIcons[1] = mipushIcons[0];
            }
        } catch (Exception e) {
            mipushIcons[0] = icon;
            mipushIcons[1] = icon;
            PushUtils.logError(TAG, "getUserDefaultPushIcon exception: " + e.toString());
        }
        return mipushIcons;
    }

    /**
     * Takes the text after the first ':' in the process name. Two reserved suffixes, matched
     * ignoring case, make the process unusable. Example: 'pkg:pushservice' gives false, while
     * 'pkg:remote' and 'pkg' give true. An exception returns false, and the finally block logs
     * canUse as it stood at that point.
     */
    public static boolean isPushServiceUsable(Context context) {
        boolean canUse = false;
        try {
            String curProcessName = PushUtils.getCurProcessName(context);
            int indexOf = curProcessName.indexOf(':');
            if (indexOf >= 0) {
                if ("xg_service_v2".equalsIgnoreCase(curProcessName.substring(indexOf + 1))
                        || "pushservice".equalsIgnoreCase(curProcessName.substring(indexOf + 1))) {
                    logError(TAG, "canUse Method with info of " + curProcessName.substring(indexOf +1));
                } else {
                    canUse = true;
                }
            } else {
                canUse = true;
            }
        } catch (Exception e) {
            logError(TAG, "canUse Method exception with " + e.getMessage());
            return false;
        } finally {
            logDebug(TAG, "---- canUse " + canUse + " ----");
        }
        return canUse;
    }


    /**
     * Returns null only for null arguments, an unknown package or a missing metaData bundle.
     * String.valueOf turns a missing key into the string 'null' and an integer 5 into '5'.
     */
    public static String getMetaDataValue(Context context, String metaKey){
        if (context == null || metaKey == null) {
            return null;
        }
        String metaValue = null;
        try {
            Bundle metaData = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            if (metaData != null) {
                metaValue = String.valueOf(metaData.get(metaKey));
            }
        } catch (PackageManager.NameNotFoundException e) {
            logDebug(TAG, e.getMessage());
        }
        return metaValue;
    }

}
