/*
 * Pairs a banner view that receives a list to display with an abstract presenter, typed to that
 * view, that must implement loading the list.
 */
package com.dortefen.mobile.firmim.logic.home.home.template.banner;

import com.dortefen.mobile.firmim.logic.home.home.template.AbstractPresenter;
import com.dortefen.mobile.firmim.logic.home.home.template.AbstractView;

import java.util.List;

public interface BannerContract {

    interface View extends AbstractView {
        void showBannerList(List<BannerBean> banners);
    }

    abstract class Presenter<V extends View> extends AbstractPresenter<V> {
        public abstract void loadBannerList();
    }

}
