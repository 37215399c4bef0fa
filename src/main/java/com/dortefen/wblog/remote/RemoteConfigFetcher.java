/*
 * Builds OkHttp requests against the server base address from AppConstant and runs them
 * synchronously through one shared client via call(). fetchConfig sends a GET naming the package;
 * uploadFiles posts a multipart form with the category, tag, user id and the files.
 */
package com.dortefen.wblog.remote;

import com.dortefen.mobile.base.app.AppConstant;
import com.dortefen.wblog.WLog;
import com.dortefen.wblog.log.AppEnv;
import com.dortefen.wblog.log.UploadCallBack;

import java.io.File;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Talks to the app server's log paths: fetches the log switch config and uploads log files. Calls
 * run on the caller's thread; the callback gets 0 and the answer's body, or an error code.
 */
public class RemoteConfigFetcher {

    public static final String CONFIG_PATH = "/wlog/config";
    public static final String UPLOAD_PATH = "/wlog/upload";

    static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS).readTimeout(30, TimeUnit.SECONDS).build();

    public void fetchConfig(WLog.CallBack callBack) {
        Request request = new Request.Builder()
                .url(AppConstant.NetConfig.IP + CONFIG_PATH + "?package=" + AppEnv.packageName)
                .build();
        call(request, callBack);
    }

    /**
     * Each path becomes its own part named file, carrying the file's name; the file contents are
     * read when the request is sent.
     */
    public void uploadFiles(UploadCallBack callBack, int category, String tag, String[] files) {
        MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("category", String.valueOf(category))
                .addFormDataPart("tag", tag == null ? "" : tag)
                .addFormDataPart("userId", AppEnv.userId);
        for (String path : files) {
            File file = new File(path);
            body.addFormDataPart("file", file.getName(),
                    RequestBody.create(file, MediaType.parse("text/plain")));
        }
        Request request = new Request.Builder()
                .url(AppConstant.NetConfig.IP + UPLOAD_PATH)
                .post(body.build())
                .build();
        call(request, callBack);
    }

    /**
     * Any 2xx response maps to 0 and any other to its HTTP status, with the body passed either
     * way; an exception, such as no network, maps to -1 and its message.
     */
    static void call(Request request, WLog.CallBack callBack) {
        // try-with-resources closes the response after its body is read.
        try (Response response = CLIENT.newCall(request).execute()) {
            String text = response.body() != null ? response.body().string() : "";
            // A null callback is allowed; the request still runs.
            if (callBack != null) {
                callBack.done(response.isSuccessful() ? 0 : response.code(), text);
            }
        } catch (Exception e) {
            if (callBack != null) {
                callBack.done(-1, String.valueOf(e.getMessage()));
            }
        }
    }
}
