/*
 * Lazily created singleton that builds the token requests and runs them through
 * BaseRequestCenter.execute under the caller's tag. Both methods send the fileId as "fileName" and
 * run a GetToken request whose result reaches the given callback. The video variant also sends
 * "fileType".
 */
package com.dortefen.mobile.libdownloader.request;

import androidx.annotation.NonNull;

import com.dortefen.mobile.base.app.request.BaseRequestCenter;
import com.dortefen.mobile.base.common.callback.IRequestUICallBack;
import com.dortefen.mobile.lib.net.MyRequestRunnable;
import com.dortefen.mobile.lib.net.ParamsArrayList;

public class DownloadRequestCenter extends BaseRequestCenter {
    private static volatile DownloadRequestCenter instance;

    /**
     * Double-checked locking: the volatile field makes a fully built instance visible to other
     * threads, and the second null check stops two threads that pass the first check from each
     * creating an instance.
     */
    public static DownloadRequestCenter getInstance() {
        if (instance == null) {
            synchronized (DownloadRequestCenter.class) {
                if (instance == null) {
                    instance = new DownloadRequestCenter();
                }
            }
        }
        return instance;
    }

    private DownloadRequestCenter() {}

    public void getToken(String requestID, String tag, @NonNull String fileId, IRequestUICallBack cb) {
        ParamsArrayList p = new ParamsArrayList();
        p.addString("fileName", fileId);
        // The parameter list goes in as the runnable's first list, with null for the second. run()
        // later passes the runnable's stored params and callback to a new GetToken.
        execute(tag,
                new MyRequestRunnable(requestID, tag,
                        p, null, cb) {
                    @Override
                    public void run() {
                        new GetToken(callback).execute(requestID, tag, urlParams, bodyParams);
                    }
                });
    }

    /**
     * @param fileId 视频id
     * @param fileType 1：公开，2：私有
     */
    public void getVideoFileToken(String requestID, String tag, @NonNull String fileId, String fileType, IRequestUICallBack cb){
        // fileType is sent as given, with no check; the handler passes "1" or "2".
        ParamsArrayList p = new ParamsArrayList();
        p.addString("fileName", fileId);
        p.addString("fileType",fileType);
        execute(tag,
                new MyRequestRunnable(requestID, tag,
                        p, null, cb) {
                    @Override
                    public void run() {
                        new GetToken(callback).execute(requestID, tag, urlParams, bodyParams);
                    }
                });
    }
}
