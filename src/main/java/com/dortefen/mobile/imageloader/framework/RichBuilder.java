/*
 * Holds a disk cache factory; the setter returns this so calls can chain.
 */
package com.dortefen.mobile.imageloader.framework;

public class RichBuilder {
    private RichDiskCacheFactory diskCacheFactory;

    public RichBuilder setDiskCacheFactory(RichDiskCacheFactory diskCacheFactory) {
        this.diskCacheFactory = diskCacheFactory;
        return this;
    }
}
