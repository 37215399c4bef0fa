/*
 * Singleton helper for group-conversation operations. It can remove the logged-in user from a
 * member list, adjust the member count stored on the current conversation's group, and send an
 * add-member request to IMClient.groupAdapter. getInstance creates the instance lazily, using a
 * null check, then a lock, then a second check.
 */
package com.dortefen.mobile.imkit.model.message;

import androidx.annotation.NonNull;

import com.dortefen.mobile.base.common.callback.IRequestTaskCallBack;
import com.dortefen.mobile.imkit.conversation.ConManager;
import com.dortefen.mobile.imkit.unit.UserHelper;
import com.dortefen.mobile.imlib.model.conversation.IConversation;
import com.dortefen.mobile.imlib.model.user.IMUser;
import com.dortefen.mobile.immanager.IMClient;

import java.util.List;

public class IClient {
    private static final String TAG = "IClient";
    private static IClient instance;
    private IConversation conversation;

    public static IClient getInstance() {
        // The second check inside the lock stops two threads that both saw null from making two
        // instances.
        if (instance == null) {
            synchronized (IClient.class) {
                if (instance == null) {
                    instance = new IClient();
                }
            }
        }
        return instance;
    }

    private IClient() {
    }

    private IMUser getMyIMUser() {
        return UserHelper.getInstance().getCurrentUser();
    }


    /**
     * Removes in place every list entry whose id equals the current user's id. If no user is
     * logged in, the list is left unchanged.
     */
    private void removeMyself(List<IMUser> members) {
        String myUserId = null;
        if (UserHelper.getInstance().getCurrentUser() != null) {
            myUserId = UserHelper.getInstance().getCurrentUser().id;
        }
        if (myUserId != null) {
            for (int i = 0; i < members.size(); i++) {
                if (members.get(i) != null && myUserId.equals(members.get(i).id)) {
                    // Removes by object, which deletes the first element equal to that entry.
                    members.remove(members.get(i));
                }
            }
        }
    }

    /**
     * Callback for creating a conversation: a failure message, a one-to-one result or a group
     * result.
     */
    public interface onCreateGroupConversationListener {
        void onCreateGroupConversationFail(String errMsg);

        void onCreateSingleConversation(@NonNull IMUser imUser);

        void onCreateGroupConversationSuccess(IMUser imuser);
    }

    /**
     * 实时更新群成员数量信息
     * @param imUid
     * @param memberCount
     */
    private void updateMemberCount(String imUid, int memberCount) {
        // memberCount is a delta added to the stored count: 10 plus -2 gives 8. It applies only
        // when imUid matches the user behind the current conversation and that user has group
        // data.
        IMUser imUser = ConManager.getInstance().getCurrentConversation().getFromUser();
        if (imUser != null && imUid != null && imUid.equals(imUser.id)) {
            if (imUser.group != null) {
                imUser.group.memberCount += memberCount;
            }
        }
    }

    public void addGroupMember(String action, String fromUserIMUID, String toUserIMUID, IRequestTaskCallBack callback) {
        // Passes a fixed operation name and this class's tag along with the caller's action, the
        // from and to IM ids and the callback.
        IMClient.groupAdapter.joinGroupByQRCode("addGroupMember",TAG,action,fromUserIMUID,toUserIMUID,callback);
    }
}
