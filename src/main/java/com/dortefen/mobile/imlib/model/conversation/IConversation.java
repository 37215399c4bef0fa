/*
 * Models one chat conversation for the list and search screens: who it is with, its type, unread
 * and mention counters, shield and top flags, timestamps, the last message and drafts. The last
 * message drives several derived values, such as the sender-name fallback, the last message id and
 * the digest, which getDigest rebuilds through IConversationUtil on every call. Instances travel
 * between components as Parcelables, and the parcel constructor reads fields in exactly the order
 * writeToParcel writes them. Equality and hashing cover a fixed subset of fields, and a pluggable
 * IShouldUpate decides whether a cache should take another copy.
 */
package com.dortefen.mobile.imlib.model.conversation;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.dortefen.mobile.base.app.chat.IUserConversationInterface;
import com.dortefen.mobile.base.common.utils.Log4Utils;
import com.dortefen.mobile.imlib.model.message.IMessage;
import com.dortefen.mobile.imlib.model.message.MisDraft;
import com.dortefen.mobile.imlib.model.message.base.IMessageBody;
import com.dortefen.mobile.imlib.model.user.IMUser;
import com.dortefen.mobile.imlib.util.helper.IMUserHelper;
import com.dortefen.mobile.imlib.util.helper.OfficialAccountHelper;
import com.dortefen.mobile.router_base.search.ISearchBean;
import com.dortefen.mobile.router_base.search.SearchBean;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class IConversation implements Parcelable, IUserConversationInterface, Cloneable, ISearchBean {
    /**
     * Android uses this creator to rebuild instances from a parcel through the protected Parcel
     * constructor.
     */
    public static final Parcelable.Creator<IConversation> CREATOR = new Parcelable.Creator<IConversation>() {
        @Override
        public IConversation createFromParcel(Parcel source) {
            return new IConversation(source);
        }

        @Override
        public IConversation[] newArray(int size) {
            return new IConversation[size];
        }
    };

    private int conversationType;
    private String targetId;
    private int targetSource;
    private int comeFromWay;
    /**
     * switchTargetId copies this value into targetId.
     */
    private String anotherTargetId;//switchTargetId 切换使用
    private int unReadMessageCount;
    private boolean isShield;
    private boolean isTop;
    private long sendTime;//creatTime
    private long receivedTime;
    private long shakeTime;

    /**
     * Public, but also exposed through a getter and a setter; it is not written to the parcel.
     */
    public long latestMsgExtensionUpdateTime;

    /**
     * 如果为单聊，该成员变量代表该会话对应的用户；
     * 如果为群聊，该成员变量代表上次发送信息的用户；
     */
    private IMUser fromUser;
    private IMessage lastMessage;

    /**
     * 上次更新digest 时的用户
     */
    private IMUser lastestConversationFromUser;

    private String draft;

    private MisDraft misDraft;

    private int mentionCount;

    /**
     * Strategy consulted by shouldUpateCach; both constructors set it to DefaultUpate. A null
     * value passed to setIShouldUpate would make shouldUpateCach throw NullPointerException.
     */
    private IShouldUpate iShouldUpate;

    private String digest;
    /**
     * Set to true by the constructors and by setLastMessage, and set back to false once setDigest
     * rebuilds the digest.
     */
    private boolean isChangeDigest;

    private boolean haveShieldUnRead;
    //已经处理过的最新消息id
    private long otherShowedLastMsgId;
    private long sortTime;
    private long lastShowedMsgId;

    /**
     * isDeleted and isUrgent are public flags that start false and are not written to the parcel.
     */
    public boolean isDeleted;


    public boolean isUrgent;

    public IConversation() {
        isChangeDigest = true;
        isDeleted = false;
        isUrgent = false;
        iShouldUpate = new DefaultUpate();
    }


    public String getReqId() {
        if (isGroup()) {
            return getTargetId() + "@2";
        } else {
            return getTargetId() + "@1";
        }
    }

    /**
     * Writes the same field as setSendTime, and also logs the value.
     */
    public void setCreatTime(long creatTime) {
        this.sendTime = creatTime;
        Log4Utils.d("conversations", "CreatTime--->--->" + creatTime + "");
    }


    public boolean isGroup() {
        return this.conversationType == IConversationType.GROUP;
    }

    public boolean isPrivate() {
        return this.conversationType == IConversationType.PRIVATE;
    }

    public void setLastestConversationFromUser(IMUser lastestConversationFromUser) {
        this.lastestConversationFromUser = lastestConversationFromUser;
    }

    public IMUser getLastestConversationFromUser() {
        return lastestConversationFromUser;
    }

    public String getFromUserName() {
        // Returns "" when there is no fromUser; if the user exists, its username is returned as
        // stored, even when it is null.
        return this.fromUser != null ? this.fromUser.username : "";
    }

    @Override
    public IMUser getFromUser() {
        return this.fromUser;
    }

    public void setFromUser(IMUser fromUser) {
        this.fromUser = fromUser;
    }

    public String getFromUserPortrait() {
        return this.fromUser != null ? this.fromUser.portraituri : "";
    }

    public long getLatestMsgExtensionUpdateTime() {
        return latestMsgExtensionUpdateTime;
    }

    public void setLatestMsgExtensionUpdateTime(long latestMsgExtensionUpdateTime) {
        this.latestMsgExtensionUpdateTime = latestMsgExtensionUpdateTime;
    }

    public IMessage getLastMessage() {
        return lastMessage;
    }

    public void setLastMessage(IMessage message) {
        this.lastMessage = message;
        this.isChangeDigest = true;
    }

    public long getLastMsgReceivedTime() {
        // Returns 0 when there is no last message, whereas getLastMessageId returns -1 in that
        // case.
        return lastMessage != null ? lastMessage.getReceivedTime() : 0L;
    }

    public long getLastMessageId() {
        return lastMessage == null ? -1L : lastMessage.getMessageId();
    }

    public IMUser getLastMessageUser() {
        // Returns null when either the last message or its body is missing.
        IMessageBody lastMessageBody = lastMessage == null ? null : lastMessage.getMessageBody();
        return lastMessageBody != null ? lastMessageBody.getImUser() : null;
    }

    public String getLastMessageUserName() {
        IMUser lastMessageUser = getLastMessageUser();
        if (lastMessageUser != null) {
            return lastMessageUser.username;
        }
        return "";
    }

    public String getUserName() {
        String userName;
        // Prefers the conversation user's name. If that is null or empty, it falls back to the
        // sender of the last message, which may itself be "".
        if (TextUtils.isEmpty(getFromUserName())) {
            userName = getLastMessageUserName();
        } else {
            userName = getFromUserName();
        }
        return userName;
    }

    /**
     * 该会话内，是否在最新一条消息后，存在屏蔽消息
     *
     * @return true 表示存在，false 表示不存在
     */
    @Override
    public boolean isHaveShieldUnRead() {
        return haveShieldUnRead;
    }

    public void setShieldUnReadMessageState(boolean state) {
        haveShieldUnRead = state;
    }

    public void setLastShowedMsgId(long lastShowedMsgId) {
        this.lastShowedMsgId = lastShowedMsgId;
    }

    public long getLastShowedMsgId() {
        return lastShowedMsgId;
    }

    public void setLastMessageUserName(String userId, String userName) {
        IMUser lastMessageUser = getLastMessageUser();
        // Renames only when the last message's sender has the given id, and it changes that IMUser
        // object in place inside the message body.
        if (lastMessageUser != null && TextUtils.equals(lastMessageUser.id, userId)) {
            lastMessageUser.username = userName;
        }
    }

    @Override
    public int getMentionCount() {
        return mentionCount;
    }

    public void setMentionCount(int mentionCount) {
        this.mentionCount = mentionCount;
    }

    @Override
    public String getTargetId() {
        return targetId;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }

    @Override
    public int getConversationType() {
        return conversationType;
    }

    public void setConversationType(int conversationType) {
        this.conversationType = conversationType;
    }


    @Override
    public int getTargetSource() {
        return targetSource;
    }

    public void setTargetSource(int targetSource) {
        this.targetSource = targetSource;
    }

    @Override
    public String getAnotherTargetId() {
        return anotherTargetId;
    }

    public void setAnotherTargetId(String anotherTargetId) {
        this.anotherTargetId = anotherTargetId;
    }

    public int getComeFromWay() {
        return comeFromWay;
    }

    public void setComeFromWay(int comeFromWay) {
        this.comeFromWay = comeFromWay;
    }

    public void switchTargetId() {
        this.targetId = anotherTargetId;
    }

    @Override
    public int getUnReadMessageCount() {
        return unReadMessageCount;
    }

    public void setUnReadMessageCount(int unReadMessageCount) {
        this.unReadMessageCount = unReadMessageCount;
    }

    @Override
    public void addUnReadMessageCount() {
        this.unReadMessageCount++;
    }

    @Override
    public void subUnReadMessageCount() {
        // Lowers the count by one and clamps it at zero, so calling this at 0 leaves it at 0.
        this.unReadMessageCount--;
        if (this.unReadMessageCount < 0) {
            this.unReadMessageCount = 0;
        }
    }

    public void subUnReadMessageCount(int exception) {
        // A zero count returns at once. Otherwise the count is lowered and clamped at zero: a
        // count of 3 minus 5 gives 0. A negative argument such as -2 raises a count of 3 to 5.
        if (exception == 0) {
            return;
        }

        this.unReadMessageCount -= exception;
        if (this.unReadMessageCount < 0) {
            this.unReadMessageCount = 0;
        }
    }

    @Override
    public boolean isShield() {
        return isShield;
    }

    public void setIsShield(boolean shield) {
        isShield = shield;
    }

    @Override
    public boolean isTop() {
        return isTop;
    }

    public void setIsTop(boolean top) {
        isTop = top;
    }

    @Override
    public long getSendTime() {
        return sendTime;
    }

    public void setSendTime(long sendTime) {
        this.sendTime = sendTime;
    }

    @Override
    public long getReceivedTime() {
        return receivedTime;
    }

    public void setReceivedTime(long receivedTime) {
        this.receivedTime = receivedTime;
    }


    @Override
    public long getShakeTime() {
        return shakeTime;
    }

    public void setShakeTime(long shakeTime) {
        this.shakeTime = shakeTime;
    }

    @Override
    public String getDraft() {
        return draft;
    }

    public void setDraft(String draft) {
        this.draft = draft;
    }

    @Override
    public long getOtherShowedLastMsgId() {
        return otherShowedLastMsgId;
    }

    public void setOtherShowedLastMsgId(long otherShowedLastMsgId) {
        this.otherShowedLastMsgId = otherShowedLastMsgId;
    }


    public void setIShouldUpate(IShouldUpate iShouldUpate) {
        this.iShouldUpate = iShouldUpate;
    }


    public boolean shouldUpateCach(IConversation otherConversation) {
        // Passes the other conversation as the first, old argument and this conversation as the
        // second argument.
        return iShouldUpate.shouldUpateCach(otherConversation, this);
    }


    public void setSortTime(long sortTime) {
        this.sortTime = sortTime;
    }

    public long getSortTime() {
        return sortTime;
    }

    public MisDraft getMisDraft() {
        return misDraft;
    }

    public void setMisDraft(MisDraft misDraft) {
        this.misDraft = misDraft;
    }

    @Override
    public String getDigest() {
        // Rebuilds the digest from the current last message on every call, so the result always
        // reflects the latest setLastMessage.
        setDigest(lastMessage);

        return digest;
    }


    public void setDigest(IMessage lastMessage) {
        // Skips only when there is no message and no earlier digest. With a null message but an
        // existing digest, it still rebuilds the digest from null. The sender used is
        // lastestConversationFromUser, not fromUser.
        if (lastMessage == null && TextUtils.isEmpty(digest)) {
            return;
        }
        this.digest = IConversationUtil.colorfulSpannable(conversationType, lastestConversationFromUser, targetId, lastMessage);
        isChangeDigest = false;
    }

    public String print() {
        // Builds a short log line of the key fields; a missing fromUser prints as name=null.
        String conversationStr = "{";

        conversationStr += ("id=" + targetId);
        conversationStr += ",source=" + targetSource;
        conversationStr += ",type=" + conversationType;
        if (fromUser != null) {
            conversationStr += (",name=" + fromUser.username);
        } else {
            conversationStr += (",name=" + "null");
        }
        conversationStr += (",unReadMsgCount=" + unReadMessageCount);
        conversationStr += (",lastMsgId=" + getLastMessageId());
        conversationStr += (",lastShowedMsgId=" + lastShowedMsgId);
        conversationStr += (",otherShowedLastMsgId=" + otherShowedLastMsgId);

        conversationStr += (",isShield=" + isShield);
        conversationStr += (",sendTime=" + sendTime);
        conversationStr += (",isTop=" + isTop);
        conversationStr += "}";

        return conversationStr;
    }

    @Override
    public String toString() {
        // A fuller dump than print: it also includes the digest, the draft, the received and shake
        // times, and the nested objects.
        return "IConversation{" +
                "conversationType=" + conversationType +
                ", targetId='" + targetId + '\'' +
                ", targetSource=" + targetSource +
                ", anotherTargetId='" + anotherTargetId + '\'' +
                ", unReadMessageCount=" + unReadMessageCount +
                ", isShield=" + isShield +
                ", isTop=" + isTop +
                ", sendTime=" + sendTime +
                ", receivedTime=" + receivedTime +
                ", shakeTime=" + shakeTime +
                ", fromUser=" + fromUser +
                ", lastMessage=" + lastMessage +
                ", draft='" + draft + '\'' +
                ", mentionCount=" + mentionCount +
                ", digest='" + digest + '\'' +
                ", isChangeDigest=" + isChangeDigest +
                ", haveShieldUnRead=" + haveShieldUnRead +
                ", otherShowedLastMsgId=" + otherShowedLastMsgId +
                ", lastShowedMsgId=" + lastShowedMsgId +
                '}';
    }


    /**
     * 会话比较的比较方法；
     * 比较的字段包括：
     * type,targetId,unReadMessageCount,isShield,isTop,sendTime,receivedTime,shakeTime,lastMessage,draft,mentionCount;
     */
    @Override
    public boolean equals(Object obj) {
        // Compares type, targetId, unread count, shield, top, the three timestamps, lastMessage,
        // draft and mention count. Two conversations that differ only in fields outside this set,
        // such as targetSource, fromUser or misDraft, compare equal.
        if (this == obj)
            return true;

        if (obj == null || getClass() != obj.getClass())
            return false;

        IConversation temp = (IConversation) obj;

        if (conversationType != temp.conversationType)
            return false;

        if (targetId != null ? !targetId.equals(temp.targetId) : temp.targetId != null
                )
            return false;

        if (unReadMessageCount != temp.unReadMessageCount)
            return false;

        if (isShield != temp.isShield)
            return false;

        if (isTop != temp.isTop)
            return false;

        if (sendTime != temp.sendTime)
            return false;

        if (receivedTime != temp.receivedTime)
            return false;

        if (shakeTime != temp.shakeTime)
            return false;

        if (lastMessage != null ? !lastMessage.equals(temp.lastMessage) : temp.lastMessage != null)
            return false;

        if (draft != null ? !draft.equals(temp.draft) : temp.draft != null)
            return false;

        return mentionCount == temp.mentionCount;
    }

    @Override
    public int hashCode() {
        // Hashes exactly the fields equals compares, so equal conversations get equal hash codes.
        // Each long is folded into an int by XORing its upper and lower 32 bits.
        int result = conversationType;

        result = 31 * result + (targetId != null ? targetId.hashCode() : 0);

        result = 31 * result + unReadMessageCount;
        result = 31 * result + (isShield ? 1 : 0);
        result = 31 * result + (isTop ? 1 : 0);
        result = 31 * result + (int) (sendTime ^ (sendTime >>> 32));
        result = 31 * result + (int) (receivedTime ^ (receivedTime >>> 32));
        result = 31 * result + (int) (shakeTime ^ (shakeTime >>> 32));
        result = 31 * result + (lastMessage != null ? lastMessage.hashCode() : 0);
        result = 31 * result + (draft != null ? draft.hashCode() : 0);
        result = 31 * result + mentionCount;
        return result;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // Object.clone makes a shallow copy, so the clone shares the fromUser, lastMessage,
        // misDraft and strategy objects with the original.
        return super.clone();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the Parcel constructor exactly. comeFromWay, anotherTargetId,
        // lastestConversationFromUser, digest, sortTime, latestMsgExtensionUpdateTime and the
        // public flags are not written, so they come back as defaults after a round trip.
        dest.writeInt(this.conversationType);
        dest.writeString(this.targetId);
        dest.writeInt(this.targetSource);
        dest.writeInt(this.unReadMessageCount);
        // isShield and isTop are written as bytes, while haveShieldUnRead is written as an int;
        // the reader must use the matching read calls.
        dest.writeByte(this.isShield ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isTop ? (byte) 1 : (byte) 0);
        dest.writeLong(this.sendTime);
        dest.writeLong(this.receivedTime);
        dest.writeLong(this.shakeTime);
        dest.writeParcelable(this.fromUser, flags);
        dest.writeParcelable(this.lastMessage, flags);
        dest.writeString(this.draft);
        dest.writeParcelable(this.misDraft, flags);
        dest.writeInt(this.mentionCount);
        dest.writeInt(this.haveShieldUnRead ? 1 : 0);
        dest.writeLong(this.otherShowedLastMsgId);
        dest.writeLong(this.lastShowedMsgId);
    }

    protected IConversation(Parcel in) {
        // Sets the same defaults as the no-arg constructor before reading the parcel, because the
        // parcel does not carry those fields.
        isChangeDigest = true;
        isDeleted = false;
        isUrgent = false;
        iShouldUpate = new DefaultUpate();
        this.conversationType = in.readInt();
        this.targetId = in.readString();
        this.targetSource = in.readInt();
        this.unReadMessageCount = in.readInt();
        this.isShield = in.readByte() != 0;
        this.isTop = in.readByte() != 0;
        this.sendTime = in.readLong();
        this.receivedTime = in.readLong();
        this.shakeTime = in.readLong();
        this.fromUser = in.readParcelable(IMUser.class.getClassLoader());
        this.lastMessage = in.readParcelable(IMessage.class.getClassLoader());
        this.draft = in.readString();
        this.misDraft = in.readParcelable(MisDraft.class.getClassLoader());
        this.mentionCount = in.readInt();
        this.haveShieldUnRead = in.readInt() == 1;
        this.otherShowedLastMsgId = in.readLong();
        this.lastShowedMsgId = in.readLong();
    }

    /**
     * Non-static inner class; it always answers true, so with this default every call to
     * shouldUpateCach asks for an update.
     */
    public class DefaultUpate implements IShouldUpate {
        @Override
        public boolean shouldUpateCach(IConversation old, IConversation iConversation) {
            return true;
        }
    }

    /**
     * Receives the older conversation first and the one holding the strategy second.
     */
    public interface IShouldUpate {
        boolean shouldUpateCach(IConversation old, IConversation iConversation);
    }

    /**
     * 将当前会话转换为搜索结果
     */
    @Override
    public SearchBean getSearchBean() {
        SearchBean searchBean = new SearchBean(targetId);
        // 从会话中获取用户，若会话中没有，则通过 IMUserHelper 获取
        IMUser user = getFromUser();
        if (user == null) {
            // When the conversation has no user, it looks one up by targetId. If no user is found,
            // the bean carries only the id and this conversation in extra.
            user = IMUserHelper.getInstance().getIMUser(targetId);
        }
        if (user != null) {
            searchBean.avatarPath = user.portraituri;
            searchBean.name = user.username;
            searchBean.userStatus = user.userStatus;
            searchBean.permission = user.isContact();

            if (OfficialAccountHelper.isFunctionAccount(targetId)) {
                // Function accounts never get contact permission, whatever isContact returns.
                searchBean.permission = false;
            }
        }
        searchBean.extra = this;
        return searchBean;
    }

    public String getIdType() {
        Log4Utils.d("conversations---getIdType", "id--->" + this.targetId + "   :" + (isWChatConversationId(targetId) ? "2" : "1"));
        // Returns "2" for ids classed as WChat ids and "1" otherwise; the check also runs once
        // more for the log line.
        return isWChatConversationId(targetId) ? "2" : "1";
    }


    /**
     * 判断一个字符串是否都为数字
     */
    public static boolean isNumeric(String strNum) {
        // The pattern is compiled on each call and accepts only ASCII digits across the whole
        // string, so "12a" gives false.
        Pattern pattern = Pattern.compile("[0-9]*");
        Matcher matcher = pattern.matcher(strNum);
        return matcher.matches();
    }

    /**
     * 根据会话id 辨别是否是 WChat 会话id：
     * 少于6位、非纯数字或多于20位的 id 都视为 WChat 会话id
     */
    public static boolean isWChatConversationId(String id) {
        // Examples: "12345" (five characters) gives true, "1234567" gives false, "abc123456" gives
        // true, and a 21-digit id gives true. A null id throws NullPointerException at length().
        if (id.length() < 6) {
            return true;
        } else if (!isNumeric(id)) {
            return true;
        } else if (id.length() > 20) {
            return true;
        }
        return false;
    }

    public boolean isCanRetrySync() {
        // This always returns true.
        return true;
    }
}
