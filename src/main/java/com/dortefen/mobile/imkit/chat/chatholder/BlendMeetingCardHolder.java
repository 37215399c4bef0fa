/*
 * Binds a meeting card message to a chat row and lets the user join the meeting from its button.
 * setData picks one of two layouts: a titled card with a time icon and attendee text when the body
 * has both a meeting date and a meeting detail, or a plain content line otherwise. A button tap
 * runs joinMeeting only when the event URL starts with the video meeting prefix and a one-second
 * debounce allows it. joinMeeting asks a routed attend service to attend. On success it calls
 * addGroupMember, whose request callback finally opens the event URL.
 */
package com.dortefen.mobile.imkit.chat.chatholder;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.dortefen.mobile.base.common.callback.IRequestUICallBack;
import com.dortefen.mobile.base.common.utils.Log4Utils;
import com.dortefen.mobile.imkit.R;
import com.dortefen.mobile.imkit.sdkmanager.SDKManager;
import com.dortefen.mobile.imkit.unit.UserHelper;
import com.dortefen.mobile.imkit.utils.UriParseUtil;
import com.dortefen.mobile.imlib.model.message.BaseMeetingCardBody;
import com.dortefen.mobile.imlib.model.message.IMessage;
import com.dortefen.mobile.lib.analysis.AnalysisCenter;
import com.dortefen.mobile.lib.net.ParamsArrayList;
import com.dortefen.mobile.middle.mis.base.route.Router;
import com.dortefen.mobile.router_base.IRouterResult;
import com.dortefen.mobile.router_base.meeting.IMeetingAttendService;

import java.util.HashMap;

public class BlendMeetingCardHolder extends ItemHolder<BaseMeetingCardBody> {

    private static final String videoMeetingPrefix = "mis://videoMeeting/";
    private static final String timeLabel = "时间:"; // Label for meeting time
    private static final String escapedNewline = "\\n"; // Literal backslash followed by 'n'
    private TextView titleView;
    private TextView attendeesView;
    private TextView contentView;
    private TextView buttonView;
    private Drawable timeIcon;
    /**
     * Time of the last accepted button tap in milliseconds, kept per holder. It starts at zero, so
     * the first tap always passes the one-second check in the click listener.
     */
    private long lastClickTime;
    /**
     * Holds the callback of the most recent add-member request; each addGroupMember call replaces
     * it.
     */
    private IRequestUICallBack addMemberCallback;

    /**
     * Looks up the four text views once; setData only changes their text and visibility.
     */
    public BlendMeetingCardHolder(View itemView, boolean isOriginSenderMessage) {
        super(itemView);
        titleView = itemView.findViewById(R.id.text_view_chat_blend_card_title);
        contentView = itemView.findViewById(R.id.text_view_chat_blend_card_content);
        attendeesView = itemView.findViewById(R.id.txt_chat_meeting_attendees);
        buttonView = itemView.findViewById(R.id.text_view_chat_blend_card_button);
    }

    @Override
    public boolean onMessageClick(IMessage message) {
        // Returns false for every message: taps on the card body are not handled here, only the
        // button click set in setData.
        return false;
    }

    /**
     * Extracts the meeting time segment, starting at '时间:', from the meeting detail
     * when the body carries no meeting date.
     */
    private String getMeetingTimeText(BaseMeetingCardBody meetingBody) {
        if (meetingBody != null) {
            String meetingDate = meetingBody.getMeetingDate();
            String meetingTopic = meetingBody.getMeetingDetail();
            // The detail is searched only when the body has no date but has a detail; in every
            // other case the result is an empty string.
            if (TextUtils.isEmpty(meetingDate) && !TextUtils.isEmpty(meetingTopic)) {
                int startIndex = meetingTopic.indexOf(timeLabel);
                int endIndex = meetingTopic.indexOf(escapedNewline);
                // Example: for the detail Topic 时间:9:00\nRoom, where \n is the two characters,
                // startIndex is 6 and endIndex is 13, so the result is 时间:9:00. If either marker
                // is missing, meetingDate is returned, which in this branch is null or empty.
                if (startIndex >= 0 && endIndex >= 0) {
                    return meetingTopic.substring(startIndex, endIndex);
                }
                return meetingDate;
            }
        }
        return "";
    }

    /**
     * Extract meeting title, falling back to the card title
     */
    private String getMeetingTitleText(BaseMeetingCardBody meetingBody) {
        if (meetingBody != null) {
            String title = meetingBody.getMeetingTitle();
            // A null or empty meeting title falls back to the generic card title; a null body
            // gives an empty string.
            if (TextUtils.isEmpty(title)) {
                return meetingBody.getTitle();
            }
            return title;
        }
        return "";
    }

