/*
 * Declares message operations: paging through a conversation's history, fetching by local or
 * server ids, and sending, resuming, stopping and revoking messages. It also covers inserting
 * local or temporary messages, deleting, searching by content type, emoji reactions, urgency
 * notices and forwarded-message retrieval. Conversations are addressed by a cid string plus an int
 * talkType. Most callbacks carry an int code and a text field with their payload. Received, sent,
 * inserted and deleted messages are also fanned out to global listeners, which are added and
 * removed in matching pairs.
 */
package com.dortefen.wchat.lib;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;

import com.dortefen.wchat.api.Define;
import com.dortefen.wchat.api.bean.MsgBox;
import com.dortefen.wchat.api.bean.UserInfo;
import com.dortefen.wchat.lib.msg.BatchForwardMsgItem;
import com.dortefen.wchat.lib.msg.Message;
import com.dortefen.wchat.lib.msg.MessageContent;
import com.dortefen.wchat.lib.msg.MessageParam;
import com.dortefen.wchat.lib.search.SearchedTalk;
import com.dortefen.wchat.lib.user.Pair;

import java.util.List;

public interface IMessageService {

    interface MessageInfoListener{
        void done(int code, String desc, List<Define.Msg> msgs);
    }

    interface GetForwardMsgsCb {
        void done(int code, String desc, List<BatchForwardMsgItem> msgList);
    }

    /**
     * Retrieves items of a forwarded batch by forwardMsgId and forwardKey. filterTypes narrows the
     * content types returned, and size sets how many items come back.
     */
    void getForwardMsgs(long forwardMsgId, String endTalk, int talkType, String forwardKey,
                        int size, List<String> filterTypes, GetForwardMsgsCb callBack);

    /**
     * msgIDS lists several messages in one call, status is limited to 0 or 1, and isreceipt is
     * passed through as a separate flag.
     */
    void updateMessagePlayStatusBatch(@NonNull String myCid, @IntRange(from = 0) int talkType,
                                      long[] msgIDS, @IntRange(from = 0,to = 1) int status,boolean isreceipt, WChatClient.CallBack callBack);

    /**
     * Has two hooks, one for the send result and one after the message is saved. Both receive the
     * Message with a code and extra text.
     */
    interface SendMsgListener {
        void onSendMessageResult(Message message, int code, String extra);

        void onAfterSaveMessage(Message message, int code, String extra);
    }

    interface InsertMsgListener{
        void onInsertLocalMessage(int code, String extra, Message message);
    }

    interface DeleteMsgListener {
        void onAfterDeleteMessage(int code, String desc, String talkId, int talkType, long msgId);

    }

    interface GetTalksWithTypeCb {
        void done(int code, String desc, List<SearchedTalk> list);
    }

    interface GetMsgsWithTypeCb {
        void done(int code, String extra, List<Message> msgs);
    }

    interface GetMessagesCb{
        void done(int code, String extra, List<Message> msgs);
    }

    interface GetMessageCb{
        void done(int code, String extra, Message msgs);
    }

    interface ReceiveMsgListener {
        void msgReceived(List<Message> msg);
    }

    /**
     * startMsgId must be at least 1 and size is capped at 50. getNextMessagesWithMsgId drops both
     * of these bounds on the id and the upper bound on size.
     */
    void getNextMessages(@NonNull String myCid, @IntRange(from = 0) int talkType, @IntRange(from = 1) long startMsgId, @IntRange(from = 1, to = 50) int size,
                         GetMessagesCb callback);

    void getNextMessagesWithMsgId(@NonNull String myCid, @IntRange(from = 0) int talkType, long startMsgId,
                         @IntRange(from = 1) int size, GetMessagesCb callback);

    /**
     * startMsgId may be as low as -1 here, a value getNextMessages excludes by its range.
     */
    void getPreMessages(@NonNull String myCid, @IntRange(from = 0) int talkType, @IntRange(from = -1) long startMsgId, @IntRange(from = 1, to = 50) int size,
                        GetMessagesCb callback);

    /**
     * Looks up a single message by its server-side id, whereas getMessages takes ids without that
     * qualifier.
     */
    void getMessageViaServerMsgId(@NonNull String cid, @IntRange(from = 0) int talkType, long msgid, GetMessageCb callback);

    void getMessages(@NonNull String cid, @IntRange(from = 0) int talkType, long[] msgid, GetMessagesCb callback);

    void getMessageListViaServerMsgIds(@NonNull String cid, @IntRange(from = 0) int talkType, long[] serverMossageIds, GetMessagesCb callback);


    /**
     * Returns synchronously instead of through a callback, matching by the given Id string.
     */
    Message getSendingMessageWithUUID(String Id);

    void sendMessage(@NonNull MessageParam messageParam, @NonNull MessageContent messageContent, SendMsgListener listener);

