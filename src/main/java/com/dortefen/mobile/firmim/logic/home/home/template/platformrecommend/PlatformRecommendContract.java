/*
 * Pairs the platform recommendation view and presenter: the presenter's loadRecommendApps produces
 * a list of AppModel, which the view displays through showRecommendApps.
 */
package com.dortefen.mobile.firmim.logic.home.home.template.platformrecommend;

import com.dortefen.mobile.firmim.logic.home.home.template.AbstractPresenter;
import com.dortefen.mobile.firmim.logic.home.home.template.AbstractView;
import com.dortefen.mobile.pluginappcenter.model.AppModel;

import java.util.List;

public interface PlatformRecommendContract {

    interface View extends AbstractView{
        void showRecommendApps(List<AppModel> appModels);
    }

    abstract class Presenter<V extends View> extends AbstractPresenter<V>{
        abstract void loadRecommendApps();
    }

}
