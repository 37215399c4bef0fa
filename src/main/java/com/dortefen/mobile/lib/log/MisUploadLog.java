/*
 * Derives the app data paths in initDir and packs logs into one AES-256 zip named by today's date.
 * initDir must succeed before compressLog, otherwise the callback gets null. The zip gathers the
 * crash folder, the user's folder, today's WLog category 0 and 17 folders, the mmkv folder and the
 * shared preferences.
 */
package com.dortefen.mobile.lib.log;

import android.content.Context;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.model.ZipParameters;
import net.lingala.zip4j.util.Zip4jConstants;

final class MisUploadLog {
    private MisUploadLog() {

    }

    private static final String TAG = "MisUploadLog";
    /**
     * These paths stay empty until initDir fills them; all except ROOT_DIR end with a separator.
     */
    private static String COMPRESS_ZIP_FILE = "";
    static String CRASH_DIR = "";
    static String ROOT_DIR = "";
    static String SP_DIR = "";
    static String FILE_DIR = "";
    private static boolean isInit = false;

    static void initDir(Context context) {

        try {
            // The cache directory's parent is the app's private data directory, so every other
            // path is built beneath it.
            File parent = context.getCacheDir().getParentFile();
            if (parent != null) {
                ROOT_DIR = parent.getAbsolutePath();
                COMPRESS_ZIP_FILE = ROOT_DIR + File.separator + "cache" + File.separator + "log_zip" + File.separator;
                CRASH_DIR = ROOT_DIR + File.separator + "cache" + File.separator + "crash" + File.separator;
                SP_DIR = ROOT_DIR + File.separator + "shared_prefs" + File.separator;
                FILE_DIR = ROOT_DIR + File.separator + "files" + File.separator;
                isInit = true;
            }
        } catch (Exception e) {
            MisLog.e(TAG, e);
        }
    }

    static void compressLog(MisLog.LogFileCompressCallback callback) {
        // Without a successful initDir every path would be empty, so the callback receives null at
        // once.
        if (!isInit) {
            if (callback != null) {
                callback.onResult(null);
            }
            return;
        }
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
        String today = dateFormat.format(new Date());

        // The crash folder and shared_prefs are added whole, while the WLog folders are limited to
        // today's date.
        String[] logDirs = new String[]{
                CRASH_DIR,
                ROOT_DIR + File.separator + "app_misuser" + File.separator + MisLog.sUserId,
                FILE_DIR + "wlog" + File.separator + "cate-0" + File.separator + today,
                FILE_DIR + "wlog" + File.separator + "cate-17" + File.separator + today,
                FILE_DIR + "mmkv",
                SP_DIR,
        };

        File outPutDir = new File(COMPRESS_ZIP_FILE);
        if (!outPutDir.exists()) {
            outPutDir.mkdirs();
        }
        File outPutFile = new File(outPutDir, today + ".zip");

        try {
            // Every file already in the output folder is deleted first, so only the new zip
            // remains.
            File[] oldFiles = outPutDir.listFiles();
            if (oldFiles != null && oldFiles.length > 0) {
                for (File oldFile : oldFiles) {
                    oldFile.delete();
                }
            }
            ZipFile zipFile = null;
            ZipParameters zipParameters = new ZipParameters();
            zipParameters.setCompressionMethod(Zip4jConstants.COMP_DEFLATE);
            zipParameters.setCompressionLevel(Zip4jConstants.DEFLATE_LEVEL_NORMAL);
            // AES with a 256-bit key strength; the password set below is needed to open the
            // archive.
            zipParameters.setEncryptFiles(true);
            zipParameters.setAesKeyStrength(Zip4jConstants.AES_STRENGTH_256);
            zipParameters.setEncryptionMethod(Zip4jConstants.ENC_METHOD_AES);
            zipParameters.setPassword("ZIP_PASSWORD_PLACEHOLDER");
            zipFile = new ZipFile(outPutFile);
            for (String logDirPath : logDirs) {
                File logDir = new File(logDirPath);
                // Paths that are missing are skipped, for example when no crash has been written
                // yet.
                if (!logDir.exists()) {
                    continue;
                }
                if (logDir.isFile()) {
                    zipFile.addFile(logDir, zipParameters);
                } else if (logDir.isDirectory()) {
                    zipFile.addFolder(logDir, zipParameters);
                }
            }

        } catch (Exception e) {
            MisLog.e(TAG, e);
        }
        // Runs on the calling thread and still hands over outPutFile after a caught exception, so
        // the file may be incomplete or absent.
        if (callback != null) {
            callback.onResult(outPutFile);
        }

    }
}
