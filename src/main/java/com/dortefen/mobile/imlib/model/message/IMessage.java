/*
 * Models one chat message and its status, carrying the ids, direction, sent status, timestamps, a
 * typed body and an optional extension with urgency data. The body holds the per-type content, so
 * digest, mention, quote and user lookups all delegate to it and return empty, null or false when
 * there is no body. Messages cross process and component boundaries through `Parcelable`:
 * `writeToParcel` and the `Parcel` constructor must read and write the same fields in the same
 * order. `copyOf` and `copyOfTemporaryProp` move state between two instances of the same message,
 * for example when a locally built message is refreshed with newer data. Equality and hashing
 * depend only on `messageId`.
 */
package com.dortefen.mobile.imlib.model.message;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dortefen.mobile.imlib.MessageRecallStateChangeListener;
import com.dortefen.mobile.imlib.model.conversation.IConversationType;
import com.dortefen.mobile.imlib.model.message.base.IMessageBody;
import com.dortefen.mobile.imlib.model.message.base.IMessageBodyType;
import com.dortefen.mobile.imlib.model.user.IMUser;
import com.dortefen.mobile.imlib.util.helper.IMUserHelper;
import com.dortefen.mobile.widget.utils.ListUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Also implements `Cloneable`, and is a recall-state listener that passes recall events on to its
 * body.
 */
public class IMessage<T extends IMessageBody> implements Parcelable, MessageRecallStateChangeListener, Cloneable {
    /**
     * Rebuilds instances through the protected `Parcel` constructor. Only the fields that
     * `writeToParcel` writes survive the round trip.
     */
    public static final Creator<IMessage> CREATOR = new Creator<IMessage>() {
        @Override
        public IMessage createFromParcel(Parcel source) {
            return new IMessage(source);
        }

        @Override
        public IMessage[] newArray(int size) {
            return new IMessage[size];
        }
    };
    /**
     * Public and untyped. It is copied by `copyOf` but is not written to the parcel, so it is lost
     * after parceling.
     */
    public Object messageContent;
    private IMessageDirection messageDirection;
    private ReceivedStatus receivedStatus;
    private SentStatus sentStatus;
    private MsgExtension extension;
    private String extra;
    private String senderUserId;
    private String receiverUserId;
    private String targetId;
    private int targetSource;
    private int senderSource;
    private int receiverUserSource;
    /**
     * Setting this through `setMessageBody` also recomputes `messageBodyType` from the body's
     * class.
     */
    private T messageBody;
    /**
     * Holds an `IMessageBodyType` code. Many checks below branch on it rather than on the body's
     * class, so it must agree with the body for those checks to be meaningful.
     */
    private int messageBodyType;
    private int progress;
    private int messageStatus;
    private int messageWay;
    private long sentTime;
    private long receivedTime;
    private long messageId;
    private long messageLocalId;
    private String UId;
    private boolean isSendGroupMessageReceipt; // 临时标记，不参与 Parcel 序列化
    private IMessageGroupMemberReadStatus memberReadStatusInfo;
    private boolean isMock = false;
    private boolean isDeleted;
    private long messageIndex;
    public boolean needShine = false;
    private int conversationType;//会话类型
    private String anotherTargetId;
    private int stableId = -1; //稳定的id，未设置时由本地id与消息id计算
    private long mLinkMsgId;
    public boolean isForward = false;
    private String blockId;

    public IMessage() {
    }

    /**
     * Duplicates any `Parcelable` by writing it into a fresh parcel, rewinding to position 0 and
     * reading it back with the source class's loader. The result type is an unchecked cast chosen
     * by the caller. For an `IMessage`, fields outside `writeToParcel`, such as `receivedStatus`,
     * `stableId` or `blockId`, come back at their defaults.
     */
    @SuppressWarnings("unchecked")
    public static <T> T copy(Parcelable src) {
        Parcel parcel = null;
        try {
            parcel = Parcel.obtain();
            parcel.writeParcelable(src, 0);
            parcel.setDataPosition(0);
            return (T) parcel.readParcelable(src.getClass().getClassLoader());
        } finally {
            parcel.recycle();
        }
    }