    /**
     * Takes an existing Message object rather than a new param and content pair.
     */
    void resumeSendMessage(Message message, SendMsgListener listener);

    void revokeMessage(String cid, int talkType, long msgId, WChatClient.CallBack callBack);

    void addReceiveMsgListener(@NonNull ReceiveMsgListener receiveMsgListener);

    void removeReceiveMsgListener(@NonNull ReceiveMsgListener receiveMsgListener);

    void addGlobalSendMsgListener(SendMsgListener sendMsgListener);

    void removeGlobalSendMsgListener(SendMsgListener sendMsgListener);

    void addGlobalInsertMsgListener(InsertMsgListener insertMsgListener);

    void removeGlobalInsertMsgListener(InsertMsgListener insertMsgListener);

    void addGlobalDeleteMsgListener(DeleteMsgListener deleteMsgListener);

    void removeGlobalDeleteMsgListener(DeleteMsgListener deleteMsgListener);

    void stopSendMessage(Message message);

    /**
     * The three booleans let the caller choose whether the session is updated, whether content is
     * unpacked and whether the message goes to the view.
     */
    void insertLocalMessage(@IntRange(from = 0) int talkType, @NonNull Pair from, @NonNull Pair to, String myCid, MessageContent content,
                            boolean sessionUpdate, boolean unpackContent, boolean toView, InsertMsgListener insertMsgListener);

    /**
     * Same as insertLocalMessage, with an explicit timeStamp and seq added before the listener.
     */
    void insertLocalMessageAdvanced(@IntRange(from = 0) int talkType, @NonNull Pair from, @NonNull Pair to, String myCid, MessageContent content,
                            boolean sessionUpdate, boolean unpackContent, boolean toView, long timeStamp, long seq, InsertMsgListener insertMsgListener);

    /**
     * Takes none of the session, unpack or view flags that insertLocalMessage accepts.
     */
    void insertTempMessage(@IntRange(from = 0) int talkType, @NonNull Pair from, @NonNull Pair to, String myCid, MessageContent content,
                           InsertMsgListener insertMsgListener);

    /**
     * Answers synchronously with a boolean for the given message.
     */
    boolean checkInterrupted(Message msg) ;

    void updateMessage(@NonNull Message message,WChatClient.CallBack callBack);

    void deleteMsgWithLocalId(@NonNull String cid, @IntRange(from = 0) int talkType, @IntRange(from = 0) long localId, WChatClient.CallBack callBack);

    /**
     * Works on a single conversation and pages from startMsgId, and maxMsgCount may be -1.
     */
    void getMessagesWithContentType(@NonNull String cid, @IntRange(from = 0) int talkType, @NonNull String[] types,
                                    @IntRange(from = 0) long startMsgId, @IntRange(from = -1) int maxMsgCount, GetMsgsWithTypeCb callback);
    /**
     * Works across several talks given as Pair entries and reports SearchedTalk results.
     * maxMsgCount must be non-negative here.
     */
    void getMessagesWithContentType(@NonNull List<Pair> talks, @NonNull String[] types,
                                    @IntRange(from = 0) int maxMsgCount, GetTalksWithTypeCb callback);

    /**
     * Takes a non-negative long with no unit stated in the signature.
     */
    void setTotalRetryTime(@IntRange(from = 0) long time);

    /**
     * msgId is a String here, while revokeMessage and the paging calls take long ids.
     */
    void setEmoji(@NonNull String cid, @IntRange(from = 0) int talkType, @NonNull String msgId, @IntRange(from = 0) int emoji, @NonNull String emojiCode,
                  @NonNull String emojiText, WChatClient.CallBack callBack);
    interface GetEmojiUsersListener {
        void done(int code , String desc, List<UserInfo> users);
    }
    void getEmojiUsers(@NonNull String cid, @IntRange(from = 0) int talkType, @NonNull String msgId,
                       @IntRange(from = 0)int emoji, @NonNull String emojiCode,
                       @NonNull String emojiText, GetEmojiUsersListener listener);

    void setUrgency(@NonNull String cid, @IntRange(from = 0) int talkType, @NonNull String msgId,
                    @IntRange(from = 0)int emoji, @NonNull String emojiCode,
                    @NonNull String[] users, WChatClient.CallBack callBack);

    interface  MsgBoxListener{
        void done(int code , String desc, MsgBox msgBox);
    }
    /**
     * Fetches urgency entries from a non-negative timeStamp and returns them as one MsgBox.
     */
    void getUrgencyList(@IntRange(from = 0)long timeStamp,
                        MsgBoxListener listener);

    /**
     * Acknowledges a single urgency notice by its String mid.
     */
    void ackUrgency(@NonNull String mid, WChatClient.CallBack callBack);
}
