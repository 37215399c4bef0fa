/*
 * Pairs a presenter that loads a contact list and can cancel a contact, given as a user string,
 * with a view that shows a loading dialog, no data, an error or the list of users.
 */
package com.dortefen.mobile.plugin.contact.mvp;

import com.dortefen.mobile.base.app.BasePresenter;
import com.dortefen.mobile.base.app.BaseView;
import com.dortefen.mobile.imlib.model.user.IMUser;

import java.util.List;

public interface ComConContract {

    interface Presenter extends BasePresenter {
        void loadData();

        void cancelContact(String user);
    }

    interface View extends BaseView<ComConContract.Presenter> {
        void showDialog();

        void hideDialog();

        void showNoData();

        void showError(String errCode, String errMsg);

        void showData(List<IMUser> data);
    }
}
