/*
 * Keeps one fixed-id conversation for the file helper in ConManager, with a display user (name and
 * avatar) built in code and registered with IMUserHelper. addFileHelperConversation adds that
 * conversation if it is absent or refreshes its fromUser if present, then removes any conversation
 * whose id is the current user's id. The other helpers build the same user for search results,
 * overwrite display fields on a matching conversation, open the chat screen on it, and map the
 * current user's id to the helper id.
 */
package com.dortefen.mobile.imkit.conversation;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.dortefen.mobile.imkit.chat.ChatActivity2;
import com.dortefen.mobile.imkit.unit.UserHelper;
import com.dortefen.mobile.imlib.model.conversation.IConversation;
import com.dortefen.mobile.imlib.model.conversation.IConversationType;
import com.dortefen.mobile.imlib.model.user.IMUser;
import com.dortefen.mobile.imlib.util.helper.IMUserHelper;
import com.dortefen.mobile.plugin.contact.bean.SearchBean;

public class MisFileHelper {

    /**
     * 是否已经添加了 FileHelper
     */
    private static boolean isFileHelperAdded() {
        // True only when ConManager already holds a conversation under the helper id.
        IConversation search = ConManager.getInstance().findConversationById("201907231436252a2c8e18");
        return search != null;
    }


    /**
     * Returns a new, unregistered-in-ConManager helper conversation only when userId matches the
     * current user's id, else null; userId must be non-null because the comparison calls equals on
     * it.
     */
    public static IConversation creatFileHelper(String userId) {
        if (isGurrentUser(userId)) {
            return createFileHelperConversation();
        } else {
            return null;
        }
    }

    /**
     * 添加 FileHelper
     */
    public static void addFileHelperConversation() {
        // The helper is added or refreshed first, and only then is the current user's own
        // conversation removed.
        if (!isFileHelperAdded()) {
            //本地没有filehelper
            ConManager.getInstance().addConversation(createFileHelperConversation());
        } else {
            //已存在filehelper的会话，此时只需要修改FromUser
            IConversation search = ConManager.getInstance().findConversationById("201907231436252a2c8e18");
            if (search != null) {
                setUserInfo(search);
            }
        }

        // 移除自己的会话
        if (hasCurrentUserConversation()) {
            // The conversation keyed by the current user's id is dropped, so the list keeps the
            // helper entry but no entry for the user themself.
            IConversation search = ConManager.getInstance().findConversationById(UserHelper.getInstance().getCurrentUserId());
            if (search != null) {
                ConManager.getInstance().removeConversation(search);
            }
        }
    }

    private static boolean hasCurrentUserConversation() {
        String uid = UserHelper.getInstance().getCurrentUserId();
        // A null or empty id returns false without querying ConManager.
        if (TextUtils.isEmpty(uid)) {
            return false;
        } else {
            IConversation search = ConManager.getInstance().findConversationById(uid);
            if (search != null) {
                return true;
            }
        }
        return false;
    }

    /**
     * 创建一个新的 IConversation
     */
    private static IConversation createFileHelperConversation() {
        // Each call registers a new helper user with IMUserHelper as a side effect, in addition to
        // building the conversation.
        IConversation conversation = new IConversation();
        conversation.setTargetId("201907231436252a2c8e18");
        conversation.setTargetSource(10031597);
        conversation.setConversationType(IConversationType.PRIVATE);
        conversation.setSendTime(System.currentTimeMillis());
        // 默认排序时间与发送时间相同
        conversation.setSortTime(conversation.getSendTime());
        IMUser user = new IMUser();
        user.id = "201907231436252a2c8e18";
        user.username = "文件小助手";
        user.portraituri = "https://cdn.example/images/file_helper_avatar.png";
        IMUserHelper.getInstance().put(user);

        conversation.setFromUser(user);
        return conversation;
    }


    /**
     * 是否是当前用户
     */
    public static boolean isGurrentUser(String uid) {
        // Compares against getCurrentUser().id; a null uid throws NullPointerException.
        return uid.equals(UserHelper.getInstance().getCurrentUser().id);
    }

    /**
     * Builds a search entry from a fresh helper user with permission false; unlike
     * createFileHelperConversation, the user is not put into IMUserHelper.
     */
    public static SearchBean obtainFileHelperSearch() {
        IMUser user = obtainFileHelperUser();
        SearchBean result = new SearchBean(user.id);
        result.avatarPath = user.portraituri;
        result.name = user.username;
        result.permission = false;
        return result;
    }

    public static IMUser obtainFileHelperUser() {
        IMUser user = new IMUser();
        user.id = "201907231436252a2c8e18";
        user.username = "文件小助手";
        user.portraituri = "https://cdn.example/images/file_helper_avatar.png";
        return user;
    }

    /**
     * 处理FilHelper的头像和名称
     */
    public static void replacePortaitByLocal(IConversation conversation) {
        // Only a conversation with the helper id is touched; its existing fromUser is edited in
        // place, so getFromUser must not return null for it.
        if ("201907231436252a2c8e18".equals(conversation.getTargetId())) {
            IMUser user = conversation.getFromUser();
            user.portraituri = "https://cdn.example/images/file_helper_avatar.png";
            user.username = "文件小助手";
        }
    }

    /**
     * 设置 fromUser
     */
    public static void setUserInfo(IConversation search) {
        if (search == null) {
            return;
        }
        // Same user as in createFileHelperConversation, registered with IMUserHelper before it
        // replaces the conversation's fromUser.
        IMUser user = new IMUser();
        user.id = "201907231436252a2c8e18";
        user.username = "文件小助手";
        user.portraituri = "https://cdn.example/images/file_helper_avatar.png";
        IMUserHelper.getInstance().put(user);
        search.setFromUser(user);
    }

    /**
     * 跳转到 Chat
     */
    public static void toChat(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, ChatActivity2.class);
        // An existing helper conversation is reused; otherwise a new one is built but only set as
        // current, not added to ConManager.
        IConversation con = ConManager.getInstance().findConversationById("201907231436252a2c8e18");
        if (con == null) {
            con = createFileHelperConversation();
        }
        // The intent carries no extras, so the conversation is handed over only through
        // setCurrentConversation, which must run before startActivity.
        ConManager.getInstance().setCurrentConversation(con);
        context.startActivity(intent);
    }

    /**
     * Mutates the passed user in place: if its id is the current user's, the id becomes the helper
     * id; the same object is returned either way.
     */
    public static IMUser isGurrentUser(IMUser imUser) {
        if (isGurrentUser(imUser.id)) {
            imUser.id = "201907231436252a2c8e18";
        }
        return imUser;
    }
}
