/*
 * Shows a card with a title, detail text and a button. Tapping the button joins a meeting when the
 * event URL starts with the video meeting prefix. Joining parses the URL into a Bundle, attends
 * through a routed meeting service, and on success asks the group request API to add the current
 * user to the group. The event URL is then opened whether that request succeeds or fails.
 * Message-level clicks are not consumed.
 */
package com.dortefen.mobile.imkit.chat.chatholder;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.dortefen.mobile.base.app.BaseApplication;
import com.dortefen.mobile.base.common.callback.IRequestUICallBack;
import com.dortefen.mobile.base.common.utils.Log4Utils;
import com.dortefen.mobile.base.common.utils.SizeUtils;
import com.dortefen.mobile.imkit.R;
import com.dortefen.mobile.imkit.chat.view.IChatItemLayout;
import com.dortefen.mobile.imkit.sdkmanager.SDKManager;
import com.dortefen.mobile.imkit.unit.UserHelper;
import com.dortefen.mobile.imkit.utils.UriParseUtil;
import com.dortefen.mobile.imlib.model.message.IMessage;
import com.dortefen.mobile.imlib.model.message.IMessageBlendCardBody;
import com.dortefen.mobile.lib.analysis.AnalysisCenter;
import com.dortefen.mobile.lib.net.ParamsArrayList;
import com.dortefen.mobile.middle.mis.base.route.Router;
import com.dortefen.mobile.router_base.IRouterResult;
import com.dortefen.mobile.router_base.meeting.IMeetingAttendService;

import java.util.HashMap;

/**
 * 新卡片消息
 */
public class BlendCardHolder extends ItemHolder<IMessageBlendCardBody> {

    /**
     * Only event URLs starting with this prefix trigger a join; the button ignores all others.
     */
    private static final String videoMeetingPrefix = "mis://videoMeeting/";

    private TextView titleView;
    private TextView contentView;
    private TextView buttonView;

    /**
     * Holds the latest add-member callback; each join replaces it.
     */
    private IRequestUICallBack addMemberCallback;

    /**
     * Time of the last accepted button tap, used to drop repeat taps; it persists across rebinds
     * of this holder.
     */
    private long lastClickTime;

    public BlendCardHolder(View itemView, boolean leftDirection) {
        super(itemView);
        titleView = (TextView) itemView.findViewById(R.id.text_view_chat_blend_card_title);
        contentView = (TextView) itemView.findViewById(R.id.text_view_chat_blend_card_content);
        buttonView = (TextView) itemView.findViewById(R.id.text_view_chat_blend_card_button);
        ((IChatItemLayout) itemView).setBackGround(R.drawable.bg_chat_item_card);
    }

    @Override
    public void setData(@NonNull final IMessageBlendCardBody body) {
        titleView.setText(body.getTitle());
        contentView.setText(body.getDetailContent());
        buttonView.setText(body.getEventTitle());
        // 设置内边距
        ((IChatItemLayout) itemView).setBubblePadding(SizeUtils.dp2px(BaseApplication.getAppContext(), 10f));
        // A new listener is set on each bind so that it captures the body currently bound.
        buttonView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String eventUrl = body.getEventURL();
                if (eventUrl != null && eventUrl.startsWith(videoMeetingPrefix)) {
                    // 防止重复点击
                    if (System.currentTimeMillis() - lastClickTime < 1000) {
                        return;
                    }
                    lastClickTime = System.currentTimeMillis();
                    joinMeeting(body.getEventURL());
                }
            }
        });
    }

    @Override
    public boolean onMessageClick(IMessage msg) {
        return false;
    }

    private void joinMeeting(String eventUrl) {
        // The analytics event is logged before the null check, so every attempt is counted.
        AnalysisCenter.onEvent(mContext, "im_blendCard_add_videoMeeting");
        // The button path has already checked for null; this guards any other caller.
        if (eventUrl == null) {
            Log4Utils.e("meeting", "eventUrl is null!");
            Toast.makeText(mContext, "加入会议失败，请重试", Toast.LENGTH_SHORT).show();
            return;
        }
        Toast.makeText(mContext, "正在加入会议...", Toast.LENGTH_SHORT).show();
        Bundle bundle = new Bundle();
        // Fills the bundle from the URL; groupId and senderId are read from it next.
        UriParseUtil.parse(bundle, eventUrl);

        // The current user's id is both sent as bspid and added as the group member.
        String userId = UserHelper.getInstance().getCurrentUser().id;
        String groupId = bundle.getString("groupId");
        String userTag = bundle.getString("senderId");
        IMeetingAttendService meetingAttendService = (IMeetingAttendService) Router.build("mis://meeting/attend").navigation(mContext);
        // init is called before attendMeeting on the routed service.
        meetingAttendService.init();
        bundle.putString("bspid", userId);
        // The group member is added only on an ok result; an error just shows its message.
        meetingAttendService.attendMeeting(bundle, new IRouterResult<Boolean>() {
            @Override
            public void onResultError(String errorMessage) {
                Toast.makeText(mContext, errorMessage, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResultOk(Boolean result) {
                addGroupMember(eventUrl, groupId, userId, userTag);
            }
        });
    }

    private void addGroupMember(@NonNull final String eventUrl, String groupId,
                                String members, String userTag) {
        // An empty groupId is only logged; the request is still sent.
        if (TextUtils.isEmpty(groupId)) {
            Log4Utils.e("meeting", "groupId is null!");
        }

        ParamsArrayList paramsArrayList = new ParamsArrayList();
        paramsArrayList.addString("groupId", groupId);
        paramsArrayList.addString("members", members);
        paramsArrayList.addString("userTag", userTag);
        addMemberCallback = new IRequestUICallBack() {

            @Override
            public void onUIThreadFail(String requestType, String errorNo, String errorMsg, HashMap param) {
                // Error code -03012 shows the same joined toast as success; in every failure case
                // the event URL is still opened.
                if (TextUtils.equals(errorNo, "-03012")) {
                    Toast.makeText(mContext, "已加入会议安排", Toast.LENGTH_LONG).show();
                }
                Router.build(eventUrl).go(mContext);
                Log4Utils.e("meeting error", errorNo + " " + errorMsg);
            }

            @Override
            public void onUIThreadSuccess(String requestType, Object data, HashMap param) {
                Router.build(eventUrl).go(mContext);
                Toast.makeText(mContext, "已加入会议安排", Toast.LENGTH_LONG).show();
            }
        };

        // Both tags passed are "addGroupMember"; the callback above handles the result on the UI
        // thread.
        SDKManager.getInstance().getGroupRequest().addVdoGroupMember("addGroupMember", "addGroupMember", paramsArrayList, addMemberCallback);
    }
}
