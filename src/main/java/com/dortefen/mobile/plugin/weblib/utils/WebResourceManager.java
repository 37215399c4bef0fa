package com.dortefen.mobile.plugin.weblib.utils;

import android.net.Uri;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;

import com.dortefen.mobile.base.app.BaseApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * Answers a web view's request from a copy of the resource kept on the device, so the page loads
 * it without the network. The copy of https://host/a/b.js is kept as
 * &lt;files dir&gt;/web_resource/host/a/b.js. A GET whose copy is kept gets it, typed by its file
 * extension; any other request gets null and goes to the network.
 */
public class WebResourceManager {

    static final String RESOURCE_DIR = "web_resource";

    public static WebResourceResponse handleResource(WebResourceRequest request) {
        if (request == null || request.getUrl() == null || !"GET".equalsIgnoreCase(request.getMethod())) {
            return null;
        }
        Uri uri = request.getUrl();
        if (TextUtils.isEmpty(uri.getHost()) || TextUtils.isEmpty(uri.getPath())) {
            return null;
        }
        try {
            File root = new File(BaseApplication.getAppContext().getFilesDir(), RESOURCE_DIR).getCanonicalFile();
            File file = new File(new File(root, uri.getHost()), uri.getPath()).getCanonicalFile();
            // a path with ".." must not reach outside the kept copies
            if (!file.getPath().startsWith(root.getPath() + File.separator) || !file.isFile()) {
                return null;
            }
            String extension = MimeTypeMap.getFileExtensionFromUrl(file.getName());
            String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
            return new WebResourceResponse(mimeType == null ? "application/octet-stream" : mimeType,
                    null, new FileInputStream(file));
        } catch (IOException e) {
            return null;
        }
    }
}
