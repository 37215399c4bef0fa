/*
 * Provides static entry points of the device-id SDK that delegate to the DeviceIdManager singleton
 * and the device utility classes. init checks the app key, initializes device state, stores the
 * context and queues the asynchronous init task. The getters initialize device state and the id
 * provider on every call, then read an id synchronously. The listener methods only add or remove
 * observers on the manager and never read their context argument.
 */
package com.dortefen.xxzl.deviceid;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.Keep;

import com.dortefen.xxzl.deviceid.utils.DeviceConstants;
import com.dortefen.xxzl.deviceid.utils.DeviceIdProvider;
import com.dortefen.xxzl.deviceid.utils.DeviceInitializer;

import java.security.InvalidParameterException;

@Keep
public class DeviceIdSDK {

    private static final String TAG = "DeviceIdSDK";

    /**
     * 在init方法后调用，结果异步回调
     */
    public static void addCidCallBack(Context context, CidEventListener listener) {
        // Cids reach this listener when DeviceIdManager.setCid notifies the cid observable.
        DeviceIdManager.getInstance().addCidListener(listener);
    }

    @Deprecated
    public static void removeUpdateListener(Context context, UpdateListener listener) {
        DeviceIdManager.getInstance().removeUpdateListener(listener);
    }

    /**
     * 在init方法后调用，结果同步返回
     */
    public static String getCid(Context context) {
        DeviceInitializer.init(context);
        DeviceIdProvider.init(context);
        return DeviceIdProvider.getCid();
    }

    /**
     * Deprecated
     */
    @Deprecated
    public static String getDeviceId(Context context) {
        DeviceInitializer.init(context);
        DeviceIdProvider.init(context);
        return DeviceIdProvider.getDeviceId();
    }

    public static String getII() {
        return DeviceConstants.ii;
    }

    /**
     * Deprecated
     */
    @Deprecated
    public static String getSmartId(Context context) {
        DeviceInitializer.init(context);
        DeviceIdProvider.init(context);
        return DeviceIdProvider.getSmartId();
    }

    /**
     * Deprecated
     */
    @Deprecated
    public static String getXxxzlSId(Context context) {
        DeviceInitializer.init(context);
        DeviceIdProvider.init(context);
        return DeviceIdProvider.getXxxzlSId();
    }

    /**
     * 初始化DeviceIdSDK，异步线程
     *
     * @param context 初始化的需要的上下文: application
     * @param appKey  app key，不能为空
     */
    public static void init(Context context, String appKey, String secret) {
        // Rejects a null or empty key before any state is touched, so a failed init leaves nothing
        // queued.
        if (TextUtils.isEmpty(appKey)) {
            throw new InvalidParameterException("app key can't be empty");
        }
        DeviceInitializer.init(context);
        // The context is set before execute so that the queued InitTask receives the application
        // context.
        DeviceIdManager.getInstance().setContext(context);
        DeviceIdManager.getInstance().execute(appKey, secret);
    }

    /**
     * 删除cid回调listener
     */
    public static void removeCidCallBack(Context context, CidEventListener listener) {
        DeviceIdManager.getInstance().removeCidListener(listener);
    }

    @Deprecated
    public static void addUpdateListener(Context context, UpdateListener listener) {
        DeviceIdManager.getInstance().addUpdateListener(listener);
    }
}
