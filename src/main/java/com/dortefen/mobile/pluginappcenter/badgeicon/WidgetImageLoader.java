/*
 * Loads badge icons and lock images with Glide. A copy of the same URL already in Glide's disk
 * data cache, if found, serves as the placeholder and error image. getCacheDrawable opens the
 * cache folder directly, looks up the entry under the key built from the URL and decodes the
 * stored file; a miss or failure falls back to the bundled default images. Resource icons skip the
 * cache lookup.
 */
package com.dortefen.mobile.pluginappcenter.badgeicon;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.disklrucache.DiskLruCache;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.cache.DiskCache;
import com.bumptech.glide.load.engine.cache.SafeKeyGenerator;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.signature.EmptySignature;
import com.dortefen.mobile.base.app.BaseApplication;
import com.dortefen.mobile.pluginappcenter.R;
import com.dortefen.mobile.pluginappcenter.glidecache.DataCacheKey;

import java.io.File;

/**
 * glide图片加载
 */
public class WidgetImageLoader {

    /**
     * 添加缓存支持
     */
    public static void BadgeIcon(Context context, String IconUrl, ImageView iconView) {
        BitmapDrawable cacheIcon = getCacheDrawable(IconUrl);
        RequestBuilder<Drawable> iconRequest;
        if (cacheIcon != null) {
            iconRequest = Glide.with(context).load(IconUrl).placeholder(cacheIcon).error(cacheIcon);
        } else {
            iconRequest = Glide.with(context).load(IconUrl).placeholder(R.mipmap.ico_morentupian).error(R.mipmap.ico_morentupian);
        }
        // DATA keeps the original downloaded bytes on disk, and that is the entry getCacheDrawable
        // later reads back for this URL.
        iconRequest.diskCacheStrategy(DiskCacheStrategy.DATA).into(iconView);
    }


    public static void BadgeIconRes(Context context, @DrawableRes int drawableRes, ImageView iconView) {
        RequestBuilder<Drawable> iconRequest;
        iconRequest = Glide.with(context).load(drawableRes).placeholder(R.mipmap.ico_morentupian).error(R.mipmap.ico_morentupian);
        iconRequest.into(iconView);
    }

    public static void BadgeLock(Context context, @Nullable String lockUrl, ImageView lockView) {
        // A null or empty URL skips the cache lookup, so the bundled lock image is used as both
        // placeholder and error image.
        BitmapDrawable cacheDrawable = getCacheDrawable(lockUrl);
        RequestBuilder<Drawable> iconRequest;
        if (cacheDrawable != null) {
            iconRequest = Glide.with(context).load(lockUrl).placeholder(cacheDrawable).error(cacheDrawable);
        } else {
            iconRequest = Glide.with(context).load(lockUrl).placeholder(R.mipmap.ic_suoding).error(R.mipmap.ic_suoding);
        }
        iconRequest.diskCacheStrategy(DiskCacheStrategy.DATA).into(lockView);
    }


    public static BitmapDrawable getCacheDrawable(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        // The key is built from the URL and an empty signature and hashed by SafeKeyGenerator into
        // the entry name. Only entries written under that same key and signature are found.
        DataCacheKey dataCacheKey = new DataCacheKey(new GlideUrl(url), EmptySignature.obtain());
        String safeKey = new SafeKeyGenerator().getSafeKey(dataCacheKey);
        if (TextUtils.isEmpty(safeKey)) {
            return null;
        }
        try {
            // image_manager_disk_cache is Glide's default cache folder name inside the app cache
            // directory.
            File imageCache = new File(BaseApplication.getAppContext().getCacheDir(), "image_manager_disk_cache");
            if (!imageCache.exists()) {//缓存目录不存在
                return null;
            }
            // Opens with app version 1, one value per entry and Glide's own limit, since close()
            // trims the folder to the limit given here.
            DiskLruCache diskLruCache = DiskLruCache.open(imageCache, 1, 1, DiskCache.Factory.DEFAULT_DISK_CACHE_SIZE);
            DiskLruCache.Value value;
            try {
                value = diskLruCache.get(safeKey);
            } finally {
                diskLruCache.close();
            }
            // The file is read after the cache is closed, and decoding happens on the calling
            // thread.
            if (value != null) {
                File file = value.getFile(0);
                return new BitmapDrawable(BaseApplication.getAppContext().getResources(), file.getAbsolutePath());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
