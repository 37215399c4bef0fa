/*
 * Starts a background extension only when the host's build configuration allows it. A reflective
 * version check runs first and can abort startup. Then the shared static fields of CoreRuntimeInfo
 * are either fully filled in or only given the new client id. Last, the CoreTaskManager singleton
 * gets the context and its worker is started. Any Exception thrown along the way is swallowed, so
 * the caller sees no failure.
 */
package com.igexin.push.extension.distribution.gws.stub;

import android.content.Context;
import android.text.TextUtils;

import com.getui.gtc.dim.DimManager;
import com.igexin.push.extension.distribution.gws.core.CoreRuntimeInfo;
import com.igexin.push.extension.distribution.gws.core.DeviceInfo2;
import com.igexin.push.extension.distribution.gws.init.CoreTaskManager;
import com.igexin.push.extension.distribution.gws.util.Base64Util;
import com.igexin.push.extension.distribution.gws.util.GwsUtils;
import com.igexin.push.extension.distribution.gws.util.Logger2;

public class PushExtension {

    private static final String TAG = "gws_GwsExtension";

    public void onCreate(Context context, String appKey, String cid) {
        try {
        	
        	// flag means proceed: it stays true if the configuration class is absent. It turns
        	// false if the version string starts with 1, 2 or 4, or if reading it throws in any
        	// other way, e.g. a null or empty string.
        	boolean flag = true;
        	try {
        		Class cls = Class.forName("com.igexin.sdk.PushBuildConfig");
                java.lang.reflect.Field field = cls.getField("sdk_conf_version");
                String conf =  (String) field.get(cls);
                int tmp = conf.charAt(0);
                if (tmp==('1') || tmp==('2') || tmp==('4')) {
                    flag = false;
                }
            } catch (ClassNotFoundException e) {
                flag = true;
            } catch (Throwable e) {
                flag = false;
            }
        	
            if (!flag) {
                return;
            }

            CoreRuntimeInfo.getInstance();
            // The id is only swapped when a non-empty stored id differs from cid; otherwise every
            // field is set up anew. A null cid throws here and silently ends onCreate.
            if (!cid.equals(CoreRuntimeInfo.clientId) && !TextUtils.isEmpty(CoreRuntimeInfo.clientId)) {
                Logger2.logInfo("gws_CoreRuntimeInfo", "gws cid from " + CoreRuntimeInfo.clientId + " to " + cid);
                CoreRuntimeInfo.clientId = cid;
            } else {
                CoreRuntimeInfo.appContext = context;
                CoreRuntimeInfo.clientId = cid;
                CoreRuntimeInfo.appId = appKey;
                CoreRuntimeInfo.packageName = context.getPackageName();
                CoreRuntimeInfo.sdkToken = DeviceInfo2.getSdkToken();
                CoreRuntimeInfo.propertiesPath = "/sdcard/libs/" + CoreRuntimeInfo.packageName + ".properties";
                CoreRuntimeInfo.dimConfig = (String)DimManager.getInstance().get("dim-2-1-22-1");
                CoreRuntimeInfo.deviceId = GwsUtils.getImeiInfo(true);
                try {
                    // The storage key is the Base64 form of the device id, or of a fixed
                    // placeholder when no id was read; an empty result is only logged.
                    if (TextUtils.isEmpty(CoreRuntimeInfo.storageKey = Base64Util.encode(CoreRuntimeInfo.deviceId == null ? "cantgetimei" : CoreRuntimeInfo.deviceId))) {
                        Logger2.logError("gws_CoreRuntimeInfo", "create storageKey=" + CoreRuntimeInfo.storageKey);
                    }
                } catch (Throwable t) {
                    Logger2.logError(t);
                }
            }

            CoreTaskManager coreTaskManager = CoreTaskManager.getInstance();
            coreTaskManager.context = context;
            coreTaskManager.worker.start();
        } catch (Exception e) {

        }
    }

}
