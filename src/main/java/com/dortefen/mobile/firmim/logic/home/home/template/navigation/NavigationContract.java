/*
 * Pairs the home navigation header's view and presenter: the presenter's load methods fetch the
 * avatar, name, number and recommended apps and pass each to its matching show method on the view,
 * and clearRecommends drops the cached recommendations.
 */
package com.dortefen.mobile.firmim.logic.home.home.template.navigation;

import com.dortefen.mobile.firmim.logic.home.home.template.AbstractPresenter;
import com.dortefen.mobile.firmim.logic.home.home.template.AbstractView;
import com.dortefen.mobile.pluginappcenter.model.AppModel;

import java.util.List;

public interface NavigationContract {

    interface View extends AbstractView{
        void showAvatar(String url);
        void showOaName(String name);
        void showRecommends(List<AppModel> appModels);
        void showNo(String no);
    }

    abstract class Presenter<V extends View> extends AbstractPresenter<V>{
        abstract void loadAvatar();
        abstract void loadOaName();
        abstract void loadRecommends();
        abstract void loadNo();
        abstract void clearRecommends();
    }

}
