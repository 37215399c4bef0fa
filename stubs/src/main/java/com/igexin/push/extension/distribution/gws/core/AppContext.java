// Stand-in for the Getui SDK (not served), GWS extension: the extension's shared state.
package com.igexin.push.extension.distribution.gws.core;

import android.content.Context;
import android.os.Handler;

import com.igexin.push.extension.distribution.dimension.GwsStorage;

public class AppContext {
    public static volatile Handler handler;
    public static volatile Context context;
    public static String randomKey;
    public static GwsStorage storage;
    public static long lastLongRefreshTime;
    public static long lastTask34RefreshTime;
}