    @Override
    public void setData(@NonNull BaseMeetingCardBody messageBody) {
        String meetingDate = messageBody.getMeetingDate();
        String meetingDetail = messageBody.getMeetingDetail();
        // Both the date and the detail must be non-empty for the meeting layout. If either is
        // missing, the generic detail content is shown and the title and attendee views are
        // hidden.
        if (TextUtils.isEmpty(meetingDate) || TextUtils.isEmpty(meetingDetail)) {
            contentView.setText(messageBody.getDetailContent());
            // Clears any time icon left from an earlier binding of this holder to a card that had
            // a date.
            contentView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            attendeesView.setVisibility(View.GONE);
            titleView.setVisibility(View.GONE);
        } else {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(getMeetingTitleText(messageBody));
            contentView.setText(meetingDate);
            // The drawable is loaded from resources on each binding and kept in timeIcon;
            // setCompoundDrawablesWithIntrinsicBounds sizes it from its own width and height.
            timeIcon = mContext.getDrawable(R.drawable.icon_meeting_time); // Meeting start time icon
            contentView.setCompoundDrawablesWithIntrinsicBounds(timeIcon, null, null, null);
            attendeesView.setText(meetingDetail);
            attendeesView.setVisibility(View.VISIBLE);
        }

        // The button label comes from the body whichever layout was chosen. The listener is
        // replaced on each binding, so it always acts on the latest body.
        buttonView.setText(messageBody.getEventTitle());
        buttonView.setOnClickListener(v -> {
            // If the URL does not start with the video meeting prefix, the tap does nothing.
            if (messageBody.getEventURL() != null && messageBody.getEventURL().startsWith(videoMeetingPrefix)){
                // Debounce: with a last tap at 5000 ms, a tap at 5600 ms is dropped (600 < 1000),
                // while one at 6100 ms proceeds and becomes the new lastClickTime.
                if (System.currentTimeMillis() - lastClickTime < 1000){ // 防止多次点击
                    return;
                }
                lastClickTime = System.currentTimeMillis();
                joinMeeting(messageBody.getEventURL(), messageBody.getBodyType());
            }
        });
    }

    /**
     * Join meeting
     */
    private void joinMeeting(String eventUrl, String bodyType) {
        // The analytics event is sent before the null check, so it is recorded even when joining
        // stops at once.
        AnalysisCenter.onEvent(mContext, "im_blendCard_add_videoMeeting");
        if (eventUrl == null) {
            Log4Utils.e("meeting", "eventUrl is null!");
            Toast.makeText(mContext, "加入会议失败，请重试", Toast.LENGTH_SHORT).show();
            return;
        }
        Toast.makeText(mContext, "正在加入会议...", Toast.LENGTH_SHORT).show();
        Bundle data = new Bundle();
        // Fills the bundle from the event URL; groupId and senderId are then read from it and are
        // null if the bundle lacks them.
        UriParseUtil.parse(data, eventUrl);
        // Assumes a current user is logged in. Its id is sent as bspid on one route and as the
        // member id in addGroupMember.
        String bspUserId = UserHelper.getInstance().getCurrentUser().id;
        String groupId = data.getString("groupId");
        String startUserId = data.getString("senderId");
        IMeetingAttendService meetingAttendService;
        // The body type chooses which routed attend service handles the request; only the
        // MIS:BlendCard route gets the bspid entry added to the bundle.
        if (TextUtils.equals(bodyType, "MIS:BlendCard")) {
            meetingAttendService = (IMeetingAttendService) Router.build("mis://meeting/attend").navigation(mContext);
            // In both branches, init is called on the service right after routing and before
            // attendMeeting.
            meetingAttendService.init();
            data.putString("bspid", bspUserId);
        } else {
            meetingAttendService = (IMeetingAttendService) Router.build("mis://meeting/group/attend").navigation(mContext);
            meetingAttendService.init();
        }
        meetingAttendService.attendMeeting(data, new IRouterResult<Boolean>() {
            @Override
            public void onResultError(String s) {
                // The service's error text is shown as is, and addGroupMember is not called.
                Toast.makeText(mContext, s, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResultOk(Boolean aBoolean) {
                // Only a successful attend moves on to adding the user to the group and opening
                // the meeting.
                addGroupMember(eventUrl, groupId, bspUserId, startUserId);
            }
        });
    }

    /**
     * Adds the current user to the meeting group, then opens the meeting.
     *
     * @param eventUrl   会议链接
     * @param groupId    群组id
     * @param members    入群成员用户id
     * @param originUser 会议卡片发送者id
     */
    private void addGroupMember(@NonNull String eventUrl, String groupId, String members, String originUser) {
        // An empty groupId is logged, but the request is still sent with it.
        if (TextUtils.isEmpty(groupId)) {
            Log4Utils.e("meeting", "groupId is null!");
        }
        ParamsArrayList params = new ParamsArrayList();
        params.addString("groupId", groupId);
        params.addString("members", members);
        params.addString("userTag", originUser);
        // Both outcomes open the meeting. Success always shows the joined toast; failure shows it
        // only for code -03012 and logs the code and text.
        addMemberCallback = new IRequestUICallBack() {
            @Override
            public void onUIThreadSuccess(String requestCode, Object dataInfo, HashMap param) {
                Router.build(eventUrl).go(mContext); // 跳转会议
                Toast.makeText(mContext, "已加入会议安排", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onUIThreadFail(String requestCode, String code, String text, HashMap errorInfo) {
                if (TextUtils.equals(code, "-03012")) { // 此错误码仍提示已加入
                    Toast.makeText(mContext, "已加入会议安排", Toast.LENGTH_LONG).show();
                }
                Router.build(eventUrl).go(mContext); // 跳转会议
                Log4Utils.e("meeting error", code + " " + text);
            }
        };
        // The request goes through the SDK manager's group request, with the same string passed
        // for both identifiers.
        SDKManager.getInstance().getGroupRequest().addVdoGroupMember("addGroupMember", "addGroupMember", params, addMemberCallback);
    }
}
