package com.dortefen.loginsdk.relinker;

import android.content.Context;

/**
 * Loads a native library of the SDK; a missing library throws UnsatisfiedLinkError.
 */
public final class ReLinker {

    private ReLinker() {
    }

    public static void loadLibrary(Context context, String library, String version) {
        System.loadLibrary(library);
    }
}
