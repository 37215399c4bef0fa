// Stand-in for the native library antiva behind com.galvavia.antiva.AntiVaNative (a Robolectric
// shadow of its natives): the app runs inside a virtual app when its data directory lies under
// one of BlackList's virtual paths.
package com.galvavia.antiva;

import android.app.ActivityThread;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(AntiVaNative.class)
public class ShadowAntiVaNative {

    private static String dataDir() {
        return ActivityThread.currentApplication().getApplicationInfo().dataDir;
    }

    /** The virtual data path the app runs under, or "" outside a virtual app. */
    @Implementation
    protected static String virtualPath() {
        String dir = dataDir();
        if (dir == null) {
            return "";
        }
        if (dir.startsWith(BlackList.virtualDataDataPrefix) || dir.matches(BlackList.virtualDataPathPattern + ".*")) {
            return dir;
        }
        return "";
    }

    @Implementation
    protected static int isRunInVa() {
        return virtualPath().isEmpty() ? 0 : 1;
    }
}
