/*
 * File helpers for the web plugin. getCacheDirectory picks the app cache directory, preferring
 * external storage, and createPicTmpFile and getImageCachePath build on it. getMIMEType maps
 * extensions for openFile, which launches a viewer through a FileProvider on Android N and later.
 * saveImage writes pictures into a public DCIM folder, either by download or by decoding base64 on
 * a background thread.
 */
package com.dortefen.mobile.plugin.weblib.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Patterns;
import android.webkit.MimeTypeMap;

import androidx.core.content.FileProvider;

import com.dortefen.mobile.base.app.BaseApplication;
import com.dortefen.mobile.base.app.util.Md5;
import com.dortefen.mobile.base.common.utils.StringUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileUtil {
    private final static String JPEG_FILE_PREFIX = "IMG_";
    private final static String JPEG_FILE_SUFFIX = ".jpg";

    private static final String EXTERNAL_STORAGE_PERMISSION = "android.permission.WRITE_EXTERNAL_STORAGE";

    public static final String MIS_PIC_DIC = "photos";
    /**
     * Computed once at class load; saveImage writes every image here.
     */
    public static final String MIS_PIC_SAVE_DIR = Environment.getExternalStoragePublicDirectory(
            Environment.DIRECTORY_DCIM).getAbsolutePath() + File.separator + "mis-photos";

    /**
     * Uses the same "photos" folder that getImageCachePath returns and yields a name like
     * IMG_<random>.jpg; the mkdirs result is not checked, so a missing directory surfaces as the
     * IOException from createTempFile.
     */
    public static File createPicTmpFile(Context context) throws IOException {
        File storageDir = new File(getCacheDirectory(context, true).getAbsoluteFile() + File.separator + MIS_PIC_DIC);
        if (!storageDir.exists()) {
            storageDir.mkdirs();
        }
        //防止相册扫描图片
        try {
            // The .nomedia marker hides the folder from media scanning; failing to create it is
            // only logged and does not stop the temp file from being made.
            File nomedia = new File(storageDir, ".nomedia");
            if (!nomedia.exists()) {
                nomedia.createNewFile();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return File.createTempFile(
                JPEG_FILE_PREFIX,   /* prefix */
                JPEG_FILE_SUFFIX,   /* suffix */
                storageDir     /* directory */
        );
    }

    public static boolean fileExist(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return false;
        }
        File file = new File(filePath);
        return file.exists();
    }

    /**
     * Fallback order: external cache if preferred, mounted and write permission is held, then the
     * internal cache, then a path built from the package name, which is not created here.
     */
    public static File getCacheDirectory(Context context, boolean preferExternal) {
        File appCacheDir = null;
        String externalStorageState = "";
            // If reading the storage state fails, the state stays empty, so the external branch is
            // skipped.
            try {
                externalStorageState = Environment.getExternalStorageState();
            } catch (IncompatibleClassChangeError | Exception e) {
            }
        if (preferExternal && "mounted".equals(externalStorageState) && hasExternalStoragePermission(context)) {
            appCacheDir = getExternalCacheDir(context);
        }

        if (appCacheDir == null) {
            appCacheDir = context.getCacheDir();
        }

        if (appCacheDir == null) {
            String cacheDirPath = "/data/data/" + context.getPackageName() + "/cache/";
            appCacheDir = new File(cacheDirPath);
        }

        return appCacheDir;
    }

    /**
     * Returns null when the directory cannot be created so the caller falls back to internal
     * storage. A .nomedia marker is written only when the directory is newly created. Any
     * exception is logged and the value obtained so far, possibly null, is returned.
     */
    private static File getExternalCacheDir(Context context) {
        File dataDir = null;
        try {
            dataDir = context.getExternalCacheDir();
            if (!dataDir.exists()) {
                if (!dataDir.mkdirs()) {
                    return null;
                } else {
                    try {
                        File nomedia = new File(dataDir, ".nomedia");
                        nomedia.createNewFile();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dataDir;
    }

    /**
     * 获取文件后缀名
     *
     * @param fileName
     */
    public static String getFileSuffix(String fileName) {
        // Takes the text after the last dot: "a.tar.gz" gives "gz", and "readme" or "file." give
        // "".
        if (StringUtils.isEmpty(fileName)) {
            return "";
        }
        String suffix = "";
        int pos = fileName.lastIndexOf(".");
        if (pos >= 0) {
            suffix = fileName.substring(pos+1, fileName.length());
        }
        return suffix;
    }

    /**
     * Same path createPicTmpFile uses, but this does not create the directory.
     */
    public static String getImageCachePath(Context context) {
        return getCacheDirectory(context, true).getAbsolutePath() + File.separator + MIS_PIC_DIC;
    }

    public static String getMIMEType(String fileName) {
        String type = "*/*";
        if (TextUtils.isEmpty(fileName)) {
            return type;
        }
        //获取后缀名前的分隔符"."在fileName中的位置。
        int dotIndex = fileName.lastIndexOf('.');
        if (dotIndex < 0 || dotIndex == fileName.length() - 1) {
            return type;
        }
        String end = fileName.substring(dotIndex + 1).toLowerCase();
        if (TextUtils.isEmpty(end)) {
            return type;
        }
        //在MIME和文件类型的匹配表中找到对应的MIME类型。
        MimeTypeMap mimeTypeMap = MimeTypeMap.getSingleton();
        String mimeType = mimeTypeMap.getMimeTypeFromExtension(end);
        if (!TextUtils.isEmpty(mimeType)) {
            type = mimeType;
        }
        return type;
    }

    private static boolean hasExternalStoragePermission(Context context) {
        int perm = context.checkCallingOrSelfPermission(EXTERNAL_STORAGE_PERMISSION);
        return perm == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * 打开文件
     * @param path
     */
    public static void openFile(String path) {
        // A missing or empty path does nothing, and the result of the File overload is discarded.
        if (fileExist(path)) {
            File file = new File(path);
            openFile(file);
        }
    }

    public static boolean openFile(File file) {
        try {
            Intent intent = new Intent();
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setAction(Intent.ACTION_VIEW);
            String type = getMIMEType(file);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                intent.setDataAndType(FileProvider.getUriForFile(BaseApplication.getAppContext(),
                                BaseApplication.getAppContext().getPackageName() + ".fileprovider",
                                file),
                        type);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } else {
                intent.setDataAndType(Uri.fromFile(file), type);
            }

            BaseApplication.getAppContext().startActivity(intent);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public static File rename(File file, String name) {
        if (!file.exists() || TextUtils.isEmpty(name)) {
            return file;
        }
        File newFile = new File(file.getParent(), name);
        file.renameTo(newFile);
        return newFile;
    }
    /**
     * Skips empty input and wraps the single path and type into one-element arrays.
     */
    public static void scanFile(String path, String mimeType) {
        if (TextUtils.isEmpty(path) || TextUtils.isEmpty(mimeType)) {
            return;
        }
        scanFile(new String[]{path}, new String[]{mimeType});
    }

    /**
     * Asks the media scanner to index the files so galleries can show them; paths and types pair
     * by index, and the completion callback does nothing.
     */
    public static void scanFile(String[] path, String[] mimeType) {
        MediaScannerConnection.scanFile(BaseApplication.getAppContext(), path, mimeType,
                new MediaScannerConnection.OnScanCompletedListener() {
                    @Override
                    public void onScanCompleted(String path, Uri uri) {
                    }
                });
    }

    public static String getMIMEType(File file) {
        return getMIMEType(file.getName());
    }

    /**
     * A value matching Patterns.WEB_URL is downloaded and named by the MD5 of the URL, so the same
     * URL always gives the same file name. Anything else is treated as base64 and named by the
     * current time in milliseconds. Both use a .jpg extension whatever the real format.
     */
    public static void saveImage(String data, MisDownLoadFileUtil.OnDownloadListener listener) {
        if (TextUtils.isEmpty(data)) {
            if (listener != null) {
                listener.onDownloadFailed("data is null");
            }
            return;
        }

        if (Patterns.WEB_URL.matcher(data).matches()) {
            //  文件名
            String fileName = Md5.encoderByMd5(data) + ".jpg";
            MisDownLoadFileUtil.get().download(data, false, MIS_PIC_SAVE_DIR, fileName, listener);
        } else {
            String fileName = System.currentTimeMillis() + ".jpg";
            saveBase64(data, MIS_PIC_SAVE_DIR, fileName, listener);
        }
    }

    /**
     * Work runs on a new thread, so the listener is called on that thread rather than the main
     * thread.
     */
    private static void saveBase64(final String data, final String path, final String fileName, final MisDownLoadFileUtil.OnDownloadListener listener) {
        new Thread() {
            @Override
            public void run() {
                FileOutputStream fos = null;
                String base64 = data;
                try {
                    // Drops a data URI header, for example "data:image/png;base64,AAAA" becomes
                    // "AAAA", and removes literal %0A sequences; input without a comma is decoded
                    // as is.
                    int pos = base64.indexOf(',');
                    if (pos >= 0) {
                        base64 = base64.substring(pos + 1).replaceAll("%0A", "");
                    }
                    // Invalid base64 throws here and is reported through onDownloadFailed with the
                    // exception message.
                    final byte[] result = Base64.decode(base64, android.util.Base64.DEFAULT);
                    File file = new File(path);
                    if (!file.exists()) {
                        file.mkdirs();
                    }
                    file = new File(path,fileName);
                    // createNewFile does nothing if the file exists, and FileOutputStream then
                    // overwrites its contents.
                    file.createNewFile();
                    fos = new FileOutputStream(file);
                    fos.write(result);
                    fos.flush();
                    if (listener != null) {
                        listener.onDownloadSuccess(file);
                    }
                } catch (Exception e) {
                    if (listener != null) {
                        listener.onDownloadFailed(e.getMessage());
                    }
                } finally {
                    if (fos != null) {
                        try {
                            fos.close();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }.start();
    }
}
