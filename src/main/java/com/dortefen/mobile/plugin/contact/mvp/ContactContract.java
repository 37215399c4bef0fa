/*
 * Pairs a presenter that only loads data with a view that receives either an error code and
 * message or a ContactBean together with an id.
 */
package com.dortefen.mobile.plugin.contact.mvp;

import com.dortefen.mobile.base.app.BasePresenter;
import com.dortefen.mobile.base.app.BaseView;
import com.dortefen.mobile.plugin.contact.bean.ContactBean;

public interface ContactContract{

    interface Presenter extends BasePresenter {
        void loadData();
    }

    interface View extends BaseView<Presenter> {
        void loadError(String errCode, String errMsg);

        void showContacts(String id, ContactBean data);
    }

}
