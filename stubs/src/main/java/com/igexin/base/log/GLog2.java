// Stand-in for the Getui SDK (not served): Getui's log.
package com.igexin.base.log;

import android.util.Log;

public class GLog2 {
    public static final Printer logger = new Printer();

    public static class Printer {
        public void error(String format, Object... args) {
            Log.e("GLog", String.format(format, args));
        }
    }
}
