/*
 * Shows a calendar helper message as a card with title, topic, time range and attendee names, and
 * lets the user accept or reject the invitation. setData stores the bound body in calendarBody,
 * which the click handlers read. The confirm and cancel buttons call operateCalendar with
 * operation code 1 or 3. operateCalendar captures the body and message bound at call time and
 * sends the request through CalendarRequestCenter. On a reply it writes the returned accept value
 * into that body and asks chatMessageRefreshListener to redraw the message; failures go to
 * operatorCallback, which shows a toast.
 */
package com.dortefen.mobile.imkit.chat.chatholder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.dortefen.mobile.base.app.BaseApplication;
import com.dortefen.mobile.base.common.callback.IRequestUICallBack;
import com.dortefen.mobile.base.common.utils.SizeUtils;
import com.dortefen.mobile.imkit.R;
import com.dortefen.mobile.imkit.chat.callback.ChatLongClickListener;
import com.dortefen.mobile.imkit.chat.callback.ChatMessageRefreshListener;
import com.dortefen.mobile.imkit.chat.view.IChatItemLayout;
import com.dortefen.mobile.imkit.sdkcore.model.CalendarHelperOperationResult;
import com.dortefen.mobile.imkit.sdkcore.request.CalendarRequestCenter;
import com.dortefen.mobile.imkit.utils.ChatDateUtils;
import com.dortefen.mobile.imlib.model.message.IMessage;
import com.dortefen.mobile.imlib.model.message.IMessageCalendarHelperBody;
import com.dortefen.mobile.imlib.model.user.IMCalendarUser;
import com.dortefen.mobile.middle.mis.base.route.Router;

import java.util.HashMap;
import java.util.List;

public class CalendarCardHolder extends ItemHolder<IMessageCalendarHelperBody> {

    /**
     * Both keys are passed unchanged to CalendarRequestCenter as the request identifiers of every
     * operation.
     */
    private static final String operatorIdKey = "id_operator_calendar";
    private static final String operatorRequestType = "reqeust_operator_calendar";

    /**
     * Tapping the card body does not navigate for calendars of this type.
     */
    private static final int calendarTypeGroup = 2;
    private static final int operationAccept = 1; // 接受邀请
    private static final int operationReject = 3; // 拒绝邀请

    private TextView titleView; // 日历标题
    private TextView topicView; // 议题
    private TextView timeView; // 时间
    private TextView attendeesView; // 参与人

    private LinearLayout bottomPanel; // 底部操作布局
    private View divider; // 上部分割线
    private Button confirmButton; // 确定按钮
    private View bottomDivider; // 底部分割线
    private Button cancelButton; // 取消按钮(拒绝邀请)
    private TextView resultView; // 操作结果

    /**
     * Set by setData and null before the first binding; the click handlers return early or skip
     * their work while it is null.
     */
    private IMessageCalendarHelperBody calendarBody;
    private String pendingOperation;

    /**
     * 36 dp converted to pixels once per holder with the application context, used as the bubble's
     * right margin.
     */
    private int bubbleMarginRight = SizeUtils.dp2px(BaseApplication.getAppContext(), 36.0f);

    public CalendarCardHolder(View itemView) {
        super(itemView);

        titleView = itemView.findViewById(R.id.txt_chat_calendar_title);
        topicView = itemView.findViewById(R.id.text_view_chat_blend_card_title);
        timeView = itemView.findViewById(R.id.text_view_chat_blend_card_content);
        attendeesView = itemView.findViewById(R.id.txt_chat_calendar_attendees);
        bottomPanel = itemView.findViewById(R.id.ll_bottom_pannel);
        bottomPanel.setVisibility(View.GONE);
        divider = itemView.findViewById(R.id.divider);
        divider.setVisibility(View.GONE);
        confirmButton = itemView.findViewById(R.id.text_view_chat_blend_card_button);
        bottomDivider = itemView.findViewById(R.id.divider_bottom_pannel);
        cancelButton = itemView.findViewById(R.id.bt_cancel);
        resultView = itemView.findViewById(R.id.txt_chat_operation_result);

        // Both buttons call this holder's onClick, which tells them apart by view id.
        confirmButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);

