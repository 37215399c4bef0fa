/*
 * Declares the service-account lookup and search requests, both answering through
 * IRequestUICallBack.
 */
package com.dortefen.mobile.plugin.contact.base;

import com.dortefen.mobile.base.common.callback.IRequestUICallBack;
import com.dortefen.mobile.lib.net.ParamsArrayList;

/**
 * The service account requests (ServiceAccountCenter answers them).
 */
public interface IServiceAccountRequest {
    /**
     * Takes no function name or tag, only the parameter lists and the callback.
     */
    void getServiceAccountInfo(ParamsArrayList urlParams, ParamsArrayList bodyParams, IRequestUICallBack callback);

    void searchServiceAccount(String funcName, String tag, ParamsArrayList urlparams, ParamsArrayList bodyparams, IRequestUICallBack callback);
}
