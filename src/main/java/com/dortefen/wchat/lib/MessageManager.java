/*
 * Implements the message service as one process-wide instance that wraps the native message layer
 * reached through Client. An outgoing message moves from sendMessage to dispatchMessage, then to
 * saveMessage (the first save gives it a local id and UUID), then to prepareAndSend and
 * doSendMessage. A failed plain send is re-posted to retrySendMessage on a main-looper handler
 * every ten seconds until the retry window closes. The sendingMessages map, keyed by UUID, is the
 * shared state that send steps consult through checkInterrupted, so a message must be queued
 * before its send starts, and dropping it from the map stops further attempts. Most other methods
 * forward a query, delete, insert or reaction call to the native service and move the reply onto
 * the callback thread before calling the caller's listener.
 */
package com.dortefen.wchat.lib;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;

import com.dortefen.wchat.api.Client;
import com.dortefen.wchat.api.Define;
import com.dortefen.wchat.api.IMessage;
import com.dortefen.wchat.api.IRecentTalk;
import com.dortefen.wchat.api.IUniversalTools;
import com.dortefen.wchat.api.bean.GlobalSearchedTalk;
import com.dortefen.wchat.api.bean.MsgBox;
import com.dortefen.wchat.api.bean.UserInfo;
import com.dortefen.wchat.api.utils.LogUtils;
import com.dortefen.wchat.lib.clientconfig.ClientConfig;
import com.dortefen.wchat.lib.command.HunterCommand;
import com.dortefen.wchat.lib.msg.BatchForwardMsgItem;
import com.dortefen.wchat.lib.msg.Message;
import com.dortefen.wchat.lib.msg.MessageContent;
import com.dortefen.wchat.lib.msg.MessageParam;
import com.dortefen.wchat.lib.msg.WithAttachment;
import com.dortefen.wchat.lib.search.SearchedTalk;
import com.dortefen.wchat.lib.user.Pair;
import com.dortefen.wchat.lib.utils.GLog;
import com.dortefen.wchat.lib.utils.ListUtils;
import com.dortefen.wchat.lib.utils.StringUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * 消息操作类
 *
 *
 **/
class MessageManager implements IMessageService{

    /**
     * 日志tag
     */
    final String tag = MessageManager.class.getSimpleName();

    //消息发送失败，重发的时间间隔(毫秒)
    private static final long RETRY_DELAY_MS = 10 * 1000L;

    //消息发送失败，多长时间后不在重发(毫秒)
    private static final long DEFAULT_RETRY_TIMEOUT_MS = 5 * 60 * 1000L;

    /**
     * Held in a volatile field so the double-checked locking in getInstance hands other threads a
     * fully constructed object.
     */
    private static volatile MessageManager instance;
    /**
     * The what code for handler messages whose obj is a ScheduleMessageWrapper that has waited too
     * long. onHunterCommand cancels a pending timeout by this code together with that wrapper.
     */
    private static final int MSG_SCHEDULE_TIMEOUT = 1;

    private final int MSG_TYPE_NONE = 0;
    private final int MSG_TYPE_DEFAULT = 1;
    /**
     * 所有收到的朋友消息的监听者列表
     */
    private final ArrayList<ReceiveMsgListener> receiveListeners;
    /**
     * 正在发送的消息队列
     */
    final ConcurrentHashMap<String, Message> sendingMessages;
    /**
     * 全局待发送消息的监听者列表
     */
    private final ArrayList<SendMsgListener> sendListeners;
    /**
     * 全局待插入消息的监听者列表
     */
    private final ArrayList<InsertMsgListener> insertListeners;
    /**
     * 全局待删除消息的监听者列表
     */
    private final ArrayList<DeleteMsgListener> deleteListeners;

    /**
     * 等待回调的消息队列，超时或收到Hunter指令时回调
     */
    private final HashMap<String, List<ScheduleMessageWrapper>> scheduledMessages;
    /**
     * 发送消息失败后，重试发送的总时间限制（毫秒）
     */
    long totalRetryTime = DEFAULT_RETRY_TIMEOUT_MS;

    /**
     * Bound to the main looper in the constructor. Schedule timeouts and the delayed retries
     * posted by doSendMessage and retrySendMessage run here, so each retry attempt starts on the
     * main thread.
     */
    Handler handler;

