/*
 * Turns routed calls, given as arguments or bundles, into work on ConManager, IMClient adapters
 * and ChatUtil. Local conversation lists come straight from ConManager. Remote lists and message
 * lookups arrive through asynchronous IMCallback results, and message lookups hop to the UI thread
 * through ExecutorUtil before a page opens. Bundle-based methods read fixed keys ("extra",
 * "IMUser", "IMUsers", "DeptList", "jumpConListPage") and do nothing when the needed value is
 * absent. Conversation creation chooses a group or single flow from a numeric source code.
 */
package com.dortefen.mobile.imkit.router;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.dortefen.mobile.annotation.Route;
import com.dortefen.mobile.base.app.chat.IUserConversationInterface;
import com.dortefen.mobile.base.common.callback.IRequestUICallBack;
import com.dortefen.mobile.imkit.chat.ChatUtil;
import com.dortefen.mobile.imkit.conversation.ConManager;
import com.dortefen.mobile.imkit.conversation.MisFileHelper;
import com.dortefen.mobile.imlib.IMCallback;
import com.dortefen.mobile.imlib.model.conversation.IConversation;
import com.dortefen.mobile.imlib.model.message.IMessage;
import com.dortefen.mobile.imlib.model.user.IMGroup;
import com.dortefen.mobile.imlib.model.user.IMUser;
import com.dortefen.mobile.imlib.util.ExecutorUtil;
import com.dortefen.mobile.immanager.IMClient;
import com.dortefen.mobile.router_base.im.CreateGroupListener;
import com.dortefen.mobile.router_base.im.IConversationService;

import java.util.ArrayList;
import java.util.List;

@Route(path = "/mis/im/conversation")
public class IMConversationService implements IConversationService {

    @Override
    public void init() {

    }




    @Override
    public List<IUserConversationInterface> getConversationListLocal() {
        // A new list is built on every call and is empty when ConManager returns null or nothing,
        // so callers never receive null and may modify the result.
        List<IConversation> dbconversations = ConManager.getInstance().getConversations();
        List<IUserConversationInterface> conversationList = new ArrayList<>();
        if (dbconversations != null && dbconversations.size() > 0) {
            conversationList.addAll(dbconversations);
        }
        return conversationList;
    }

    @Override
    public void getConversationListRemote(String token, IRequestUICallBack callBack) {
        // With a null callBack the result is dropped; on error the int code is turned into a
        // string, e.g. 5 becomes "5", and passed with the traceId and a null extra.
        IMClient.conversationAdapter.getConversationList(token, new IMCallback<List<IConversation>>() {
            @Override
            public void onSuccess(String traceId, List<IConversation> iConversations) {
                if (callBack != null) {
                    callBack.onSuccess(traceId, iConversations, null);
                }
            }

            @Override
            public void onError(String traceId, List<IConversation> ext, int errorCode, String errorMsg) {
                if (callBack != null) {
                    callBack.onFail(traceId, errorCode + "", errorMsg, null);
                }
            }
        });
    }

    @Override
    public void openChatPageWithLocalId(@NonNull Context context, @NonNull Bundle bundle) {
        // The message parcel is read from key "extra"; without it no page opens.
        IMessage iMessage = bundle.getParcelable("extra");
        if (iMessage != null) {
            ChatUtil.gotoChatPageWithLocalId(context, iMessage.getTargetId(), iMessage.getMessageLocalId());
        }
    }

    @Override
    public void openChatPageWithMessageId(@NonNull Context context, @NonNull String id, @NonNull int source, @NonNull long messageId) {
        // Looks the message up with the fixed tag "get_todo_msg"; onError is empty, so a failed
        // lookup opens nothing and tells no one.
        IMClient.chatAdapter.getMessageByMessageId(id, source, messageId, "get_todo_msg", new IMCallback<List<IMessage>>() {
            @Override
            public void onSuccess(String traceId, List<IMessage> iMessage) {
                // The callback thread is not guaranteed, so opening the page is posted to the UI
                // thread.
                ExecutorUtil.runOnUiThread(() -> openChatFromMessages(iMessage, context, id, source));
            }

            @Override
            public void onError(String traceId, List<IMessage> iMessage, int errorCode, String errorMsg) {
            }
        });
    }

