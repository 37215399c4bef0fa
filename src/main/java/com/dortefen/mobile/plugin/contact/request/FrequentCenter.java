/*
 * Lazily created singleton for frequent contacts and departments. Each method wraps the call in a
 * MyRequestRunnable, whose run() creates the matching request object (add, cancel or list) and
 * executes it with the caller's function name, tag, parameters and callback. The runnable is then
 * handed to BaseRequestCenter.execute under the tag. ComConPresenter calls
 * getFrequentContactAndDeptList and cancelFrequentContact with funcName values that its shared
 * callback compares against.
 */
package com.dortefen.mobile.plugin.contact.request;

import com.dortefen.mobile.base.app.request.BaseRequestCenter;
import com.dortefen.mobile.base.common.callback.IRequestUICallBack;
import com.dortefen.mobile.lib.net.MyRequestRunnable;
import com.dortefen.mobile.lib.net.ParamsArrayList;
import com.dortefen.mobile.plugin.contact.base.IFrequentRequest;
import com.dortefen.mobile.plugin.contact.request.frequent.AddFrequentContact;
import com.dortefen.mobile.plugin.contact.request.frequent.AddFrequentDepartment;
import com.dortefen.mobile.plugin.contact.request.frequent.CancelFrequentContact;
import com.dortefen.mobile.plugin.contact.request.frequent.CancelFrequentDepartment;
import com.dortefen.mobile.plugin.contact.request.frequent.GetFrequentContactAndDeptList;

public class FrequentCenter extends BaseRequestCenter implements IFrequentRequest {
    /**
     * Read and written only in getInstance, and created on first use.
     */
    private static FrequentCenter mInstance = null;

    private FrequentCenter() {
    }

    public static FrequentCenter getInstance() {
        // Double-checked creation. The outer test avoids the lock once the instance exists, and
        // the inner test stops two threads that both found null from building two instances.
        if (null == mInstance) {
            synchronized (FrequentCenter.class) {
                if (null == mInstance) {
                    mInstance = new FrequentCenter();
                }
            }
        }
        return mInstance;
    }

    @Override
    public void addFrequentContact(final String funcName,
                                   final String tag,
                                   final ParamsArrayList urlparams,
                                   final ParamsArrayList bodyparams,
                                   final IRequestUICallBack callback) {
        // The request object is built only when run() is invoked, one per call.
        MyRequestRunnable runnable = new MyRequestRunnable(funcName, tag, urlparams, bodyparams, callback) {
            @Override
            public void run() {
                AddFrequentContact mAddFrequentContact = new AddFrequentContact(callback);
                mAddFrequentContact.execute(funcName, tag, urlparams, bodyparams);
            }
        };
        // Keyed by the caller's tag, which the request also receives.
        super.execute(tag, runnable);
    }

    @Override
    public void addFrequentDepartment(final String funcName,
                                      final String tag,
                                      final ParamsArrayList urlparams,
                                      final ParamsArrayList bodyparams,
                                      final IRequestUICallBack callback) {
        MyRequestRunnable runnable = new MyRequestRunnable(funcName, tag, urlparams, bodyparams, callback) {
            @Override
            public void run() {
                // Adding and cancelling a department mirror the contact pair; only the request
                // classes differ.
                AddFrequentDepartment mAddFrequentDepartment = new AddFrequentDepartment(callback);
                mAddFrequentDepartment.execute(funcName, tag, urlparams, bodyparams);
            }
        };
        super.execute(tag, runnable);
    }

    @Override
    public void cancelFrequentContact(final String funcName,
                                      final String tag,
                                      final ParamsArrayList urlparams,
                                      final ParamsArrayList bodyparams,
                                      final IRequestUICallBack callback) {
        // ComConPresenter passes null URL parameters and a body holding only contactId.
        MyRequestRunnable runnable = new MyRequestRunnable(funcName, tag, urlparams, bodyparams, callback) {
            @Override
            public void run() {
                // On success, ComConPresenter shows a dialog and calls loadData, so this request
                // is followed by getFrequentContactAndDeptList.
                CancelFrequentContact mCancelFrequentContact = new CancelFrequentContact(callback);
                mCancelFrequentContact.execute(funcName, tag, urlparams, bodyparams);
            }
        };
        super.execute(tag, runnable);
    }

    @Override
    public void cancelFrequentDepartment(final String funcName,
                                         final String tag,
                                         final ParamsArrayList urlparams,
                                         final ParamsArrayList bodyparams,
                                         final IRequestUICallBack callback) {
        MyRequestRunnable runnable = new MyRequestRunnable(funcName, tag, urlparams, bodyparams, callback) {
            @Override
            public void run() {
                CancelFrequentDepartment mCancelFrequentDepartment = new CancelFrequentDepartment(callback);
                mCancelFrequentDepartment.execute(funcName, tag, urlparams, bodyparams);
            }
        };
        super.execute(tag, runnable);
    }

    @Override
    public void getFrequentContactAndDeptList(final String funcName,
                                              final String tag,
                                              final ParamsArrayList urlparams,
                                              final ParamsArrayList bodyparams,
                                              final IRequestUICallBack callback) {
        // ComConPresenter calls this with both parameter lists null, so no parameters from the
        // caller go with the request.
        MyRequestRunnable runnable = new MyRequestRunnable(funcName, tag, urlparams, bodyparams, callback) {
            @Override
            public void run() {
                GetFrequentContactAndDeptList mGetFrequentContactAndDeptList = new GetFrequentContactAndDeptList(callback);
                // ComConPresenter casts a successful result to FrequentList, so the request must
                // deliver that type on success.
                mGetFrequentContactAndDeptList.execute(funcName, tag, urlparams, bodyparams);
            }
        };
        super.execute(tag, runnable);
    }
}
