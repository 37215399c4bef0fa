/*
 * Renders a card for a merged batch-forward message: a title plus up to four summary lines in the
 * form "sender：text". It uses the receive-style background when the adapter ignores direction or
 * the message was received. Clicking opens a viewer, except when the message is still sending
 * (while checkLoading is set), has failed, or the host chat activity marks the group disabled. The
 * viewer's data source, in order of preference, is the query params, then the JSON message list,
 * then the clicked message's own sender, receiver and id. The viewer is also given a stack size
 * one higher than this holder's, so nested viewers count depth.
 */
package com.dortefen.mobile.imkit.chat.chatholder;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.dortefen.mobile.base.app.BaseApplication;
import com.dortefen.mobile.base.common.utils.SizeUtils;
import com.dortefen.mobile.imkit.R;
import com.dortefen.mobile.imkit.chat.ChatActivity2;
import com.dortefen.mobile.imkit.chat.forward.BatchFowardMessageViewerActivity;
import com.dortefen.mobile.imkit.chat.view.IChatItemLayout;
import com.dortefen.mobile.imlib.model.message.BatchForwardQueryParams;
import com.dortefen.mobile.imlib.model.message.IMessage;
import com.dortefen.mobile.imlib.model.message.IMessageBatchForwardCardBody;

import java.util.ArrayList;
import java.util.List;

/**
 * 批量合并转发卡片
 */
public class BatchForwardCardHolder extends ItemHolder<IMessageBatchForwardCardBody> {
    private TextView titleView;
    private View dividerView;
    /**
     * The four summary lines, filled in order; any summaries past the fourth are not shown.
     */
    private List<TextView> contentViews = new ArrayList<>();
    /**
     * Nesting depth of this card; 0 unless setStackSize is called.
     */
    private int stackSize; //层级
    /**
     * 8dp, converted once at construction; applied as the bottom margin of the last visible
     * summary line only.
     */
    private int bottomMargin = SizeUtils.dp2px(BaseApplication.getAppContext(), 8f);

    // 发送中的消息是否不允许点击
    private boolean checkLoading = true;
    /**
     * When set, the viewer takes its extras from these params and ignores jsonMsgs and the
     * message's own ids.
     */
    private BatchForwardQueryParams queryParams;
    /**
     * Used only when queryParams is null; passed whole to the viewer as a string list.
     */
    private List<String> jsonMsgs;


    public BatchForwardCardHolder(View itemView) {
        super(itemView);
        titleView = (TextView) itemView.findViewById(R.id.tv_card_content_title);
        dividerView = itemView.findViewById(R.id.divider);

        contentViews.add((TextView) itemView.findViewById(R.id.tv_card_content));
        contentViews.add((TextView) itemView.findViewById(R.id.tv_card_content2));
        contentViews.add((TextView) itemView.findViewById(R.id.tv_card_content3));
        contentViews.add((TextView) itemView.findViewById(R.id.tv_card_content4));
    }

    @Override
    public void setData(@NonNull IMessageBatchForwardCardBody contentObj) {
        // 根据是否ignoreMessageDirection来决定样式
        boolean isChatForward = chatListBaseAdapter.isIgnoreMessageDirection();
        // Example: when the adapter ignores direction, even a sent message gets the receive
        // background and divider color.
        if (isChatForward || (message.getMessageDirection() == IMessage.IMessageDirection.RECEIVE)) {
            ((IChatItemLayout) itemView).setBackGround(R.drawable.bg_chat_item_batch_forward_receive);
            dividerView.setBackgroundColor(mContext.getResources().getColor(R.color.color_dee0e3));
        } else {
            ((IChatItemLayout) itemView).setBackGround(R.drawable.bg_chat_item_batch_forward_send);
            dividerView.setBackgroundColor(mContext.getResources().getColor(R.color.color_ca8670));
        }

        titleView.setText(contentObj.getTitle());

        // 显示消息摘要
        List<IMessageBatchForwardCardBody.MessageSummary> messageSummaryList = contentObj.getMessageSummaryList();
        // With a null or empty list, all four lines are hidden on this
        // reused holder.
        if (null != messageSummaryList && messageSummaryList.size() > 0) {
            // After the loop this holds the params of the last visible line, or stays null if none
            // were shown.
            RelativeLayout.LayoutParams layoutParams = null;
            for (int i=0; i<contentViews.size(); i++) {
                TextView contentView = contentViews.get(i);
                if (i < messageSummaryList.size()) {
                    layoutParams = (RelativeLayout.LayoutParams) contentView.getLayoutParams();
                    contentView.setText(formatSummary(messageSummaryList.get(i)));
                    contentView.setVisibility(View.VISIBLE);
                    // Margins are reset because this holder is reused; a line that was last before
                    // may not be last now.
                    layoutParams.bottomMargin = 0;
                } else {
                    contentView.setVisibility(View.GONE);
                }
            }
            if (null != layoutParams) {
                layoutParams.bottomMargin = bottomMargin;
            }
        } else {
            for (TextView contentView : contentViews) {
                contentView.setVisibility(View.GONE);
            }
        }
    }

