/*
 * Pairs the search screen with its presenter: the presenter runs searches for each category and
 * turns result ids back into topics, apps and conversations, while the view gets one result list
 * per category and switches between loading, hint, empty and smart-entry states.
 */
package com.dortefen.mobile.firmim.logic.search;

import com.dortefen.mobile.base.app.BasePresenter;
import com.dortefen.mobile.base.app.BaseView;
import com.dortefen.mobile.firmim.logic.request.model.topic.TopicBean;
import com.dortefen.mobile.imlib.model.conversation.IConversation;
import com.dortefen.mobile.plugin.contact.bean.SearchBean;
import com.dortefen.mobile.pluginappcenter.model.AppModel;

import java.util.List;

public interface SearchContract {

    /**
     * SearchActivity implements this; each show result call fills one of four sections, and each
     * hide call removes one.
     */
    interface View extends BaseView<SearchContract.Presenter> {

        void showNoDataView();

        void showLoading();

        void hideHintView();

        void showHintView();

        void showTopicResult(List<SearchBean> topicBeans);

        void showAppsResult(List<SearchBean> appsBeans);

        void showContactResult(List<SearchBean> contactBeans);

        void showRecordResult(List<SearchBean> recordBeans);

        void hideTopicView();

        void hideAppsView();

        void hideContactView();

        void hideRecordView();

        void showSmart(boolean active);
    }

    /**
     * SearchActivity calls setLimit, hideTopic and hideApps before searching, and passes the
     * section number 0 to 3, or 10 for all, as the second search argument.
     */
    interface Presenter extends BasePresenter {

        void searchContactData(String query, int limit);

        void searchRecordData(String query, int limit);

        void searchTopicData(String query, int limit);

        void searchAppsData(String query, int limit);

        void searchAllData(String query, int limit);

        void setLimit(int limit);

        TopicBean getTopicById(String id);

        AppModel getAppsById(String id);

        IConversation getConversation(String conversationId);

        void isSmartShow();

        void hideTopic(boolean hide);

        void hideApps(boolean hide);
    }
}