    /**
     * Runs once, through getInstance. Registering the receive callback here means incoming batches
     * start reaching receiveListeners as soon as the instance exists; a listener added later
     * misses any batch delivered before it was added.
     */
    private MessageManager() {
        scheduledMessages = new HashMap<>();
        receiveListeners = new ArrayList<>();
        sendingMessages = new ConcurrentHashMap<>();
        sendListeners = new ArrayList<>();
        insertListeners = new ArrayList<>();
        deleteListeners = new ArrayList<>();
        registerReceiveCallback();
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(android.os.Message msg) {
                super.handleMessage(msg);
                // Timeout path. Under the scheduledMessages lock the wrapper is removed from its
                // key's list, and its callback fires with code 0 only if that removal succeeded,
                // so a wrapper already completed by onHunterCommand is not reported twice. The key
                // is dropped from the map once its list is empty, so the map keeps no keys without
                // waiters.
                if (msg.what == MSG_SCHEDULE_TIMEOUT) {
                    final ScheduleMessageWrapper scheduleMessageWrapper = (ScheduleMessageWrapper) msg.obj;
                    synchronized (scheduledMessages) {
                        List<ScheduleMessageWrapper> list =
                                scheduledMessages.get(scheduleMessageWrapper.key);
                        if (list != null) {
                            if (list.remove(scheduleMessageWrapper)) {
                                scheduleMessageWrapper.callback.done(0, null);
                            }
                            if (list.isEmpty()) {
                                scheduledMessages.remove(scheduleMessageWrapper.key);
                            }
                        }
                    }
                }
            }
        };
    }

    /**
     * Pairs one waiting message with the callback to fire and the key it was filed under. The same
     * object is the handler message's obj, which lets removeMessages cancel exactly that wrapper's
     * timeout.
     */
    private class ScheduleMessageWrapper {
        String key;
        Message message;
        WChatClient.CallBack callback;

        ScheduleMessageWrapper(String key, Message message, WChatClient.CallBack callback) {
            this.key = key;
            this.message = message;
            this.callback = callback;
        }
    }

    /**
     * Lazily creates the single instance. The second null check inside the class lock stops two
     * racing threads from both constructing one, and so from registering the receive callback
     * twice.
     */
    public static MessageManager getInstance(){
        if (instance == null){
            synchronized (MessageManager.class){
                if (instance == null){
                    instance = new MessageManager();
                }
            }
        }
        return instance;
    }

    /**
     * Native delivery is handed to the linear thread, so batches are handled one at a time in
     * arrival order. Each batch becomes one list of built Messages, passed once to each receive
     * listener while the listener list is locked. A null batch is ignored, and a batch with
     * nothing kept calls no listener.
     */
    private void registerReceiveCallback(){
        Client.registerRecvMsgCallback(new Client.RegReceiveMsgCb() {
            @Override
            public void done(final List<Define.Msg> msgList) {
                ClientManager.getInstance().runOnLinearThread(new Runnable() {
                    @Override
                    public void run() {
                        if (msgList == null) {
                            return;
                        }
                        List<Message> list = new ArrayList<>(msgList.size());
                        Message wrap;
                        for (Define.Msg msg : msgList){
                            // Entries flagged as deleted are only logged by id and never reach
                            // listeners.
                            if (msg.is_deleted == 1){//朋友消息删除标记
                                GLog.nativeLog(tag + " onReceivedDeletedMsg:" + msg.msg_id);
                            } else {
                                // Message.buildMessage may return null for an entry; such an entry
                                // is dropped silently.
                                wrap = Message.buildMessage(msg);
                                if (wrap != null) {
                                    list.add(wrap);
                                }
                            }

                            // A receive event is tracked for every entry in the batch, including
                            // deleted and unbuildable ones, with its content type and server
                            // message id.
                            HashMap<String,String> map = new HashMap<>();
                            map.put("type",msg.getContentType());
                            map.put("msg_id",String.valueOf(msg.getMsgId()));
                            DataAnalysisUtils.trackEvent(WChatConstant.EVENT_RECEIVE_MESSAGE,map);
                        }
                        if (!list.isEmpty()) {
                            synchronized (receiveListeners) {
                                for (ReceiveMsgListener listener: receiveListeners){
                                    listener.msgReceived(list);
                                }
                            }
                        }
                    }
                });
            }
        });

    }

    /**
     * Routes a built Message. A null message or an invalid receiver (null, empty id or negative
     * source) fails at once, with ERROR_INVALID_PARAM sent only to the caller's
     * onAfterSaveMessage. A positive mLocalId means the row is already stored, so the message goes
     * straight to sending. Otherwise its content is validated and saved first. Invalid content
     * sets status 2 and reports a save-stage error to the global send listeners and then to the
     * caller's listener.
     */
    private void dispatchMessage(final Message message, final SendMsgListener listener){
        if (message == null || message.mReceiver == null || TextUtils.isEmpty(message.mReceiver.id)
                || message.mReceiver.source < 0){
            if (listener != null) {
                WChatConstant.Error error = WChatConstant.Error.ERROR_INVALID_PARAM;
                listener.onAfterSaveMessage(message, error.getErrorCode(), error.getErrorMessage());
            }
            return;
        }
        // A missing sender defaults to the logged-in user. sendMessage always sets one, so this
        // default only applies to messages that come in through resumeSendMessage.
        if (message.mSender == null) {
            message.mSender = Pair.createLoginUser();
        }
        // Resend of an already stored message. Status 1 and native MSG_SENDING are set before the
        // message is queued. prepareAndSend is handed to the callback thread, so this call returns
        // before any preparation work starts.
        if (message.mLocalId > 0) {
            //要在发送之前放进去，因为下面prepareAndSend会立刻判断
            message.setMsgSendStatus(1);
            updateMessageSendStatus(message, Define.SendStatus.MSG_SENDING);
            sendingMessages.put(message.mUUID, message);
            ClientManager.getInstance().runOnCallbackThread(new Runnable() {
                @Override
                public void run() {
                    prepareAndSend(message, listener);
                }
            });
        } else {
            if (message.getMsgContent().checkDataValidity()) {
                saveMessage(message, listener);
            } else {
                message.setMsgSendStatus(2);
                WChatConstant.Error error = WChatConstant.Error.ERROR_INVALID_PARAM;
                notifySendListeners(0, message, error.getErrorCode(), error.getErrorMessage());
                if (listener != null) {
                    listener.onAfterSaveMessage(message, error.getErrorCode(), error.getErrorMessage());
                }
            }
        }
    }

    /**
     * 检查消息是否应停止发送（不在发送队列、已发送失败、未登录或已删除），需停止时将其移出发送队列
     * @return 是否中断发送
     */
    @Override
    public boolean checkInterrupted(Message message) {
        // The answer reads the queued copy looked up by UUID, not the argument, so status changes
        // made on the queued object (as stopSendMessage does) are the ones that count. Whenever
        // the answer is true and a queued copy exists, that copy is removed, so every later check
        // for the same UUID also reports it as interrupted.
        Message sendingMessage = sendingMessages.get(message.mUUID);
        boolean result = (sendingMessage == null)
                || sendingMessage.isMsgSendFailed()
                || !WChatClient.getConnectionService().isLoggedIn()
                || sendingMessage.isDeleted;
        if (result && sendingMessage != null) {
            //消息发送失败后，进行多次尝试后，放弃发送
            sendingMessages.remove(sendingMessage.mUUID);
        }

        return result;
    }

    /**
     * 按文本中的起止日期(yyyyMMdd)上传日志
     */
    final void uploadLogForRange(String title) {
        // The text is split on ':'; with at least four parts, as in a:b:S:E, S and E are parsed as
        // yyyyMMdd days at local midnight. With fewer parts, or when S fails to parse, both bounds
        // stay 0. If only E fails, end stays 0. The upload still runs with whatever bounds result,
        // and an empty text uploads nothing.
        if (TextUtils.isEmpty(title)) {
            return;
        }
        String[] arr = title.split(":");
        long start = 0;
        long end = 0;
        if (arr.length > 3) {
            String startDay = arr[2];
            String endDay = arr[3];
            SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
            try {
                start = format.parse(startDay).getTime();
                end = format.parse(endDay).getTime();
            } catch (Exception e) {

            }
        }
        LogUtils.upLoadLogToWLog(start, end);
    }

    /**
    * 更新消息的发送状态到native
    */
    final void updateSendStatus(Define.Msg msg, Define.SendStatus sendStatus) {
        if (msg == null) {
            return;
        }
        // The native update is keyed by the Define.Msg's own to_id, to_source and local_id, as the
        // native layer returned them. The result is only logged, so a failed status write reaches
        // no listener.
        IMessage msgService = Client.getMessage();
        if (msgService == null) {
            return;
        }

        msgService.updateSendStatusAsync(msg.to_id, msg.to_source, msg.local_id, sendStatus, new Define.UpdateSendStatusCallback() {
            @Override
            public void updateSendStatusCallback(Define.ErrorInfo error) {
                GLog.d(tag,"updateSendStatusCallback:" + error.errorCode + error.errorMessage );
            }
        });
    }

    /**
     * 更新消息的发送状态
     */
    final void updateMessageSendStatus(Message message, Define.SendStatus sendStatus) {
        if (message == null) {
            return;
        }
        // Same update as updateSendStatus, keyed by Message.getTalkTarget() rather than raw native
        // fields, for callers that only hold a Message. A null message, a null target or a missing
        // service skips the write without any notice.
        Pair talkTargetM = message.getTalkTarget();
        if (talkTargetM == null) {
            return;
        }
        IMessage msgService = Client.getMessage();
        if (msgService == null) {
            return;
        }

        msgService.updateSendStatusAsync(talkTargetM.id, talkTargetM.source, message.mLocalId, sendStatus, new Define.UpdateSendStatusCallback() {
            @Override
            public void updateSendStatusCallback(Define.ErrorInfo error) {
                GLog.d(tag,"updateSendStatusCallback:" + error.errorCode + error.errorMessage );
            }
        });
    }

    final void prepareAndSend(final Message message, final SendMsgListener listener) {
        // The content's prepareSendMessage must succeed before the native send. Its result is
        // moved to the callback thread. Code 0 continues to doSendMessage. Any other code ends the
        // attempt: status 2, native MSG_SEND_FAILED, removal from sendingMessages, then the
        // send-stage result goes to the global listeners and the caller's listener. No auto retry
        // follows this kind of failure.
        message.getMsgContent().prepareSendMessage(new WChatClient.CallBack() {

            @Override
            public void done(final int errorCode, final String errMsg) {
                ClientManager.getInstance().runOnCallbackThread(new Runnable() {
                    @Override
                    public void run() {
                        if (errorCode == 0) {
                            doSendMessage(message, listener);
                        } else {
                            message.setMsgSendStatus(2);
                            updateMessageSendStatus(message, Define.SendStatus.MSG_SEND_FAILED);
                            sendingMessages.remove(message.mUUID);
                            notifySendListeners(1, message, errorCode, errMsg);
                            if (listener != null) {
                                listener.onSendMessageResult(message, errorCode, errMsg);
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * One native send attempt for a queued message. It returns early, without telling any
     * listener, when checkInterrupted reports the message as stopped or the native service is
     * missing. Text whose content reports isBreakBounds fails locally with
     * ERROR_MESSAGE_CONTENT_OVERFLOW and never reaches sendAsync.
     */
    final void doSendMessage(final Message message, final SendMsgListener listener) {
        if (checkInterrupted(message)) {
            return;
        }
        IMessage msgService = Client.getMessage();
        if (msgService == null) {
            return;
        }
        GLog.d(tag, "sendMessage");
        // buildMsg is called with true here, as in retrySendMessage, and with false in the save
        // and insert paths. The same repacked object also supplies the content type for the
        // tracking event at the end of the callback.
        final Define.Msg msgRepacked = Message.buildMsg(message, true);
        // 文本内容超长时直接判定为发送失败
        if (TextUtils.equals("text", message.getMsgContent().getContentType())
                && message.getMsgContent().isBreakBounds()) {
            message.setMsgSendStatus(2);
            updateSendStatus(msgRepacked, Define.SendStatus.MSG_SEND_FAILED);
            WChatConstant.Error error = WChatConstant.Error.ERROR_MESSAGE_CONTENT_OVERFLOW;
            onSendFinished(message, listener, error.getErrorCode(), error.getErrorMessage());
            return;
        }
        // This callback runs on whatever thread the native layer delivers it on. retrySendMessage
        // moves its own callback to the callback thread.
        msgService.sendAsync(msgRepacked, new Define.SendMessageCallback() {
            @Override
            public void sendMsgCallback(final Define.ErrorInfo errorInfo, final Define.Msg msg) {
                GLog.d(tag, "sendMessage.code="+errorInfo.getErrorCode()+",sendMessage.error="+errorInfo.getErrorMessage());
                MessageContent messageContent = message.getMsgContent();
                Matcher matcher = null;
                if ("text".equals(messageContent.getContentType())) {
                    // For text, each match of the log pattern in the plain text triggers
                    // uploadLogForRange with the matched substring, whatever the send result was.
                    matcher = StringUtil.getLogPattern().matcher(messageContent.getPlainText());
                    while (matcher != null && matcher.find()) {
                        String logContent = matcher.group();
                        uploadLogForRange(logContent);
                    }
                }

                // Auto retry needs all of these: content without an attachment; the message still
                // active per checkInterrupted, which may dequeue it as a side effect; no matcher,
                // or text that is not wholly one log-pattern match; an error code below 40000; and
                // an age under totalRetryTime. With the defaults, a plain text that failed with
                // code 500 and was updated 120 s ago retries in 10 s. The same failure at 300 s,
                // or with code 40001, ends as failed.
                boolean isAutoRetry = (!(messageContent instanceof WithAttachment))
                        && !checkInterrupted(message) && (matcher == null || !matcher.matches())
                        && errorInfo.getErrorCode() < 40000
                        && System.currentTimeMillis() - message.mMsgUpdateTime < totalRetryTime;
                boolean retrying = false;
                // Success sets status 3 and native MSG_SENT, keyed by the msg the service
                // returned. Attachment content also has its send progress set to full.
                if (errorInfo.getErrorCode() == 0) {
                    message.setMsgSendStatus(3);
                    updateSendStatus(msg, Define.SendStatus.MSG_SENT);
                    //发送成功后将附件上传进度置为完成
                    if (messageContent instanceof WithAttachment) {
                        ((WithAttachment)messageContent).setSendProgress(1.0F);
                    }

                } else {
                    if (isAutoRetry) {
                        message.setMsgSendStatus(1);
                        updateSendStatus(msg, Define.SendStatus.MSG_SENDING);
                        // The retry is posted to the main-looper handler after RETRY_DELAY_MS.
                        // Meanwhile the message stays in sendingMessages with status 1, so it is
                        // still reported as sending.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                retrySendMessage(message, listener);
                            }
                        }, RETRY_DELAY_MS);
                    } else {
                        message.setMsgSendStatus(2);
                        updateSendStatus(msg, Define.SendStatus.MSG_SEND_FAILED);
                    }
                    retrying = isAutoRetry;
                }

                // Listeners only hear a final outcome and get nothing while a retry is pending. On
                // a final result, the server id, link id and index from the returned msg are
                // copied onto the Message before onSendFinished dequeues it.
                if (!retrying) {
                    message.mMsgId = msg.getMsgId();
                    message.mLinkMsgId = msg.getLinkMsgId();
                    message.mReadMsgId = msg.getMsgIndex();
                    onSendFinished(message, listener, errorInfo.getErrorCode(), errorInfo.getErrorMessage());
                }

                // One send event is tracked for every attempt, retried or not, with the native
                // error code.
                HashMap<String,String> map = new HashMap<>();
                map.put("code",String.valueOf(errorInfo.errorCode));
                map.put("type",msgRepacked.getContentType());
                DataAnalysisUtils.trackEvent(WChatConstant.EVENT_SEND_MESSAGE,map);
            }
        });
    }

    /**
     * 添加消息接收监听者
     */
    @Override
    public void addReceiveMsgListener(@NonNull ReceiveMsgListener listener) {
        // Adding is idempotent: a listener already present is not added again, so one remove fully
        // unregisters it.
        synchronized (receiveListeners) {
            if (!receiveListeners.contains(listener)) {
                receiveListeners.add(listener);
            }
        }
    }

    /**
     * 删除消息接收监听者
     */
    @Override
    public void removeReceiveMsgListener(@NonNull ReceiveMsgListener listener) {
        synchronized (receiveListeners) {
            receiveListeners.remove(listener);
        }
    }

    /**
     * 添加全局发送消息的监听者*/
    @Override
    public void addGlobalSendMsgListener(final SendMsgListener listener) {
        // notifySendListeners skips any null entry in this list.
        ListUtils.addElementToArray(sendListeners, listener);
    }

    @Override
    public void removeGlobalSendMsgListener(final SendMsgListener listener) {
        ListUtils.removeElementInArray(sendListeners, listener);
    }

    /**
     * 添加全局待删除消息的监听者*/
    @Override
    public void addGlobalDeleteMsgListener(final DeleteMsgListener listener) {
        ListUtils.addElementToArray(deleteListeners, listener);
    }

    @Override
    public void removeGlobalDeleteMsgListener(final DeleteMsgListener listener) {
        ListUtils.removeElementInArray(deleteListeners, listener);
    }

    /**
     * 添加全局待插入消息的监听者*/
    @Override
    public void addGlobalInsertMsgListener(final InsertMsgListener listener) {
        ListUtils.addElementToArray(insertListeners, listener);
    }

    @Override
    public void removeGlobalInsertMsgListener(final InsertMsgListener listener) {
        ListUtils.removeElementInArray(insertListeners, listener);
    }

    /**
     * 回调消息发送/保存的接口
     */
    final void notifySendListeners(final int stage, final Message message, final int code, final String error) {
        // Stage 0 is the save result, delivered through onAfterSaveMessage; any other stage value
        // is the send result, delivered through onSendMessageResult. Listeners run while the
        // sendListeners lock is held, so a slow listener delays any other code that locks that
        // list.
        synchronized (sendListeners) {
            for (SendMsgListener listener : sendListeners) {
                if (listener == null) {
                    continue;
                }
                if (stage == 0) {
                    listener.onAfterSaveMessage(message, code, error);
                } else {
                    listener.onSendMessageResult(message, code, error);
                }
            }
        }
    }

    /**
     * 全局delete监听的回调*/
    final void notifyDeleteListeners(final int code, final String error, final String targetId,
                                     final int talkType, final long msgId) {
        // Called after every native delete attempt, failed ones included, so listeners must check
        // the code themselves. msgId is the local id that was passed to deleteMsgWithLocalId.
        synchronized (deleteListeners) {
            for (DeleteMsgListener listener : deleteListeners) {
                if (listener == null) {
                    continue;
                }
                listener.onAfterDeleteMessage(code,error,targetId,talkType,msgId);
            }
        }
    }

    /**
     * 全局insert监听的回调*/
    private void notifyInsertListeners(final int code, final String error, final Message message) {
        // Used only by the two insertLocalMessage variants; insertTempMessage does not reach these
        // listeners.
        synchronized (insertListeners) {
            for (InsertMsgListener listener : insertListeners) {
                if (listener == null) {
                    continue;
                }
                listener.onInsertLocalMessage(code, error, message);
            }
        }
    }

    /**
     * Common end of a send. The message is dequeued by UUID first, so later checks see it as
     * finished. Then the global send listeners and the caller's listener are told, in that order,
     * with the same code and text.
     */
    final void onSendFinished(final Message message, SendMsgListener listener, int errorCode, String errorMessage) {
        sendingMessages.remove(message.mUUID);
        notifySendListeners(1, message, errorCode, errorMessage);
        if (listener != null) {
            listener.onSendMessageResult(message, errorCode, errorMessage);
        }
    }

    /**
     * 重发消息
     */
    final void retrySendMessage(final Message message, final SendMsgListener listener) {
        // Retry attempt posted by the handler after a failure. Unlike doSendMessage, it skips the
        // length check and the log-pattern handling. It keeps the same 40000 code limit and
        // totalRetryTime window, and each failed retry schedules the next one 10 s later until
        // success, interruption or the end of the window.
        if (checkInterrupted(message)) {
            return;
        }
        IMessage msgService = Client.getMessage();
        if (msgService == null) {
            return;
        }
        GLog.d(tag, "sendMessageRetry" + message);
        Define.Msg msgRepacked = Message.buildMsg(message, true);

        msgService.sendAsync(msgRepacked, new Define.SendMessageCallback() {
            @Override
            public void sendMsgCallback(final Define.ErrorInfo error, final Define.Msg msg) {
                ClientManager.getInstance().runOnCallbackThread(new Runnable() {
                    @Override
                    public void run() {
                        GLog.d(tag, "sendMessageRetry.code=" + error.getErrorCode() + ",sendMessageRetry.error=" + error.getErrorMessage());
                        // With the default five-minute window and ten-second delay, a message
                        // whose mMsgUpdateTime is 290 s old when a retry fails gets one more try.
                        // One that is 305 s old is marked failed and finished.
                        boolean isAutoRetry = !checkInterrupted(message) && error.getErrorCode() < 40000
                                && System.currentTimeMillis() - message.mMsgUpdateTime < totalRetryTime;
                        boolean retrying = false;
                        if (error.getErrorCode() == 0) {
                            message.setMsgSendStatus(3);
                            updateSendStatus(msg, Define.SendStatus.MSG_SENT);

                        } else {
                            if (isAutoRetry) {
                                message.setMsgSendStatus(1);
                                updateSendStatus(msg, Define.SendStatus.MSG_SENDING);
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        retrySendMessage(message, listener);
                                    }
                                }, RETRY_DELAY_MS);
                            } else {
                                message.setMsgSendStatus(2);
                                updateSendStatus(msg, Define.SendStatus.MSG_SEND_FAILED);
                            }
                            retrying = isAutoRetry;
                        }

                        // Same final-result rule as doSendMessage: no listener is called while
                        // another retry is pending.
                        if (!retrying) {
                            message.mMsgId = msg.getMsgId();
                            message.mLinkMsgId = msg.getLinkMsgId();
                            message.mReadMsgId = msg.getMsgIndex();
                            onSendFinished(message, listener, error.getErrorCode(), error.getErrorMessage());
                        }
                    }
                });
            }
        });
    }

    /**
     * 保存消息
     */
    private void saveMessage(final Message message, final SendMsgListener listener){
        // Stores a new outgoing message to get its local id and UUID before any network send.
        // Status starts at 0 and read status at 1 for the save. If the native service is missing,
        // it returns without telling any listener.
        IMessage msgService = Client.getMessage();
        if (msgService == null) {
            return;
        }
        message.setMsgSendStatus(0);
        message.setMsgReadStatus(1);
        GLog.d(tag,"saveMessage");
        msgService.saveAsync(Message.buildMsg(message, false),
            new Define.SaveMessageCallback() {
                @Override
                public void saveMsgCallback(final Define.ErrorInfo info, final Define.Msg msg) {
                    ClientManager.getInstance().runOnCallbackThread(new Runnable() {
                        @Override
                        public void run() {
                            // On success, the stored row's ids and update time replace the local
                            // values. mUUID must be copied before the message is queued, because
                            // sendingMessages is keyed by it. mReadMsgId is reset to -1 until a
                            // send result supplies the index. The update time copied here is the
                            // start of the retry window that doSendMessage and retrySendMessage
                            // measure against.
                            if (info.getErrorCode() == 0) {
                                GLog.d(tag,"saveMessage.mMsgUpdateTime:"+message.mMsgUpdateTime);
                                message.mLocalId = msg.local_id;
                                message.mReadMsgId = -1L;
                                message.mMsgId = msg.msg_id;
                                message.mMsgUpdateTime = msg.update_time;
                                message.mUUID = msg.c_msg_id;
                                //要在发送之前放进去，因为下面prepareAndSend会立刻判断
                                message.setMsgSendStatus(1);
                                updateSendStatus(msg,Define.SendStatus.MSG_SENDING);
                                sendingMessages.put(message.mUUID, message);
                                prepareAndSend(message, listener);
                            } else {
                                // A failed save never sends. The message gets status 2, the
                                // current time as its update time, and the UUID the native layer
                                // returned, so the caller can still identify it.
                                message.setMsgSendStatus(2);
                                message.mMsgUpdateTime = System.currentTimeMillis();
                                message.mUUID = msg.c_msg_id;
                            }
                            // The save-stage result reaches the global listeners and then the
                            // caller's listener in both cases; on success this happens after
                            // prepareAndSend has been started.
                            notifySendListeners(0, message, info.getErrorCode(), info.getErrorMessage());
                            if (listener != null) {
                                listener.onAfterSaveMessage(message, info.getErrorCode(), info.getErrorMessage());
                            }
                        }
                    });
                }
            });

    }

    @Override
    public void resumeSendMessage(Message message, SendMsgListener listener) {
        // Only a failed message that has a local id is resumed; anything else is ignored. If the
        // queue no longer holds its UUID, the message is dispatched again, and a positive local id
        // skips the save. If a failed queued copy still exists, this branch resets that copy's
        // status and native send status to sending.
        if (message.isMsgSendFailed() && message.mLocalId != 0) {
            message.setMsgSendStatus(1);
            Message originMessage = sendingMessages.get(message.mUUID);
            if (originMessage == null) {
                dispatchMessage(message, listener);
            } else if (originMessage.isMsgSendFailed()){
                originMessage.setMsgSendStatus(1);
                updateMessageSendStatus(originMessage, Define.SendStatus.MSG_SENDING);
            }
        }
    }

    @Override
    public void stopSendMessage(Message message) {
        // The caller's object always gets status 2. The queued copy, if it is still sending, gets
        // status 2 and native MSG_SEND_FAILED too. The message is not dequeued here; that is left
        // to checkInterrupted, which tests the queued copy's isMsgSendFailed on the next send or
        // retry step.
        if(message == null) {
            GLog.e(tag,"stopSendMessage param is error");
            return;
        }
        if (message.isMsgSending()) {
            Message originMessage = sendingMessages.get(message.mUUID);
            if (originMessage != null && originMessage.isMsgSending()){
                originMessage.setMsgSendStatus(2);
                updateMessageSendStatus(originMessage, Define.SendStatus.MSG_SEND_FAILED);
            }
            message.setMsgSendStatus(2);
        }
    }

    @Override
    public void sendMessage(@NonNull MessageParam msgParam, @NonNull MessageContent msgContent, SendMsgListener listener) {
        // Talk type must be non-negative, and the receiver needs a non-empty id and a non-negative
        // source. A failure reports onAfterSaveMessage with a null message, because none has been
        // built yet.
        if (msgParam.talkType < 0 || msgParam.receiver == null || TextUtils.isEmpty(msgParam.receiver.id) || msgParam.receiver.source < 0) {
            if (listener != null) {
                WChatConstant.Error error = WChatConstant.Error.ERROR_INVALID_PARAM;
                listener.onAfterSaveMessage(null, error.getErrorCode(), error.getErrorMessage());
            }
            return;
        }
        // A fresh Message marked as sent by self, with the logged-in user as sender.
        // dispatchMessage decides from its local id whether to save it first.
        Message msg = new Message();
        msg.mReceiver = msgParam.receiver;
        msg.isSentBySelf = true;
        msg.setMsgContent(msgContent);
        msg.mSender = Pair.createLoginUser();
        msg.mTalkType = msgParam.talkType;
        msg.atTargetArray = msgParam.atTargets;
        msg.setRefer(msgParam.refer);
        dispatchMessage(msg, listener);
    }

    @Override
    public void updateMessage(@NonNull Message msg, final WChatClient.CallBack callBack) {
        // Rewrites an already stored message (a positive local id is required) with the same
        // saveAsync call as a first save. It then copies back the native ids, with the stored
        // index as mReadMsgId. Nothing is sent and send listeners are not told; only callBack gets
        // the result, on the callback thread, and it gets nothing when the native service is
        // missing.
        if (msg == null || msg.mLocalId <= 0) {
            if (callBack != null) {
                WChatConstant.Error error = WChatConstant.Error.ERROR_INVALID_PARAM;
                callBack.done(error.getErrorCode(), error.getErrorMessage());
            }
            return;
        }
        final Message message = msg;
        IMessage msgService = Client.getMessage();
        if (msgService == null) {
            return;
        }

        msgService.saveAsync(Message.buildMsg(msg, false), new Define.SaveMessageCallback() {
            @Override
            public void saveMsgCallback(final Define.ErrorInfo info, final Define.Msg msg) {
                ClientManager.getInstance().runOnCallbackThread(new Runnable() {
                    @Override
                    public void run() {
                        if (info.getErrorCode() == 0) {
                            message.mLocalId = msg.local_id;
                            message.mReadMsgId = msg.msg_index;
                            message.mUUID = msg.c_msg_id;
                            message.mMsgId = msg.msg_id;
                        }
                        if (callBack != null) {
                            callBack.done(info.getErrorCode(), info.getErrorMessage());
                        }
                    }
                });
            }
        });
    }

    @Override
    public void ackUrgency(@NonNull String msgId, final WChatClient.CallBack callBack) {
        // An empty id fails at once with code 40001 on the caller's thread; a native reply arrives
        // on the callback thread. A null info from the native layer is only logged, and callBack
        // is not called in that case.
        if (TextUtils.isEmpty(msgId)){
            LogUtils.e("阅读加急消息接口参数为空");
            if (callBack != null) {
                callBack.done(40001,"参数错误");
            }
        } else{
            IMessage msgService = Client.getMessage();
            if (msgService == null) {
                return;
            }
            msgService.ackUrgency(msgId, new Define.ErrorOnlyCb() {
                @Override
                public void done(final Define.ErrorInfo info) {
                    ClientManager.getInstance().runOnCallbackThread(new Runnable() {
                        @Override
                        public void run() {
                            if (info != null){
                                if (info.errorCode!=0){
                                    GLog.d(tag,"ackUrgency:errorCode "+info.getErrorCode()+" errorMessage "+info.getErrorMessage());
                                }
                                if (callBack!=null){
                                    callBack.done(info.errorCode,info.errorMessage);
                                }
                            }else{
                                GLog.d(tag,"ackUrgency:接口回调结果(code)为空 ");
                            }
                        }
                    });
                }
            });
        }
    }

    @Override
    public void setUrgency(@NonNull String selfUserId, int selfSource, @NonNull String msgSenderId, int msgSource, @NonNull final String msgId, @NonNull String[] receiver, final WChatClient.CallBack callBack) {
        // The self, sender and message ids must all be non-empty; receiver is passed through as
        // given. The action string is fixed to "set", so this call only sets urgency and never
        // clears it.
        if (TextUtils.isEmpty(selfUserId) || TextUtils.isEmpty(msgSenderId) || TextUtils.isEmpty(msgId)){
            LogUtils.e("消息加急接口参数为空");
            if (callBack != null){
                callBack.done(40001,"参数错误");
            }
        }else{
            IMessage msgService = Client.getMessage();
            if (msgService == null) {
                return;
            }
            msgService.setUrgency(selfUserId, selfSource, msgSenderId, msgSource, msgId, "set", receiver, new Define.ErrorOnlyCb() {
                @Override
                public void done(final Define.ErrorInfo info) {
                    ClientManager.getInstance().runOnCallbackThread(new Runnable() {
                        @Override
                        public void run() {
                            if (info != null){
                                if (info.errorCode!=0){
                                    GLog.d(tag,"setUrgency:errorCode "+info.getErrorCode()+" errorMessage "+info.getErrorMessage());
                                }
                                if (callBack!=null){
                                    callBack.done(info.errorCode,info.errorMessage);
                                }
                            }else{
                                GLog.d(tag,"setUrgency:接口回调结果(code)为空 ");
                            }
                        }
                    });
                }
            });
        }
    }

    @Override
    public void getUrgencyList(long msgId, final MsgBoxListener listener) {
        // No argument check is made. The listener gets the code, text and msgBox as delivered,
        // even when the code is nonzero; a null info is only logged.
        IMessage msgService = Client.getMessage();
        if (msgService == null) {
            return;
        }
        msgService.getUrgencyList(msgId, new Define.MsgBoxCb() {
            @Override
            public void done(final Define.ErrorInfo info, final MsgBox msgBox) {
                ClientManager.getInstance().runOnCallbackThread(new Runnable() {
                    @Override
                    public void run() {
                        if (info != null){
                            if (info.errorCode!=0){
                                GLog.d(tag,"getUrgencyList:errorCode "+info.getErrorCode()+" errorMessage "+info.getErrorMessage());
                            }
                            if (listener!=null){
                                listener.done(info.errorCode,info.errorMessage,msgBox);
                            }
                        }else{
                            GLog.d(tag,"getUrgencyList:接口回调结果(code)为空 ");
                        }
                    }
                });
            }
        });
    }

    @Override
    public void setEmoji(@NonNull String selfUserId, int selfSource, @NonNull String msgSenderId, int msgSource, @NonNull String msgId, @NonNull String emojiId, final WChatClient.CallBack callBack) {
        // Same shape as setUrgency, with the emoji id also required and the fixed "set" action. A
        // native error is logged and then passed on unchanged.
        if (TextUtils.isEmpty(selfUserId) || TextUtils.isEmpty(msgSenderId) || TextUtils.isEmpty(msgId) || TextUtils.isEmpty(emojiId)){
            LogUtils.e("消息加急表情回复接口参数为空");
            if (callBack != null){
                callBack.done(40001,"参数错误");
            }
        }else{
            IMessage msgService = Client.getMessage();
            if (msgService == null) {
                return;
            }
            msgService.setEmoji(selfUserId, selfSource, msgSenderId, msgSource, msgId, "set", emojiId, new Define.ErrorOnlyCb() {
                @Override
                public void done(final Define.ErrorInfo info) {
                    ClientManager.getInstance().runOnCallbackThread(new Runnable() {
                        @Override
                        public void run() {
                            if (info != null){
                                if (info.errorCode!=0){
                                    GLog.d(tag,"setEmoji:errorCode "+info.getErrorCode()+" errorMessage "+info.getErrorMessage());
                                }
                                if (callBack!=null){
                                    callBack.done(info.errorCode,info.errorMessage);
                                }
                            }else{
                                GLog.d(tag,"setEmoji:接口回调结果(code)为空 ");
                            }
                        }
                    });
                }
            });
        }
    }

    @Override
    public void getEmojiUsers(@NonNull String selfUserId, int selfSource, @NonNull String msgSenderId, int msgSource, @NonNull String msgId, @NonNull String emojiId, final GetEmojiUsersListener getEmojiUsersListener) {
        // On bad input the listener gets 40001 and a new empty list rather than null. On a reply
        // it gets the native list as delivered.
        if (TextUtils.isEmpty(selfUserId) || TextUtils.isEmpty(msgSenderId) || TextUtils.isEmpty(msgId) || TextUtils.isEmpty(emojiId)){
            LogUtils.e("表情回复用户列表接口参数为空");
            if (getEmojiUsersListener != null){
                getEmojiUsersListener.done(40001,"参数错误",new ArrayList<UserInfo>());
            }
        } else{
            IMessage msgService = Client.getMessage();
            if (msgService == null) {
                return;
            }
            msgService.getEmojiUsers(selfUserId, selfSource, msgSenderId, msgSource, msgId, emojiId, new Define.GetEmojiUsersCb() {
                @Override
                public void done(final Define.ErrorInfo info, final List<UserInfo> list) {
                    ClientManager.getInstance().runOnCallbackThread(new Runnable() {
                        @Override
                        public void run() {
                            if (info != null){
                                if (info.errorCode!=0){
                                    GLog.d(tag,"getEmojiUsers:errorCode "+info.getErrorCode()+" errorMessage "+info.getErrorMessage());
                                }
                                if (getEmojiUsersListener!=null){
                                    getEmojiUsersListener.done(info.errorCode,info.errorMessage,list);
                                }
                            }else{
                                GLog.d(tag,"getEmojiUsers:接口回调结果(code)为空 ");
                            }
                        }
                    });
                }
            });
        }
    }

    /**
     * 通过服务端接口获取被转发的消息列表
     */
    @Override
    public void getForwardMsgs(long forwardMsgId, String forwardSenderId, int forwardSenderSource, String forwardToId,
                               int forwardToSource, List<String> msgIds, final GetForwardMsgsCb callback) {
        // Builds the POST body for "/msg/get_forward_msg" from the forward message's id, its
        // sender and target, and the ids to fetch. msgIds becomes a JSON array in its given order.
        IUniversalTools universalTools = Client.getUniversalTools();
        if (universalTools == null) {
            return;
        }
        try {
            JSONObject params = new JSONObject();
            params.put("forward_msg_id", forwardMsgId);
            params.put("forward_sender_id", forwardSenderId);
            params.put("forward_sender_source", forwardSenderSource);
            params.put("forward_to_id", forwardToId);
            params.put("forward_to_source", forwardToSource);
            params.put("msgs", new JSONArray(msgIds));
            universalTools.requestSessionPost("/msg/get_forward_msg", params, new Define.RequestSessionCb() {
                @Override
                public void done(Define.ErrorInfo info, String result) {
                    // A failed request (no reply) or a reply that is not valid JSON is printed, and the
                    // callback gets the request's error, else ERROR_JSON_PARSE, and an empty list. Item fields
                    // that are missing fall back to the org.json opt defaults, "" and 0. callback must be non-null.
                    try {
                        ArrayList<BatchForwardMsgItem> itemList = new ArrayList<>();
                        JSONObject response = new JSONObject(result == null ? "" : result);
                        // The code and text handed to callback come from the body's error_code and
                        // error_msg, not from info; info is read only when parsing throws.
                        int errorCode = response.optInt("error_code");
                        String errorMsg = response.optString("error_msg");
                        JSONArray data = response.optJSONArray("data");
                        if (data != null) {
                            for (int index = 0; index < data.length(); index++) {
                                JSONObject itemJson = data.optJSONObject(index);
                                BatchForwardMsgItem item = new BatchForwardMsgItem();
                                Message message = new Message();
                                // msg_id and create_time arrive as strings and go through
                                // StringUtil.parseLong. content is turned into a MessageContent by
                                // Message.parseMsgContent.
                                message.mMsgId = StringUtil.parseLong(itemJson.optString("msg_id"));
                                Pair sender = new Pair();
                                sender.id = itemJson.optString("sender_id");
                                sender.source = itemJson.optInt("sender_source");
                                message.mSender = sender;
                                Pair receiver = new Pair();
                                receiver.id = itemJson.optString("to_id");
                                receiver.source = itemJson.optInt("to_source");
                                message.mReceiver = receiver;
                                message.mMsgUpdateTime = StringUtil.parseLong(itemJson.optString("create_time"));
                                message.setMsgContent(Message.parseMsgContent(itemJson.optString("content")));
                                item.message = message;
                                item.avatar = itemJson.optString("sender_avatar");
                                item.sender_name = itemJson.optString("sender_name");
                                itemList.add(item);
                            }
                        }
                        callback.done(errorCode, errorMsg, itemList);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        boolean hasInfoError = info.getErrorCode() != 0;
                        WChatConstant.Error error = WChatConstant.Error.ERROR_JSON_PARSE;
                        callback.done(hasInfoError ? info.getErrorCode() : error.getErrorCode(),
                                hasInfoError ? info.getErrorMessage() : error.getErrorMessage(),
                                new ArrayList<BatchForwardMsgItem>());
                    }
                }
            });
        } catch (JSONException e) {
            // Only a failure while building params reaches this catch. In that case no request is
            // made and callback is never called.
            e.printStackTrace();
        }
    }

    @Override
    public void getMessageListViaServerMsgIds(@NonNull String targetId, @IntRange(from = 0) int nTargetType, long[] serverIds, final GetMessagesCb callback) {
        IMessage msgService = Client.getMessage();
        if (msgService == null) {
            return;
        }
        msgService.getMsgListInfoViaServerIDs(targetId, nTargetType, serverIds, new Define.GetMsgListInfoCallback() {
            @Override
            public void done(final Define.ErrorInfo errorInfo, final List<Define.Msg> msgList) {
                ClientManager.getInstance().runOnCallbackThread(new Runnable() {
                    @Override
                    public void run() {
                        GLog.i(tag,"getMessageViaServerMsgId, the errorCode = "+errorInfo.getErrorCode());
                        if (callback != null) {
                            // On a nonzero code the callback gets null instead of a list.
                            List<Message> resultList = errorInfo.getErrorCode() == 0
                                    ? Message.buildMessage(msgList) : null;
                            callback.done(errorInfo.getErrorCode(), errorInfo.getErrorMessage(), resultList);
                        }
                    }
                });
            }
        });
    }

    @Override
    public void getMessageViaServerMsgId(@NonNull String targetId, @IntRange(from = 0) int nTargetType, long serverId, final GetMessageCb callback) {
        IMessage msgService = Client.getMessage();
        if (msgService == null) {
            return;
        }
        msgService.getMsgInfoViaServerID(targetId, nTargetType, serverId, new Define.GetMsgInfoCallback() {
            @Override
            public void done(final Define.ErrorInfo errorInfo, final Define.Msg msg) {
                ClientManager.getInstance().runOnCallbackThread(new Runnable() {
                    @Override
                    public void run() {
                        GLog.i(tag,"getMessageViaServerMsgId, the errorCode = "+errorInfo.getErrorCode());
                        if (callback != null) {
                            // On a nonzero code the message passed on is null.
                            Message resultMsg = errorInfo.getErrorCode() == 0
                                    ? Message.buildMessage(msg) : null;
                            callback.done(errorInfo.getErrorCode(), errorInfo.getErrorMessage(), resultMsg);
                        }
                    }
                });
            }
        });
    }
    /**
     * 通过好友ID和消息的本地ID数组获取聊天记录*/
    @Override
    public void getMessages(@NonNull String targetId, @IntRange(from = 0) final int targetType, long[] localIds, final GetMessagesCb callback) {
        IMessage msgService = Client.getMessage();
        if (msgService == null) {
            return;
        }
        msgService.getMessagesAsync(targetId, targetType, localIds, new Define.GetHistoryCallback() {
            @Override
            public void getHistoryCallback(final Define.ErrorInfo errorInfo, final List<Define.Msg> msgList) {
                ClientManager.getInstance().runOnCallbackThread(new Runnable() {
                    @Override
                    public void run() {
                        GLog.i(tag,"getMessages.errorCode=" + errorInfo.getErrorCode() + ",getMessages.errorMessage=" +
                                errorInfo.getErrorMessage() + ",size=" + (msgList == null ? null : msgList.size()));
                        if (callback != null) {
                            // The list is built and passed on even when the code is nonzero, so
                            // callers should check the code first.
                            callback.done(errorInfo.getErrorCode(), errorInfo.getErrorMessage(), Message.buildMessage(msgList));
                        }
                    }
                });
            }
        });
    }

    /**
     * 获取比lastMsgLocalId更加新的消息
     */
    @Override
    public void getNextMessages(@NonNull String targetId, @IntRange(from = 0) int targetType,
                                @IntRange(from = 1) long lastMsgLocalId, @IntRange(from = 1, to = 50) int limit,
                                final GetMessagesCb callback) {
        IMessage msgService = Client.getMessage();
        if (msgService == null) {
            return;
        }
        GLog.i(tag, "getNextMessages.lastMsgLocalId:" + lastMsgLocalId);
        // limit is annotated as 1 to 50 but is passed through unchecked. The result is built into
        // Messages and handed on whatever the code.
        msgService.getHistoryAfterAsync(targetId, targetType, lastMsgLocalId, limit, new Define.GetHistoryCallback() {
            @Override
            public void getHistoryCallback(final Define.ErrorInfo errorInfo, final List<Define.Msg> msgList) {
                ClientManager.getInstance().runOnCallbackThread(new Runnable() {
                    @Override
                    public void run() {
                        String errorMessage = errorInfo.getErrorMessage();
                        int code = errorInfo.getErrorCode();
                        GLog.i(tag,
                                "getHistoryAfterCb.errorCode=" + code + ",getHistoryAfterCb.errorMessage=" + errorMessage
                                        + ",size=" + (msgList == null ? null : msgList.size()));
                        final List<Message> resultList = Message.buildMessage(msgList);
                        if (callback != null) {
                            callback.done(code, errorMessage, resultList);
                        }
                    }
                });
            }
        });
    }

    /**
     * 获取比lastMsgLocalId更早的消息
     */
    @Override
    public void getPreMessages(@NonNull String targetId, @IntRange(from = 0) int targetType,
                               @IntRange(from = -1) long lastMsgLocalId, @IntRange(from = 1, to = 50) int limit,
                               final GetMessagesCb callback) {
        IMessage msgService = Client.getMessage();
        if (msgService == null) {
            return;
        }
        GLog.nativeLog(tag, "GetHistoryAsync - getPreMessages with lastMsgLocalId:" + lastMsgLocalId);
        // Same flow as getNextMessages, for history before lastMsgLocalId, whose annotation also
        // allows -1. Both the request and the reply are written through GLog.nativeLog.
        msgService.getHistoryAsync(targetId, targetType, lastMsgLocalId, limit, new Define.GetHistoryCallback() {
            @Override
            public void getHistoryCallback(final Define.ErrorInfo errorInfo, final List<Define.Msg> msgList) {
                ClientManager.getInstance().runOnCallbackThread(new Runnable() {
                    @Override
                    public void run() {
                        int code = errorInfo.getErrorCode();
                        String errorMessage = errorInfo.getErrorMessage();
                        GLog.nativeLog(tag,
                                "GetHistoryAsync - getPreMessages with callback of errorCode=" + code
                                        + ", errorMessage=" + errorMessage
                                        + ", msgList size=" + (msgList == null ? null : msgList.size()));
                        final List<Message> resultList = Message.buildMessage(msgList);
                        if (callback != null) {
                            callback.done(code, errorMessage, resultList);
                        }
                    }
                });
            }
        });
    }

    /**
     * 获取firstMessageId及之后数量为count的消息
     */
    @Override
    public void getNextMessagesWithMsgId(@NonNull String contactId, @IntRange(from = 0) int contactSource, long firstMsgIndex, @IntRange(from = 1) int count, final GetMessagesCb callBack) {
        IRecentTalk recentTalkService = Client.getRecentTalk();
        if (recentTalkService == null) {
            return;
        }

        // This call goes through the recent-talk service rather than the message service. Its
        // reply is logged under the getFirstUnreadPageAsync label and built into Messages whatever
        // the code.
        recentTalkService.getMessageListWithFirstMessageIdAsync(contactId, contactSource, firstMsgIndex, count, new Define.getMsgsCallback() {
            @Override
            public void done(final Define.ErrorInfo errorInfo, final List<Define.Msg> msgList) {
                ClientManager.getInstance().runOnCallbackThread(new Runnable() {
                    @Override
                    public void run() {
                        GLog.i(tag,
                            "getFirstUnreadPageAsync.errorCode=" + errorInfo.getErrorCode()
                                + ",getFirstUnreadPageAsync.errorMessage=" + errorInfo.getErrorMessage()
                                + ",size=" + (msgList == null ? null : msgList.size()));
                        if (callBack != null) {
                            callBack.done(errorInfo.getErrorCode(), errorInfo.getErrorMessage(), Message.buildMessage(msgList));
                        }
                    }
                });
            }
        });
    }
    @Override
    public void getMessagesWithContentType(@NonNull String userId, @IntRange(from = 0) int source, @NonNull String[] contentTypes, @IntRange(from = 0) long beforeMsgId, @IntRange(from = -1) int maxCount, final GetMsgsWithTypeCb callback) {
        IMessage msgService = Client.getMessage();
        if (msgService == null) {
            return;
        }
        msgService.getMessagesWithType(userId, source, contentTypes, beforeMsgId, maxCount, new Define.getMsgsWithTypeCallback() {
            @Override
            public void done(final Define.ErrorInfo info, final List<Define.Msg> msgList) {
                ClientManager.getInstance().runOnCallbackThread(new Runnable() {
                    @Override
                    public void run() {
                        // A nonzero code is only logged, and callback is not called.
                        if (info.errorCode != 0){
                            GLog.d(tag,"getMessagesWithContentType:errorCode "+info.getErrorCode()+" errorMessage "+info.getErrorMessage());
                            return;
                        }
                        if (callback != null){
                            callback.done(info.getErrorCode(), info.errorMessage,Message.buildMessage(msgList));
                        }
                    }
                });
            }
        });
    }

    /**
     * 根据会话列表和消息内容的类型查询会话*/
    @Override
    public void getMessagesWithContentType(@NonNull List<Pair> receiverList, @NonNull String[] types, @IntRange(from = 0) int limit,
                                                  final GetTalksWithTypeCb callback) {
        IMessage msgService = Client.getMessage();
        if (msgService == null) {
            return;
        }
        // Receivers are flattened by ListUtils.getDoubleStringList before the native call. Each
        // GlobalSearchedTalk in the reply is wrapped in a SearchedTalk, in the same order. As in
        // the other overload, a nonzero code is only logged.
        msgService.getTalksWithType(ListUtils.getDoubleStringList(receiverList), types, limit, new Define.getTalksWithTypeCallback() {
            @Override
            public void done(final Define.ErrorInfo info, final List<GlobalSearchedTalk> msgList) {
                ClientManager.getInstance().runOnCallbackThread(new Runnable() {
                    @Override
                    public void run() {
                        if (info.errorCode != 0){
                            GLog.d(tag, "getMessagesWithContentType:errorCode " + info.getErrorCode() + " errorMessage " + info.getErrorMessage());
                            return;
                        }
                        if (callback != null){
                            List<SearchedTalk> searchedTalkList = new ArrayList<>();
                            for (GlobalSearchedTalk globalSearchedTalk : msgList) {
                                searchedTalkList.add(new SearchedTalk(globalSearchedTalk));
                            }
                            callback.done(info.getErrorCode(), info.getErrorMessage(), searchedTalkList);
                        }
                    }
                });
            }
        });
    }



    /**
     * 按本地id删除消息*/
    @Override
    public void deleteMsgWithLocalId(@NonNull final String targetId, @IntRange(from = 0) final int nTargetType, @IntRange(from = 0) final long localId, final WChatClient.CallBack callback) {
        IMessage msgService = Client.getMessage();
        if (msgService == null) {
            return;
        }
        msgService.deleteByMsgIdAsync(targetId, nTargetType, localId, new Define.DeleteByMsgIdCallback() {
            @Override
            public void deleteByMsgIdCallback(final Define.ErrorInfo errorInfo) {
                ClientManager.getInstance().runOnCallbackThread(new Runnable() {
                    @Override
                    public void run() {
                        GLog.i(tag,
                                "deleteByMsgIdAsync.errorCode=" + errorInfo.getErrorCode() + ",deleteByMsgIdAsync.errorMessage=" +
                                        errorInfo.getErrorMessage());
                        // Delete listeners hear every result, success or not, before callback;
                        // both run on the callback thread.
                        notifyDeleteListeners(errorInfo.getErrorCode(), errorInfo.getErrorMessage(), targetId, nTargetType, localId);
                        if (callback != null) {
                            callback.done(errorInfo.getErrorCode(), errorInfo.getErrorMessage());
                        }
                    }
                });
            }
        });

    }

    @Override
    public void updateMessagePlayStatusBatch(@NonNull String targetId, @IntRange(from = 0) int targetType, long[] localIds, @IntRange(from = 0, to = 1) int playStatus, boolean isRead, final WChatClient.CallBack callback) {
        IMessage msgService = Client.getMessage();
        if (msgService == null) {
            return;
        }
        // The int play status becomes a Define.PlayStatus through valueOf; its annotated range is
        // 0 to 1.
        msgService.updatePlayStatusBatchByMsgIdAsync(targetId, targetType, localIds,
            Define.PlayStatus.valueOf(playStatus), isRead, new Define.UpdatePlayStatusBatchByMsgIdCallback() {
                @Override
                public void updatePlayStatusBatchByMsgIdCallback(final Define.ErrorInfo errorInfo) {
                    ClientManager.getInstance().runOnCallbackThread(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null) {
                                callback.done(errorInfo.getErrorCode(), errorInfo.getErrorMessage());
                            }
                        }
                    });
                }
            });

    }

    @Override
    public void insertLocalMessage(@IntRange(from = 0) int targetType, @NonNull Pair senderInfo,
                                   @NonNull Pair receiverInfo, String refer, MessageContent messageContent,
                                   boolean isTalkHidden, boolean isPlayed, boolean isRead, final InsertMsgListener listener) {
        // Writes a message straight into local storage without sending it. A null sender or
        // receiver, or an empty id on either, only logs and returns, and no listener is called.
        // Status 4 is set, unread-count hiding is off, and checkIsSelfSendMessage runs before
        // buildMsg.
        if(senderInfo == null || receiverInfo == null) {
            GLog.d(tag,"insertLocalMessage: sendInfo or receiverInfo is null.");
            return;
        }
        if (TextUtils.isEmpty(senderInfo.id)) {
            GLog.d(tag, "insertLocalMessage: sendInfo's id is empty.");
            return;
        }
        if (TextUtils.isEmpty(receiverInfo.id)) {
            GLog.d(tag, "insertLocalMessage: receiverInfo's id is empty.");
            return;
        }
        final Message message = new Message();
        message.mReceiver = receiverInfo;
        message.mSender = senderInfo;
        message.setMsgContent(messageContent);
        message.setMsgSendStatus(4);
        message.setMsgPlayStatus(isPlayed ? 1 : 0);
        message.setMsgReadStatus(isRead ? 1 : 0);
        message.setRefer(refer);
        message.mTalkType = targetType;
        message.shouldHideOnTalkList = isTalkHidden;
        message.shouldHideUnreadCount = false;
        message.checkIsSelfSendMessage();
        Define.Msg msg = Message.buildMsg(message, false);
        IMessage msgService = Client.getMessage();
        if (msgService == null) {
            return;
        }
        msgService.saveFakeMsgAsync(msg, new Define.SaveFakeMsgCallback() {
            @Override
            public void done(final Define.ErrorInfo info, final Define.Msg msg) {
                ClientManager.getInstance().runOnCallbackThread(new Runnable() {
                    @Override
                    public void run() {
                        GLog.d(tag,"saveFakeMsgAsync:errorCode "+info.getErrorCode()+" errorMessage "+info.getErrorMessage());
                        // On success, the stored local id, index, server id, update time and UUID
                        // replace the blank values. On failure the Message keeps them, and it
                        // still goes to the global insert listeners and then the caller's
                        // listener, together with the error.
                        if (info.getErrorCode() == 0) {
                            message.mLocalId = msg.getLocalId();
                            message.mReadMsgId = msg.getMsgIndex();
                            message.mMsgId = msg.getMsgId();
                            message.mMsgUpdateTime = msg.getUpdateTime();
                            message.mUUID = msg.c_msg_id;
                        }
                        notifyInsertListeners(info.getErrorCode(), info.getErrorMessage(), message);
                        if (listener != null) {
                            listener.onInsertLocalMessage(info.getErrorCode(), info.getErrorMessage(), message);
                        }
                    }
                });
            }
        });
    }

    /**
     * 本地插入消息，可指定服务端消息id和更新时间
     *
     * @param targetType  会话类型
     * @param senderInfo  发送方信息（userId,source）
     * @param receiverInfo 接收方信息（userId,source）
     * @param refer 来源
     * @param messageContent 消息内容
     * @param isTalkHidden 是否隐藏会话
     * @param isPlayed 是否播放
     * @param isRead 是否已读
     * @param serverId 服务端消息id
     * @param updateTime 消息更新时间
     * @param listener 插入结果的监听器
     */
    @Override
    public void insertLocalMessageAdvanced(@IntRange(from = 0) int targetType, @NonNull Pair senderInfo,
                                           @NonNull Pair receiverInfo, String refer, MessageContent messageContent,
                                           boolean isTalkHidden, boolean isPlayed, boolean isRead,
                                           long serverId,long updateTime,
                                           final InsertMsgListener listener){
        // Same as insertLocalMessage, except that the caller's server id and update time are set
        // before building and saveFakeMsgAdvancedAsync is used. On success the values returned by
        // the native layer overwrite them.
        if(senderInfo == null || receiverInfo == null) {
            GLog.d(tag,"insertLocalMessageAdvanced: sendInfo or receiverInfo is null.");
            return;
        }
        if (TextUtils.isEmpty(senderInfo.id)) {
            GLog.d(tag, "insertLocalMessageAdvanced: sendInfo's id is empty.");
            return;
        }
        if (TextUtils.isEmpty(receiverInfo.id)) {
            GLog.d(tag, "insertLocalMessageAdvanced: receiverInfo's id is empty.");
            return;
        }
        final Message message = new Message();
        message.mReceiver = receiverInfo;
        message.mSender = senderInfo;
        message.setMsgContent(messageContent);
        message.setMsgSendStatus(4);
        message.setMsgPlayStatus(isPlayed ? 1 : 0);
        message.setMsgReadStatus(isRead ? 1 : 0);
        message.setRefer(refer);
        message.mTalkType = targetType;
        message.shouldHideOnTalkList = isTalkHidden;
        message.shouldHideUnreadCount = false;
        message.checkIsSelfSendMessage();
        {
            message.mMsgId = serverId;
            message.mMsgUpdateTime = updateTime;
        }
        final Define.Msg msg = Message.buildMsg(message, false);
        IMessage msgService = Client.getMessage();
        if (msgService == null) {
            return;
        }
        msgService.saveFakeMsgAdvancedAsync(msg, new Define.SaveFakeMsgCallback() {
            @Override
            public void done(final Define.ErrorInfo info, final Define.Msg msg) {
                ClientManager.getInstance().runOnCallbackThread(new Runnable() {
                    @Override
                    public void run() {
                        GLog.d(tag,"saveFakeMsgAsync:errorCode "+info.getErrorCode()+" errorMessage "+info.getErrorMessage());
                        if (info.getErrorCode() == 0) {
                            message.mLocalId = msg.getLocalId();
                            message.mReadMsgId = msg.getMsgIndex();
                            message.mMsgId = msg.getMsgId();
                            message.mMsgUpdateTime = msg.getUpdateTime();
                            message.mUUID = msg.c_msg_id;
                        }
                        notifyInsertListeners(info.getErrorCode(), info.getErrorMessage(), message);
                        if (listener != null) {
                            listener.onInsertLocalMessage(info.getErrorCode(), info.getErrorMessage(), message);
                        }
                    }
                });
            }
        });
    }

    /**
     * 本地写入临时消息
     * @param targetType 会话类型
     * @param senderInfo 本地用户
     * @param receiverInfo 会话对象
     * @param messageContent 消息内容
     */
    @Override
    public void insertTempMessage(@IntRange(from = 0) int targetType, @NonNull Pair senderInfo,
                                  @NonNull Pair receiverInfo, String refer, MessageContent messageContent,
                                  final InsertMsgListener listener) {
        // Writes a temporary local message with status 6, marked unplayed and read, and hidden on
        // the talk list. Only the caller's listener hears the result; the global insert listeners
        // do not.
        if (TextUtils.isEmpty(senderInfo.id)) {
            GLog.d(tag, "insertTempMessage: sender's id is empty.");
            return;
        }
        if (TextUtils.isEmpty(receiverInfo.id)) {
            GLog.d(tag, "insertTempMessage: receiver's id is empty.");
            return;
        }
        final Message message = new Message();
        message.mReceiver = receiverInfo;
        message.mSender = senderInfo;
        message.setMsgContent(messageContent);
        message.setMsgSendStatus(6);
        message.setMsgPlayStatus(0);
        message.setMsgReadStatus(1);
        message.setRefer(refer);
        message.mTalkType = targetType;
        message.shouldHideOnTalkList = true;
        message.shouldHideUnreadCount = false;
        message.checkIsSelfSendMessage();
        Define.Msg msg = Message.buildMsg(message, false);
        IMessage msgService = Client.getMessage();
        if (msgService == null) {
            return;
        }
        msgService.saveTempMsgAsync(msg, new Define.SaveFakeMsgCallback() {
            @Override
            public void done(final Define.ErrorInfo info, final Define.Msg msg) {
                ClientManager.getInstance().runOnCallbackThread(new Runnable() {
                    @Override
                    public void run() {
                        GLog.d(tag,"saveTempMsgAsync:errorCode "+info.getErrorCode()+" errorMessage "+info.getErrorMessage());
                        if (info.getErrorCode() == 0) {
                            message.mLocalId = msg.getLocalId();
                            message.mReadMsgId = msg.getMsgIndex();
                            message.mMsgId = msg.getMsgId();
                            message.mMsgUpdateTime = msg.getUpdateTime();
                            message.mUUID = msg.c_msg_id;
                        }
                        if (listener != null) {
                            listener.onInsertLocalMessage(info.getErrorCode(), info.getErrorMessage(), message);
                        }
                    }
                });
            }
        });
    }

    @Override
    public void setTotalRetryTime(@IntRange(from = 0) long retryTime) {

        // The value is read at each retry decision, so a change also affects messages that are
        // already retrying. For example, 60000 limits retries to messages updated within the last
        // minute. 0 stops auto retry for any message whose update time is not in the future.
        totalRetryTime = retryTime;
    }

    @Override
    public void revokeMessage(String userId, int source, final long localId, final WChatClient.CallBack callBack) {
        // Local id, user id and source are checked first. The native reply goes to callBack
        // directly on the thread that delivers it, without the move to the callback thread that
        // most other methods make.
        if(localId < 0 || TextUtils.isEmpty(userId) || source < 0) {
            if(callBack != null) {
                WChatConstant.Error error = WChatConstant.Error.ERROR_INVALID_PARAM;
                callBack.done(error.getErrorCode(), error.getErrorMessage());
            }
            return;
        }
        IMessage msgService = Client.getMessage();
        if (msgService == null) {
            return;
        }
        msgService.revokeMsgByLocalIdAsync(userId, source, localId, new Define.UndoByMsgIdCallback() {
            @Override
            public void undoByMsgIdCallback(final Define.ErrorInfo errorInfo) {
                if(callBack != null) {
                    callBack.done(errorInfo.getErrorCode(), errorInfo.getErrorMessage());
                }
            }
        });
    }

    /**
     * 登记等待回调的消息，超时（默认5秒）或收到对应的Hunter指令时回调
     */
    final void scheduleMessage(String key, Message message, WChatClient.CallBack callback) {
        // Files the wrapper under key, which onHunterCommand later matches against a command's
        // wosFileName, and arms a timeout on the main-looper handler. Several wrappers may share
        // one key, and each one gets its own timeout.
        ScheduleMessageWrapper wrapper = new ScheduleMessageWrapper(key, message, callback);
        synchronized (scheduledMessages) {
            List<ScheduleMessageWrapper> list= scheduledMessages.get(key);
            if (list == null) {
                list = new ArrayList<>();
                scheduledMessages.put(key, list);
            }
            list.add(wrapper);
        }
        long scheduleTimeout;
        ClientConfig clientConfig = ClientManager.getInstance().getClientConfig();
        // The delay is hunterExpireTime when it is positive. For example, a value of 8000 waits
        // 8000 ms, while 0 or a missing config falls back to 5000 ms.
        if (clientConfig != null && clientConfig.hunterExpireTime > 0) {
            scheduleTimeout = clientConfig.hunterExpireTime;
        } else {
            scheduleTimeout = 5000;
        }
        handler.sendMessageDelayed(handler.obtainMessage(MSG_SCHEDULE_TIMEOUT,wrapper), scheduleTimeout);
    }

    /**
     * Completes each wrapper under the command's wosFileName whose message receiver id and source
     * equal the command's toId and toSource; the others keep waiting. Each match has its timeout
     * cancelled. Its callback fires with code 0 only if checkInterrupted reports the message as
     * still active, and that check may itself dequeue it. Callbacks run inside the
     * scheduledMessages lock.
     */
    void onHunterCommand(HunterCommand command) {
        synchronized (scheduledMessages) {
            List<ScheduleMessageWrapper> list = scheduledMessages.get(command.wosFileName);
            if(list != null) {
                List<ScheduleMessageWrapper> removedList = new ArrayList<>();
                for (int i = 0; i < list.size(); i++) {
                    ScheduleMessageWrapper wrapper = list.get(i);
                    if (TextUtils.equals(wrapper.message.mReceiver.id, command.toId) && wrapper.message.mReceiver.source == command.toSource) {
                        handler.removeMessages(MSG_SCHEDULE_TIMEOUT,wrapper);
                        removedList.add(wrapper);
                        if (!checkInterrupted(wrapper.message)) {
                            wrapper.callback.done(0, null);
                        }
                    }
                }
                // Matches are collected during the loop and removed after it, so indexes stay
                // valid while iterating. An emptied key is dropped from the map.
                list.removeAll(removedList);
                if (list.isEmpty()) {
                    scheduledMessages.remove(command.wosFileName);
                }
            }
        }
    }

    /**
     * 通过uuid从发送队列中获取消息
     * @param UUID 消息uuid
     * @return 获取到的消息
     */
    @Override
    public Message getSendingMessageWithUUID(String UUID) {
        // An empty UUID logs an error and returns null. Otherwise the queued message is returned,
        // or null once it has finished or been dropped.
        if (TextUtils.isEmpty(UUID)) {
            GLog.e(tag,"getSendingMessageWithUUID param is error.");
            return null;
        }
        return sendingMessages.get(UUID);
    }

    /**
     * After this, pending send and retry steps and onHunterCommand find no queued copy, so
     * checkInterrupted reports every such message as interrupted.
     */
    void clearSendingMessages() {
        sendingMessages.clear();
    }
}
