/*
 * Routes parsed push payloads to a handler chosen by the payload's appId. A fixed table maps
 * "video", "dualSDK" and "login" to handler classes, and any other appId falls back to
 * DefaultMisPush. Handlers are made by reflection on first use and cached per appId, so later
 * pushes with the same appId reuse the same instance for both the message and the notify
 * callbacks.
 */
package com.dortefen.mobile.imkit.message.notification;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.collection.ArrayMap;

import com.dortefen.mobile.imkit.message.mispush.item.AuthLoginPush;
import com.dortefen.mobile.imkit.message.mispush.item.DefaultMisPush;
import com.dortefen.mobile.imkit.message.mispush.item.MeetingMisPush;
import com.dortefen.mobile.imlib.push.MisPushListener;
import com.dortefen.mobile.imlib.push.model.Alert;
import com.dortefen.mobile.imlib.push.model.CustomInfo;
import com.dortefen.mobile.immanager.cmd.RongSdkMisCmd;

/**
 * Push 消息分发中心
 *
 */
class MisDistributionCenter {

    /**
     * Maps appId to a handler class; it is filled once in the constructor and only read after
     * that.
     */
    private ArrayMap<String, Class<? extends MisPushListener>> listenerClasses = new ArrayMap<>();
    /**
     * Holds one handler instance per appId, created lazily by getListener.
     */
    private ArrayMap<String, MisPushListener> listenerCache = new ArrayMap<>();

    MisDistributionCenter() {
        listenerClasses.put("video", MeetingMisPush.class);
        listenerClasses.put("dualSDK", RongSdkMisCmd.class);
        listenerClasses.put("login", AuthLoginPush.class);
    }

    /**
     * 用于创建 push 消息处理实例
     *
     * @param appId app的id
     * @return 用于处理 push 消息的实现的实例
     */
    @Nullable
    private MisPushListener createListener(@NonNull String appId) {
        Class<? extends MisPushListener> tClass = listenerClasses.get(appId);
        MisPushListener misPushListener = null;
        // An appId that is not in the table is still handled, by the default handler.
        if (tClass == null) {
            tClass = DefaultMisPush.class;
        }
        try {
            String className = tClass.getName();
            // Reflection needs an accessible no-argument constructor. Any failure is printed and
            // null is returned, so the caller skips dispatch.
            misPushListener = (MisPushListener) Class.forName(className).newInstance();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return misPushListener;
    }

    /**
     * 用于返回存储的 push 消息处理实例
     * 通过缓存的方式优化重复创建的问题
     *
     * @param appId app的id
     * @return 用于处理 push 消息的实现的实例
     */
    @Nullable
    private MisPushListener getListener(@NonNull String appId) {
        if (listenerCache == null) {
            new MisDistributionCenter();
        }
        MisPushListener listener = listenerCache.get(appId);
        if (listener != null) {
            return listener;
        }
        // A null result is also stored. Since a null cached value reads back as a miss, the next
        // push with that appId tries to create the handler again.
        MisPushListener innerListener = createListener(appId);
        listenerCache.put(appId, innerListener);
        return innerListener;
    }

    /**
     * 回调 onMessage 方法
     *
     * @param customInfo Push 类型
     */
    void dispatchMessage(CustomInfo customInfo) {
        // Payloads without an appId are dropped, because the appId is the routing key.
        if (customInfo == null || TextUtils.isEmpty(customInfo.appId)) {
            return;
        }
        MisPushListener listener = getListener(customInfo.appId);
        if (listener != null) {
            listener.onMessage(customInfo);
        }

    }

    /**
     * 回调 showNotify 方法
     *
     * @param alert      美事Push 通知实体类
     * @param customInfo 美事 Push 类型
     */
    void dispatchNotify(Alert alert, CustomInfo customInfo) {
        // A notification needs both the alert and the routing info, so a missing one drops the
        // whole call.
        if (alert == null || customInfo == null || TextUtils.isEmpty(customInfo.appId)) {
            return;
        }
        MisPushListener listener = getListener(customInfo.appId);
        if (listener != null) {
            listener.showNotify(alert, customInfo);
        }
    }

}
