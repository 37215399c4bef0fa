/*
 * Sends a command's type, enable flag and paths, plus a status, as JSON in a POST to the report
 * path on the log module's background thread; the response is not read.
 */
package com.dortefen.wblog.report;

import com.dortefen.mobile.base.app.AppConstant;
import com.dortefen.wblog.command.CommandInfo;
import com.dortefen.wblog.log.ExecutorHolder;

import org.json.JSONObject;

import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * Tells the app server that a log command was handled, with its status, in the background.
 */
public class CommandReporter {

    public static final String REPORT_PATH = "/wlog/report";
    private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS).build();

    public static void report(CommandInfo info, int status) {
        final JSONObject object = new JSONObject();
        info.writeTo(object);
        try {
            // status joins the type, enable and paths keys written just above.
            object.put("status", status);
        } catch (Exception ignored) {
            // a number is always accepted
        }
        // Queued on the single log thread, so reports run one at a time and in order with other
        // log work.
        ExecutorHolder.executor.execute(() -> {
            Request request = new Request.Builder()
                    .url(AppConstant.NetConfig.IP + REPORT_PATH)
                    .post(RequestBody.create(object.toString(), MediaType.parse("application/json")))
                    .build();
            try {
                // Closing the response releases it; any failure, including a network error, is
                // dropped.
                CLIENT.newCall(request).execute().close();
            } catch (Exception ignored) {
                // reporting is best effort
            }
        });
    }
}
