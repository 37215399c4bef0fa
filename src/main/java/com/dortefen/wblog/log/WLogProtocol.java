package com.dortefen.wblog.log;

import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Keeps log lines in a buffer and appends them to one plain text file a day, named yyyyMMdd, in
 * the app's files/wlog folder; a day's file stops growing at the size given to open.
 */
public class WLogProtocol implements LogProtocol {

    private final List<String> buffer = new ArrayList<>();
    private boolean debug;
    private boolean enabled = true;
    private boolean writeEnabled = true;
    private long maxFileSize;
    private String logDir;

    @Override
    public void setDebugEnable(boolean enable) {
        debug = enable;
    }

    @Override
    public synchronized void setEnable(boolean enable) {
        enabled = enable;
    }

    @Override
    public synchronized void setWriteEnable(boolean enable) {
        writeEnabled = enable;
    }

    @Override
    public synchronized void open(String date, int maxFileSize, String key, String iv) {
        this.maxFileSize = maxFileSize;
        File dir = new File(AppEnv.context.getFilesDir(), "wlog");
        dir.mkdirs();
        logDir = dir.getAbsolutePath();
    }

    @Override
    public synchronized void write(String log, String date, int level, boolean dual) {
        if (dual || debug) {
            Log.println(Math.max(Log.VERBOSE, Math.min(Log.ASSERT, level)), "WLog", log);
        }
        if (enabled && writeEnabled && logDir != null) {
            buffer.add(date + "\u0000" + log);
            if (buffer.size() >= 50) {
                flush();
            }
        }
    }

    @Override
    public synchronized void flush() {
        for (String entry : buffer) {
            int sep = entry.indexOf('\u0000');
            File file = new File(logDir, entry.substring(0, sep));
            if (file.length() >= maxFileSize) {
                continue;
            }
            try (FileWriter writer = new FileWriter(file, true)) {
                writer.write(entry.substring(sep + 1));
                writer.write('\n');
            } catch (IOException e) {
                Logger2.error("WLogProtocol", "write failed " + e.getMessage());
            }
        }
        buffer.clear();
    }

    @Override
    public String getLogDir() {
        return logDir;
    }

    @Override
    public String[] getFiles(String date, int maxFiles) {
        File file = new File(logDir, date);
        return file.isFile() && maxFiles > 0 ? new String[]{file.getAbsolutePath()} : new String[0];
    }
}
