package com.dortefen.wblog.log;

/**
 * Where log lines are kept: opened for a day, written, flushed to the day's file, listed.
 */
public interface LogProtocol {

    void setDebugEnable(boolean enable);

    void setEnable(boolean enable);

    void setWriteEnable(boolean enable);

    void open(String date, int maxFileSize, String key, String iv);

    void write(String log, String date, int level, boolean dual);

    void flush();

    String getLogDir();

    /**
     * The kept files of a day (yyyyMMdd), at most maxFiles of them.
     */
    String[] getFiles(String date, int maxFiles);
}
