/*
 * Pairs a user-profile view with its presenter. The presenter fetches a user's details and honour
 * authorisation by user id, adds or cancels the contact, changes the avatar and exposes the loaded
 * IMUser. The view shows the details, avatar and honour information, the contact and call menus,
 * and reload, no-permission or message states.
 */
package com.dortefen.mobile.plugin.contact.mvp;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dortefen.mobile.base.app.BasePresenter;
import com.dortefen.mobile.base.app.BaseView;
import com.dortefen.mobile.imlib.model.user.IMUser;
import com.dortefen.mobile.plugin.contact.bean.AppHonourAuthModel;
import com.dortefen.mobile.plugin.contact.bean.DUserDetail;

public interface Contract {
    public interface View extends BaseView<Contract.Presenter> {
        /**
         * The details passed in must not be null.
         */
        void setUserInfo(@NonNull DUserDetail userDetail);

        void setContactView(boolean showContact);

        void showCallMenu(boolean isSelf);

        void hideBottomMenu();

        void showMessage(String msg);

        /**
         * The title may be null.
         */
        void showReload(@Nullable String title);

        void showNoPermission();

        void hideLoading();

        void showAvatar(String avatar);

        void showHonourAuth(AppHonourAuthModel model);
    }

    public interface Presenter extends BasePresenter {

        void getUserInfo(String userId);

        IMUser getIMUser();

        void checkHonourAuth(String userId);

        void addContact();

        void cancelContact();

        void changeAvatar(String avatar);
    }
}
