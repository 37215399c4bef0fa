package com.dortefen.wos;

import android.text.TextUtils;

import java.io.File;

/**
 * Stand-in for the outside object-storage (WOS) SDK, which is not in this tree: one file to upload,
 * with the upload token and the name it is stored under. The app's subclasses give the API host,
 * app id and bucket.
 */
public abstract class WFilePathInfo {

    private final String filePath;
    private final String token;
    private final String fileName;
    private final long fileSize;

    public WFilePathInfo(String filePath, String token, String fileName, long fileSize) {
        this.filePath = filePath;
        this.token = token;
        this.fileName = fileName;
        this.fileSize = fileSize;
    }

    public abstract String getApiHost();

    public abstract String getAppId();

    public abstract String getBucket();

    /**
     * True when every required value is there and the file exists.
     */
    public boolean checkValid() {
        return !TextUtils.isEmpty(filePath) && new File(filePath).isFile() && !TextUtils.isEmpty(token)
                && !TextUtils.isEmpty(fileName) && !TextUtils.isEmpty(getApiHost())
                && !TextUtils.isEmpty(getAppId()) && !TextUtils.isEmpty(getBucket());
    }

    String getFilePath() {
        return filePath;
    }

    String getToken() {
        return token;
    }

    String getFileName() {
        return fileName;
    }

    /**
     * The given size, or the file's own length when none was given.
     */
    long getFileSize() {
        return fileSize > 0 ? fileSize : new File(filePath).length();
    }
}
