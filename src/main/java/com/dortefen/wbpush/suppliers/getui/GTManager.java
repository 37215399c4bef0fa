/*
 * Gates the Getui SDK on the PUSH_APPID manifest meta-data value. The constructor reads this value
 * once into configSuccess. doRegister initializes the SDK's PushManager, and dynamicGuard
 * registers WPushGActivity with it through reflection. Each of these only logs and returns when
 * context is null or the config check failed.
 */
package com.dortefen.wbpush.suppliers.getui;

import android.content.Context;
import android.text.TextUtils;

import com.igexin.sdk.PushManager;
import com.dortefen.wbpush.activity.WPushGActivity;
import com.dortefen.wbpush.utils.PushUtils;

import java.lang.reflect.Method;

/**
 * func:管理个推
 */
public class GTManager {
    private static final String TAG = "a";
    private Context context;
    private boolean configSuccess;

    public GTManager(Context context) {
        PushUtils.logDebug(TAG, "GTManager Constructor ");
        this.context = context;
        readConfig();
    }

    /**
     * func : 读取个推配置信息
     */
    private void readConfig() {
        String appid = PushUtils.getMetaDataValue(context, "PUSH_APPID");
        // An empty value, a missing value, or the literal text "null" all count as not configured.
        configSuccess = !(TextUtils.isEmpty(appid) || appid.equals("null"));
        PushUtils.logDebug(TAG, "readConfig  isConfigSuccess：" + configSuccess);

    }


    /**
     * func : 个推注册
     */
    public void doRegister() {

        if (context == null) {
            PushUtils.logError(TAG, "doRegister, context is empty, register has been aborted.");
            return;
        }
        PushUtils.logDebug(TAG, "doRegister, isConfigSuccess：" + configSuccess + ".");
        if (!configSuccess) {
            PushUtils.logError(TAG, "doRegister, app_key and so on is empty.");
            return;
        }
        try {
            // Exceptions are logged and swallowed, so the caller gets no failure signal.
            PushManager.getInstance().initialize(context);

        } catch (Exception e) {
            PushUtils.logError(TAG, "doRegister,error. ." + e.toString());
        }

    }


    public void dynamicGuard() {
        if (context == null) {
            PushUtils.logError(TAG, "dynamicGuard,context is empty,register has been aborted.");
            return;
        }
        PushUtils.logDebug(TAG, "dynamicGuard,isConfigSuccess：" + configSuccess + ".");
        if (!configSuccess) {
            PushUtils.logError(TAG, "dynamicGuard,information of app_key and so on  is empty.");
            return;
        }
        try {
            Class<?> cls = PushManager.class;
            // getDeclaredMethod finds registerPushActivity only if PushManager itself declares it
            // with (Context, Class) parameters. setAccessible allows the call even when the method
            // is not public.
            Method registerPushActivity = cls.getDeclaredMethod("registerPushActivity",
                    Context.class, Class.class);
            registerPushActivity.setAccessible(true);
            registerPushActivity.invoke(PushManager.getInstance(),
                    context.getApplicationContext(), WPushGActivity.class);
            PushUtils.logDebug(TAG, "init gt guard true ");

        } catch (Throwable e) {
            // Catching Throwable covers a missing method as well as anything thrown by the invoked
            // method, so either case only logs.
            e.printStackTrace();
            PushUtils.logDebug(TAG, "init gt guard false Exception");
        }
    }
}
