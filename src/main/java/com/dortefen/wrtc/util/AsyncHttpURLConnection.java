/*
 * Sends one HTTP request with HttpURLConnection and reports to the events object either the UTF-8
 * body of a 200 answer or an error text. send runs the work on a new named thread, while sendSync
 * runs it on the caller's thread, so the events are called on whichever thread did the work. Each
 * instance holds its method, URL, body and content type, and setContentType only takes effect if
 * it is called before sending.
 */
package com.dortefen.wrtc.util;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * One HTTP request on a thread of its own; the answer body or the error reaches the events.
 */
public class AsyncHttpURLConnection {

    public interface AsyncHttpEvents {
        void onHttpComplete(String response);

        void onHttpError(String errorMessage);
    }

    /**
     * Applied to both connect and read, so a stalled server ends in onHttpError after at most 8
     * seconds in either phase.
     */
    private static final int TIMEOUT_MS = 8000;

    private final String method;
    private final String url;
    private final String message;
    private final AsyncHttpEvents events;
    /**
     * The default Content-Type header, which setContentType replaces; it is sent for every method,
     * not only POST.
     */
    private String contentType = "text/plain; charset=utf-8";

    public AsyncHttpURLConnection(String method, String url, String message, AsyncHttpEvents events) {
        this.method = method;
        this.url = url;
        this.message = message;
        this.events = events;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public void send() {
        // A new thread for each send; nothing waits on it or limits how many run at once.
        new Thread(new Runnable() {
            @Override
            public void run() {
                sendSync();
            }
        }, "AsyncHttpURLConnection").start();
    }

    /**
     * The same request on the calling thread.
     */
    public void sendSync() {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            // A null message becomes an empty body instead of a failure.
            byte[] body = message == null ? new byte[0] : message.getBytes(StandardCharsets.UTF_8);
            connection.setRequestMethod(method);
            connection.setUseCaches(false);
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            connection.setRequestProperty("Content-Type", contentType);
            // Only POST writes a body; for any other method the message is not sent.
            if ("POST".equals(method)) {
                connection.setDoOutput(true);
                // A fixed length lets the connection send a Content-Length header instead of
                // buffering or chunking the body.
                connection.setFixedLengthStreamingMode(body.length);
                OutputStream out = connection.getOutputStream();
                try {
                    out.write(body);
                } finally {
                    out.close();
                }
            }
            int status = connection.getResponseCode();
            // Any status other than 200, including other 2xx codes, is reported as an error with
            // the code, and the body is not read.
            if (status != HttpURLConnection.HTTP_OK) {
                connection.disconnect();
                events.onHttpError("Non-200 response to " + method + " to URL: " + url + " : " + status);
                return;
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            byte[] chunk = new byte[4096];
            try {
                // Copies the body in 4096-byte chunks until read returns -1 at the end of the
                // stream.
                for (int n; (n = in.read(chunk)) > 0; ) {
                    buffer.write(chunk, 0, n);
                }
            } finally {
                in.close();
            }
            connection.disconnect();
            // The body is decoded as UTF-8, whatever charset the server declares.
            events.onHttpComplete(new String(buffer.toByteArray(), StandardCharsets.UTF_8));
        } catch (Exception e) {
            if (connection != null) {
                connection.disconnect();
            }
            events.onHttpError("HTTP " + method + " to " + url + " error: " + e.getMessage());
        }
    }
}