    private String formatSummary(IMessageBatchForwardCardBody.MessageSummary messageSummary) {
        // A null summary yields an empty string instead of text.
        if (null != messageSummary) {
            return messageSummary.getSenderName() + "："+ messageSummary.getMessageBody().getPlainText();
        }
        return "";
    }

    @Override
    public boolean onMessageClick(IMessage msg) {
        // 发送中的消息，不允许点击
        IMessage.SentStatus messageSendStatus = msg.getSentStatus();
        // The sending check applies only while checkLoading is true; otherwise a sending message
        // opens normally.
        if (checkLoading && messageSendStatus.getValue() == IMessage.SentStatus.SENDING.getValue()) {
            Toast.makeText(mContext, "发送中，请稍等", Toast.LENGTH_SHORT).show();
            return true;
        }
        // 消息发送失败无法查看
        if (messageSendStatus.getValue() == IMessage.SentStatus.FAILED.getValue()) {
            Toast.makeText(mContext, "转发失败的消息暂不支持查看详情，请重新发送", Toast.LENGTH_SHORT).show();
            return true;
        }
        // 群聊中已经被踢出不显示
        Context context = mContext;
        // The group check applies only when the context is ChatActivity2; in any other host it is
        // skipped.
        if (context instanceof ChatActivity2 && ((ChatActivity2) context).groupDisabled) {
            Toast.makeText(context, "已不在该群，不能查看", Toast.LENGTH_SHORT).show();
            return true;
        }

        Intent intent = new Intent(mContext,BatchFowardMessageViewerActivity.class);

        if (null != queryParams) {
            intent.putExtra("senderid", queryParams.getSenderId());
            intent.putExtra("sendersource", queryParams.getSenderSource());
            intent.putExtra("receiverid", queryParams.getReceiverId());
            intent.putExtra("receiversource", queryParams.getReceiverSource());
            intent.putExtra("msgid", queryParams.getMsgId());
        } else if (null != jsonMsgs) {
            // Cast requires the stored list to be an ArrayList; any other List type would throw.
            intent.putStringArrayListExtra("batchForwardMsgs", (ArrayList<String>)this.jsonMsgs);
        } else {
            //点进消息详情，使用当前消息的IMUser作为window pull mode的参数
            intent.putExtra("senderid", msg.getSenderUserId());
            intent.putExtra("sendersource", msg.getSenderSource());
            intent.putExtra("receiverid", msg.getReceiverUserId());
            intent.putExtra("receiversource", msg.getReceiverUserSource());
            intent.putExtra("msgid", msg.getMessageId());
        }

        // Cast assumes the clicked message has a batch-forward card body.
        IMessageBatchForwardCardBody body = (IMessageBatchForwardCardBody)msg.getMessageBody();
        intent.putExtra("msgids", body.getMessageIds());
        intent.putExtra("title", body.getTitle());
        // Each nested viewer gets one more than this card's depth; for example, depth 0 opens a
        // viewer at 1.
        intent.putExtra("stackSize", stackSize + 1);
        mContext.startActivity(intent);
        return true;
    }

    /**
     * Setters below are read at click time, so they must be set before the user taps.
     */
    public void setCheckLoading(boolean checkLoading) {
        this.checkLoading = checkLoading;
    }

    public void setJsonMsgs(List<String> jsonMsgs) {
        this.jsonMsgs = jsonMsgs;
    }

    public void setQueryParams(BatchForwardQueryParams queryParams) {
        this.queryParams = queryParams;
    }

    public void setStackSize(int stackSize) {
        this.stackSize = stackSize;
    }

}
