/*
 * Supplies the general, non-video upload host, app id and bucket to WFilePathInfo from manifest
 * meta-data through Util. Each value is cached in a static field shared by all instances. The
 * fields are first filled when the class loads, and each getter reloads its value while it is
 * still null or empty, so a value missing at class load can still be picked up later.
 */
package com.dortefen.mobile.libupload;

import android.text.TextUtils;

import com.dortefen.mobile.base.app.BaseApplication;
import com.dortefen.wos.WFilePathInfo;

public class WMisFilePathInfo extends WFilePathInfo {

    /**
     * Evaluated during class initialization, so BaseApplication.getAppContext must already return
     * a context when this class is first used.
     */
    private static String appId = Util.getGeneralFileAppId(BaseApplication.getAppContext());
    private static String bucket = Util.getGeneralFileBucket(BaseApplication.getAppContext());
    private static String apiHost = Util.getGeneralFileApiHost(BaseApplication.getAppContext());

    /**
     * WosUploadHandler.startUpload passes the upload token as sdurl, a UUID as fileName and 0 as
     * fileSize.
     */
    public WMisFilePathInfo(String filePath, String sdurl, String fileName, long fileSize) {
        super(filePath, sdurl, fileName, fileSize);
    }

    @Override
    public String getApiHost() {
        if (TextUtils.isEmpty(apiHost)) {
            apiHost = Util.getGeneralFileApiHost(BaseApplication.getAppContext());
        }
        return apiHost;
    }

    @Override
    public String getAppId() {
        if (TextUtils.isEmpty(appId)) {
            appId = Util.getGeneralFileAppId(BaseApplication.getAppContext());
        }
        return appId;
    }

    @Override
    public String getBucket() {
        if (TextUtils.isEmpty(bucket)) {
            bucket = Util.getGeneralFileBucket(BaseApplication.getAppContext());
        }
        return bucket;
    }
}