        // The card background and right margin are applied only when the row view is an
        // IChatItemLayout; other views keep their own styling.
        if (itemView instanceof IChatItemLayout) {
            ((IChatItemLayout) itemView).setBackGround(R.drawable.bg_chat_item_card);
            ((IChatItemLayout) itemView).setBubbleMagin(0, 0, bubbleMarginRight, 0);
        }
    }

    @Override
    public boolean onMessageClick(IMessage message) {
        // Returns true even when nothing is opened, so the tap counts as handled for group
        // calendars and before any binding.
        if (calendarBody != null && calendarBody.calendarType != calendarTypeGroup) {
            Router.build(calendarBody.eventURL).go(mContext); // 跳转到相关页面
        }
        return true;
    }

    @Override
    public boolean onLongClick(View v) {
        // Only long presses on the content area go to chatLongClickListener, and only when one is
        // set; everything else falls back to the parent handling.
        if (v.getId() == R.id.rl_content) {
            if (chatLongClickListener != null) {
                chatLongClickListener.longClickMessage(message, v);
                return true;
            }
        }
        return super.onLongClick(v);
    }

    @Override
    public void onClick(View v) {
        // The parent handling runs first. The guard then stops operations while no body has been
        // bound.
        super.onClick(v);
        if (calendarBody == null) {
            return;
        }
        int id = v.getId();
        if (id == R.id.text_view_chat_blend_card_button) { // 确认
            // The calendar id becomes a string by concatenation with an empty string; accept sends
            // code 1.
            operateCalendar(calendarBody.calendarId + "", String.valueOf(operationAccept));
        } else if (id == R.id.bt_cancel) { // 取消
            // Reject sends code 3 for the same calendar id.
            operateCalendar(calendarBody.calendarId + "", String.valueOf(operationReject));
        }
    }

    @Override
    public void setData(@NonNull IMessageCalendarHelperBody calendarHelperBody) {
        // Kept so that clicks and getAttendeeNames use the body shown in this row.
        calendarBody = calendarHelperBody;
        titleView.setText(calendarHelperBody.calendarReminder);
        topicView.setText(String.format(mContext.getString(R.string.chat_calendar_topic),
                calendarHelperBody.topic));
        // ChatDateUtils turns the start and end times into one display string, which fills the
        // time format resource.
        timeView.setText(String.format(mContext.getString(R.string.chat_calendar_time),
                ChatDateUtils.getCalendarTimeInfo(calendarHelperBody.startTime, calendarHelperBody.endTime)));
        attendeesView.setText(String.format(mContext.getString(R.string.chat_calendar_attendees),
                getAttendeeNames()));
    }

    /**
     * 遍历获取参与人名单
     */
    private String getAttendeeNames() {
        // Reads the body stored by setData, so it must only be called after calendarBody is set.
        List<IMCalendarUser> participants = calendarBody.partUserList;
        if (participants != null && participants.size() > 0) {
            StringBuilder attendeeNames = new StringBuilder();
            for (IMCalendarUser participant : participants) {
                // Null participants and empty names are skipped; each kept name is followed by the
                // 、 separator.
                if (participant != null && !TextUtils.isEmpty(participant.getUserName())) {
                    attendeeNames.append(participant.getUserName()).append("、");
                }
            }
            if (attendeeNames.length() > 0) {
                // Example: users A, null and B build A、B、 and the last separator is dropped to
                // give A、B. If no name was kept, the builder stays empty and nothing is deleted.
                attendeeNames.deleteCharAt(attendeeNames.length() - 1); // 去掉最后一个符号
            }
            return attendeeNames.toString();
        }
        // A null or empty list gives an empty string, so the attendees format still gets a value.
        return "";
    }

    /**
     * 操作日历
     *
     * @param id   事件id
     * @param type 操作类型 1:同意 3:拒绝
     */
    private void operateCalendar(String id, String type) {
        // Captured now so that a reply arriving after this holder is bound to another message
        // still updates the card that was tapped.
        final IMessageCalendarHelperBody requestBody = calendarBody;
        final IMessage requestMessage = message;
        CalendarRequestCenter.getInstance().operatorCalenderHelper(operatorIdKey,
                operatorRequestType, type, id, new IRequestUICallBack() {
                    @Override
                    public void onUIThreadSuccess(String requestCode, Object dataInfo, HashMap param) {
                        // The result is looked up in the param map under
                        // calendarHelperOperationResult. A missing map, or a value of another
                        // type, leaves the body unchanged and triggers no refresh.
                        Object object = param != null ? param.get("calendarHelperOperationResult") : null;
                        if (object instanceof CalendarHelperOperationResult) {
                            // getAccept is parsed as an integer and stored as the body's operation
                            // type before the refresh request.
                            requestBody.setOperationType(Integer.parseInt(
                                    ((CalendarHelperOperationResult) object).getAccept()));
                            if (chatMessageRefreshListener != null) {
                                chatMessageRefreshListener.onShouldUpdate(requestMessage); // 更新消息
                            }
                        }
                    }

                    @Override
                    public void onUIThreadFail(String requestCode, String code, String errorMsg, HashMap param) {
                        // Failures are forwarded to operatorCallback, which shows the error text
                        // as a toast.
                        operatorCallback.onUIThreadFail(requestCode, code, errorMsg, param);
                    }
                });
    }

    /**
     * One callback per holder; operations use it for failures, and apply results to the body bound when they started.
     */
    private IRequestUICallBack operatorCallback = new IRequestUICallBack() {
        @Override
        public void onUIThreadSuccess(String requestCode, Object dataInfo, HashMap param) {
            if (param != null) {
                Object object = param.get("calendarHelperOperationResult");
                if (object != null && object instanceof CalendarHelperOperationResult) {
                    CalendarHelperOperationResult operationResult = (CalendarHelperOperationResult) object;
                    calendarBody.setOperationType(Integer.parseInt(operationResult.getAccept()));
                    if (chatMessageRefreshListener != null) {
                        chatMessageRefreshListener.onShouldUpdate(message); // 更新消息
                    }
                }
            }
        }

        @Override
        public void onUIThreadFail(String requestCode, String code, String errorMsg, HashMap param) {
            // The toast is skipped when no context is available.
            if (mContext != null) {
                Toast.makeText(mContext, errorMsg, Toast.LENGTH_SHORT).show();
            }
        }
    };

}
