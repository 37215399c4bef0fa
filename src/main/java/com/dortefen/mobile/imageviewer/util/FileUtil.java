/*
 * Static file helpers for the viewer's save flow. They copy a file or write a byte array to a
 * destination path and report the outcome through a SaveImageCallback. They also format byte
 * counts as readable sizes and read the MIME type and video duration with MediaMetadataRetriever.
 * saveImage and saveVideo build their ContentValues with the helpers here, insert a MediaStore
 * row, then broadcast a media scanner request for the file. An md5 helper and a URL suffix helper
 * sit alongside.
 */
package com.dortefen.mobile.imageviewer.util;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;

class FileUtil {


    private static final String TAG = "FileUtil";


    /**
     * Copies the whole of file to finalPath in 1024-byte chunks. callback.onSuccess gets finalPath
     * before true is returned, and any IOException calls callback.onFail and yields false, so the
     * callback must not be null. Both streams are closed in finally, each in its own try, so one
     * failing close does not skip the other.
     */
    static boolean copyFile(String finalPath, File file, SaveImageCallback callback) {

        FileInputStream fileInputStream = null;
        FileOutputStream fileOutputStream = null;
        try {

            fileInputStream = new FileInputStream(file);
            fileOutputStream = new FileOutputStream(finalPath);
            int n;
            byte[] buffer = new byte[1024];
            // read returns -1 at end of stream, which ends the loop; only the n bytes read are
            // written, so the last partial chunk is not padded.
            while ((n = fileInputStream.read(buffer)) > 0) {
                fileOutputStream.write(buffer, 0, n);
            }
            callback.onSuccess(finalPath);

            return true;
        } catch (IOException e) {
            e.printStackTrace();
            callback.onFail();

        } finally {
            try {
                if (fileOutputStream != null) {
                    fileOutputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();

            }
            try {
                if (fileInputStream != null) {
                    fileInputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();

            }
        }

        return false;
    }

    /**
     * Writes bytes to finalPath, replacing any existing file, and reports through the callback in
     * the same way as copyFile.
     */
    static boolean saveBytes(String finalPath, byte[] bytes, SaveImageCallback callback) {
        FileOutputStream fileOutputStream = null;
        try {

            fileOutputStream = new FileOutputStream(finalPath);
            fileOutputStream.write(bytes);
            fileOutputStream.flush();
            callback.onSuccess(finalPath);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            callback.onFail();

        } finally {
            try {
                if (fileOutputStream != null) {
                    fileOutputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();

            }
        }

        return false;
    }
    /**
     * retrieves the duration in milliseconds from a {@link File}.
     *
     * @param file of the video file.
     * @return the duration.
     */
    private static long getVideoDuration(Context context, File file) {
        // An exception from setDataSource, or a NumberFormatException from a non-numeric value,
        // propagates after the retriever is released in finally.
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        long timeInMilliseconds;
        try {
            retriever.setDataSource(context, Uri.fromFile(file));

            String time = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            // A missing duration tag is reported as 0 milliseconds.
            timeInMilliseconds = time == null ? 0L : Long.parseLong(time);
        } finally {
            try {
                // release() declares IOException from API 29 on.
                retriever.release();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return timeInMilliseconds;
    }


    /**
     * Picks the largest unit under which the length stays below 1024 of that unit, then formats it
     * with one decimal: 1536 gives "1.5KB" and 500 gives "500bytes". Values of 1024 GB or more
     * fall through every branch and give an empty string.
     */
    public static String getFileSize(long fileLength) {
        // The pattern rounds to one decimal after the unit is chosen, so 1048575 bytes shows as
        // "1024.0KB".
        DecimalFormat df = new DecimalFormat("####.0");
        if (fileLength < 1024L) {
            return fileLength + "bytes";
        } else if (fileLength < 1024L * 1024L) {
            return df.format(fileLength / 1024.0F) + "KB";
        } else if (fileLength < 1024L * 1024L * 1024L) {
            return df.format(fileLength / 1024.0F / 1024.0F) + "MB";
        } else if (fileLength < 1024.0F * 1024.0F * 1024.0F * 1024.0F) {
            return df.format(fileLength / 1024.0F / 1024.0F / 1024.0F) + "GB";
        }

        return "";
    }

    /**
     * creates a {@link ContentValues} suitable for inserting into the {@link android.provider.MediaStore.Images} database.
     *
     * @param context is the context of the current {@link android.app.Activity} or {@link android.app.Service}.
     * @param file    is the thumbnail file.
     * @param time    is the current time in milliseconds.
     * @return the populated {@link ContentValues}.
     */
    public static ContentValues getImageContentValues(Context context, File file, long time) {
        final ContentValues values = new ContentValues();

        values.put(MediaStore.MediaColumns.TITLE, file.getName());
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, file.getName());
        values.put(MediaStore.MediaColumns.MIME_TYPE, FileUtil.getMimeType(file));
        values.put(MediaStore.Images.ImageColumns.DATE_TAKEN, time);
        // DATE_TAKEN keeps milliseconds while DATE_MODIFIED and DATE_ADDED take seconds, hence the
        // division by 1000.
        values.put(MediaStore.MediaColumns.DATE_MODIFIED, time / 1000);
        values.put(MediaStore.MediaColumns.DATE_ADDED, time / 1000);
        values.put(MediaStore.Images.ImageColumns.ORIENTATION, 0);
        values.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
        values.put(MediaStore.MediaColumns.SIZE, file.length());

        return values;
    }

    /**
     * retrieves the mime-type of a file.
     *
     * @param file of the content.
     * @return the mime-type.
     */
    public static String getMimeType(File file) {
        MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
        // The default survives only when file is null or the retriever throws a RuntimeException;
        // otherwise the extracted value is returned as is.
        String mineType = "text/plain";
        if (file != null) {
            try {
                mediaMetadataRetriever.setDataSource(file.getPath());
                mineType = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_MIMETYPE);
            } catch (RuntimeException e) {
            }
        }
        try {
            mediaMetadataRetriever.release();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return mineType;
    }

    /**
     * Returns the text from the last dot on, dot included: "a/photo.jpg" gives ".jpg" and a string
     * with no dot gives an empty string. The search ignores slashes, so "a.b/c" gives ".b/c".
     */
    public static String getSuffix(String url) {
        int i = url.lastIndexOf(".");
        if (i == -1) {
            return "";
        }else {
            return url.substring(i);

        }
    }

    /**
     * creates a {@link ContentValues} suitable for inserting into the {@link android.provider.MediaStore.Video} database.
     *
     * @param context  is the context of the current {@link android.app.Activity} or {@link android.app.Service}.
     * @param file     is the thumbnail file.
     * @param time     is the current time in milliseconds.
     * @param duration is the duration of the video.
     * @return the populated {@link ContentValues}.
     */
    public static ContentValues getVideoContentValues(Context context, File file, long time, long duration) {
        final ContentValues values = new ContentValues();

        values.put(MediaStore.MediaColumns.TITLE, file.getName());
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, file.getName());
        values.put(MediaStore.MediaColumns.MIME_TYPE, FileUtil.getMimeType(file));
        values.put(MediaStore.Video.VideoColumns.DATE_TAKEN, time);
        values.put(MediaStore.Video.VideoColumns.DATE_MODIFIED, time / 1000);
        values.put(MediaStore.Video.VideoColumns.DATE_ADDED, time / 1000);
        values.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
        values.put(MediaStore.MediaColumns.SIZE, file.length());
        values.put(MediaStore.Video.VideoColumns.DURATION, duration);

        return values;
    }

    /**
     * 获取MD5特征码
     *
     * @param fields 需要加密的字符串拼接，长度需要大于0
     * @return 不会返回null，如果有异常则会抛出异常
     */
    public static String md5( String ... fields) {
        // Fields are fed to the digest one after another with no separator, and null or empty ones
        // are skipped, so ("ab", "c") and ("a", "bc") hash alike. A null or empty array throws,
        // and so does one whose fields are all empty.
        if (fields == null || fields.length == 0) {
            throw new RuntimeException("请输入需要加密的字符串!");
        }
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            boolean empty = true;
            for (String field : fields) {
                if (!TextUtils.isEmpty(field)) {
                    md.update(field.getBytes());
                    empty = false;
                }
            }

            if (empty) {
                throw new RuntimeException("请输入需要加密的字符串!");
            }

            // Reading the digest as a positive BigInteger drops leading zero hex digits, so the
            // result can be shorter than 32 characters.
            return new BigInteger(1, md.digest()).toString(16);
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        }
    }

    public static void saveImage(Context context, File insertFile){
        // Inserts a MediaStore row describing insertFile with the current time, then asks the
        // media scanner to scan the file's own file URI.
        ContentResolver contentResolver = context.getContentResolver();
        final ContentValues contentValues =
                FileUtil.getImageContentValues(context, insertFile, System.currentTimeMillis());
        contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);

        Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri uri = Uri.fromFile(insertFile);
        scanIntent.setData(uri);
        context.sendBroadcast(scanIntent);
    }

    public static void saveVideo(Context context, File insertedFile){
        ContentResolver contentResolver = context.getContentResolver();
        // The duration is read from the file before the row is built, so a file the retriever
        // cannot open throws here before anything is inserted.
        final ContentValues values =
                FileUtil.getVideoContentValues(context, insertedFile, System.currentTimeMillis(), FileUtil.getVideoDuration(context, insertedFile));

        // The scan broadcast carries the URI returned by this insert, not a file URI as in
        // saveImage.
        Uri uri = contentResolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);

        // broadcast a notification to update the gallery
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
    }

}
