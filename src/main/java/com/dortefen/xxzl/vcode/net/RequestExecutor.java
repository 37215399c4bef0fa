/*
 * Sends captcha requests as URL-encoded form POSTs and hands the outcome to a callback on the main
 * thread. The URL is the host from prefs (or the default host) followed by the request's path. All
 * requests share one background thread, so they run one at a time in the order they were
 * submitted. The callback gets the raw response, which is null if posting threw. It also gets an
 * error for a non-200 status or any exception, and the parsed JSON only when a 200 body parses.
 */
package com.dortefen.xxzl.vcode.net;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.dortefen.xxzl.vcode.Captcha;
import com.dortefen.xxzl.vcode.model.Response;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Posts captcha requests to the captcha service on a background thread. The service's host is
 * the setting "captcha_host" of the prefs "xxzl_vcode" (default https://captcha.example/).
 */
public final class RequestExecutor {

    public static final String PREFS = "xxzl_vcode";
    public static final String KEY_HOST = "captcha_host";

    /**
     * One static thread for the whole process that is never shut down, so a slow request delays
     * every request queued behind it.
     */
    private static final ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * Callbacks go to the main looper, so they can touch views.
     */
    private static final Handler main = new Handler(Looper.getMainLooper());

    private RequestExecutor() {
    }

    static String host() {
        // Before Captcha.init there is no context, so the default host is used.
        String host = Captcha.getContext() == null ? null
                : Captcha.getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY_HOST, null);
        return host == null ? "https://captcha.example/" : host;
    }

    public static void execute(final CaptchaHttpRequest request, final ResponseCallback callback) {
        // The host is read when the request is submitted, not when it runs. It is joined straight
        // onto the path, so it needs a trailing slash, as the default has.
        final String url = host() + request.path();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                Response response = null;
                RequestError error = null;
                JSONObject json = null;
                // A 200 response whose body is not JSON throws in the JSONObject constructor and
                // turns into a -1 error, with response still set.
                try {
                    response = post(url, request.fields());
                    if (response.statusCode != 200) {
                        error = new RequestError(response.statusCode, "http " + response.statusCode);
                    } else {
                        json = new JSONObject(response.body);
                    }
                } catch (Exception e) {
                    // Code -1 marks a failure that has no HTTP status. String.valueOf turns a
                    // missing exception message into "null".
                    error = new RequestError(-1, String.valueOf(e.getMessage()));
                }
                // Copied into finals so the main-thread runnable can capture them.
                final Response finalResponse = response;
                final RequestError finalError = error;
                final JSONObject finalJson = json;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onResponse(finalResponse, finalError, finalJson);
                    }
                });
            }
        });
    }

    private static Response post(String url, Map<String, String> fields) throws Exception {
        StringBuilder form = new StringBuilder();
        for (Map.Entry<String, String> field : fields.entrySet()) {
            // Fields with null values are left out of the form, so fields that were never set are
            // not sent.
            if (field.getValue() == null) {
                continue;
            }
            if (form.length() > 0) {
                form.append('&');
            }
            // Key and value are encoded separately and joined with &, in the map's iteration
            // order; for example, appid "a b" and ntp "1" give appid=a+b&ntp=1.
            form.append(URLEncoder.encode(field.getKey(), "UTF-8")).append('=').append(URLEncoder.encode(field.getValue(), "UTF-8"));
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // 15 seconds each for connecting and for reading.
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(15000);
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(form.toString().getBytes(StandardCharsets.UTF_8));
        }
        int status = connection.getResponseCode();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        // Statuses of 400 and above arrive on the error stream, which may be null. In that case
        // the loop reads nothing and the body is empty.
        try (InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream()) {
            byte[] buffer = new byte[4096];
            int n;
            while (in != null && (n = in.read(buffer)) > 0) {
                body.write(buffer, 0, n);
            }
        }
        // The status is returned as it is; execute decides what counts as an error.
        return new Response(status, new String(body.toByteArray(), StandardCharsets.UTF_8));
    }
}
