/*
 * Handles router requests to join a group and to add users to a group. addGroupMemb sends a join
 * request with the group id, the user tag and the "userID" value that ImConnectService stores in
 * SpHelper. It opens the group conversation on success or on two specific error codes, and any
 * other failure shows a toast. addToGroupMembers forwards a non-empty IMUser list from the bundle
 * to GroupRequestUtil.
 */
package com.dortefen.mobile.imkit.router;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.dortefen.mobile.annotation.Route;
import com.dortefen.mobile.base.app.BaseApplication;
import com.dortefen.mobile.base.common.callback.IRequestTaskCallBack;
import com.dortefen.mobile.base.common.utils.SpHelper;
import com.dortefen.mobile.imkit.chat.ChatUtil;
import com.dortefen.mobile.imkit.model.message.IClient;
import com.dortefen.mobile.imkit.unit.GroupRequestUtil;
import com.dortefen.mobile.imlib.model.user.IMUser;
import com.dortefen.mobile.router_base.im.IGroupService;

import java.util.ArrayList;
import java.util.HashMap;

@Route(path = "/im/addGroup")
public class ImGroupService implements IGroupService {

    private static final String TAG = "ImGroupService";

    @Override
    public void init() {
        //TODO 暂时没有需要在初始化时完成的接口
    }

    @Override
    public void addGroupMemb(final Context context, Bundle bundle) {
        String groupId = bundle.getString("groupId");
        String grouUserTag = bundle.getString("userTag");
        String userID = SpHelper.getInstance().getString("userID");
        IClient.getInstance().addGroupMember(groupId, grouUserTag, userID, new IRequestTaskCallBack() {
            @Override
            public void onUIThreadSuccess(String s, Object o, HashMap hashMap) {
                // createGroupConversationAndGo is given a bare IMUser that carries only the group
                // id.
                IMUser data = new IMUser();
                data.id = groupId;
                ChatUtil.createGroupConversationAndGo(context, data);
            }

            @Override
            public void onUIThreadFail(String s, String code, String msg, HashMap hashMap) {
                // Codes -03012 and -03009 are handled like success and open the conversation.
                // -03027 shows the fixed toast 群二维码已失效, and any other code shows the server's
                // message.
                if (!TextUtils.equals(code, "-03012") && !TextUtils.equals(code, "-03009")) {
                    if (TextUtils.equals(code, "-03027")) {
                        Toast.makeText(BaseApplication.getAppContext(), "群二维码已失效", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(BaseApplication.getAppContext(), msg, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    IMUser data = new IMUser();
                    data.id = groupId;
                    ChatUtil.createGroupConversationAndGo(context, data);
                }
            }
        });
    }

    @Override
    public void addToGroupMembers(Context context, Bundle bundle) {
        ArrayList<IMUser> userList = bundle.getParcelableArrayList("IMUsers");
        // A missing or empty list sends no request.
        if (userList != null && userList.size() > 0) {
            GroupRequestUtil.addToGroupMembers(userList);
        }
    }
}
