/*
 * Presenter for the frequent-contacts screen. loadData and cancelContact each send a request
 * through the FrequentCenter singleton, and both pass the same mCallBack. That callback tells the
 * replies apart by the funcName string given with each request. A successful cancel shows the
 * view's dialog and calls loadData again, so the list is fetched anew after every removal.
 */
package com.dortefen.mobile.plugin.contact.mvp.presenter;

import com.dortefen.mobile.base.common.callback.IRequestUICallBack;
import com.dortefen.mobile.lib.net.ParamsArrayList;
import com.dortefen.mobile.plugin.contact.bean.FrequentList;
import com.dortefen.mobile.plugin.contact.mvp.ComConContract;
import com.dortefen.mobile.plugin.contact.request.FrequentCenter;

import java.util.HashMap;

public class ComConPresenter implements ComConContract.Presenter {

    private static final String TAG = ComConPresenter.class.getSimpleName();
    /**
     * Set once in the constructor and used by mCallBack for every result.
     */
    private ComConContract.View view;

    public ComConPresenter(ComConContract.View view) {
        this.view = view;
        // Registers this presenter with the view. mCallBack is already set at this point, because
        // field initializers run before the constructor body.
        this.view.setPresenter(this);
    }

    @Override
    public void loadData() {
        FrequentCenter.getInstance().getFrequentContactAndDeptList(
                "getFrequentContactAndDeptList",
                "ComConPresenter",
                null,
                null,
                mCallBack);
    }

    @Override
    public void cancelContact(String contactId) {
        ParamsArrayList params = new ParamsArrayList();
        params.addString("contactId", contactId);
        // The first argument must match the "cancelFrequentContact" check in onUIThreadSuccess, or
        // a successful cancel will not trigger the reload.
        FrequentCenter.getInstance().cancelFrequentContact(
                "cancelFrequentContact",
                "ComConPresenter",
                null,
                params,
                mCallBack);
    }

    //*******************网络请求回调*********************

    private IRequestUICallBack mCallBack = new IRequestUICallBack() {
        @Override
        public void onUIThreadFail(String funcName, String requestCode, String errMsg, HashMap responseHeaders) {
            // Runs for every failure, so the dialog is closed whichever request failed. For the
            // list request, codes other than "0" do nothing beyond this.
            view.hideDialog();
            if ("getFrequentContactAndDeptList".equals(funcName)) {
                //返回码0表示没有数据
                if ("0".equals(requestCode)) {
                    view.showNoData();
                }
            } else {
                view.showError(requestCode, errMsg);
            }
        }


        @Override
        public void onUIThreadSuccess(String funcName, Object object, HashMap responseHeaders) {
            if ("getFrequentContactAndDeptList".equals(funcName)) {
                // The cast assumes the list request delivers a FrequentList; any other non-null
                // type would throw ClassCastException here.
                FrequentList data = (FrequentList) object;
                if (data == null || data.users == null) {
                    view.showNoData();
                    return;
                }
                view.showData(data.users);
            } else if ("cancelFrequentContact".equals(funcName)) {
                view.showDialog();
                loadData();
            }
        }
    };
}
