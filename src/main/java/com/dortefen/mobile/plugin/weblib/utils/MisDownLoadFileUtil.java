/*
 * Both public calls build their request through request(), which attaches the WebView cookie for
 * the URL only when needCookie is set, then send it asynchronously on the one shared OkHttpClient.
 * download streams a GET body to saveDir/fileName with percent progress; getContentLength sends a
 * HEAD and reads its Content-Length header. renameFile is a separate helper for picking a
 * fileName. A URL the builder rejects goes to the listener's failure method instead of being
 * thrown to the caller.
 */
package com.dortefen.mobile.plugin.weblib.utils;

import android.text.TextUtils;
import android.webkit.CookieManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Downloads a file over HTTP into a folder (with the web view's cookies for the URL when asked)
 * and reads a file's length; the listeners are called on OkHttp's threads.
 */
public class MisDownLoadFileUtil {

    /**
     * onDownloading may be called many times with whole percents; the download then ends in
     * onDownloadSuccess or onDownloadFailed.
     */
    public interface OnDownloadListener {
        void onDownloadSuccess(File file);

        void onDownloading(int progress);

        void onDownloadFailed(String msg);
    }

    /**
     * onFailed gets either an exception message or text such as "http 404".
     */
    public interface OnGetFileLengthListener {
        void onSuccess(long fileLenth);

        void onFailed(String msg);
    }

    private static final MisDownLoadFileUtil INSTANCE = new MisDownLoadFileUtil();
    private final OkHttpClient client = new OkHttpClient();

    public static MisDownLoadFileUtil get() {
        return INSTANCE;
    }

    /**
     * The name a download is saved under: the last path segment of fileName (without a query),
     * or of the URL when fileName is empty; a name without an extension takes the URL's.
     */
    public static String renameFile(String url, String fileName) {
        String urlName = lastSegment(url);
        String name = TextUtils.isEmpty(fileName) ? urlName : lastSegment(fileName);
        if (!name.contains(".") && urlName.contains(".")) {
            name = name + urlName.substring(urlName.lastIndexOf('.'));
        }
        return name;
    }

    private static String lastSegment(String s) {
        if (s == null) {
            return "";
        }
        // The query is cut before searching for '/', so a slash inside the query can't become the
        // name.
        int q = s.indexOf('?');
        if (q >= 0) {
            s = s.substring(0, q);
        }
        return s.substring(s.lastIndexOf('/') + 1);
    }

    private Request request(String url, boolean needCookie, String method) {
        // No request body is passed, which OkHttp requires for GET and HEAD.
        Request.Builder builder = new Request.Builder().url(url).method(method, null);
        if (needCookie) {
            String cookie = CookieManager.getInstance().getCookie(url);
            if (!TextUtils.isEmpty(cookie)) {
                builder.header("Cookie", cookie);
            }
        }
        return builder.build();
    }

    public void download(String url, boolean needCookie, String saveDir, String fileName, OnDownloadListener listener) {
        Request request;
        // Request.Builder.url throws IllegalArgumentException for a URL it can't parse, such as
        // one without an http or https scheme.
        try {
            request = request(url, needCookie, "GET");
        } catch (IllegalArgumentException e) {
            listener.onDownloadFailed(e.getMessage());
            return;
        }
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                listener.onDownloadFailed(e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) {
                // The body is closed on every path, the early return included, which frees the
                // connection.
                try (ResponseBody body = response.body()) {
                    if (!response.isSuccessful() || body == null) {
                        listener.onDownloadFailed("http " + response.code());
                        return;
                    }
                    File dir = new File(saveDir);
                    // If the folder can't be made, opening the FileOutputStream throws and the
                    // download ends in onDownloadFailed.
                    dir.mkdirs();
                    File file = new File(dir, fileName);
                    // contentLength is -1 when the length is unknown, and then no progress is
                    // reported.
                    long total = body.contentLength();
                    long sum = 0;
                    try (InputStream in = body.byteStream(); FileOutputStream out = new FileOutputStream(file)) {
                        byte[] buf = new byte[8192];
                        int n;
                        while ((n = in.read(buf)) != -1) {
                            out.write(buf, 0, n);
                            sum += n;
                            if (total > 0) {
                                // Long math: 3,000 of 12,000 bytes gives 3000*100/12000 = 25.
                                listener.onDownloading((int) (sum * 100 / total));
                            }
                        }
                    }
                    // Reached only after the inner try has closed both streams, so the file is
                    // fully written.
                    listener.onDownloadSuccess(file);
                } catch (IOException e) {
                    listener.onDownloadFailed(e.getMessage());
                }
            }
        });
    }

    public void getContentLength(String url, boolean needCookie, OnGetFileLengthListener listener) {
        Request request;
        try {
            request = request(url, needCookie, "HEAD");
        } catch (IllegalArgumentException e) {
            listener.onFailed(e.getMessage());
            return;
        }
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                listener.onFailed(e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) {
                // The header is read before close(); code() and isSuccessful() come from the
                // status line, not the body.
                String length = response.header("Content-Length");
                response.close();
                if (response.isSuccessful() && length != null) {
                    listener.onSuccess(Long.parseLong(length));
                } else {
                    listener.onFailed("http " + response.code());
                }
            }
        });
    }
}
