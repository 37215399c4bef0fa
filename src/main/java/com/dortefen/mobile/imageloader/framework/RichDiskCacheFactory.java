package com.dortefen.mobile.imageloader.framework;

import android.content.Context;

/**
 * Holds the name and maximum size of a disk cache.
 */
public class RichDiskCacheFactory implements DiskCacheFactory{

    final Context context;
    final String cacheDirName;
    final long cacheMaxBytes;

    /**
     * Uses the default name and the default 250 MB limit, which is 250 * 1024 * 1024 = 262144000
     * bytes.
     */
    public RichDiskCacheFactory(Context context) {
        this(context,DiskCacheFactory.diskCacheSize);
    }

    /**
     * Uses the default directory name with the given byte limit.
     */
    public RichDiskCacheFactory(Context context, long cacheMaxBytes) {
        this(context,  DiskCacheFactory.diskCacheName, cacheMaxBytes);
    }

    /**
     * Creates a disk cache factory with the given disk cache name and given maximum size.
     *
     * @param cacheDirName The name of the disk cache.
     * @param cacheMaxBytes The maximum size of the cache in bytes.
     */
    public RichDiskCacheFactory(Context context, String cacheDirName, long cacheMaxBytes) {
        this.context = context;
        this.cacheDirName = cacheDirName;
        this.cacheMaxBytes = cacheMaxBytes;
    }
}
