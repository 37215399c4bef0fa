/*
 * Pairs the category tab view with its presenter: the presenter requests categories and hands them
 * to showCategorysData, while showNoData shows the empty state instead.
 */
package com.dortefen.mobile.firmim.logic.home.home.template.topic;

import com.dortefen.mobile.firmim.logic.home.home.template.AbstractPresenter;
import com.dortefen.mobile.firmim.logic.home.home.template.AbstractView;
import com.dortefen.mobile.firmim.logic.topic.detail.model.MagicHomeCategory;

import java.util.List;

public interface TopicContract {

    interface View extends AbstractView {

        void showCategorysData(List<MagicHomeCategory> categorys);

        void showNoData();
    }

    abstract class Presenter<V extends View> extends AbstractPresenter<V> {

        /**
         * Package-private, so only presenters and views in this package can implement or call it.
         */
        abstract void requestCategories();

    }
}
