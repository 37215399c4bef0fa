/*
 * Groups view and presenter interfaces for the topic home and topic search screens;
 * MagicHomeActivity implements MainView, and MagicHomePresenter implements MainPresenter and calls
 * back showCategorysData or showError.
 */
package com.dortefen.mobile.firmim.logic.topic;

import com.dortefen.mobile.firmim.logic.request.model.topic.TopicBean;
import com.dortefen.mobile.firmim.logic.topic.detail.model.MagicHomeCategory;

import java.util.ArrayList;

interface MagicHomeContract {

    interface SearchView {
        void showTopicResult(ArrayList<TopicBean> daaSource);

        void showNoDataView();
    }

    interface SearchPresenter {

        void searchTopicData(String keyword);
    }

    interface MainView {
        void showCategorysData(ArrayList<MagicHomeCategory> daaSource);

        void showError(String error, String errorCode);
    }

    interface MainPresenter {

        void getCategorysData();
    }
}
