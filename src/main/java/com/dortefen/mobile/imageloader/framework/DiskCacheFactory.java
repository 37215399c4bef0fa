package com.dortefen.mobile.imageloader.framework;

/**
 * Default disk cache settings.
 */
public interface DiskCacheFactory {
    /**
     * The default disk cache size (250mb).
     */
    int diskCacheSize = 250 * 1024 * 1024;
    /**
     * The default disk cache name.
     */
    String diskCacheName = "rich_image_manager_disk_cache";
}
