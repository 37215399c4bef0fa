package com.dortefen.mobile.firmim.common.tools;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/**
 * Writes the lines that Logger's DiskLogStrategy hands over (msg.obj) into folder, in files
 * logs_0.csv, logs_1.csv, ...: a file that has reached maxFileSize bytes is left and the next one
 * is started.
 */
public class LoggerHandler extends Handler {

    private final String folder;
    private final int maxFileSize;

    public LoggerHandler(Looper looper, String folder, int maxFileSize) {
        super(looper);
        this.folder = folder;
        this.maxFileSize = maxFileSize;
    }

    @Override
    public void handleMessage(Message msg) {
        String content = (String) msg.obj;
        File dir = new File(folder);
        if (!dir.exists() && !dir.mkdirs()) {
            return;
        }
        int index = 0;
        File file = new File(dir, "logs_" + index + ".csv");
        while (file.exists() && file.length() >= maxFileSize) {
            index++;
            file = new File(dir, "logs_" + index + ".csv");
        }
        try (FileWriter writer = new FileWriter(file, true)) {
            writer.append(content);
            writer.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
