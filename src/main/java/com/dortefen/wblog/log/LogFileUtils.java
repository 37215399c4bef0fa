package com.dortefen.wblog.log;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Dates of log files (yyyyMMdd), time stamps of lines, and free space.
 */
public class LogFileUtils {

    public static String formatDate(long time) {
        return new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date(time));
    }

    public static Date parseDate(String name) {
        try {
            return new SimpleDateFormat("yyyyMMdd", Locale.US).parse(name);
        } catch (Exception e) {
            return null;
        }
    }

    public static String formatNow() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date());
    }

    /**
     * Free bytes where the folder is, or -1 when unknown.
     */
    public static long getAvailableSize(String dir) {
        if (dir == null) {
            return -1;
        }
        long free = new File(dir).getUsableSpace();
        return free > 0 ? free : -1;
    }
}
