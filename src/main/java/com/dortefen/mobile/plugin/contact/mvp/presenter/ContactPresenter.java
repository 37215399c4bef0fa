/*
 * Presenter for the contact list screen. loadData requests the list with no parent id through the
 * ContactCenter singleton. mCallback turns a "contactList" reply into a company name plus the bean
 * for showContacts, or into a loadError call on failure.
 */
package com.dortefen.mobile.plugin.contact.mvp.presenter;

import androidx.annotation.Nullable;

import com.dortefen.mobile.base.common.callback.IRequestUICallBack;
import com.dortefen.mobile.lib.net.ParamsArrayList;
import com.dortefen.mobile.plugin.contact.bean.ContactBean;
import com.dortefen.mobile.plugin.contact.bean.PermissionDept;
import com.dortefen.mobile.plugin.contact.fragment.ContactFragment;
import com.dortefen.mobile.plugin.contact.mvp.ContactContract;
import com.dortefen.mobile.plugin.contact.request.ContactCenter;

import java.util.HashMap;
import java.util.List;

public class ContactPresenter implements ContactContract.Presenter {
    private static final String TAG = ContactFragment.class.getSimpleName();

    private ContactContract.View view;

    public ContactPresenter(ContactContract.View view) {
        this.view = view;
        this.view.setPresenter(this);
    }

    @Override
    public void loadData() {
        getContactList(null);
    }

    /**
     * Puts listType "2" and the given parentid into the body; loadData passes null for the parent.
     */
    private void getContactList(@Nullable String parentId) {
        ParamsArrayList params = new ParamsArrayList();
        params.addString("listType", "2");
        params.addString("parentid", parentId);
        // The "contactList" name given here is the value both callback methods compare against.
        ContactCenter.getInstance().contactList("contactList",
                "contact", null, params, mCallback);
    }

    /**
     * Replies whose funcName is not "contactList" are ignored by both methods.
     */
    private final IRequestUICallBack mCallback = new IRequestUICallBack() {
        @Override
                public void onUIThreadFail(String funcName, String requestCode, String errMsg,
                                           HashMap responseHeaders) {
                    if ("contactList".equals(funcName)) {
                        view.loadError(requestCode,errMsg);
                    }
                }

        @Override
        public void onUIThreadSuccess(String funcName, Object object,
                                      HashMap responseHeaders) {
            if ("contactList".equals(funcName)) {
                ContactBean data = (ContactBean) object;
                // A null bean leaves the view untouched: neither showContacts nor loadError is
                // called.
                if (data == null) return;
                String companyName = "示例公司";
                List<PermissionDept> permissionDeptList = data.permissionDeptList;
                // The company name comes from the first permission department. With entries A and
                // B, the name is A's departfullname. With a null or empty list, the fixed default
                // set just above is kept.
                if (permissionDeptList != null && permissionDeptList.size() > 0) {
                    companyName = data.permissionDeptList.get(0).departfullname;
                }
                view.showContacts(companyName, data);
            }
        }
    };

}
