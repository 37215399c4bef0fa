/*
 * Provides a per-user voice folder under the app's files directory, created lazily after
 * init(context, uid).
 */
package com.dortefen.mobile.base.app.cache;

import android.content.Context;

import androidx.annotation.NonNull;

import java.io.File;

class DataCachePath extends Path{
    private String prefix;

    private File voicePath;
    /**
     * Resetting both fields makes the next getVoicePath rebuild the folder under the prefix that
     * init sets next.
     */
    public void clear() {
        prefix = null;
        voicePath = null;
    }

    public File getVoicePath() {
        if (voicePath == null) {
            voicePath = initFile(prefix, "voice");
        }
        return voicePath;
    }

    public void init(@NonNull Context context, @NonNull String uid) {
        // For uid "42", the prefix is <filesDir>/42/ and the voice folder is <filesDir>/42/voice.
        prefix = getStorageDir(context).getAbsolutePath() + File.separator + uid + File.separator;
    }
}
