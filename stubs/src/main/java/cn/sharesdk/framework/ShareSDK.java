// Stand-in for MobTech's ShareSDK (not served): the share SDK's start. There is no share
// service here; initSDK only records the context the share panels use.
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {
    private static Context context;

    public static void initSDK(Context ctx) {
        context = ctx.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }
}
