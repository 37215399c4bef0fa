/*
 * Supplies the video upload settings (app id, bucket and API host) for a file path record, reading
 * each one through Util from the application context. The three values live in static fields
 * shared by every instance. Each getter reads its value again whenever the cached one is null or
 * empty.
 */
package com.dortefen.mobile.libupload.video;

import android.text.TextUtils;

import com.dortefen.mobile.base.app.BaseApplication;
import com.dortefen.mobile.libupload.Util;
import com.dortefen.wos.WFilePathInfo;

public class WVideoFilePathInfo extends WFilePathInfo {

    /**
     * These are read when the class is first initialized; an empty result at that point is retried
     * later by the matching getter.
     */
    private static String appId = Util.getVideoFileAppId(BaseApplication.getAppContext());
    private static String bucket = Util.getVideoFileBucket(BaseApplication.getAppContext());
    private static String apiHost = Util.getVideoFileApiHost(BaseApplication.getAppContext());

    public WVideoFilePathInfo(String path, String type, String scene, long size) {
        super(path, type, scene, size);
    }

    @Override
    public String getApiHost() {
        if (TextUtils.isEmpty(apiHost)) {
            apiHost = Util.getVideoFileApiHost(BaseApplication.getAppContext());
        }
        return apiHost;
    }

    @Override
    public String getAppId() {

        if (TextUtils.isEmpty(appId)) {
            appId = Util.getVideoFileAppId(BaseApplication.getAppContext());
        }
        return appId;
    }

    @Override
    public String getBucket() {
        if (TextUtils.isEmpty(bucket)) {
            bucket = Util.getVideoFileBucket(BaseApplication.getAppContext());
        }
        return bucket;
    }
}
