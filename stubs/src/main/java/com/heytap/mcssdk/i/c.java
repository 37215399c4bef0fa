// Stand-in for the HeyTap (OPPO) push SDK (not served, obfuscated names): its log.
package com.heytap.mcssdk.i;

import android.util.Log;

public class c {
    public static void a(String tag, String message) {
        Log.d(tag, message);
    }
}
