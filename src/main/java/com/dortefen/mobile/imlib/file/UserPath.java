/*
 * Per-user directories under the app cache root, laid out as cache/<userId>/ with file, image and
 * sticker subfolders that are created lazily and cached. init sets the root and immediately
 * creates the image folder to configure the image viewer. clear drops the root and the cached
 * Files.
 */
package com.dortefen.mobile.imlib.file;

import android.content.Context;

import androidx.annotation.NonNull;

import com.dortefen.mobile.imageviewer.ImageViewerApi;

import java.io.File;

public class UserPath extends Path {

    //用户身份相关
    private String userRootPath;
    private File imageDir;
    private File fileDir;
    private File stickerDir;

    public void clear() {
        userRootPath = null;
        imageDir = null;
        fileDir = null;
        stickerDir = null;
    }


    public File getFile() {

        if (fileDir == null) {
            fileDir = createDirectory(userRootPath, "file");
        }
        return fileDir;
    }

    public File getImage() {

        if (imageDir == null) {
            imageDir = createDirectory(userRootPath, "image");
        }
        return imageDir;
    }


    public File getSticker() {
        if (stickerDir == null) {
            stickerDir = createDirectory(userRootPath, "sticker");
        }
        return stickerDir;
    }

    public void init(@NonNull Context context , @NonNull String userId){

        // Example: cache root "/data/app/cache/" and user "42" give "/data/app/cache/42/".
        StringBuilder builder = new StringBuilder(getCacheDirectory(context));
        builder.append(userId).append(File.separator);
        userRootPath = builder.toString();

        // Cached Files are not reset here; only clear() drops them, so without it they keep
        // pointing under the previous user's root.
        ImageViewerApi.init(getImage().getAbsolutePath());
    }
}
