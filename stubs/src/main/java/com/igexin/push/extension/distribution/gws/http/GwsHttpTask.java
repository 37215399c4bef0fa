// Stand-in for the Getui SDK (not served), GWS extension: runs a GwsHttpRequest on the Getui scheduler.
package com.igexin.push.extension.distribution.gws.http;

import com.igexin.base.scheduler.BaseTask;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.TimeUnit;

public class GwsHttpTask extends BaseTask {
    private final GwsHttpRequest request;

    public GwsHttpTask(GwsHttpRequest request) {
        super(0, TimeUnit.MILLISECONDS);
        this.request = request;
    }

    @Override
    public void run() {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(request.url).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
                request.onResponse(out.toByteArray());
            } finally {
                connection.disconnect();
            }
        } catch (Exception e) {
            request.onError(e);
        }
    }
}
