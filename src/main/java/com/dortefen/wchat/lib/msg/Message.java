/*
 * Models one chat message and converts between it and a Define.Msg record. buildMessage copies the
 * record's fields, sets the sender and receiver Pairs, then parses the JSON content: its type
 * picks a MessageContent subclass, which is decoded and linked back to this message. buildMsg runs
 * the reverse. It encodes the content, or wraps it as a one-by-one forward card when sending, and
 * serialises the at targets. Types not handled here go to the optional content parser on
 * MessageParser; anything still unrecognised becomes a tip placeholder. Equality uses only local
 * id, sender and receiver, not the content.
 */
package com.dortefen.wchat.lib.msg;

import android.text.TextUtils;

import com.dortefen.wchat.api.Define;
import com.dortefen.wchat.lib.WChatClient;
import com.dortefen.wchat.lib.msg.content.AudioMsgContent;
import com.dortefen.wchat.lib.msg.content.BatchForwardCardMsgContent;
import com.dortefen.wchat.lib.msg.content.CallMsgContent;
import com.dortefen.wchat.lib.msg.content.EvaluationCard1MsgContent;
import com.dortefen.wchat.lib.msg.content.EvaluationCard2MsgContent;
import com.dortefen.wchat.lib.msg.content.FileMsgContent;
import com.dortefen.wchat.lib.msg.content.GroupInviteCardMsgContent;
import com.dortefen.wchat.lib.msg.content.GroupInviteNotificationMsgContent;
import com.dortefen.wchat.lib.msg.content.GroupNotificationMsgContent;
import com.dortefen.wchat.lib.msg.content.ImageMsgContent;
import com.dortefen.wchat.lib.msg.content.LocationMsgContent;
import com.dortefen.wchat.lib.msg.content.ModifyMsgContent;
import com.dortefen.wchat.lib.msg.content.ReqFriendMsgContent;
import com.dortefen.wchat.lib.msg.content.TextMsgContent;
import com.dortefen.wchat.lib.msg.content.TipMsgContent;
import com.dortefen.wchat.lib.msg.content.UniversalCard1MsgContent;
import com.dortefen.wchat.lib.msg.content.UniversalCard2MsgContent;
import com.dortefen.wchat.lib.msg.content.UniversalCard3MsgContent;
import com.dortefen.wchat.lib.msg.content.UniversalCard4MsgContent;
import com.dortefen.wchat.lib.msg.content.UniversalCard5MsgContent;
import com.dortefen.wchat.lib.msg.content.UniversalCard6MsgContent;
import com.dortefen.wchat.lib.msg.content.VideoMsgContent;
import com.dortefen.wchat.lib.talk.TalkType;
import com.dortefen.wchat.lib.user.Pair;
import com.dortefen.wchat.lib.utils.GLog;
import com.dortefen.wchat.lib.utils.Objects;
import com.dortefen.wchat.lib.utils.StringUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Message {

    private static final String TAG = "Message";

    /**
     * 消息正文
     */
    private MessageContent msgContent;

    /**
     * 消息的类型
     */
    public int mTalkType;

    /**
     * 消息的本地 id
     */
    public long mLocalId;

    /**
     * 消息的本地排序 id
     */
    public long mReadMsgId;

    /**
     * 消息 id
     */
    public long mMsgId;

    /**
     * 引用类型MsgId
     */
    public long mLinkMsgId;

    /**
     * 该消息是否被删除
     */
    public boolean isDeleted;

    /**
     * Set in applyMsgFields when the record's talk-deleted flag equals 1. Being private with no
     * accessor, it is read only by toString.
     */
    private boolean talkDeleted;

    /**
     * 该消息是否不显示红点
     * - false: 显示红点
     * - true: 不显示红点
     */
    public boolean shouldHideUnreadCount;

    /**
     * 该消息是否在会话列表中隐藏
     * - false: 不隐藏
     * - true: 隐藏
     */
    public boolean shouldHideOnTalkList;

    /**
     * 消息的接收者，当为单聊时，一般为一个用户，当为群聊时，一般为一个群组
     */
    public Pair mReceiver;

    /**
     * 消息的发送者
     */
    public Pair mSender;

    /**
     * 消息的唯一标识
     */
    public String mUUID;

    /**
     * 最近一条消息更新时间
     */
    public long mMsgUpdateTime;

    // 是否是自己发送的消息
    public boolean isSentBySelf;

    // 发送状态
    private int sendStatus;

    // 读取状态
    private int readStatus;

    // 播放状态
    private int playStatus;

    /**
     * Copied from the record in applyMsgFields and written back in fillMsg through
     * StringUtil.replaceNull. The content's own refer is taken from the record in bindContent, not
     * from this field.
     */
    private String refer;

    /**
     * Raw msg_status from the record; isReplaceMessage treats 1 and 3 as replacement. fillMsg does
     * not write it back to a record.
     */
    private int msgStatus;

    /**
     * Filled in applyMsgFields from the record's at_info JSON and kept sorted by descending start
     * position. fillMsg serialises it back, and null or empty gives an empty at_info string.
     */
    public AtTarget[] atTargetArray;


    /**
     * Copied verbatim from the record in applyMsgFields. Like extension below, it is not written
     * back by fillMsg.
     */
    private String replace;

    private String extension;

    // 按起始位置从大到小排序
    public static class AtComparator implements Comparator<AtTarget> {

        @Override
        public int compare(Message.AtTarget o0, Message.AtTarget o1) {
            // Uses explicit comparisons, so large positions cannot overflow as an int subtraction
            // could. For starts 2 and 10 it returns 1, so the target at 10 sorts first.
            return o0.startPosition > o1.startPosition ? -1 : (o0.startPosition < o1.startPosition ? 1 : 0);
        }
    }

    // 重载equals方法 消息对比的时候不需要对比消息的内容，对比local_id即可
    @Override
    public boolean equals(Object obj) {
        // 1.比较是否为同一个对象
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof Message)) {
            return false;
        }

        Message message = (Message) obj;
        // Content, status and flags are ignored, so two instances with the same local id, sender
        // and receiver are equal. hashCode hashes the same three fields to stay consistent with
        // this.
        return this.mLocalId == message.mLocalId && Objects.equals(this.mSender, message.mSender) && Objects.equals(this.mReceiver, message.mReceiver);
    }

    @Override
    public int hashCode() {
        return Objects.hash(mSender, mReceiver, mLocalId);
    }

    public int getMsgStatus() {
        return msgStatus;
    }

    public void setMsgStatus(int status) {
        this.msgStatus = status;
    }

    /**
     * 是否是替换消息
     * 消息状态为 1 或 3 时为替换消息
     */
    public boolean isReplaceMessage() {
        // Any other status, including the default 0, is not a replacement.
        return (msgStatus == 1 || msgStatus == 3);
    }

    public String getReplace() {
        return this.replace;
    }

    public void setReplace(String replace) {
        this.replace = replace;
    }

    public String getExtension() {
        return extension;
    }

    /**
     * One mention inside the message text: the mentioned user (id plus source), an optional
     * display name, and the start and end positions of the mention. The three constructors differ
     * only in whether name and extension are set; fields a constructor does not take stay null.
     */
    public static class AtTarget {
        public String userId;
        public int userSource;
        public String name;
        public int startPosition;
        public int endPosition;

        //扩展字段
        public String extension;

        public AtTarget(String userId, int userSource, int startPos, int endPos) {
            this.userId = userId;
            this.userSource = userSource;
            this.startPosition = startPos;
            this.endPosition = endPos;
        }

        public AtTarget(String userId, int userSource, String name, int startPos, int endPos) {
            this.userId = userId;
            this.userSource = userSource;
            this.name = name;
            this.startPosition = startPos;
            this.endPosition = endPos;
        }

        public AtTarget(String userId, int userSource, String name, int startPos, int endPos, String extension) {
            this.userId = userId;
            this.userSource = userSource;
            this.name = name;
            this.startPosition = startPos;
            this.endPosition = endPos;
            this.extension = extension;
        }
    }

    /**
     * Builds {"targets":[{id, source, name, pos_start, pos_end, extension}]}, the same shape
     * applyMsgFields parses. extension is written only when non-empty. Null or empty input returns
     * an empty string rather than an empty JSON object. On a JSONException the stack trace is
     * printed and whatever was added so far is still serialised, possibly just an empty object.
     */
    private String toAtInfoJson(AtTarget[] atInfoArray) {
        if (atInfoArray == null || atInfoArray.length == 0) {
            return "";
        }
        JSONObject object = new JSONObject();
        JSONArray atInfo = new JSONArray();
        try {
            for (AtTarget target : atInfoArray) {
                JSONObject item = new JSONObject();
                item.put("id", target.userId);
                item.put("source", target.userSource);
                item.put("name", target.name);
                item.put("pos_start", target.startPosition);
                item.put("pos_end", target.endPosition);
                if (!TextUtils.isEmpty(target.extension)) {
                    item.put("extension", target.extension);
                }
                atInfo.put(item);
            }
            object.put("targets", atInfo);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object.toString();
    }

    private void encodeForwardCard(JSONObject object) {
        try {
            JSONArray mArray = new JSONArray();
            JSONObject m = new JSONObject();

            m.put("msg_id", String.valueOf(msgContent.getForwardMsgId()));
            String sender = msgContent.getForwardSender().id + "@@" + msgContent.getForwardSender().source;
            m.put("sender_id", sender);
            String receiver = msgContent.getForwardReceiver().id + "@@" + msgContent.getForwardReceiver().source;
            m.put("to_id", receiver);
            mArray.put(m);

            object.put("card_title", "逐条转发");
            object.put("msgs", mArray);
            object.put("forward_one_by_one", msgContent.isOneByOne());
            object.put("type", "msg_batch_forward_card");

            JSONArray msgsArray = new JSONArray();
            JSONObject msgObject = new JSONObject();
            JSONObject contentObject = new JSONObject();
            contentObject.put("type", msgContent.getContentType());
            msgContent.encode(contentObject);
            // The inner content is stored as a JSON string, not a nested object, so a reader must
            // parse it a second time.
            msgObject.put("content", contentObject.toString());
            msgsArray.put(msgObject);
            object.put("msgs_preview", msgsArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 根据 Msg 对象构建对应的 Message 对象
     *
     * @param msg Msg 对象 {@link Define.Msg}
     * @return 消息对象
     */
    public static Message buildMessage(Define.Msg msg) {
        // A null record maps to null; the list overload relies on this to drop entries.
        if (msg == null) {
            return null;
        }
        Message message = new Message();
        // Scalar fields and flags are applied before the content is built; the content's back
        // reference to this message is set in bindContent.
        message.applyMsgFields(msg);
        message.mSender = new Pair(msg.sender_id, msg.sender_source);
        message.mReceiver = new Pair(msg.to_id, msg.to_source);
        // buildContent falls back to the placeholder tip for unknown content, so setMsgContent's
        // null guard does not discard anything here.
        message.setMsgContent(message.buildContent(msg));
        return message;
    }

    /**
     * 构建批量消息对象
     *
     * @param msgZipList msg列表
     * @return 消息对象列表
     */
    public static List<Message> buildMessage(List<Define.Msg> msgZipList) {
        // Never returns null: a null list gives an empty list, and null elements are skipped, so
        // the result can be shorter than the input.
        List<Message> messages = new ArrayList<>();
        if (msgZipList == null) {
            return messages;
        }
        for (Define.Msg msg : msgZipList) {
            Message message = Message.buildMessage(msg);
            if (message != null) {
                messages.add(message);
            }
        }
        return messages;
    }


    /**
     * Returns null for a null message. forSending selects encodeForSending, or the one-by-one
     * forward card, instead of plain encode; see fillMsg.
     */
    public static Define.Msg buildMsg(Message message, boolean forSending) {
        if (message == null) {
            return null;
        }
        Define.Msg msg = new Define.Msg();
        message.fillMsg(msg, forSending);
        return msg;
    }

    /**
     * Maps a content type string to a fresh, empty MessageContent subclass; contentObj is not read
     * here and decoding happens later. An unknown type is handed to the content parser registered
     * on MessageParser. The result is null when no parser is registered or the parser returns
     * null, and both callers then substitute the placeholder tip.
     */
    private static MessageContent createContent(String contentType, JSONObject contentObj) {
        MessageContent mc;
        switch (contentType) {
            case "universal_card1":
                mc = new UniversalCard1MsgContent();
                break;
            case "universal_card2":
                mc = new UniversalCard2MsgContent();
                break;
            case "universal_card3":
                mc = new UniversalCard3MsgContent();
                break;
            case "universal_card4":
                mc = new UniversalCard4MsgContent();
                break;
            case "universal_card5":
                mc = new UniversalCard5MsgContent();
                break;
            case "universal_card6":
                mc = new UniversalCard6MsgContent();
                break;
            case "tip":
                mc = new TipMsgContent();
                break;
            case "standard_evaluate_card1":
                mc = new EvaluationCard1MsgContent();
                break;
            case "standard_evaluate_card2":
                mc = new EvaluationCard2MsgContent();
                break;
            case "operation_tip":
                mc = new GroupNotificationMsgContent();
                break;
            case "call":
                mc = new CallMsgContent();
                break;
            case "file":
                mc = new FileMsgContent();
                break;
            case "image":
                mc = new ImageMsgContent();
                break;
            case "location":
                mc = new LocationMsgContent();
                break;
            case "modify_msg":
                mc = new ModifyMsgContent();
                break;
            case "text":
                mc = new TextMsgContent();
                break;
            case "audio":
                mc = new AudioMsgContent();
                break;
            case "video":
                mc = new VideoMsgContent();
                break;
            case "auth_tip":
                mc = new GroupInviteNotificationMsgContent();
                break;
            case "invitee_agreement":
                mc = new GroupInviteCardMsgContent();
                break;
            case "msg_batch_forward_card":
                mc = new BatchForwardCardMsgContent();
                break;
            case "req_friend":
                mc = new ReqFriendMsgContent();
                break;
            default:
                mc = MessageParser.getMessageContentParser() != null
                        ? MessageParser.getMessageContentParser().parseMessageContent(contentType)
                        : null;
                break;
        }

        return mc;
    }

    /**
     * Fallback content for anything unknown or unparsable: a tip whose fixed text says the message
     * cannot be viewed in the current version.
     */
    private static MessageContent createUnsupportedContent() {
        TipMsgContent mc = new TipMsgContent();
        mc.mText = "当前版本暂不支持查看此消息";
        return mc;
    }

    /**
     * Copies the record's scalar fields. Each 0/1 integer flag becomes a boolean that is true only
     * for exactly 1, so a value such as 2 reads as false.
     */
    private void applyMsgFields(Define.Msg msg) {
        mTalkType = msg.getMsgType();
        mLocalId = msg.getLocalId();
        mReadMsgId = msg.getMsgIndex();
        mMsgId = msg.getMsgId();
        mLinkMsgId = msg.getLinkMsgId();

        // 是否删除消息
        int deleteState = msg.getIsDeleted();
        isDeleted = deleteState == 1;

        // 会话是否已删除
        int talkDeleteState = msg.getIsTalkDeleted();
        talkDeleted = talkDeleteState == 1;

        // 是否隐藏未读数
        int unreadHideState = msg.getUnreadCountHide();
        shouldHideUnreadCount = unreadHideState == 1;

        // 是否在会话列表中隐藏
        int talkListHide = msg.getTalkListHide();
        shouldHideOnTalkList = talkListHide == 1;

        mUUID = msg.c_msg_id;

        msgStatus = msg.msg_status;

        replace = msg.replace;
        extension = msg.extension;
        // at info list
        String atInfoText = msg.at_info;
        // Malformed at_info is logged and treated as an empty object, so atTargetArray stays null.
        // A missing targets array also leaves it null, while an empty one gives a zero-length
        // array.
        if (!TextUtils.isEmpty(atInfoText)) {
            JSONObject object;
            try {
                object = new JSONObject(atInfoText);
            } catch (JSONException e) {
                GLog.nativeLog(TAG, "parseFromMsg error: " + e.toString());
                object = new JSONObject();
            }
            JSONArray targetArray = object.optJSONArray("targets");
            if (targetArray != null) {
                List<AtTarget> targetList = new ArrayList<>(targetArray.length());

                for (int i = 0; i < targetArray.length(); i++) {
                    JSONObject at = targetArray.optJSONObject(i);
                    if (at != null) {
                        // optString and optInt fill missing keys with "" and 0, so an incomplete
                        // entry still yields a target. Entries that are not JSON objects are
                        // skipped.
                        AtTarget target = new AtTarget(at.optString("id"), at.optInt("source"), at.optString("name"), at.optInt("pos_start"), at.optInt("pos_end"), at.optString("extension"));
                        targetList.add(target);
                    }
                }

                atTargetArray = new AtTarget[targetList.size()];
                atTargetArray = targetList.toArray(atTargetArray);

                // Sorts by descending start: starts 0, 12 and 5 become 12, 5 and 0. fillMsg writes
                // them back in this sorted order.
                Arrays.sort(atTargetArray, new AtComparator());
            }
        }

        mMsgUpdateTime = msg.getUpdateTime();
        // Missing statuses default to sent, unread and not played.
        sendStatus = msg.getSendStatus() == null ? Define.SendStatus.MSG_SENT.getValue() : msg.getSendStatus().getValue();
        readStatus = msg.getReadStatus() == null ? Define.ReadStatus.MSG_UNREAD.getValue() : msg.getReadStatus().getValue();
        playStatus = msg.getPlayStatus() == null ? Define.PlayStatus.MSG_NOT_PLAYED.getValue() : msg.getPlayStatus().getValue();

        String senderId = msg.getSenderId();
        int senderSource = msg.getSenderSource();
        // Depends on WChatClient's connection service being available whenever a record is
        // converted.
        isSentBySelf = WChatClient.getConnectionService().isSelf(senderId, senderSource);
        if (isSentBySelf) {
            // Own messages get read status 1 whatever the record held.
            readStatus = 1;
        }

        refer = msg.getRefer();
    }

    /**
     * Content is built only when the JSON parses and its own type field equals the record's
     * content type. A mismatch, a missing type or unparsable JSON each lead to the placeholder tip
     * and a log entry. For example, {"type":"text"} with record type "image" gives the
     * placeholder.
     */
    private MessageContent buildContent(Define.Msg msg) {
        String content = msg.getContent();
        JSONObject contentObj = null;
        if (!TextUtils.isEmpty(content)) {
            try {
                contentObj = new JSONObject(content);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        MessageContent messageContent = null;
        if (contentObj != null) {
            String type = contentObj.optString("type");
            if (!TextUtils.isEmpty(type) && type.equals(msg.getContentType())) {
                if (type.equals("msg_batch_forward_card")) {
                    try {
                        // For a one-by-one batch forward card, the first msgs_preview entry's
                        // content is decoded instead, so the message carries the forwarded content
                        // itself rather than a card. This reverses encodeForwardCard. If the
                        // preview is missing or empty, or its inner type is unknown, the
                        // placeholder is used and decoded against the outer card JSON.
                        if (contentObj.optBoolean("forward_one_by_one")) {
                            JSONArray msgsPreviewArray = contentObj.optJSONArray("msgs_preview");
                            if (msgsPreviewArray != null && msgsPreviewArray.length() > 0) {
                                JSONObject msgObject = msgsPreviewArray.getJSONObject(0);
                                if (msgObject != null) {
                                    String innerContent = msgObject.optString("content", "");
                                    // An empty inner content string makes the JSONObject
                                    // constructor throw, which is caught below and ends in the
                                    // placeholder.
                                    JSONObject innerContentJson = new JSONObject(innerContent);
                                    String innerContentType = innerContentJson.optString("type");
                                    messageContent = createContent(innerContentType, innerContentJson);
                                    if (messageContent != null) {
                                        return bindContent(msg.refer, innerContentJson, messageContent);
                                    }
                                }
                            }
                        } else {
                            // Without forward_one_by_one, the card is created and decoded like any
                            // other type.
                            messageContent = createContent(msg.getContentType(), contentObj);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    messageContent = createContent(msg.getContentType(), contentObj);
                }
            }
        }
        if (messageContent == null) {
            messageContent = createUnsupportedContent();
            GLog.nativeLog(TAG, "无法识别的消息类型。\n" +
                    "contentType:\n" + msg.getContentType() + "\n" +
                    "content:\n" + content);
        }

        // For the placeholder, contentObj can still be null when the content was empty or
        // unparsable; it is passed to decode as is.
        return bindContent(msg.refer, contentObj, messageContent);
    }

    /**
     * Links the content to this message, gives it the record's refer and decodes it from the JSON.
     * Then, when MessageParser has extra and refer parsers registered, it turns the raw extra and
     * refer strings into the typed extraObject and referObject. extra is read after decode runs,
     * so any value decode sets is the one parsed.
     */
    private MessageContent bindContent(String refer, JSONObject contentObj, MessageContent messageContent) {
        messageContent.message = this;
        messageContent.refer = refer;
        messageContent.decode(contentObj);

        if (MessageParser.getMessageExtraParser() != null) {
            messageContent.extraObject = MessageParser.getMessageExtraParser().parseMessageExtra(messageContent.extra);
        }
        if (MessageParser.getMessageReferParser() != null) {
            messageContent.referObject = MessageParser.getMessageReferParser().parseMessageRefer(messageContent.refer);
        }

        return messageContent;
    }


    /**
     * Writes this message's fields into a record; sender and receiver are written only when
     * non-null. The link id, deletion flags, msg_status, replace and extension are not written.
     * When sending, a one-by-one forward becomes a batch forward card and other content uses
     * encodeForSending; when not sending, encode is used.
     */
    private void fillMsg(Define.Msg msg, boolean forSending) {
        if (mSender != null) {
            msg.sender_id = mSender.id;
            msg.sender_source = mSender.source;
        }

        if (mReceiver != null) {
            msg.to_id = mReceiver.id;
            msg.to_source = mReceiver.source;
        }
        msg.msg_type = mTalkType;
        msg.local_id = mLocalId;
        msg.msg_index = mReadMsgId;
        msg.msg_id = mMsgId;
        msg.unread_count_hide = shouldHideUnreadCount ? 1 : 0;
        msg.talk_list_hide = shouldHideOnTalkList ? 1 : 0;
        msg.c_msg_id = mUUID;

        if (msgContent != null) {
            JSONObject contentObj = new JSONObject();
            msg.content_type = msgContent.getContentType();
            if (forSending) {
                if (msgContent.isOneByOne()) {
                    encodeForwardCard(contentObj);
                    msg.content_type = "msg_batch_forward_card";
                } else {
                    msgContent.encodeForSending(contentObj);
                    msg.content_type = msgContent.getContentType();
                }
            } else {
                msgContent.encode(contentObj);
                msg.content_type = msgContent.getContentType();
            }
            try {
                // Stamps the chosen content type into the JSON's type key, replacing any type the
                // encoder wrote, so buildContent's type check matches content_type.
                contentObj.put("type", msg.content_type);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            msg.content = contentObj.toString();
        }

        // The stored status ints are converted back to the Define enums through valueOf.
        msg.read_status = Define.ReadStatus.valueOf(readStatus);
        msg.send_status = Define.SendStatus.valueOf(sendStatus);
        msg.play_status = Define.PlayStatus.valueOf(playStatus);
        msg.update_time = mMsgUpdateTime;
        msg.refer = StringUtil.replaceNull(refer);
        msg.at_info = toAtInfoJson(atTargetArray);

    }

    /**
     * Parses a content JSON string without any Message or record. The type comes only from the
     * JSON itself, and message and refer are not set, so referObject is parsed from whatever refer
     * decode leaves. The placeholder, when used, is returned without decode or extra and refer
     * parsing.
     */
    public static MessageContent parseMsgContent(String msgContent) {
        JSONObject contentJson = null;
        if (!TextUtils.isEmpty(msgContent)) {
            try {
                contentJson = new JSONObject(msgContent);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        MessageContent messageContent = null;
        if (contentJson != null) {
            messageContent = createContent(contentJson.optString("type"), contentJson);
        }
        if (messageContent == null) {
            messageContent = createUnsupportedContent();
        } else {
            messageContent.decode(contentJson);

            if (MessageParser.getMessageExtraParser() != null) {
                messageContent.extraObject = MessageParser.getMessageExtraParser().parseMessageExtra(messageContent.extra);
            }
            if (MessageParser.getMessageReferParser() != null) {
                messageContent.referObject = MessageParser.getMessageReferParser().parseMessageRefer(messageContent.refer);
            }
        }
        return messageContent;
    }

    @Override
    public String toString() {
        return "Message{" +
                "mSender=" + mSender +
                ", mReceiver=" + mReceiver +
                ", mMsgContent=" + msgContent +
                ", mTalkType=" + mTalkType +
                ", mLocalId=" + mLocalId +
                ", mReadMsgLocalId=" + mReadMsgId +
                ", mMsgId=" + mMsgId +
                ", mLinkMsgId=" + mLinkMsgId +
                ", mUUID='" + mUUID + '\'' +
                ", isDeleted=" + isDeleted +
                ", isTalkDeleted=" + talkDeleted +
                ", shouldHideUnreadCount=" + shouldHideUnreadCount +
                ", shouldHideOnTalkList=" + shouldHideOnTalkList +
                ", atTargetArray=" + Arrays.toString(atTargetArray) +
                ", mMsgUpdateTime=" + mMsgUpdateTime +
                ", isSentBySelf=" + isSentBySelf +
                ", sendStatus=" + sendStatus +
                ", readStatus=" + readStatus +
                ", playStatus=" + playStatus +
                ", refer='" + refer + '\'' +
                '}';
    }

    /**
     * 检测sender 是不是自己
     */
    public void checkIsSelfSendMessage() {

        // mSender must be non-null; a null id skips the check. When the sender is self, the
        // message is marked as own and read (status 1), as applyMsgFields does.
        if (mSender.id != null && WChatClient.getConnectionService().isSelf(mSender.id, mSender.source)) {
            isSentBySelf = true;
            setMsgReadStatus(1);
        }
    }

    /**
     * 获取会话目标
     * 自己发送或群聊：接收者Pair
     * 其他：发送者Pair
     *
     * @return 会话目标的Pair实例
     */
    public Pair getTalkTarget() {
        // The result can be null when the chosen pair is unset; belongsTo guards against that.
        if (isSentBySelf) {
            return mReceiver;
        } else if (TalkType.isGroupTalk(this)) {
            return mReceiver;
        } else {
            return mSender;
        }
    }

    public boolean belongsTo(String userId, int source) {
        final Pair talkTarget = getTalkTarget();
        // Matches only when both the id, compared null-safely by TextUtils.equals, and the source
        // equal the talk target's.
        return talkTarget != null && TextUtils.equals(userId, talkTarget.id) && source == talkTarget.source;
    }

    public void setReadMsgId(long readMsgId) {
        this.mReadMsgId = readMsgId;
    }

    public MessageContent getMsgContent() {
        return msgContent;
    }

    public void setMsgContent(MessageContent messageContent) {
        // Null is ignored and the current content kept. Non-null content is linked back to this
        // message so its encoder and bindings can reach it.
        if (messageContent == null) {
            return;
        }
        this.msgContent = messageContent;
        this.msgContent.message = this;
    }

    public int getSendStatus() {
        return sendStatus;
    }

    public void setMsgSendStatus(int sendStatus) {
        this.sendStatus = sendStatus;
    }

    public int getReadStatus() {
        return readStatus;
    }

    public void setMsgReadStatus(int readStatus) {
        this.readStatus = readStatus;
    }

    public int getMsgPlayStatus() {
        return playStatus;
    }

    public void setMsgPlayStatus(int playStatus) {
        this.playStatus = playStatus;
    }

    /**
     * 消息是否发送失败
     *
     * @return true，消息发送失败；false，消息发送中或发送成功
     */
    public boolean isMsgSendFailed() {
        return sendStatus == Define.SendStatus.MSG_SEND_FAILED.getValue();
    }

    /**
     * 消息是否发送成功
     *
     * @return true，消息发送成功；false，消息发送中或发送失败
     */
    public boolean isMsgSendSuccess() {
        return sendStatus == 3;
    }

    /**
     * 消息是否正在发送
     *
     * @return true，消息发送中；false，消息发送失败或发送成功
     */
    public boolean isMsgSending() {
        return sendStatus == 1;
    }

    public String getRefer() {
        return refer;
    }

    public void setRefer(String refer) {
        this.refer = refer;
    }
}
