/*
 * Crash hook for the logging package. It logs device info, the user id, the time and the stack
 * trace, uploads the current day's logs and writes a copy under MisUploadLog.CRASH_DIR. It then
 * hands the crash to the handler installed before it. MisLog.init creates the single instance.
 */
package com.dortefen.mobile.lib.log;

import android.os.Build;
import android.os.Handler;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

final class MisCrashHandler implements Thread.UncaughtExceptionHandler{

    private static final String TAG = "MisCrashHandler";

    MisCrashHandler() {
        // new Handler() uses the current thread's Looper, so the first getInstance call must come
        // from a thread that has one.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Installed after a 2000 ms delay. Whatever default handler exists at that moment
                // becomes the one crashes are chained to.
                mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
                Thread.setDefaultUncaughtExceptionHandler(MisCrashHandler.this);
            }
        }, 2000);
    }

    private static MisCrashHandler misCrashHandler;

    public static MisCrashHandler getInstance() {
        if (misCrashHandler == null) {
            misCrashHandler = new MisCrashHandler();
        }
        return misCrashHandler;
    }

    private Thread.UncaughtExceptionHandler mDefaultHandler;
    /**
     * Names the crash file with year through second as two-digit fields joined by underscores.
     * wLogFormat gives the yyyyMMdd day key that MisLog.upload expects.
     */
    private final SimpleDateFormat format = new SimpleDateFormat("yy_MM_dd_HH_mm_ss", Locale.getDefault());
    private final SimpleDateFormat wLogFormat = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
    /**
     * Set on the first crash and never reset, so any later crash is ignored by this handler.
     */
    private boolean mCrashing = false;

    @Override
    public void uncaughtException(Thread t, Throwable e) {
        if (mCrashing) {
            // 如果当前已经处理过崩溃了,就不再记录崩溃了,防止无限循环
            return;
        }
        mCrashing = true;
        try {
            Date time = new Date();
            String timeFormater = format.format(time);

            MisLog.e(TAG,"enter uncaughtException() for thread [" + t.getName() + ":" + t.getId() + "]");
            String content =
                    "-------------------------------- crash start----------------------------------------\n" +
                            "MobileInfo start" +
                            "MANUFACTURER:" + android.os.Build.MANUFACTURER + "\n" +
                            "MODEL:" + Build.MODEL + "\n" +
                            "User:" + MisLog.sUserId + "\n" +
                            "Time" + ":" + timeFormater + "\n" +
                            "MobileInfo end" +
                            LogUtils.getThrowable(e) +
                            "-------------------------------- crash end----------------------------------------\n";
            MisLog.e(TAG,content);

            MisLog.upload(wLogFormat.format(time));

            // CRASH_DIR ends with a separator, so the file sits directly inside the crash
            // directory.
            String fileName = MisUploadLog.CRASH_DIR + timeFormater + ".txt";
            File file = new File(fileName);
            LogUtils.writeString2File(file, content);
        } catch (Throwable e2) {
            MisLog.e(TAG, "uncaught Exception", e2);
        }

        if (mDefaultHandler != null) {
            try {
                mDefaultHandler.uncaughtException(t, e);
            } catch (Throwable e3) {
                MisLog.e(TAG, "DefaultHandler Exception", e3);
            }
        }
    }
}
