/*
 * Per-user folders for file, image and sticker under the cache directory, plus a file folder under
 * a private app directory. Each is created on first use and cached until clear. init sets both
 * prefixes and then creates the image folder at once to pass its path to ImageViewerApi.
 */
package com.dortefen.mobile.base.app.cache;

import android.content.Context;

import androidx.annotation.NonNull;

import com.dortefen.mobile.imageviewer.ImageViewerApi;

import java.io.File;

class UserPath extends Path {
    private String prefix;
    private String privatePrefix;

    private File image;
    private File file;
    private File sticker;

    private File privateFiles;

    public void clear() {
        prefix = null;
        privatePrefix = null;
        image = null;
        file = null;
        sticker = null;
        privateFiles = null;
    }

    public File getFile() {
        if (file == null) {
            file = initFile(prefix, "file");
        }
        return file;
    }

    public File getImage() {
        if (image == null) {
            image = initFile(prefix, "image");
        }
        return image;
    }

    public File getPrivateFiles() {
        if (privateFiles == null) {
            privateFiles = initFile(privatePrefix, "file");
        }
        return privateFiles;
    }

    public File getSticker() {
        if (sticker == null) {
            sticker = initFile(prefix, "sticker");
        }
        return sticker;
    }

    public void init(@NonNull Context context, @NonNull String uid) {
        // For uid "42", prefix is <cacheDir>/42/ and privatePrefix is <app_misuser>/42/. getFile
        // and getPrivateFiles both use the name file, but under these different prefixes.
        prefix = getMisFolder(context) + uid + File.separator;
        privatePrefix = getMisPrivateFolder(context) + uid + File.separator;
        // 初始化imageviewer
        ImageViewerApi.init(getImage().getAbsolutePath());
    }
}
