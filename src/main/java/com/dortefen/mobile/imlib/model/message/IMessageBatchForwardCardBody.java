/*
 * Describes a card that bundles several chat messages: a title, the ids of those messages, a
 * string-to-string map and a list of per-message summaries. Its parcel layout is the title, the id
 * array, the map size followed by key and value pairs, then the summary list. writeToParcel, the
 * Parcel constructor and readFromParcel all follow that order. Each summary in turn parcels its
 * id, a serializable message pair, the sender name and a nested message body.
 */
package com.dortefen.mobile.imlib.model.message;

import android.os.Parcel;
import android.os.Parcelable;

import com.dortefen.mobile.imlib.model.message.base.IMessageBody;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 功能描述：批量转发 -- 聊天记录
 */
public class IMessageBatchForwardCardBody extends IMessageBody implements Parcelable {
    private String title;
    /**
     * May be null: writeStringArray then writes a length of -1, and createStringArray gives null
     * back.
     */
    private String[] messageIds;
    private List<MessageSummary> messageSummaryList;
    private Map<String, String> messageSenderReceiverIds;

    public IMessageBatchForwardCardBody() {
    }

    public String[] getMessageIds() {
        return messageIds;
    }

    public Map<String, String> getMessageSenderReceiverIds() {
        return messageSenderReceiverIds;
    }

    public List<MessageSummary> getMessageSummaryList() {
        return messageSummaryList;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Mirrors the Parcel constructor on an existing instance and replaces every field; the map is
     * presized to the stored count.
     */
    public void readFromParcel(Parcel in) {
        this.title = in.readString();
        this.messageIds = in.createStringArray();
        int mapSize = in.readInt();
        messageSenderReceiverIds = new HashMap<>(mapSize);
        for (int i = 0; i < mapSize; i++) {
            String key = in.readString();
            String value = in.readString();
            messageSenderReceiverIds.put(key, value);
        }
        // A fresh list each time, so earlier summaries are dropped rather than appended to.
        messageSummaryList = new ArrayList<>();
        in.readList(messageSummaryList, MessageSummary.class.getClassLoader());
    }

    @Override
    protected void setBodyType() {
        bodyType = "msg_batch_forward_card";
    }

    public void setMessageIds(String[] messageIds) {
        this.messageIds = messageIds;
    }

    public void setMessageSenderReceiverIds(Map<String, String> messageSenderReceiverIds) {
        this.messageSenderReceiverIds = messageSenderReceiverIds;
    }

    public void setMessageSummaryList(List<MessageSummary> messageSummaryList) {
        this.messageSummaryList = messageSummaryList;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    protected String getMessageDigest() {
        // A fixed label, independent of the title and the summaries.
        return "[聊天记录]";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.title);
        dest.writeStringArray(this.messageIds);
        // A null map is written as size 0 with no pairs, so a parcel round trip turns null into an
        // empty map.
        if (messageSenderReceiverIds != null) {
            dest.writeInt(messageSenderReceiverIds.size());
            for (Map.Entry<String, String> entry : messageSenderReceiverIds.entrySet()) {
                dest.writeString(entry.getKey());
                dest.writeString(entry.getValue());
            }
        } else {
            // the readers always expect the map size
            dest.writeInt(0);
        }
        // writeList tags each element with its type, and readList resolves that type with the
        // summary class loader.
        dest.writeList(this.messageSummaryList);
    }

    protected IMessageBatchForwardCardBody(Parcel in) {
        this.title = in.readString();
        this.messageIds = in.createStringArray();
        int mapSize = in.readInt();
        // If reading a pair throws, the trace is printed and the map keeps the pairs read before
        // it; reading then moves on to the summary list.
        try {
            messageSenderReceiverIds = new HashMap<>();
            for (int i = 0; i < mapSize; i++) {
                String key = in.readString();
                String value = in.readString();
                messageSenderReceiverIds.put(key, value);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        messageSummaryList = new ArrayList<>();
        in.readList(messageSummaryList, MessageSummary.class.getClassLoader());
    }

    public static final Parcelable.Creator<IMessageBatchForwardCardBody> CREATOR = new Parcelable.Creator<IMessageBatchForwardCardBody>() {
        @Override
        public IMessageBatchForwardCardBody createFromParcel(Parcel source) {
            // Used by readParcelable and list reads to rebuild instances through the Parcel
            // constructor.
            return new IMessageBatchForwardCardBody(source);
        }

        @Override
        public IMessageBatchForwardCardBody[] newArray(int size) {
            return new IMessageBatchForwardCardBody[size];
        }
    };

    /**
     * 卡片中消息的摘要
     */
    public static class MessageSummary implements Serializable, Parcelable {
        private String messageId;
        // 消息Pair
        private IMessagePair messagePair;
        private IMessageBody messageBody;
        private String senderName;

        public MessageSummary() {
        }

        public IMessageBody getMessageBody() {
            return messageBody;
        }

        public String getMessageId() {
            return messageId;
        }

        public IMessagePair getMessagePair() {
            return messagePair;
        }

        public String getSenderName() {
            return senderName;
        }

        /**
         * Same order as writeToParcel below: id, pair, sender name, body.
         */
        public void readFromParcel(Parcel in) {
            this.messageId = in.readString();
            // The pair goes through Java serialization and is cast back. The body is rebuilt with
            // the IMessageBody class loader so that its concrete subclass can be found.
            this.messagePair = (IMessagePair) in.readSerializable();
            this.senderName = in.readString();
            this.messageBody = in.readParcelable(IMessageBody.class.getClassLoader());
        }

        public void setMessageBody(IMessageBody messageBody) {
            this.messageBody = messageBody;
        }

        public void setMessageId(String messageId) {
            this.messageId = messageId;
        }

        public void setMessagePair(IMessagePair messagePair) {
            this.messagePair = messagePair;
        }

        public void setSenderName(String senderName) {
            this.senderName = senderName;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.messageId);
            dest.writeSerializable(this.messagePair);
            dest.writeString(this.senderName);
            // The flags passed in are forwarded to the nested body's own writeToParcel.
            dest.writeParcelable(this.messageBody, flags);
        }

        protected MessageSummary(Parcel in) {
            this.messageId = in.readString();
            this.messagePair = (IMessagePair) in.readSerializable();
            this.senderName = in.readString();
            this.messageBody = in.readParcelable(IMessageBody.class.getClassLoader());
        }

        public static final Parcelable.Creator<MessageSummary> CREATOR = new Parcelable.Creator<MessageSummary>() {
            @Override
            public MessageSummary createFromParcel(Parcel source) {
                return new MessageSummary(source);
            }

            @Override
            public MessageSummary[] newArray(int size) {
                return new MessageSummary[size];
            }
        };
    }
}
