package com.zenvelor.core.util;

import android.content.Context;

import com.zenvelor.core.other.ThreadPoolHelper;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicInteger;

public class VideoFileUtil {
    private static final AtomicInteger sequence = new AtomicInteger();

    /**
     * The app's external files folder, or its internal one when no external storage is mounted.
     */
    public static File getExternalFilesDir(Context context) {
        File dir = context.getExternalFilesDir(null);
        return dir != null ? dir : context.getFilesDir();
    }

    public static boolean deleteDir(File dir) {
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteDir(child);
            }
        }
        return dir.delete();
    }

    /**
     * A file name from the time, with a sequence number so that names made in the same
     * millisecond differ.
     */
    public static String createName(long timeMillis) {
        String time = new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(new Date(timeMillis));
        return "VID_" + time + "_" + sequence.incrementAndGet();
    }

    public static void cleanupFileAsync(final String path) {
        if (path == null) {
            return;
        }
        ThreadPoolHelper.getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                new File(path).delete();
            }
        });
    }
}
