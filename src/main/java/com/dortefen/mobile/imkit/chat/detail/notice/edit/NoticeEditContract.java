/*
 * Pairs the view and presenter interfaces for the notice editor: the presenter loads the group and
 * publishes, the view shows text, dialogs and results.
 */
package com.dortefen.mobile.imkit.chat.detail.notice.edit;

import com.dortefen.mobile.base.app.support.mvp.BasePresenter;
import com.dortefen.mobile.base.app.support.mvp.BaseView;

public class NoticeEditContract {
    interface NoticeEditView extends BaseView {

        void showNoticeView(String notice);

        /**
         * isEmpty true selects the clear-notice wording.
         */
        void showPublishDialog(boolean isEmpty);

        void onPublishComplete(boolean success);

        void popBackPage();
    }

    interface NoticeEditPresenter extends BasePresenter {

        void onStart();

        String getGroupMaster();

        boolean getIsShowHistoryButton();

        void publishNotice(String noticeText);
    }
}
