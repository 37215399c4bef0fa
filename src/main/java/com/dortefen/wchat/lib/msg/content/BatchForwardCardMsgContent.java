/*
 * Chat-record card that bundles forwarded messages. Each MsgSummary holds a message id and a
 * sender/receiver pair; the first four summaries also hold a sender name and decoded content for a
 * preview. encode writes card_title, a msgs array of ids with "id@@source" sender and receiver
 * strings, and a msgs_preview array of at most four entries; decode reads the same layout back.
 * Both directions rebuild msgIds and msgSenderReceiverIds as a side effect, so those fields
 * reflect the most recent encode or decode. Sending uses the same JSON as encode.
 */
package com.dortefen.wchat.lib.msg.content;

import android.text.TextUtils;

import com.dortefen.wchat.lib.msg.Message;
import com.dortefen.wchat.lib.msg.MessageContent;
import com.dortefen.wchat.lib.msg.MsgContentType;
import com.dortefen.wchat.lib.msg.pair.MessagePair;
import com.dortefen.wchat.lib.utils.GLog;
import com.dortefen.wchat.lib.utils.StringUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BatchForwardCardMsgContent extends MessageContent implements Serializable {
    private static final String logTag = BatchForwardCardMsgContent.class.getSimpleName();
    public String mTitle;
    public List<MsgSummary> mMsgSummaryList;
    /**
     * Filled in list order by encode and decode; nothing else keeps it in step with
     * mMsgSummaryList.
     */
    public String[] msgIds;
    public Map<String, String> msgSenderReceiverIds;

    public BatchForwardCardMsgContent() {
        super(MsgContentType.TYPE_BATCH_FORWARD_CARD);
    }

    @Override
    public String getPlainText() {
        return "[聊天记录]";
    }

    @Override
    public void decode(JSONObject js) {
        mTitle = js.optString("card_title");
        JSONArray msgsArray = js.optJSONArray("msgs");
        JSONArray previewsArray = js.optJSONArray("msgs_preview");
        decodeMsgSummary2(msgsArray, previewsArray);
    }

    @Override
    public void encode(JSONObject js) {
        try {
            // With no summaries nothing is written, not even the title, so a later decode finds no
            // msgs and leaves the fields unset.
            if (mMsgSummaryList == null || mMsgSummaryList.size() == 0) {
                GLog.e(logTag, "转发消息为空.encode()");
                return;
            }
            // The summary array is built first; building it also resets msgIds and the id map.
            JSONArray msgSummaryArray = encodeSummary2();
            JSONArray previewsArray = encodePreview2();
            //add json data part
            js.put("card_title", mTitle);
            js.put("msgs", msgSummaryArray);
            js.put("msgs_preview", previewsArray);
        } catch (JSONException e) {
            e.printStackTrace();
            GLog.e(logTag, e.toString() + ".encode()");
        }
    }

    @Override
    public void encodeForSending(JSONObject json) {
        encode(json);
    }

    private JSONArray encodeSummary2() {
        JSONArray mainArray = new JSONArray();
        try {
            msgIds = new String[mMsgSummaryList.size()];
            msgSenderReceiverIds = new HashMap<>();
            for (int i = 0; i < mMsgSummaryList.size(); i++) {
                MsgSummary msgSummary = mMsgSummaryList.get(i);
                msgIds[i] = msgSummary.getMsgId();
                JSONObject js = new JSONObject();
                js.put("msg_id", String.valueOf(msgSummary.getMsgId()));
                // Entries without a user pair still get msg_id, but they get no sender_id or to_id
                // and no map entry.
                if (msgSummary.getBilateralUserInfo() != null) {
                    String senderId = msgSummary.getBilateralUserInfo().getSenderId() + "@@" + msgSummary.getBilateralUserInfo().getSenderSource();
                    String receiverId = msgSummary.getBilateralUserInfo().getReceiverId() + "@@" + msgSummary.getBilateralUserInfo().getReceiverSource();
                    msgSenderReceiverIds.put(msgSummary.getMsgId(), senderId + "@@" + receiverId);
                    js.put("sender_id", senderId);
                    js.put("to_id", receiverId);
                }
                mainArray.put(js);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            GLog.e(logTag, e.toString() + ".encodeSummary()");

        }
        return mainArray;
    }

    private JSONArray encodePreview2() {
        JSONArray mainArray = new JSONArray();
        try {
            // Only the first four messages get a preview. Each preview stores its message content
            // encoded as a JSON string, with the content type added under "type".
            for (int i = 0; i < mMsgSummaryList.size() && i < 4; i++) {
                MsgSummary msgSummary = mMsgSummaryList.get(i);
                JSONObject jsonObject = new JSONObject();
                JSONObject endcodeContent = new JSONObject();
                endcodeContent.put("type", msgSummary.getIMMessage().getContentType());
                msgSummary.getIMMessage().encode(endcodeContent);
                jsonObject.put("content", endcodeContent.toString());
                jsonObject.put("sender_name", msgSummary.getSenderName());
                mainArray.put(jsonObject);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            GLog.e(logTag, e.toString() + ".encodePreview()");

        }
        return mainArray;
    }

    private void decodeMsgSummary2(JSONArray msgsArray, JSONArray previewsArray) {
        // Both arrays must be non-empty; otherwise the list, msgIds and the map keep their
        // previous values.
        if (msgsArray == null || msgsArray.length() == 0 || previewsArray == null || previewsArray.length() == 0) {
            GLog.e(logTag, "转发消息为空.decodeMsgSummary()");
            return;
        }
        try {
            mMsgSummaryList = new ArrayList<>();
            msgIds = new String[msgsArray.length()];
            msgSenderReceiverIds = new HashMap<>();
            for (int i = 0; i < msgsArray.length(); i++) {
                // A JSONException stops the loop, leaving only the entries read so far in the
                // list.
                JSONObject js = msgsArray.getJSONObject(i);
                MsgSummary msgSummary = new MsgSummary();

                String msgId = js.optString("msg_id");
                msgIds[i] = msgId;
                msgSummary.setMsgId(msgId);

                String senderId = js.optString("sender_id");
                // Here senderSource holds the to_id value, that is, the receiver side.
                String senderSource = js.optString("to_id");
                // The map entry is recorded whenever both strings are present. The MessagePair is
                // built only when each string splits into at least an id and a source; for
                // example, "u1@@2" gives id u1 and source 2 through StringUtil.parseInt.
                if (!TextUtils.isEmpty(senderId) && !TextUtils.isEmpty(senderSource)) {
                    String[] senderInfos = senderId.split("@@");
                    String[] senderSources = senderSource.split("@@");
                    msgSenderReceiverIds.put(msgId, senderId + "@@" + senderSource);
                    if (senderInfos.length > 1 && senderSources.length > 1) {
                        MessagePair messagePair = new MessagePair(senderInfos[0], StringUtil.parseInt(senderInfos[1]), senderSources[0], StringUtil.parseInt(senderSources[1]));
                        msgSummary.setBilateralUserInfo(messagePair);
                    }
                }

                // Previews are read only for the first four entries; a previews array shorter than
                // that makes getJSONObject throw, which ends decoding.
                if (i < 4) {
                    JSONObject previewObject = previewsArray.getJSONObject(i);
                    if (previewObject != null) {
                        String senderName = previewObject.optString("sender_name", "");
                        String content = previewObject.optString("content", "");
                        msgSummary.setSenderName(senderName);
                        // The content string is parsed twice: first to obtain the content object,
                        // then to decode the fields into it.
                        MessageContent messageContent = Message.parseMsgContent(content);
                        messageContent.decode(new JSONObject(content));
                        msgSummary.setIMMessage(messageContent);
                    }
                }
                mMsgSummaryList.add(msgSummary);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            GLog.e(logTag, e.toString() + ".decodeMsgSummary()");
        }
    }

    /**
     * One forwarded message; imMessage and senderName are set only for the first four entries of a
     * decoded card.
     */
    public static class MsgSummary implements Serializable {
        private MessageContent imMessage;
        private MessagePair bilateralUserInfo;
        private String senderName;
        private String msgId;

        public MessagePair getBilateralUserInfo() {
            return bilateralUserInfo;
        }

        public MessageContent getIMMessage() {
            return imMessage;
        }

        public String getSenderName() {
            return senderName;
        }

        public String getMsgId() {
            return msgId;
        }

        public void setBilateralUserInfo(MessagePair bilateralUserInfo) {
            this.bilateralUserInfo = bilateralUserInfo;
        }

        public void setIMMessage(MessageContent message) {
            this.imMessage = message;
        }

        public void setSenderName(String senderName) {
            this.senderName = senderName;
        }

        public void setMsgId(String msgId) {
            this.msgId = msgId;
        }
    }
}
