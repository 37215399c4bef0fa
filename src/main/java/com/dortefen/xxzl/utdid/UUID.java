/*
 * Keeps one shared instance whose creation loads the xxzlutd native library and then calls
 * native_setup. getInstance replaces its Context on every call, getUtdid is answered by native
 * code, and release or finalization calls native_finalize.
 */
package com.dortefen.xxzl.utdid;

import android.content.Context;

public class UUID {
    static {
        System.loadLibrary("xxzlutd");
    }

    private static final UUID INSTANCE = new UUID();
    private Context context;

    public static UUID getInstance(Context context) {
        INSTANCE.context = context;
        return INSTANCE;
    }

    private UUID() {
        native_setup(this);
    }

    private static native void native_setup(UUID uuid);

    private native void native_finalize();

    @Override
    protected void finalize() throws Throwable {
        native_finalize();
        super.finalize();
    }

    public void release() {
        native_finalize();
    }

    public native String getUtdid();
}
