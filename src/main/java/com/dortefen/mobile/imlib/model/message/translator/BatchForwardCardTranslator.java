/*
 * Converts a batch-forward card both ways between the app's IMessageBatchForwardCardBody and
 * wchat's BatchForwardCardMsgContent. The title and id lists are copied across, then each summary
 * entry is rebuilt field by field. Each entry's nested message body goes through
 * ModelTranslator.MessageContent, and its sender/receiver pair is rebuilt as the other side's pair
 * type. Coming in from wchat, a missing sender name is filled from the local IMUserHelper cache,
 * looked up by sender id. FactoryProvider hands this translator out for the
 * "msg_batch_forward_card" type.
 */
package com.dortefen.mobile.imlib.model.message.translator;

import android.text.TextUtils;

import com.dortefen.mobile.imlib.model.message.IMessageBatchForwardCardBody;
import com.dortefen.mobile.imlib.model.message.IMessagePair;
import com.dortefen.mobile.imlib.model.translator.ModelTranslator;
import com.dortefen.mobile.imlib.model.user.IMUser;
import com.dortefen.mobile.imlib.util.helper.IMUserHelper;
import com.dortefen.wchat.lib.msg.content.BatchForwardCardMsgContent;
import com.dortefen.wchat.lib.msg.pair.MessagePair;

import java.util.ArrayList;
import java.util.List;

class BatchForwardCardTranslator implements Translate<IMessageBatchForwardCardBody, BatchForwardCardMsgContent>{
    @Override
    public BatchForwardCardMsgContent bodyToContent(IMessageBatchForwardCardBody body) {
        BatchForwardCardMsgContent content =  new BatchForwardCardMsgContent();
        content.mTitle = body.getTitle();
        content.msgIds = body.getMessageIds();
        content.msgSenderReceiverIds = body.getMessageSenderReceiverIds();
        List<IMessageBatchForwardCardBody.MessageSummary> messageSummaryList = body.getMessageSummaryList();
        // A null or empty summary list leaves mMsgSummaryList untouched, so the content gets no
        // summaries instead of an empty list.
        if (messageSummaryList != null && messageSummaryList.size() > 0){
            List<BatchForwardCardMsgContent.MsgSummary> summaryList = new ArrayList<>();
            for (IMessageBatchForwardCardBody.MessageSummary messageSummary : messageSummaryList) {
                BatchForwardCardMsgContent.MsgSummary summary = new BatchForwardCardMsgContent.MsgSummary();
                // Each summary keeps its message id; the nested body is turned into wchat
                // MessageContent so the card can carry the original messages.
                summary.setMsgId(messageSummary.getMessageId());
                //to wchat MessageContent
                summary.setIMMessage(ModelTranslator.MessageContent.translateToWChat(messageSummary.getMessageBody()));

                summary.setSenderName(messageSummary.getSenderName());
                IMessagePair messagePair = messageSummary.getMessagePair();
                // With no pair, the summary simply carries no bilateral user info.
                if (messagePair != null) {
                    summary.setBilateralUserInfo(new MessagePair(messagePair.getSenderId(),
                            messagePair.getSenderSource(), messagePair.getReceiverId(), messagePair.getReceiverSource()));
                }
                summaryList.add(summary);
            }
            content.mMsgSummaryList = summaryList;
        }

        return content;
    }

    @Override
    public IMessageBatchForwardCardBody contentToBody(BatchForwardCardMsgContent content) {
        IMessageBatchForwardCardBody body =  new IMessageBatchForwardCardBody();
        body.setTitle(content.mTitle);
        body.setMessageIds(content.msgIds);
        body.setMessageSenderReceiverIds(content.msgSenderReceiverIds);
        // Unlike bodyToContent, a non-null but empty list still gives the body an empty list.
        if (content.mMsgSummaryList != null){
            List<IMessageBatchForwardCardBody.MessageSummary> messageSummaryList = new ArrayList<>();
            for (BatchForwardCardMsgContent.MsgSummary summary : content.mMsgSummaryList) {
                IMessageBatchForwardCardBody.MessageSummary messageSummary = new IMessageBatchForwardCardBody.MessageSummary();
                messageSummary.setMessageId(summary.getMsgId());
                // The nested wchat content is turned back into the app's body type, the reverse of
                // what bodyToContent does.
                messageSummary.setMessageBody(ModelTranslator.MessageContent.translate(summary.getIMMessage()));
                messageSummary.setSenderName(summary.getSenderName());
                MessagePair pair = summary.getBilateralUserInfo();
                if (pair != null){
                    messageSummary.setMessagePair(new IMessagePair(pair.getSenderId(),
                            pair.getSenderSource(), pair.getReceiverId(), pair.getReceiverSource()));
                }

                //如果sdk没有senderName则从本地获取一下
                if (TextUtils.isEmpty(messageSummary.getSenderName() ) && pair != null){
                    // Reached only when the name is empty and a pair exists, since the pair's
                    // sender id is the lookup key. A missing user, or one with an empty username,
                    // leaves the name empty.
                    IMUser senderUser = IMUserHelper.getInstance().getIMUser(pair.getSenderId());
                    if (senderUser != null && !TextUtils.isEmpty(senderUser.username)){
                        messageSummary.setSenderName(senderUser.username);
                    }
                }
                messageSummaryList.add(messageSummary);
            }
            body.setMessageSummaryList(messageSummaryList);
        }
        return body;
    }
}
