/*
 * Finds the file Glide stored on disk for a URL, without going through a Glide request. It builds
 * a key from the URL and Glide's empty signature, hashes it with SafeKeyGenerator, and looks that
 * key up in a DiskLruCache opened on Glide's default cache directory name.
 */
package com.dortefen.mobile.imageviewer.util.cache;

import android.content.Context;

import com.bumptech.glide.disklrucache.DiskLruCache;
import com.bumptech.glide.signature.EmptySignature;

import java.io.File;
import java.io.IOException;

/**
 *
 * 获取glide的缓存文件的工具类
 *
 */
public class GlideCacheUtil {

    public static File getCacheFile(Context context, String url) {

        OriginalKey originalKey = new OriginalKey(url, EmptySignature.obtain());
        SafeKeyGenerator safeKeyGenerator = new SafeKeyGenerator();
        String safeKey = safeKeyGenerator.getSafeKey(originalKey);
        try {
            // Opens the cache with app version 1, one value per entry and a 250 MB limit. It is
            // closed in the finally block, so each call opens it afresh.
            DiskLruCache diskLruCache = DiskLruCache.open(new File(context.getCacheDir(), "image_manager_disk_cache"), 1, 1,
                    250 * 1024 * 1024);
            try {
                DiskLruCache.Value value = diskLruCache.get(safeKey);
                if (value != null) {
                    return value.getFile(0);
                }
            } finally {
                diskLruCache.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Null means no entry exists for the key, or the cache could not be opened or read.
        return null;
    }

    public static boolean isCacheFile(Context context, String url) {
        File cacheFile = GlideCacheUtil.getCacheFile(context, url);
        return cacheFile != null && cacheFile.exists();
    }

}
