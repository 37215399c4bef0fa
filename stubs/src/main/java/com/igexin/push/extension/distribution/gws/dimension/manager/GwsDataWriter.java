// Stand-in for the Getui SDK (not served), GWS extension: the dimension data writer; it reads the saved refresh times back
// into AppContext when it starts.
package com.igexin.push.extension.distribution.gws.dimension.manager;

import com.igexin.push.extension.distribution.gws.core.AppContext;

public class GwsDataWriter {
    private static boolean started;

    public static void init() {
        started = false;
    }

    public static void start() {
        if (started || AppContext.storage == null) {
            return;
        }
        started = true;
        AppContext.lastLongRefreshTime = parse(AppContext.storage.get(125));
        AppContext.lastTask34RefreshTime = parse(AppContext.storage.get(158));
    }

    private static long parse(String value) {
        try {
            return value == null ? 0L : Long.parseLong(value);
        } catch (NumberFormatException e) {
            return 0L;
        }
    }
}
