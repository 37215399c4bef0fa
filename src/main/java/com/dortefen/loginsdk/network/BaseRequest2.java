package com.dortefen.loginsdk.network;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * A request HttpRequester sends: URL, query, form params (or a file), headers.
 */
abstract class BaseRequest2 {
    private final String url;
    private final Map<String, String> params = new HashMap<>();
    private final Map<String, String> urlParams = new HashMap<>();
    private final Map<String, String> headers = new HashMap<>();
    private File file;
    private String fileKey;

    BaseRequest2(String url) {
        this.url = url;
    }

    String getUrl() { return url; }
    Map<String, String> getParams() { return params; }
    Map<String, String> getUrlParams() { return urlParams; }
    Map<String, String> getHeaders() { return headers; }
    File getFile() { return file; }
    String getFileKey() { return fileKey; }

    /** Requests of the SDK's own pages; web pages' requests are hybrid. */
    boolean isNativeRequest() {
        return true;
    }

    void setFile(String key, File file) {
        this.fileKey = key;
        this.file = file;
    }
}
