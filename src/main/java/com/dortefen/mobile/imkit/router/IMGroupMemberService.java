/*
 * Fetches a group's members for a routed caller. The bundle's "groupId" string and "targetSource"
 * int are checked, then wrapped in an IConversation sent to IMClient.groupAdapter.getGroupMember.
 * The members come back through the IRequestTaskCallBack UI-thread methods and are returned to the
 * IRouterResult as ContactModel objects inside a Bundle.
 */
package com.dortefen.mobile.imkit.router;

import android.os.Bundle;
import android.text.TextUtils;

import com.dortefen.mobile.annotation.Route;
import com.dortefen.mobile.base.common.callback.IRequestTaskCallBack;
import com.dortefen.mobile.imlib.model.conversation.IConversation;
import com.dortefen.mobile.imlib.model.user.IMUser;
import com.dortefen.mobile.immanager.IMClient;
import com.dortefen.mobile.plugin.contact.adapter.create.ContactModel;
import com.dortefen.mobile.router_base.IRouterResult;
import com.dortefen.mobile.router_base.im.IGroupMemberService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@Route(path = "/im/getGroupMembers")
public class IMGroupMemberService implements IGroupMemberService {

    private static final String TAG = "IMGroupMemberService";

    @Override
    public void init() {

    }

    @Override
    public void getGroupMemberList(Bundle param, IRouterResult<Bundle> callback) {
        // A null bundle or callback returns without any answer, so such callers wait forever
        // rather than getting an error.
        if (param == null || callback == null) {
            return;
        }
        String groupId = param.getString("groupId");
        // The default -1 marks a missing key, and an explicit -1 is treated the same; either, or
        // an empty groupId, yields "params error".
        int source = param.getInt("targetSource", -1);
        if (TextUtils.isEmpty(groupId) || source == -1) {
            callback.onResultError("params error");
            return;
        }
        IConversation conversationModel = new IConversation();
        conversationModel.setTargetId(groupId);
        conversationModel.setTargetSource(source);

        IMClient.groupAdapter.getGroupMember("getMembers", TAG, conversationModel, new IRequestTaskCallBack() {
            @Override
            public void onUIThreadFail(String traceId, String errorCode, String msg, HashMap ext) {
                if (callback != null) {
                    callback.onResultError(msg);
                }
            }

            @Override
            public void onUIThreadSuccess(String traceId, Object returnValue, HashMap ext) {
                Bundle data = new Bundle();
                if (returnValue != null) {
                    // The success value is cast to ArrayList<IMUser>, so the adapter must deliver
                    // that type for this callback.
                    List<IMUser> imUsers = (ArrayList<IMUser>) returnValue;
                    // An empty member list still reports success, with a Bundle that lacks the
                    // "contacts" key; e.g. three members give a "contacts" list of three
                    // ContactModel objects in the same order.
                    if (imUsers.size() > 0) {
                        ArrayList<ContactModel> contactsData = new ArrayList<>();
                        for (IMUser user : imUsers) {
                            ContactModel contactModel = new ContactModel(user);
                            contactsData.add(contactModel);
                        }
                        data.putParcelableArrayList("contacts", contactsData);
                    }
                }
                if (callback != null) {
                    callback.onResultOk(data);
                }
            }
        });
    }

}
