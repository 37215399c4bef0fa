/*
 * Wraps a native object from the whitebox library: the constructor sets it up, getId queries it,
 * and release finalizes it.
 */
package com.dortefen.xxzl.wb;

import com.dortefen.xxzl.utdid.UUID;

public class WBKey {
    private long mObject;

    static {
        UUID.getInstance(null);
        System.loadLibrary("whitebox");
    }

    public WBKey() {
        native_setup(this);
    }

    private native static void native_setup(WBKey key);

    public native String getId();

    private native static void native_finalize(WBKey key);

    public void release() {
        String tag = "jni close " + mObject;
        native_finalize(this);
        String tag2 = "jni close end " + mObject;
    }
}
