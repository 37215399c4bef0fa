// Stand-in for MobTech's ShareSDK (not served): the share SDK's start. There is no share
// service here; initSDK records the context the share panels use, setPlatformDevInfo the app's
// registration with each platform.
package cn.sharesdk.framework;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class ShareSDK {
    private static Context context;
    private static final Map<String, HashMap<String, Object>> devInfo = new HashMap<>();

    public static void initSDK(Context ctx) {
        context = ctx.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }

    public static void setPlatformDevInfo(String platform, HashMap<String, Object> info) {
        devInfo.put(platform, info);
    }

    public static HashMap<String, Object> getPlatformDevInfo(String platform) {
        return devInfo.get(platform);
    }
}