    // opens the chat at the first found message, or falls back to a new conversation when it has no local id
    private void openChatFromMessages(List<IMessage> iMessage, Context context, String id, int source) {
        if (iMessage != null && iMessage.size() > 0) {
            IMessage tempMsg = iMessage.get(0);
            if (tempMsg != null) {
                // A local id of 0 counts as found; only a negative id falls back to
                // createConversationAndGo with jumpConListPage false, using the id and source of
                // the original call rather than the message's target.
                if (tempMsg.getMessageLocalId() >= 0) {
                    ChatUtil.gotoChatPageWithLocalId(context, tempMsg.getTargetId(), tempMsg.getMessageLocalId());
                } else {
                    createConversationAndGo(context,id, source, false);
                }
            }
        }
    }

    @Override
    public void toChat(@NonNull Context context) {
        MisFileHelper.toChat(context);
    }

    @Override
    public void createConversationAndGo(@NonNull Context context, @NonNull String id, @NonNull int source, @NonNull boolean jumpConListPage) {
        IMUser model = new IMUser();
        model.id = id;
        model.source = source;
        // Only two source values act: 60031597 builds a group conversation with an empty IMGroup
        // attached, and 10031597 a single one. For example, source 10031597 with id "u1" reaches
        // ChatUtil.createSingleConversationAndGo, while any other source creates nothing.
        if (source == 60031597) {
            model.group = new IMGroup();
            ChatUtil.createGroupConversationAndGo(context, model, jumpConListPage);
        } else if (source == 10031597) {
            ChatUtil.createSingleConversationAndGo(context, model, jumpConListPage);
        }
    }

    @Override
    public void createGroupConversation(@NonNull Context context, @NonNull Bundle bundleData, @NonNull CreateGroupListener listener) {
        ArrayList<IMUser> users = bundleData.getParcelableArrayList("IMUsers");
        ArrayList<String> groups = bundleData.getStringArrayList("DeptList");
        // && binds tighter than ||, so the group is created when either list is non-empty, e.g. no
        // users but one department; when both are null or empty the listener is never called.
        if (users != null && users.size() > 0 || groups != null && groups.size() > 0) {
            IMClient.groupAdapter.createGroupConversation(users, groups, listener);
        }
    }

    @Override
    public void createGroupConversationAndGo(@NonNull Context context, @NonNull Bundle bundleData) {
        IMUser groupModel = null;
        // The default true survives only a null bundle; a bundle lacking the key makes getBoolean
        // return false.
        boolean jumpConListPage = true;
        if (bundleData != null) {
            groupModel = bundleData.getParcelable("IMUser");
            jumpConListPage = bundleData.getBoolean("jumpConListPage");
        }
        if (groupModel != null) {
            ChatUtil.createGroupConversationAndGo(context, groupModel, jumpConListPage);
        }
    }

    @Override
    public void createSingleConversationAndGo(@NonNull Context context, @NonNull String id, @NonNull String name) {
        ChatUtil.createSingleConversationAndGo(context, id, name);
    }

    @Override
    public void openChatWithUser(@NonNull Context context, @NonNull String uid, @NonNull String userName) {
        // A null or empty uid returns silently without opening anything.
        if (TextUtils.isEmpty(uid)) {
            return;
        }
        IMUser imUser = new IMUser(userName);
        imUser.id = uid;
        // The user is built from the display name with the uid set afterwards, and the
        // conversation list page is never jumped to from here.
        ChatUtil.createSingleConversationAndGo(context, imUser, false);
    }

    @Override
    public void createSingleConversationAndGo(@NonNull Context context, @NonNull Bundle bundleData) {
        IMUser user = null;
        // Same default rule as the group variant: true only for a null bundle, false when the key
        // is missing.
        boolean jumpConListPage = true;
        if (bundleData != null) {
            user = bundleData.getParcelable("IMUser");
            jumpConListPage = bundleData.getBoolean("jumpConListPage");
        }
        if (user != null) {
            ChatUtil.createSingleConversationAndGo(context, user, jumpConListPage);
        }
    }
}