    /**
     * Reads fields in exactly the order `writeToParcel` writes them. Any change to one side must
     * be mirrored on the other, or every later field is read from the wrong position.
     */
    protected IMessage(Parcel in) {
        this.messageId = in.readLong();
        this.targetId = in.readString();
        this.targetSource = in.readInt();
        this.conversationType = in.readInt();
        // The direction is stored as an enum ordinal (0, 1 or 2), not its `getValue()` code, with
        // -1 meaning null. Reordering the enum constants would change how parcels decode.
        int tmpMessageDirection = in.readInt();
        this.messageDirection = tmpMessageDirection == -1 ? null : IMessageDirection.values()[tmpMessageDirection];
        // The body's class name is written just before the body so that its class loader can be
        // resolved here. If the lookup or read throws, the stack trace is printed and
        // `messageBody` stays null.
        String className = in.readString();

        try {
            messageBody = (T) in.readParcelable(Class.forName(className).getClassLoader());
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.messageBodyType = in.readInt();
        this.sentTime = in.readLong();
        this.receivedTime = in.readLong();
        this.progress = in.readInt();
        this.senderUserId = in.readString();
        this.senderSource = in.readInt();
        this.receiverUserId = in.readString();
        this.receiverUserSource = in.readInt();
        int tmpSentStatus = in.readInt();
        // Like direction, the sent status is decoded by ordinal. For example, a stored 3 maps to
        // `SENT`, and -1 yields null, which `getSentStatus` later reports as `DEFAULT`.
        this.sentStatus = tmpSentStatus == -1 ? null : SentStatus.values()[tmpSentStatus];
        this.UId = in.readString();
        this.messageWay = in.readInt();
        this.messageStatus = in.readInt();
        this.extra = in.readString();
        this.messageLocalId = in.readLong();
        // `extension` is the last field in the parcel. A read failure only prints the stack trace
        // and leaves the extension null.
        try {
            this.extension = (MsgExtension) in.readParcelable(MsgExtension.class.getClassLoader());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds an outgoing message that is already marked `SENT` with the current wall-clock time as
     * `sentTime`. Setting the body also sets the body type. No message id or local id is assigned
     * here, so both stay 0 until the caller sets them.
     */
    public static IMessage make(int conversationType, @NonNull String targetId, int targetSource, @NonNull IMessageBody messageBody, int messageWay) {
        IMessage message = new IMessage();
        message.setTargetId(targetId);
        message.setTargetSource(targetSource);
        message.setMessageDirection(IMessage.IMessageDirection.SEND);
        message.setSentStatus(IMessage.SentStatus.SENT);
        message.setConversationType(conversationType);
        message.setMessageBody(messageBody);
        message.setMessageWay(messageWay);
        message.setSentTime(System.currentTimeMillis());
        // Flag 1 sets only the `READ` bit of `ReceivedStatus`.
        message.setReceivedStatus(new IMessage.ReceivedStatus(1));
        return message;
    }

    /**
     * `Object.clone` makes a shallow copy, so the body, extension, received status and read-status
     * objects are shared with the original.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    /**
     * Overwrites this message with another message's identity, routing and status fields. Objects
     * such as the body and member read status are taken by reference, not duplicated.
     * `receivedStatus`, `extension`, `messageWay`, `blockId`, the deleted and mock flags and the
     * public flags are not copied and keep their current values.
     */
    public void copyOf(IMessage<T> newMessage) {
        setConversationType(newMessage.getConversationType());
        this.targetId = newMessage.targetId;
        this.targetSource = newMessage.targetSource;
        this.anotherTargetId = newMessage.anotherTargetId;
        setMessageId(newMessage.getMessageId());
        setMessageLocalId(newMessage.getMessageLocalId());
        setMemberReadStatusInfo(newMessage.getMemberReadStatusInfo());
        setMessageIndex(newMessage.getMessageIndex());
        setMessageDirection(newMessage.getMessageDirection());
        setSenderUserId(newMessage.getSenderUserId());
        setSenderSource(newMessage.getSenderSource());
        setReceiverUserId(newMessage.getReceiverUserId());
        setReceiverUserSource(newMessage.getReceiverUserSource());
        setSentStatus(newMessage.getSentStatus());
        setMessageStatus(newMessage.getMessageStatus());
        setSentTime(newMessage.getSentTime());
        setReceivedTime(newMessage.getReceivedTime());
        // `setMessageBody` derives a type from the new body, but the next line then overwrites it
        // with the source's stored type, so the source's type wins.
        setMessageBody(newMessage.getMessageBody());
        this.messageContent = newMessage.messageContent;
        setMessageBodyType(newMessage.getMessageBodyType());
        setProgress(newMessage.getProgress());
        setUId(newMessage.getUId());
        setLinkMessageId(newMessage.getLinkMessageId());
        setStableId(newMessage.getStableId());
        setExtra(newMessage.getExtra());
        // This runs after the body has been replaced, so it writes the source's mention info into
        // the body just taken from the source. It does nothing if either is null.
        setMentionInfo(newMessage.getIMentionedInfo());
    }

    /**
     * 复制临时字段：群发回执标记、群成员已读状态、引用内容和@信息
     */
    public void copyOfTemporaryProp(IMessage newMessage) {
        // The receipt flag and member read status are plain references taken from the other
        // message.
        this.isSendGroupMessageReceipt = newMessage.isSendGroupMessageReceipt;
        this.memberReadStatusInfo = newMessage.memberReadStatusInfo;
        // The guard tests this message's own body, not the source's. A quote is only replaced when
        // this is a text or recall message that already has one, and a null quote from the source
        // overwrites it.
        if (hasQuoteContent()) {
            messageBody.setMisQuoteContent(newMessage.getQuoteContent());
        }
        // Only group messages whose body reports a single-user mention take the source's mention
        // info.
        if (isHasMentionInfo()) {
            messageBody.setIMentionedInfo(newMessage.getIMentionedInfo());
        }

    }

    @Override
    public boolean equals(@Nullable Object obj) {
        // Identity is the server `messageId` alone. For example, two unsent messages that both
        // still have id 0 compare equal even if their local ids differ.
        if (obj instanceof IMessage && ((IMessage) obj).messageId == this.messageId) {
            return true;
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Folds the 64-bit id into 32 bits by XORing its high and low halves, as `Long.hashCode`
        // does. For example, id 2^32 + 7 hashes to 1 ^ 7 = 6. This keeps it consistent with
        // `equals`.
        return (int) (messageId ^ (messageId >>> 32));
    }

    public String getAnotherTargetId() {
        return anotherTargetId;
    }

    public String getBlockId() {
        return blockId;
    }

    public int getConversationType() {
        return conversationType;
    }

    /**
     * 获取摘要信息。
     */
    @NonNull
    public String getDigest() {
        // Returns a fixed placeholder text when there is no body, for example when a parcel's body
        // class could not be loaded.
        if (null == messageBody) {
            return "[未知消息,请升级应用]";
        }
        return messageBody.getDigest();
    }

    public MsgExtension getExtension() {
        return extension;
    }

    public String getExtra() {
        return extra;
    }

    public float getGroupMemberReadProgress() {
        // -1f means no group read status is attached, which keeps it apart from a real progress of
        // 0.
        if (memberReadStatusInfo != null) {
            return memberReadStatusInfo.getReadProgress();
        }
        return -1f;
    }

    public IMentionedInfo getIMentionedInfo() {
        if (null != messageBody) {
            return messageBody.getIMentionedInfo();
        }
        return null;
    }

    public List<IMentionedUser> getIMentionedUsers() {
        if (null != messageBody) {
            IMentionedInfo info = messageBody.getIMentionedInfo();
            if (null != info) {
                return info.getUserIdList();
            }
        }
        return null;
    }

    public long getLinkMessageId() {
        return mLinkMsgId;
    }

    public IMessageGroupMemberReadStatus getMemberReadStatusInfo() {
        return memberReadStatusInfo;
    }

    public T getMessageBody() {
        return messageBody;
    }

    public int getMessageBodyType() {
        return messageBodyType;
    }

    /**
     * A null direction is reported as `DEFAULT`, so callers never get null here. `isReceive` and
     * `isSended`, however, test the raw field.
     */
    public IMessageDirection getMessageDirection() {
        return messageDirection == null ? IMessageDirection.DEFAULT : messageDirection;
    }

    public long getMessageId() {
        return messageId;
    }

    public long getMessageIndex() {
        return messageIndex;
    }

    public long getMessageLocalId() {
        return messageLocalId;
    }

    //获取消息的状态
    public int getMessageStatus() {
        return messageStatus;
    }

    public int getMessageWay() {
        return messageWay;
    }

    public String getMsgBodySendUserId() {
        if (getMessageBody() == null || getMessageBody().getImUser() == null) {
            return null;
        }
        return getMessageBody().getImUser().id;
    }

    public int getProgress() {
        return progress;
    }

    /**
     * Only the sender with an extension gets a name. It returns the user name of the first urgency
     * entry that is both read and marked as pop-window, and an empty string otherwise.
     * `isPushUrgent` applies the same test and returns a boolean.
     */
    public String getPushReadUrgentName() {
        if (!IMUserHelper.getInstance().isCurrentUser(senderUserId) || getExtension() == null) {
            return "";
        }
        List<MsgExtension.Urgency> urgencyArrayList = getExtension().getUrgencyList();
        for (MsgExtension.Urgency urgency : urgencyArrayList) {
            if (urgency.isRead() && urgency.isPopWindow()) {
                return urgency.getUserName();
            }
        }
        return "";
    }

    /**
     * Quotes are only looked up for text and recall messages. Any other body type returns null
     * even if its body holds a quote.
     */
    public MisQuoteContent getQuoteContent() {
        if (messageBodyType == IMessageBodyType.MESSAGE_TEXT_TYPE || messageBodyType == IMessageBodyType.MESSAGE_RECALL_TYPE) {
            if (null != messageBody) {
                MisQuoteContent misQuoteContent = messageBody.getMisQuoteContent();
                if (misQuoteContent != null) {
                    return misQuoteContent;
                }
            }
        }
        return null;
    }

    public ReceivedStatus getReceivedStatus() {
        return receivedStatus;
    }

    public long getReceivedTime() {
        return receivedTime;
    }

    public String getReceiverUserId() {
        return receiverUserId;
    }

    public int getReceiverUserSource() {
        return receiverUserSource;
    }

    public int getSenderSource() {
        return senderSource;
    }

    public String getSenderUserId() {
        return senderUserId;
    }

    public SentStatus getSentStatus() {
        // A null status is reported as `DEFAULT`. This is why `isSending` and `isSendFail` never
        // see null, while `isRead` and `isUnRead` compare the raw field.
        return sentStatus == null ? SentStatus.DEFAULT : sentStatus;
    }

    public long getSentTime() {
        return sentTime;
    }

    public int getStableId() {
        // Without an explicit stable id, the sum of the local id and server id is cast to `int`,
        // keeping only its low 32 bits. For example, local id 5 and message id 100 give 105. The
        // value changes once the server id is assigned, unless `setStableId` fixed it earlier.
        if (stableId == -1) {
            return (int) (messageLocalId + messageId);
        }
        return stableId;
    }

    public String getTargetId() {
        return targetId;
    }

    public int getTargetSource() {
        return targetSource;
    }

    public String getUId() {
        return UId;
    }

    public ArrayList<MsgExtension.Urgency> getUrgentNotReadList() {
        // Returns a new empty list when there is no extension, so callers can iterate without a
        // null check.
        if (getExtension() == null) {
            return new ArrayList<>();
        }
        return getExtension().getUrgentNotReadList();
    }

    public ArrayList<MsgExtension.Urgency> getUrgentReadList() {
        if (getExtension() == null) {
            return new ArrayList<>();
        }
        return getExtension().getUrgentReadList();
    }

    public IMUser getUser() {
        if (getMessageBody() == null || getMessageBody().getImUser() == null) {
            return null;
        }
        return getMessageBody().getImUser();
    }

    public String getUserName() {
        if (getMessageBody() == null || getMessageBody().getImUser() == null) {
            return "";
        }
        return getMessageBody().getImUser().username;
    }

    /**
     * Maps the body type to a string tag. Types not listed, including plain text, fall to
     * `"text"`, and voice maps to `"audio"` without the `MIS:` prefix.
     */
    public String getWchatType() {
        String wchatType;
        switch (messageBodyType) {
            case IMessageBodyType.MESSAGE_FILE_TYPE:
                wchatType = "MIS:FileMsg";
                break;
            case IMessageBodyType.MESSAGE_IMAGE_TYPE:
                wchatType = "MIS:ImageMsg";
                break;
            case IMessageBodyType.MESSAGE_LOCATION_TYPE:
                wchatType = "MIS:LocationMsg";
                break;
            case IMessageBodyType.MESSAGE_CARD_TYPE:
                wchatType = "MIS:PersonalCardMsg";
                break;
            case IMessageBodyType.MESSAGE_BLEND_CARD:
                wchatType = "MIS:BlendCard";
                break;
            case IMessageBodyType.MESSAGE_CALENDAR_HELPER:
                wchatType = "MIS:Calendar";
                break;
            case IMessageBodyType.MESSAGE_STICKER_TYPE:
                wchatType = "MIS:StickerMsg";
                break;
            case IMessageBodyType.MESSAGE_VOICE_TYPE:
                wchatType = "audio";
                break;
            case IMessageBodyType.MESSAGE_RED_PACKET:
                wchatType = "MIS:RedPacket";
                break;
            case IMessageBodyType.MESSAGE_RED_PACKET_RECEIVE:
                wchatType = "MIS:RedpackReceive";
                break;
            case IMessageBodyType.MESSAGE_TOPIC_NOTICE_TYPE:
                wchatType = "MIS:TopicNotificationMsg";
                break;
            case IMessageBodyType.MESSAGE_GROUP_NOTICE:
                wchatType = "MIS:OfficialMsg";
                break;

            case IMessageBodyType.MESSAGE_BATCH_FORWRAD_CARD_TYPE:
                wchatType = "msg_batch_forward_card";
                break;

            case IMessageBodyType.MESSAGE_AUDIO_CALL_TYPE:
                wchatType = "MIS:AudioCallMsg";
                break;

            default:
                wchatType = "text";
                break;
        }
        return wchatType;
    }

    /**
     * Same test as `getQuoteContent`, reduced to whether a quote exists.
     */
    public boolean hasQuoteContent() {
        if (messageBodyType == IMessageBodyType.MESSAGE_TEXT_TYPE || messageBodyType == IMessageBodyType.MESSAGE_RECALL_TYPE) {
            if (null != messageBody) {
                MisQuoteContent misQuoteContent = messageBody.getMisQuoteContent();
                if (misQuoteContent != null) {
                    return true;
                }
            }
        }
        return false;
    }

    public boolean isAudioCallMsg() {
        return 220 == getMessageBodyType();
    }

    public boolean isCanRetry() {
        // Every type except file messages is reported as retryable.
        return messageBodyType != IMessageBodyType.MESSAGE_FILE_TYPE;
    }

    public boolean isCurrentUserReadUrgent() {
        // Walks the extension's urgency list for an entry that belongs to the current user and is
        // read. It reads the extension without a null check, so `isUrgentReceiverRead` tests for
        // an extension before calling it.
        List<MsgExtension.Urgency> urgencyArrayList = getExtension().getUrgencyList();
        for (MsgExtension.Urgency urgency : urgencyArrayList) {
            if (IMUserHelper.getInstance().isCurrentUser(urgency.getUserId()) && urgency.isRead()) {
                return true;
            }
        }
        return false;
    }

    public boolean isDeleted() {
        return isDeleted;
    }

    public boolean isGroup() {
        return conversationType == IConversationType.GROUP;
    }

    public boolean isHasMentionInfo() {
        // Only group conversations can report mention info. Private messages always give false.
        if (conversationType == IConversationType.GROUP && null != messageBody) {
            return messageBody.isMentionInfoHasSingleUser();
        }
        return false;
    }

    public boolean isMeetingCard() {
        // Requires both the blend-card type code and a blend-card body, then matches the event
        // title against the word "会议".
        return getMessageBodyType() == IMessageBodyType.MESSAGE_BLEND_CARD && getMessageBody() instanceof IMessageBlendCardBody &&
                ((IMessageBlendCardBody) getMessageBody()).getEventTitle().contains("会议");
    }

    public boolean isMention(String user_id) {
        // 被@，或文本中包含@所有人、群公告时返回真
        if (getMessageBody() != null) {
            // A direct mention of the given user wins first. Otherwise only text bodies are
            // checked further.
            if (getMessageBody().getIMentionedInfo() != null && getMessageBody().getIMentionedInfo().isMention(user_id))
                return true;
            else {
                // For a text body whose mention info does not name the user, the result depends
                // only on the mentioned content text. Other body types fall through to false.
                if (getMessageBody() instanceof IMessageTextBody) {
                    if (((IMessageTextBody) getMessageBody()).getIMentionedInfo() != null) {
                        String mentionedContent = ((IMessageTextBody) getMessageBody()).getIMentionedInfo().getMentionedContent();
                        return mentionedContent.contains("@所有人") || mentionedContent.contains("【群公告】");
                    }
                }
            }
        }

        return false;
    }

    public boolean isMock() {
        return isMock;
    }

    public boolean isNotice() {
        // These four types count as notices. `isShowMessage` adds shake messages to the same set.
        return messageBodyType == IMessageBodyType.MESSAGE_SYSTEM_TYPE
                || messageBodyType == IMessageBodyType.MESSAGE_RECALL_TYPE
                || messageBodyType == IMessageBodyType.MESSAGE_COMMAND_TYPE
                || messageBodyType == IMessageBodyType.MESSAGE_RED_PACKET_RECEIVE;
    }

    public boolean isPrivate() {
        return conversationType == IConversationType.PRIVATE;
    }

    public boolean isPushUrgent() {
        if (!IMUserHelper.getInstance().isCurrentUser(senderUserId) || getExtension() == null) {
            return false;
        }
        List<MsgExtension.Urgency> urgencyArrayList = getExtension().getUrgencyList();
        for (MsgExtension.Urgency urgency : urgencyArrayList) {
            if (urgency.isRead() && urgency.isPopWindow()) {
                return true;
            }
        }
        return false;
    }

    /**
     * 是否已读
     *
     * @return true 已读，否则未读
     */
    public boolean isRead() {
        // Compares the raw field, so a null status reads as neither read nor unread. Unlike
        // `isSended`, this does not count `SENT`.
        return SentStatus.READ == sentStatus;
    }

    public boolean isReceive() {
        // Uses the raw field, which a `DEFAULT` or null direction never satisfies.
        if (messageDirection != null && messageDirection == IMessageDirection.RECEIVE) {
            return true;
        }
        return false;
    }

    public boolean isRepeat() {
        // The body is cast to a system body based only on the type code, so the type and body must
        // agree.
        if (messageBodyType == IMessageBodyType.MESSAGE_SYSTEM_TYPE) {
            return ((IMessageSystemBody) messageBody).isRepeat();
        }
        return false;
    }

    /**
     * 消息发送失败
     *
     * @return true 发送失败
     */
    public boolean isSendFail() {
        return getSentStatus() == SentStatus.FAILED;
    }

    public boolean isSendGroupMessageReceipt() {
        return isSendGroupMessageReceipt;
    }

    /**
     * 已发送成功
     *
     * @return true 已发送，否则未发送
     */
    public boolean isSended() {
        // Both `SENT` and `READ` count as delivered, but only for a message whose raw direction is
        // `SEND`.
        return messageDirection == IMessageDirection.SEND
                && (getSentStatus() == SentStatus.SENT || getSentStatus() == SentStatus.READ);
    }

    /**
     * 判断消息是否正在发送中
     */
    public boolean isSending() {
        // Compares numeric codes. Because `getSentStatus` maps null to `DEFAULT`, an unset status
        // is never treated as sending.
        return getSentStatus().getValue() == SentStatus.SENDING.getValue();
    }

    public boolean isShowMessage() {
        return isNotice() || messageBodyType == IMessageBodyType.MESSAGE_SHAKE_TYPE;
    }

    public boolean isSys() {
        return conversationType == IConversationType.PRIVATE;
    }

    /**
     * 是否未读
     *
     * @return true 未读
     */
    public boolean isUnRead() {
        // "Unread" here means the raw status is exactly `SENT`. Any later status, including
        // `RECEIVED`, is not unread.
        return SentStatus.SENT == sentStatus;
    }

    /**
     * A message is urgent when it has an extension with a non-empty urgency list, whoever the
     * entries name.
     */
    public boolean isUrgent() {
        if (getExtension() == null) {
            return false;
        }
        return ListUtils.notEmpty(getExtension().getUrgencyList());
    }

    public boolean isUrgentListContainsCurrentUser() {
        // Like `isCurrentUserReadUrgent`, this dereferences the extension directly.
        // `isUrgentReceiver` checks it first.
        List<MsgExtension.Urgency> urgencyArrayList = getExtension().getUrgencyList();
        for (MsgExtension.Urgency urgency : urgencyArrayList) {
            if (IMUserHelper.getInstance().isCurrentUser(urgency.getUserId()))
                return true;
        }
        return false;
    }

    /**
     * 当前用户是否被加急
     *
     * @return true 是，否则不是
     */
    public boolean isUrgentReceiver() {
        if (getExtension() == null) {
            return false;
        }
        // The emptiness check runs first and short-circuits the scan over the list.
        return ListUtils.notEmpty(getExtension().getUrgencyList())
                && isUrgentListContainsCurrentUser();
    }


    /**
     * 当前用户是否已读加急
     */
    public boolean isUrgentReceiverRead() {
        if (getExtension() == null) {
            return false;
        }
        return ListUtils.notEmpty(getExtension().getUrgencyList())
                && isCurrentUserReadUrgent();
    }

    @Override
    public void onRecallStateChange(IMessage message) {
        if (message == null) {
            return;
        }
        if (messageBody != null) {
            messageBody.onRecallStateChange(message);
        }
    }

    /**
     * Builds a compact log line. Card name, quote, member read status and sent status are appended
     * only when present, so the output length varies by message.
     */
    public String print() {
        String printInfo = "{msgBodyType=" + messageBodyType + ",msgIndex=" + messageIndex + ",msgId=" + messageId + ",msgLocalId=" + messageLocalId;
        if (messageBody instanceof IMessageCardBody) {
            printInfo += ",cardName=" + ((IMessageCardBody) messageBody).getName();
        }
        // `getQuoteContent` is called twice, and a quote whose string form is empty is left out.
        String s = getQuoteContent() == null ? "" : getQuoteContent().toString();
        if (!TextUtils.isEmpty(s)) {
            printInfo += ",quoteContent=" + s;
        }
        if (memberReadStatusInfo != null) {
            printInfo += ",memberReadStatusInfo=" + memberReadStatusInfo.toString();
        }

        if (sentStatus != null) {
            printInfo += ",sentStatus = " + sentStatus.toString();
        }
        printInfo += "}";
        return printInfo;
    }

    public void setAnotherTargetId(String anotherTargetId) {
        this.anotherTargetId = anotherTargetId;
    }

    public void setBlockId(String blockId) {
        this.blockId = blockId;
    }

    public void setConversationType(int conversationType) {
        this.conversationType = conversationType;
    }

    public void setDeleted(boolean deleted) {
        isDeleted = deleted;
    }

    public void setExtension(MsgExtension extension) {
        this.extension = extension;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public void setLinkMessageId(long linkMessageId) {
        this.mLinkMsgId = linkMessageId;
    }

    public void setMemberReadStatusInfo(IMessageGroupMemberReadStatus memberReadStatusInfo) {
        this.memberReadStatusInfo = memberReadStatusInfo;
    }

    public void setMentionInfo(IMentionedInfo mentionInfo) {
        // Only a non-null mention replaces the body's mention info. Passing null never clears it.
        if (null != messageBody && null != mentionInfo) {
            messageBody.setIMentionedInfo(mentionInfo);
        }
    }

    /**
     * Always re-derives the body type from the new body. A caller that needs a different type must
     * call `setMessageBodyType` afterwards, as `copyOf` does.
     */
    public void setMessageBody(T o) {
        this.messageBody = o;
        setMessageBodyType(IMessageBodyType.getTypeWithBody(o));
    }

    public void setMessageBodyType(int messageBodyType) {
        this.messageBodyType = messageBodyType;
    }

    public void setMessageDirection(IMessageDirection messageDirection) {
        this.messageDirection = messageDirection;
    }

    public void setMessageId(long messageId) {
        this.messageId = messageId;
    }

    public void setMessageIndex(long messageIndex) {
        this.messageIndex = messageIndex;
    }

    public void setMessageLocalId(long messageLocalId) {
        this.messageLocalId = messageLocalId;
    }

    //设置消息状态
    public void setMessageStatus(int messageStatus) {
        this.messageStatus = messageStatus;
    }

    public void setMessageWay(int messageWay) {
        this.messageWay = messageWay;
    }

    public void setMock(boolean mock) {
        isMock = mock;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public void setReceivedStatus(ReceivedStatus receivedStatus) {
        this.receivedStatus = receivedStatus;
    }

    public void setReceivedTime(long receivedTime) {
        this.receivedTime = receivedTime;
    }

    public void setReceiverUserId(String receiverUserId) {
        this.receiverUserId = receiverUserId;
    }

    public void setReceiverUserSource(int receiverUserSource) {
        this.receiverUserSource = receiverUserSource;
    }

    public void setSendGroupMessageReceipt(boolean sendGroupMessageReceipt) {
        isSendGroupMessageReceipt = sendGroupMessageReceipt;
    }

    public void setSenderSource(int senderSource) {
        this.senderSource = senderSource;
    }

    public void setSenderUserId(String senderUserId) {
        this.senderUserId = senderUserId;
    }

    public void setSentStatus(SentStatus sentStatus) {
        this.sentStatus = sentStatus;
    }

    public void setSentTime(long sentTime) {
        this.sentTime = sentTime;
    }

    public void setStableId(int stableId) {
        this.stableId = stableId;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }

    public void setTargetSource(int targetSource) {
        this.targetSource = targetSource;
    }

    public void setUId(String UId) {
        this.UId = UId;
    }

    public void setUser(IMUser imUser) {
        // Does nothing without a body, because the user is stored on the body rather than on the
        // message.
        if (getMessageBody() == null || imUser == null) {
            return;
        }
        getMessageBody().setImUser(imUser);
    }

    @Override
    public String toString() {
        return "IMessage{" +
                "conversationType=" + conversationType +
                ", targetId='" + targetId + '\'' +
                ", messageId=" + messageId +
                ", messageLocalId=" + messageLocalId +
                ", messageDirection=" + messageDirection +
                ", senderUserId='" + senderUserId + '\'' +
                ", receivedStatus=" + receivedStatus +
                ", sentStatus=" + sentStatus +
                ", sentTime=" + sentTime +
                ", receivedTime=" + receivedTime +
                ", messageBodyType=" + messageBodyType +
                ", messageBody=" + messageBody +
                ", progress=" + progress +
                ", UId='" + UId + '\'' +
                ", messageWay='" + messageWay + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The field order here is the parcel format, and the `Parcel` constructor must match it
        // step for step. `receivedStatus`, `messageIndex`, `stableId`, `mLinkMsgId`,
        // `anotherTargetId`, `blockId`, the member read status and all boolean flags are not
        // written.
        dest.writeLong(this.messageId);
        dest.writeString(this.targetId);
        dest.writeInt(this.targetSource);
        dest.writeInt(this.conversationType);
        // Writes the ordinal, not the 0, 1000 or 2000 codes, with -1 for null.
        dest.writeInt(this.messageDirection == null ? -1 : this.messageDirection.ordinal());
        // The body's class name goes first so the reader can choose a class loader. This
        // dereferences `messageBody`, so a message is expected to have a body when parceled.
        dest.writeString(messageBody.getClass().getName());
        dest.writeParcelable(messageBody, flags);
        dest.writeInt(this.messageBodyType);
        dest.writeLong(this.sentTime);
        dest.writeLong(this.receivedTime);
        dest.writeInt(this.progress);
        dest.writeString(this.senderUserId);
        dest.writeInt(this.senderSource);
        dest.writeString(this.receiverUserId);
        dest.writeInt(this.receiverUserSource);
        // Written by ordinal as well. For example, `READ` is written as 5, not as its code 50.
        dest.writeInt(this.sentStatus != null ? this.sentStatus.ordinal() : -1);
        dest.writeString(this.UId);
        dest.writeInt(this.messageWay);
        dest.writeInt(this.messageStatus);
        dest.writeString(this.extra);
        dest.writeLong(this.messageLocalId);
        dest.writeParcelable(extension, flags);
    }

    /**
     * Converts a numeric status code to the enum. For example, 30 gives `SENT`, and an unknown
     * code such as 35 gives `SENDING`.
     */
    public void setSentStatus(int value) {
        this.sentStatus = IMessage.SentStatus.setValue(value);
    }

    /**
     * The numeric codes (0, 1000, 2000) are exposed by `getValue`, while parceling uses the
     * ordinal position.
     */
    public enum IMessageDirection {
        DEFAULT(0),
        SEND(1000),
        RECEIVE(2000);
        private int value;

        IMessageDirection(int value) {
            this.value = value;
        }

        public int getValue() {
            return this.value;
        }
    }

    /**
     * Codes go up in steps of 10, and `setValue` maps a code back to its constant.
     */
    public enum SentStatus {
        DEFAULT(0),
        SENDING(10),
        FAILED(20),
        SENT(30),
        RECEIVED(40),
        READ(50),
        DESTROYED(60),
        CANCELED(70);

        private int value;

        SentStatus(int value) {
            this.value = value;
        }

        /**
         * A linear scan over the constants. Unmatched codes fall back to `SENDING`, never to null
         * or `DEFAULT`.
         */
        public static SentStatus setValue(int value) {
            for (SentStatus item : SentStatus.values()) {
                if (value == item.getValue()) {
                    return item;
                }
            }
            return SENDING;
        }

        public int getValue() {
            return this.value;
        }
    }

    /**
     * Keeps a bit-mask and one boolean per bit, and the setters update both so they never
     * disagree. Bits can only be set, never cleared.
     */
    public static class ReceivedStatus {
        public static final int READ = 0x1;         //1 << (0);
        public static final int LISTENED = 0x2;     //1 << (1);
        public static final int DOWNLOADED = 0x4;   //1 << (2);
        public static final int RETRIEVED = 0x8;    //1 << (3);
        public static final int MULTIPLERECEIVE = 0x10; //1 << (4);
        private boolean isRead;
        private boolean isListened;
        private boolean isDownload;
        private boolean isRetrieved;
        private boolean isMultipleReceive;
        private int flag;

        /**
         * Decodes each bit from the mask. For example, flag 5 (binary 101) sets `isRead` and
         * `isDownload`, and flag 0 leaves all five false.
         */
        public ReceivedStatus(int flag) {
            this.flag = flag;
            this.isRead = (flag & READ) == READ;
            this.isListened = (flag & LISTENED) == LISTENED;
            this.isDownload = (flag & DOWNLOADED) == DOWNLOADED;
            this.isRetrieved = (flag & RETRIEVED) == RETRIEVED;
            this.isMultipleReceive = (flag & MULTIPLERECEIVE) == MULTIPLERECEIVE;
        }

        public int getFlag() {
            return this.flag;
        }

        public boolean isDownload() {
            return this.isDownload;
        }

        public boolean isListened() {
            return this.isListened;
        }

        public boolean isMultipleReceive() {
            return this.isMultipleReceive;
        }

        public boolean isRead() {
            return this.isRead;
        }

        public boolean isRetrieved() {
            return this.isRetrieved;
        }

        public void setDownload() {
            // Each setter ORs its bit into `flag` and sets the matching boolean, so `getFlag()`
            // stays in step with the getters.
            this.flag |= DOWNLOADED;
            this.isDownload = true;
        }

        public void setListened() {
            this.flag |= LISTENED;
            this.isListened = true;
        }

        public void setMultipleReceive() {
            this.flag |= MULTIPLERECEIVE;
            this.isMultipleReceive = true;
        }

        public void setRead() {
            this.flag |= READ;
            this.isRead = true;
        }

        public void setRetrieved() {
            this.flag |= RETRIEVED;
            this.isRetrieved = true;
        }
    }
}
