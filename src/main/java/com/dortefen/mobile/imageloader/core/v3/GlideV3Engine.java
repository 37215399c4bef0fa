package com.dortefen.mobile.imageloader.core.v3;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.dortefen.mobile.imageloader.core.RichEngine;

import java.io.File;

/**
 * The cache operations on Glide: the disk cache is cleared on the calling (background) thread,
 * the memory cache on the main thread, as Glide requires.
 */
public class GlideV3Engine implements RichEngine {

    @Override
    public void clearDiskCache(@NonNull Context context) {
        Glide.get(context).clearDiskCache();
    }

    @Override
    public void clearMemory(@NonNull Context context) {
        Glide.get(context).clearMemory();
    }

    @Override
    public File getPhotoCacheDir(@NonNull Context context) {
        return Glide.getPhotoCacheDir(context);
    }
}
