/*
 * Defines the view and presenter pair for the official-account and notice detail screen. The
 * presenter loads data and the view shows it and updates the switches.
 */
package com.dortefen.mobile.imkit.chat.detail.official;

import com.dortefen.mobile.base.app.BasePresenter;
import com.dortefen.mobile.base.app.BaseView;
import com.dortefen.mobile.imlib.model.MagicNotice;
import com.dortefen.mobile.imlib.model.offical.OfficialBean;

interface OfficialDetailContract {
    
    interface View extends BaseView<Presenter> {
        
        void setDisturbState(boolean isDisturb);
        
        void setTopState(boolean isTop);
        
        void showErrorMessage(String message);
        
        void showNoticeInfo(MagicNotice notice);
        
        void showOfficialInfo(OfficialBean officialBean);
    }
    
    interface Presenter extends BasePresenter {
        
        /**
         * Used for notice targets; the reply comes through setTopState, setDisturbState and
         * showNoticeInfo.
         */
        void loadNoticeInfo(String targetId,int targetSource,int conversationType);
        
        /**
         * Used for official accounts; the reply comes through showOfficialInfo, or
         * showErrorMessage for some failures.
         */
        void loadOfficialInfo(String targetId);
    }
    
}
