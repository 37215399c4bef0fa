package com.dortefen.wchat.api.bean;

/**
 * Where an uploaded file is kept.
 */
public class UploadResultInfo {
    public String url;
    public long file_size;

    @Override
    public String toString() {
        return "UploadResultInfo{url='" + url + "', file_size=" + file_size + '}';
    }
}
