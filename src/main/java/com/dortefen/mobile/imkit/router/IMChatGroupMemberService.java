package com.dortefen.mobile.imkit.router;

import android.os.Bundle;
import android.text.TextUtils;

import com.dortefen.mobile.annotation.Route;
import com.dortefen.mobile.base.common.callback.IRequestTaskCallBack;
import com.dortefen.mobile.imkit.conversation.ConManager;
import com.dortefen.mobile.imkit.unit.UserHelper;
import com.dortefen.mobile.imlib.model.conversation.IConversation;
import com.dortefen.mobile.imlib.model.user.IMUser;
import com.dortefen.mobile.immanager.IMClient;
import com.dortefen.mobile.router_base.IRouterResult;
import com.dortefen.mobile.router_base.im.IGroupMemberService;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The members of a group chat as the schedule's pages read them (route mis://chat/group/member):
 * the bundle names the group ("groupId", with its "chatType"); the answer's "memberList"
 * is a JSON list of people (bspId, oaName, realName, portraitUrl), the signed-in user first and
 * marked isMe. An error is a JSON object with its "errorMessage".
 */
@Route(path = "mis://chat/group/member")
public class IMChatGroupMemberService implements IGroupMemberService {

    private static final String TAG = "IMChatGroupMemberService";

    @Override
    public void init() {

    }

    @Override
    public void getGroupMemberList(Bundle param, IRouterResult<Bundle> callback) {
        if (param == null || callback == null) {
            return;
        }
        String groupId = param.getString("groupId");
        if (TextUtils.isEmpty(groupId)) {
            callback.onResultError(error("params error"));
            return;
        }
        // the group chat as the conversation list holds it (with its source)
        IConversation group = ConManager.getInstance().findConversationById(groupId);
        if (group == null) {
            group = new IConversation();
            group.setTargetId(groupId);
        }
        IMClient.groupAdapter.getGroupMember("getMembers", TAG, group, new IRequestTaskCallBack() {
            @Override
            public void onUIThreadFail(String traceId, String errorCode, String msg, HashMap ext) {
                callback.onResultError(error(msg));
            }

            @Override
            @SuppressWarnings("unchecked")
            public void onUIThreadSuccess(String traceId, Object returnValue, HashMap ext) {
                String me = UserHelper.getInstance().getCurrentUser().id;
                List<JsonObject> people = new ArrayList<>();
                if (returnValue instanceof List) {
                    for (IMUser user : (List<IMUser>) returnValue) {
                        JsonObject person = new JsonObject();
                        person.addProperty("bspId", user.id);
                        person.addProperty("oaName", user.oaname == null ? "" : user.oaname);
                        person.addProperty("realName", user.username == null ? "" : user.username);
                        person.addProperty("portraitUrl", user.portraituri == null ? "" : user.portraituri);
                        boolean isMe = TextUtils.equals(me, user.id);
                        person.addProperty("isMe", isMe);
                        people.add(isMe ? 0 : people.size(), person);
                    }
                }
                JsonArray members = new JsonArray();
                for (JsonObject person : people) {
                    members.add(person);
                }
                Bundle data = new Bundle();
                data.putString("memberList", members.toString());
                callback.onResultOk(data);
            }
        });
    }

    private static String error(String message) {
        JsonObject error = new JsonObject();
        error.addProperty("errorMessage", message == null ? "" : message);
        return error.toString();
    }
}
