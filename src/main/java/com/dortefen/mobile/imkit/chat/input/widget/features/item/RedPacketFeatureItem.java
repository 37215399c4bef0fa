/*
 * Handles the red-packet tap. It refuses the action while offline or when the user is marked as
 * out of the current group. Otherwise it fills a Bundle with a maximum packet count and the target
 * id, then routes to the group or the private red-packet screen. Results that come back to
 * onActionResult are ignored.
 */
package com.dortefen.mobile.imkit.chat.input.widget.features.item;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dortefen.mobile.base.app.BaseApplication;
import com.dortefen.mobile.base.dbcenter.db.bean.Conversation;
import com.dortefen.mobile.base.dbcenter.db.bean.Group;
import com.dortefen.mobile.imkit.R;
import com.dortefen.mobile.imkit.chat.helper.SendMessageHelper;
import com.dortefen.mobile.imkit.chat.input.widget.features.FeatureActionCallback;
import com.dortefen.mobile.imkit.chat.input.widget.features.FeatureItem;
import com.dortefen.mobile.imkit.conversation.ConManager;
import com.dortefen.mobile.imkit.line.LineManager;
import com.dortefen.mobile.imlib.model.conversation.IConversation;
import com.dortefen.mobile.imlib.util.helper.IMConversationHelper;
import com.dortefen.mobile.imlib.util.helper.IMGroupHelper;
import com.dortefen.mobile.middle.mis.base.route.Router;

/**
 * @description 红包功能类型
 */
public class RedPacketFeatureItem extends FeatureItem {

    private static final int TYPE_RED_PACKET = 7;

    public RedPacketFeatureItem(Context context) {
        super(TYPE_RED_PACKET, "发红包", R.drawable.imkit_message_icon_redpacket);
    }

    @Override
    public void action(Activity activity, @NonNull SendMessageHelper helper, @NonNull FeatureActionCallback callback, @Nullable Object... obj) {
        // The offline check runs first, so nothing is looked up or routed while offline.
        if (LineManager.getInstance().isOffline()) {
            Toast.makeText(activity, R.string.off_line_tips_can_not_do, Toast.LENGTH_SHORT).show();
            return;
        }

        // The current conversation is dereferenced without a null check; its target id keys both
        // the conversation lookup and the group lookup.
        IConversation iConversation = ConManager.getInstance().getCurrentConversation();
        String targetId = iConversation.getTargetId();
        String route = null;
        Bundle bundle = new Bundle();

        Conversation conversation = IMConversationHelper.getInstance().getConversation(targetId);
        // Only an explicit false blocks the action. A null in-group flag is treated as still being
        // a member.
        if (iConversation.isGroup() && conversation.getIsInTheGroup() != null && !conversation.getIsInTheGroup()) {
            Toast.makeText(BaseApplication.getAppContext(), R.string.im_group_disband, Toast.LENGTH_SHORT).show();
            return;
        }
        if (iConversation.isGroup()) {
            Group group = IMGroupHelper.getInstance().getGroupById(targetId);
            if (group == null) {
                // When there is no local group record, the method returns silently, with no toast
                // and no route.
                return;
            }
            // The group's member count, stored as a string, becomes the cap. For example, "25"
            // gives 25, while a non-numeric value throws NumberFormatException.
            bundle.putInt("redpacket_max_nums", Integer.parseInt(group.getMemberCount()));
            route = "/im/redpacket/group"; // 群聊
        } else {
            // A private chat has a single recipient, so the cap is fixed at 1.
            bundle.putInt("redpacket_max_nums", 1);
            route = "/im/redpacket/private"; // 单聊
        }
        bundle.putString("redpacket_targetId", iConversation.getTargetId());
        Router.build(route).with(bundle).go(activity);
        // Analytics is logged only when every early return has been passed and the route was
        // issued.
        clickAnalysis(activity, "红包");
    }

    @Override
    public void onActionResult(Activity activity, @NonNull SendMessageHelper helper, Intent data) {

    }
}
