/*
 * Declares the requests that read, add and cancel frequent contacts and departments. All five take
 * a function name, a tag, URL and body parameter lists and an IRequestUICallBack.
 */
package com.dortefen.mobile.plugin.contact.base;

import com.dortefen.mobile.base.common.callback.IRequestUICallBack;
import com.dortefen.mobile.lib.net.ParamsArrayList;

/**
 * The frequent contacts and departments requests (FrequentCenter answers them).
 */
public interface IFrequentRequest {
    void addFrequentContact(String funcName, String tag, ParamsArrayList urlparams, ParamsArrayList bodyparams, IRequestUICallBack callback);

    void addFrequentDepartment(String funcName, String tag, ParamsArrayList urlparams, ParamsArrayList bodyparams, IRequestUICallBack callback);

    void cancelFrequentContact(String funcName, String tag, ParamsArrayList urlparams, ParamsArrayList bodyparams, IRequestUICallBack callback);

    void cancelFrequentDepartment(String funcName, String tag, ParamsArrayList urlparams, ParamsArrayList bodyparams, IRequestUICallBack callback);

    /**
     * Reads frequent people and departments together in one request.
     */
    void getFrequentContactAndDeptList(String funcName, String tag, ParamsArrayList urlparams, ParamsArrayList bodyparams, IRequestUICallBack callback);
}
