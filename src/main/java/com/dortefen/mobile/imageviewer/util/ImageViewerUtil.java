/*
 * Public entry point for the viewer's image and video saving. It stores and reads the save
 * directory, and forwards downloads, cache checks and size formatting to SaveImageUtil and the
 * package-private FileUtil.
 */
package com.dortefen.mobile.imageviewer.util;

import android.content.Context;
import android.text.TextUtils;

import com.dortefen.mobile.base.common.utils.SpHelper;

import java.io.File;

public class ImageViewerUtil {

    /**
     * Updates the shared folder field on SaveImageUtil and creates the directory, with any missing
     * parents, when it is absent. It then persists the path in SpHelper under "sp_image_folder".
     */
    public static void setSaveImgDir(String saveImgDir){
        SaveImageUtil.imageFolder = saveImgDir;
        File imageFolder = new File(saveImgDir);
        if (!imageFolder.exists()){
            imageFolder.mkdirs();
        }

        SpHelper.getInstance().put("sp_image_folder", saveImgDir, false);
    }

    public static String getSaveImgDir(){
        return SaveImageUtil.imageFolder;
    }

    public static void downloadImage(Context context, String url, boolean extenalOrInterval, SaveImageCallback callback){
        SaveImageUtil.downloadImage(context, url, extenalOrInterval, callback);
    }

    public static void downloadVideo(Context context, String url, String filePath, String fileName,
                                     boolean extenalOrInterval, SaveImageCallback callback){
        SaveImageUtil.downloadVideo(context, url, filePath, fileName, extenalOrInterval, callback);
    }

    public static boolean isUrl(String url){
        if(TextUtils.isEmpty(url)){
            return false;
        }

        return url.toLowerCase().startsWith("http");
    }


    public static String getFileSize(long fileLength){
        return FileUtil.getFileSize(fileLength);
    }

    /**
     * Both size helpers return the same FileUtil formatting.
     */
    public static String getImageSizeString(long size){
        return FileUtil.getFileSize(size);
    }

    public static boolean isDownload(String url){
        return SaveImageUtil.isImageCached(url);
    }

    public static boolean haveCache(Context context, String url, ImageExistsCallback callback){
        return SaveImageUtil.checkImageExists(context, url, callback);
    }
}
