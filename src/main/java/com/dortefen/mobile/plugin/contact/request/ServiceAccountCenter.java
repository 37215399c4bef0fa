/*
 * Lazily created singleton for service-account requests. getServiceAccountInfo always uses the
 * fixed ID and tag constants declared here, while searchServiceAccount takes its function name and
 * tag from the caller. Both methods wrap a request object in a MyRequestRunnable and pass it to
 * BaseRequestCenter.execute.
 */
package com.dortefen.mobile.plugin.contact.request;

import com.dortefen.mobile.base.app.request.BaseRequestCenter;
import com.dortefen.mobile.base.common.callback.IRequestUICallBack;
import com.dortefen.mobile.lib.net.MyRequestRunnable;
import com.dortefen.mobile.lib.net.ParamsArrayList;
import com.dortefen.mobile.plugin.contact.base.IServiceAccountRequest;
import com.dortefen.mobile.plugin.contact.request.serviceaccount.GetServiceAccountInfo;
import com.dortefen.mobile.plugin.contact.request.serviceaccount.SearchServiceAccountRequest;

public class ServiceAccountCenter extends BaseRequestCenter implements IServiceAccountRequest {

    private static ServiceAccountCenter mInstance = null;

    private ServiceAccountCenter() {
    }

    public static ServiceAccountCenter getInstance() {
        // Double-checked creation: once the instance is set, later calls return it without
        // entering the lock.
        if (null == mInstance) {
            synchronized (GroupCenter.class) {
                if (null == mInstance) {
                    mInstance = new ServiceAccountCenter();
                }
            }
        }
        return mInstance;
    }

    /**
     * Fixed request ID used by every getServiceAccountInfo call; it is public, and callers have no
     * way to pass another.
     */
    public static final String ID_SERVICE_ACCOUNT_INFO = "id_service_account_info";
    /**
     * The matching fixed tag, used both in the runnable and as the key given to
     * BaseRequestCenter.execute.
     */
    public static final String TAG_SERVICE_ACCOUNT_INFO = "tag_service_account_info";
    @Override
    public void getServiceAccountInfo(final ParamsArrayList urlParams, final ParamsArrayList bodyParams, final IRequestUICallBack callback) {
        MyRequestRunnable runnable = new MyRequestRunnable(ID_SERVICE_ACCOUNT_INFO, TAG_SERVICE_ACCOUNT_INFO, urlParams, bodyParams, callback) {
            @Override
            public void run() {
                GetServiceAccountInfo getServiceAccountInfo = new GetServiceAccountInfo(callback);
                // Reads the runnable's requestID, urlParams and bodyParams fields rather than the
                // method arguments.
                getServiceAccountInfo.execute(requestID, tag, urlParams, bodyParams);
            }
        };
        super.execute(TAG_SERVICE_ACCOUNT_INFO, runnable);
    }

    @Override
    public void searchServiceAccount(final String funcName, final String tag, final ParamsArrayList urlparams,
                                     final ParamsArrayList bodyparams, final IRequestUICallBack callback) {
        MyRequestRunnable runnable = new MyRequestRunnable(funcName, tag, urlparams, bodyparams, callback) {
            @Override
            public void run() {
                SearchServiceAccountRequest msearchRequest = new SearchServiceAccountRequest(callback);
                // Unlike getServiceAccountInfo, the ID and tag here are whatever the caller
                // supplied.
                msearchRequest.execute(funcName, tag, urlparams, bodyparams);
            }
        };
        super.execute(tag, runnable);
    }
}
