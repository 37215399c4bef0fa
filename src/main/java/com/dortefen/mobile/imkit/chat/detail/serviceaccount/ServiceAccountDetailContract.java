/*
 * Defines the view and presenter pair for the service-account detail screen. It covers loading
 * account info, showing errors, and the add-as-contact switch with its failure path.
 */
package com.dortefen.mobile.imkit.chat.detail.serviceaccount;

import com.dortefen.mobile.base.app.BasePresenter;
import com.dortefen.mobile.base.app.BaseView;
import com.dortefen.mobile.imlib.model.serviceaccount.ServiceAccountInfo;

public interface ServiceAccountDetailContract {
    
    interface Presenter extends BasePresenter {

        /**
         * The result comes back through showServiceAccountInfo, or showErrorMessage on failure.
         */
        void getServiceAccountInfo(String accountId);
    }
    
    /**
     * setContactSwitchFailState is the view's hook for a failed add or cancel request, so it can
     * restore the switch.
     */
    interface View extends BaseView<ServiceAccountDetailContract.Presenter> {
        /**
         * 显示服务号信息
         * @param info
         */
        void showServiceAccountInfo(ServiceAccountInfo info);
        
        /**
         * 展示错误视图
         */
        void showErrorMessage(String message);
        
        /**
         * 设置联系人开关状态
         * @param isContact
         */
        void setContactSwitchState(boolean isContact);
        
        /**
         * 请求失败
         */
        void setContactSwitchFailState();

    }
}
