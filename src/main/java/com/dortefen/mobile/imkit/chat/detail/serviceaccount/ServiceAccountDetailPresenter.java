/*
 * Sends service-account detail and contact requests and passes results to its view. Account info,
 * adding or removing a frequent contact, and the contact check on a person all share one callback.
 * That callback picks the view method by tag. getUserInfo must store the requested id before its
 * reply arrives, because the success branch stamps that id onto the returned user.
 */
package com.dortefen.mobile.imkit.chat.detail.serviceaccount;

import com.dortefen.mobile.base.common.callback.IRequestUICallBack;
import com.dortefen.mobile.imkit.sdkmanager.SDKManager;
import com.dortefen.mobile.imlib.model.serviceaccount.ServiceAccountInfo;
import com.dortefen.mobile.imlib.model.user.IMUser;
import com.dortefen.mobile.imlib.util.helper.IMUserHelper;
import com.dortefen.mobile.lib.net.ParamsArrayList;
import com.dortefen.mobile.plugin.contact.request.ContactCenter;

import java.util.HashMap;

public class ServiceAccountDetailPresenter implements ServiceAccountDetailContract.Presenter {
    private static final String TAG = "OfficialDetailPresenter";
    /**
     * Holds the last user returned by the personDetail request.
     */
    private IMUser personUser;
    /**
     * The id from the latest getUserInfo call. If two calls overlap, an earlier reply is stamped
     * with the later id.
     */
    private String personId;
    
    private ServiceAccountDetailContract.View view;
    
    ServiceAccountDetailPresenter(ServiceAccountDetailContract.View view) {
        this.view = view;
    }
    
    /**
     * 添加为联系人
     */
    public void addFrequentContact(String accountId) {
        // Sends the account id as "contactId". The reply goes to the shared callback under the
        // "addFrequentContact" tag.
        ParamsArrayList paramsArrayList = new ParamsArrayList();
        paramsArrayList.addString("contactId",accountId);
        SDKManager.getInstance().getFrequentRequest().addFrequentContact("addFrequentContact", TAG, null, paramsArrayList, callback);
    }

    public void cancelFrequentContact(String accountId) {
        // Uses the same parameters as addFrequentContact. Only a failure, under the
        // "cancelFrequentContact" tag, reaches the view.
        ParamsArrayList paramsArrayList = new ParamsArrayList();
        paramsArrayList.addString("contactId",accountId);
        SDKManager.getInstance().getFrequentRequest().cancelFrequentContact("cancelFrequentContact", TAG, null, paramsArrayList, callback);
    }

    @Override
    public void getServiceAccountInfo(String accountId) {
        // No tag is passed here, and the callback reacts to this request only under
        // "id_service_account_info".
        ParamsArrayList paramsArrayList = new ParamsArrayList();
        paramsArrayList.addString("accountId",accountId);
        SDKManager.getInstance().getServiceAccountRequest().getServiceAccountInfo(paramsArrayList,null,callback);
    }

    /**
     * 获取用户是否是是联系人
     */
    public void getUserInfo(String personid) {
        // Stored before the request so the success branch can set this id on the returned user.
        personId = personid;
        ParamsArrayList paramsArrayList = new ParamsArrayList();
        paramsArrayList.addString("personid",personid);
        paramsArrayList.addString("listType","2");
        // The "listType" value "2" is sent as given with the person id.
        ContactCenter.getInstance().personDetail("personDetail", TAG, null, paramsArrayList, callback);
    }

    private final IRequestUICallBack callback = new IRequestUICallBack() {
        
        @Override
        public void onUIThreadFail(String tag, String errorType, String errorMsg, HashMap paramsMap) {
            // An info or personDetail failure shows the message. Add or cancel failures call
            // setContactSwitchFailState instead, with no message.
            if ("id_service_account_info".equals(tag)) {
                view.showErrorMessage(errorMsg);
            } else if ("addFrequentContact".equals(tag)) {
                view.setContactSwitchFailState();
            } else if ("cancelFrequentContact".equals(tag)) {
                view.setContactSwitchFailState();
            } else if ("personDetail".equals(tag)) {
                view.showErrorMessage(errorMsg);
            }
        }
        
        @Override
        public void onUIThreadSuccess(String tag, Object object, HashMap paramsMap) {
            if ("id_service_account_info".equals(tag)) {
                ServiceAccountInfo info = (ServiceAccountInfo) object;
                view.showServiceAccountInfo(info);
            } else if ("personDetail".equals(tag)) {
                personUser = (IMUser) object;
                // The user is cached and the switch updated only when the result has its user part
                // and attribute list. Otherwise the switch keeps its current state and no error is
                // shown.
                if (personUser != null && personUser.mIMUserPart != null && personUser.mIMUserPart.imUserAttributeList != null) {
                    // Overwrites the id with the requested one before saving, so the database
                    // entry is keyed by the id this screen asked for.
                    personUser.id = personId;
                    IMUserHelper.getInstance().putInDB(personUser);
                    // inAddressBook gives the switch state, so the switch shows whether this
                    // person is already a contact.
                    view.setContactSwitchState(personUser.inAddressBook());
                }
            }
        }
    };
    
}
