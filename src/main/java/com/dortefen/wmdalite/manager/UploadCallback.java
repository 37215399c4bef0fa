package com.dortefen.wmdalite.manager;

import android.os.Handler;

import com.dortefen.wmdalite.LiteUtil;
import com.dortefen.wmdalite.datastruct.bean.LastDataInfo;
import com.dortefen.wmdalite.error.HttpError;
import com.dortefen.wmdalite.net.HttpUploader;

import org.json.JSONObject;

/**
 * Ends a report upload on the data worker (message 7): with what was sent when the server took it,
 * so it is cleared, or with nothing when it failed, so it is kept for the next report.
 */
class UploadCallback implements HttpUploader.HttpCallback {

    private final Handler handler;
    private final LastDataInfo sent;

    UploadCallback(Handler handler, LastDataInfo sent) {
        this.handler = handler;
        this.sent = sent;
    }

    @Override
    public void onSuccess(JSONObject response) {
        handler.obtainMessage(7, sent).sendToTarget();
    }

    @Override
    public void onFail(HttpError error) {
        LiteUtil.logMessage("UploadCallback", "report failed: " + error);
        handler.obtainMessage(7, null).sendToTarget();
    }
}
