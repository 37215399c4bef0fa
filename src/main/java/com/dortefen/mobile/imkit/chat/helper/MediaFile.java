/*
 * Bundles a plain path string, a local thumbnail path and a content Uri for one picked media item;
 * the image and video checks rely on the Uri alone.
 */
package com.dortefen.mobile.imkit.chat.helper;

import android.net.Uri;

import com.dortefen.mobile.base.app.BaseApplication;
import com.zhihu.matisse.internal.utils.PhotoMetadataUtils;

public class MediaFile {
    private String path;

    private String localThumbNail;

    private Uri filePath;

    public Uri getFilePath() {
        return filePath;
    }

    public String getLocalThumbNail() {
        return localThumbNail;
    }

    public String getPath() {
        return path;
    }

    /**
     * Asks PhotoMetadataUtils about filePath, using the application context, so setFilePath must
     * be called before this gives an answer; path and localThumbNail play no part.
     */
    public boolean isImage() {
        return PhotoMetadataUtils.isImageType(BaseApplication.getAppContext(), filePath);
    }

    public boolean isVideo() {
        return PhotoMetadataUtils.isVideoType(BaseApplication.getAppContext(), filePath);
    }

    public void setFilePath(Uri filePath) {
        this.filePath = filePath;
    }

    public void setLocalThumbNail(String localThumbNail) {
        this.localThumbNail = localThumbNail;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
