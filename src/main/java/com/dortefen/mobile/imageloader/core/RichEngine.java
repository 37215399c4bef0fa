/*
 * Declares engine cache operations: clearing the disk and memory caches and returning the photo
 * cache directory, each needing a Context.
 */
package com.dortefen.mobile.imageloader.core;

import android.content.Context;

import androidx.annotation.NonNull;

import java.io.File;

public interface RichEngine {

    void clearDiskCache(@NonNull final Context context);

    void clearMemory(@NonNull final Context context);

    File getPhotoCacheDir(@NonNull final Context context);

}
