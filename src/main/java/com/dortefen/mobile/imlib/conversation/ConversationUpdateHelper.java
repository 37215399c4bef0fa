/*
 * Picks, from a conversation list, the conversations whose sender info still needs fetching and
 * turns them into request input. A conversation qualifies when its from-user is null, has no
 * username, or has the username 单聊. getRongUpdateId emits those as userIds or groupIds parameters.
 * getUpdateId also accepts default-avatar users, skips targets that
 * ConversationUtil.isMisFileHelper accepts, and builds RequestConversationInfoModel entries.
 */
package com.dortefen.mobile.imlib.conversation;

import com.dortefen.mobile.imlib.model.conversation.IConversation;
import com.dortefen.mobile.imlib.model.user.IMUser;
import com.dortefen.mobile.imlib.util.ConversationUtil;
import com.dortefen.mobile.lib.net.ParamsArrayList;
import com.dortefen.mobile.lib.net.RequestParams;

import java.util.ArrayList;
import java.util.List;

/**
 * 会话列表特性
 */
public class ConversationUpdateHelper {

    /**
     * Returns null for a null or empty list, but an empty ParamsArrayList when no conversation
     * qualifies. Each qualifying target adds one parameter under a shared key. For example,
     * private chats A and B plus group G give userIds=A, userIds=B, groupIds=G.
     */
    public static ParamsArrayList getRongUpdateId(List<IConversation> list) {
        if (list == null || list.size() <= 0) {
            return null;
        }
        List<RequestParams> rongUpdateId = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            IConversation conversation = list.get(i);
            IMUser user = conversation.getFromUser();
            if (user == null || user.username == null || "单聊".equals(user.username)) {
                if (conversation.isPrivate()) {
                    rongUpdateId.add(new RequestParams("userIds", conversation.getTargetId()));
                } else {
                    rongUpdateId.add(new RequestParams("groupIds", conversation.getTargetId()));
                }
            }
        }
        ParamsArrayList paramsArrayList = new ParamsArrayList();
        paramsArrayList.addAll(rongUpdateId);
        return paramsArrayList;
    }

    /**
     * 统计需要更新的id集合
     */
    public static ArrayList<RequestConversationInfoModel> getUpdateId(List<IConversation> list) {
        //        已经查过用户信息的是否再次去接口查询？（不查的话不能修改群数人数变化）
        ArrayList<RequestConversationInfoModel> arrayList = new ArrayList<>(list.size());
        if (list.size() <= 0) return arrayList;
        for (int i = 0; i < list.size(); i++) {
            IConversation conversation = list.get(i);
            // File-helper targets are skipped before the user check, so they never appear in the
            // result, even when they have no user info.
            if (ConversationUtil.isMisFileHelper(conversation.getTargetId())) continue;
            IMUser user = conversation.getFromUser();
            // Adds the default-avatar case to the rules used in getRongUpdateId, so a conversation
            // with a real username but a default avatar is still queued for refresh.
            if (user == null || user.username == null || "单聊".equals(user.username)
                    || user.isDefaultAvatar()) {
                arrayList.add(new RequestConversationInfoModel(
                        conversation.getTargetId(),
                        conversation.isPrivate()
                ));
            }
        }
        return arrayList;
    }
}
