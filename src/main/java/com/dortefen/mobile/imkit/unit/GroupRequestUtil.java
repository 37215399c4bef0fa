/*
 * Adds users to the currently open group conversation through IMClient's group adapter. On
 * success, it tells listeners to refresh and raises the cached member count. The conversation
 * comes from ConManager's current conversation, and with none open the call does nothing. A
 * failure shows the returned error message as a short toast.
 */
package com.dortefen.mobile.imkit.unit;

import android.widget.Toast;

import com.dortefen.mobile.base.app.BaseApplication;
import com.dortefen.mobile.base.common.callback.IRequestTaskCallBack;
import com.dortefen.mobile.imkit.conversation.ConManager;
import com.dortefen.mobile.imlib.event.MyEventBus;
import com.dortefen.mobile.imlib.model.conversation.IConversation;
import com.dortefen.mobile.imlib.model.user.IMGroup;
import com.dortefen.mobile.imlib.model.user.IMUser;
import com.dortefen.mobile.immanager.IMClient;

import java.util.HashMap;
import java.util.List;

/**
 * 工具类，用于群成员相关请求
 */

public class GroupRequestUtil {

    private static final String logTag = "GroupRequestUtil";


    public static void addToGroupMembers(final List<IMUser> users) {

        final IConversation conversation = ConManager.getInstance().getCurrentConversation();

        if (conversation == null) {
            return;
        }
        // 网络请求
        IMClient.groupAdapter.inviteJoinGroup("addGroupMember", logTag, conversation, users, new IRequestTaskCallBack() {
            @Override
            public void onUIThreadSuccess(String handlerTag, Object handlerObject, HashMap headers) {

                // The two event names are posted as plain strings, so subscribers must match this
                // exact text to refresh.
                MyEventBus.getInstance().post("updateGroupChatDetail");
                MyEventBus.getInstance().post("updateGroupMembersList"); //更新群成员

                IMUser fromUser = conversation.getFromUser();
                if (fromUser != null) {
                    IMGroup group = fromUser.group;
                    if(group != null){
                        // The count rises by the number of users sent, for example a group of 5
                        // with 3 invited becomes 8; the users list is read at callback time, so
                        // changing it after the call changes the increment.
                        fromUser.group.memberCount += users.size();
                    }
                }
            }

            @Override
            public void onUIThreadFail(String handlerTag, String errCode, String errMsg, HashMap headers) {
                Toast.makeText(BaseApplication.getAppContext(), errMsg, Toast.LENGTH_SHORT).show();
            }
        });

    }


}
