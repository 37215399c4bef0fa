/*
 * Wraps the async HTTP connection for report uploads, setting an application/json content type and
 * running the send on a caller-supplied executor.
 */
package com.dortefen.wrtc.stats;

import com.dortefen.wrtc.util.AsyncHttpURLConnection;

import java.util.concurrent.ExecutorService;

public class ReportHttpRequest extends AsyncHttpURLConnection {

    public ReportHttpRequest(String method, String url, String message, AsyncHttpEvents events) {
        super(method, url, message, events);
        setContentType("application/json");
    }

    /**
     * With a null executor the request is silently dropped. Otherwise send() runs on the
     * executor's thread.
     */
    public void executeOn(ExecutorService executor) {
        if (executor == null) {
            return;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                send();
            }
        });
    }
}
