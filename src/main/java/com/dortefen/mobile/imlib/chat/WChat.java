/*
 * Adapts the app's ChatInterface to the WChat client library. Most methods convert app models such
 * as IMessage into library types, call a service obtained from WChatClient (message, command or
 * talk), ChatRequestCenter or the RTC connection manager, and translate the results back through
 * ModelTranslator. Most asynchronous results follow one pattern: a null callback means the result
 * is dropped, code 0 goes to onSuccess with the caller's request key, and any other code goes to
 * onError with whatever data came back, translated. History lookups chain two or three service
 * calls inside nested callbacks and merge the lists before a single callback fires. The only
 * instance state is listenerMap, which pairs each caller command listener with its library-side
 * wrapper so that adding and removing a listener stay symmetric.
 */
package com.dortefen.mobile.imlib.chat;

import androidx.annotation.NonNull;
import androidx.collection.ArrayMap;

import com.google.gson.Gson;
import com.orhanobut.logger.Logger;
import com.dortefen.mobile.base.common.callback.IRequestTaskCallBack;
import com.dortefen.mobile.base.common.utils.Log4Utils;
import com.dortefen.mobile.imlib.IMCallback;
import com.dortefen.mobile.imlib.chat.mis.ChatRequestCenter;
import com.dortefen.mobile.imlib.connection.WRTCConnectionManager;
import com.dortefen.mobile.imlib.model.IPair;
import com.dortefen.mobile.imlib.model.conversation.IConversation;
import com.dortefen.mobile.imlib.model.message.BatchForwardMsgModel;
import com.dortefen.mobile.imlib.model.message.IMessage;
import com.dortefen.mobile.imlib.model.message.command.IMessageEventCommand;
import com.dortefen.mobile.imlib.model.request.RedPackDirectMsgReqDate;
import com.dortefen.mobile.imlib.model.translator.ModelTranslator;
import com.dortefen.mobile.imlib.model.user.IMUser;
import com.dortefen.mobile.lib.log.MisLog;
import com.dortefen.wchat.api.bean.MsgBox;
import com.dortefen.wchat.lib.ICommandService;
import com.dortefen.wchat.lib.IMessageService;
import com.dortefen.wchat.lib.WChatClient;
import com.dortefen.wchat.lib.command.Command;
import com.dortefen.wchat.lib.command.EventCommand;
import com.dortefen.wchat.lib.msg.Message;
import com.dortefen.wchat.lib.msg.MessageContent;
import com.dortefen.wchat.lib.msg.MessageParam;
import com.dortefen.wchat.lib.msg.content.BatchForwardCardMsgContent;
import com.dortefen.wchat.lib.msg.pair.MessagePair;
import com.dortefen.wchat.lib.urgent.AckUrgentRequestBean;
import com.dortefen.wchat.lib.user.Pair;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class WChat implements ChatInterface {
    /**
     * Log tag shared by every Logger, Log4Utils and MisLog call in this class, read through
     * getTag().
     */
    private static final String TAG = "WChat";
    /**
     * Result code that the library callbacks report for success; each handler here compares
     * against it and treats every other value as a failure.
     */
    private static final int SUCCESS_CODE = 0;

    /**
     * Maps each caller listener to the wrapper registered with the command service. Removal must
     * pass the same wrapper instance to the library, so the wrapper is looked up here rather than
     * rebuilt. The key's equals/hashCode decide what counts as a duplicate.
     */
    private final ArrayMap<OnReceivedCommandListener, ICommandService.OnReceivedCommandListener> listenerMap = new ArrayMap<>();

    /**
     * Package-private accessor for TAG, used from inside the anonymous callbacks below.
     */
    static String getTag() {
        return TAG;
    }

    /**
     * Builds the routing parameters shared by sendMessage and sendForwardMessage: the target id
     * and source become a Pair, and the conversation type is mapped to the library enum and stored
     * as its int value. The refer field is always set to the same fixed label, so every message
     * sent through this class carries that label.
     */
    private MessageParam toMessageParam(IMessage msg) {
        Pair pair = new Pair(msg.getTargetId(), msg.getTargetSource());

        MessageParam param = new MessageParam(ModelTranslator.ConversationType
                .translateToWChat(msg.getConversationType())
                .getValue(), pair);
        param.refer = "MS_IMLib_Sync";
        return param;
    }

    @Override
    public void deleteMessages(@NonNull String deviceId, int deviceSource, long msgLocalID, String requestKey, IMCallback<Boolean> callback) {
        // Deletes one message by local id within the conversation given by deviceId and
        // deviceSource. The callback receives true on success and false alongside the error code
        // and message on failure.
        WChatClient.getMessageService().deleteMsgWithLocalId(deviceId, deviceSource, msgLocalID, new WChatClient.CallBack() {
            @Override
            public void done(int errorCode, String errorMsg) {
                if (null == callback) {
                    return;
                }

                if (SUCCESS_CODE == errorCode) {
                    callback.onSuccess(requestKey, true);
                } else {
                    callback.onError(requestKey, false, errorCode, errorMsg);
                }
            }
        });
    }

    @Override
    public void recallMessage(String json, int code, long localId, String requestKey, IMCallback<Object> callback) {
        // The json string is handed to the library as is, together with code and localId; the log
        // below labels it as the message id. The result is reported as a Boolean: true on success,
        // false on error.
        WChatClient.getMessageService().revokeMessage(json, code, localId, new WChatClient.CallBack() {
            @Override
            public void done(int errorCode, String errorMsg) {
                Logger.d(getTag(), "recallMessage, messageId:" + json + ",errorMsg:" + errorMsg + ",errorCode: " + errorCode);

                if (null == callback) {
                    return;
                }

                if (SUCCESS_CODE == errorCode) {
                    callback.onSuccess(requestKey, true);
                } else {
                    callback.onError(requestKey, false, errorCode, errorMsg);
                }
            }
        });
    }

    @Override
    public void setUrgency(String requestKey, String msgId, int code, String phone, int type, String partMsg, String[] users, IMCallback<String> callback) {
        // On success the callback receives the library's message string as its data. On failure
        // that same string is logged, then passed both as the data and as the error text.
        WChatClient.getMessageService().setUrgency(msgId, code, phone, type, partMsg, users, new WChatClient.CallBack() {
            @Override
            public void done(int errorCode, String msg) {
                if (null == callback) {
                    return;
                }

                if (SUCCESS_CODE == errorCode) {
                    callback.onSuccess(requestKey, msg);
                } else {
                    Log4Utils.e(getTag(), msg + "  " + errorCode);
                    callback.onError(requestKey, msg, errorCode, msg);
                }
            }

        });
    }

    @Override
    public void getUrgencyList(String requestKey, long maxMsgBoxId, IMCallback callback) {
        // maxMsgBoxId is the paging cursor handed to the library. The MsgBox is translated on both
        // paths, so onError can still carry whatever box data the library returned.
        WChatClient.getMessageService().getUrgencyList(maxMsgBoxId, new IMessageService.MsgBoxListener() {
            @Override
            public void done(int errorCode, String errorMsg, MsgBox msgBox) {
                if (null == callback) {
                    return;
                }

                if (SUCCESS_CODE == errorCode) {
                    callback.onSuccess(requestKey, ModelTranslator.MessageBox.translate(msgBox));
                } else {
                    callback.onError(requestKey, ModelTranslator.MessageBox.translate(msgBox), errorCode, errorMsg);
                }
            }
        });
    }

    @Override
    public void ackUrgency(String requestKey, List<AckUrgentRequestBean.MsgIds> msgIdsList, IMCallback callback) {
        // A null list ends the call after logging. Nothing is sent and the callback is not
        // invoked, so the caller gets no result for this request key.
        if (null == msgIdsList) {
            Log4Utils.e(getTag(), "requestId=" + requestKey + " msgIdsList为null ");
            return;
        }

        // The id list is serialized to a JSON array with Gson because the library's ackUrgency
        // takes a single string.
        String ids = new Gson().toJson(msgIdsList);
        WChatClient.getMessageService().ackUrgency(ids, new WChatClient.CallBack() {
            @Override
            public void done(int errorCode, String errorMsg) {
                if (null == callback) {
                    return;
                }

                if (SUCCESS_CODE == errorCode) {
                    // On success the data passed to the caller is the library's errorMsg string,
                    // not a Boolean.
                    callback.onSuccess(requestKey, errorMsg);
                } else {
                    Log4Utils.e(getTag(), errorMsg + "  " + errorCode);
                    callback.onError(requestKey, errorMsg, errorCode, errorMsg);
                }
            }
        });
    }

    @Override
    public void activeTalk(String deviceId, int formatType) {
        // activeTalk and deactivateTalk share one library call and differ only in the boolean
        // flag, which is true here.
        WChatClient.getTalkService().activeTalk(deviceId, formatType, true);
    }

    @Override
    public void deactivateTalk(String deviceId, int formatType) {
        // Same library call as activeTalk, with the flag set to false.
        WChatClient.getTalkService().activeTalk(deviceId, formatType, false);
    }

    @Override
    public void sendDirectionalMessage(String deviceId, int deviceSource, String infoJson, ArrayList<IPair> receiverIdList, String xtraJson, IRequestTaskCallBack callback) {
        // The request goes through ChatRequestCenter rather than WChatClient. xtraJson is passed
        // as the request tag and infoJson as the body; of the remaining parameters, only deviceId
        // is read, and only to choose whether success is reported.
        ChatRequestCenter.getInstance()
                .sendDirectionalMessage(xtraJson, "sendDirectionalMessage", infoJson, new IRequestTaskCallBack() {
                    // Overridden to do nothing, so success reaches the caller only through
                    // onSuccess below.
                    @Override
                    public void onUIThreadSuccess(String tag, Object object, HashMap header) {
                        // do nothing
                    }

                    @Override
                    public void onSuccess(String tag, Object object, HashMap header) {
                        // Calls the base implementation first, so whatever IRequestTaskCallBack
                        // does by default still happens before the caller is notified.
                        super.onSuccess(tag, object, header);
                        if (null == callback) {
                            return;
                        }

                        // RED_MSG_SYNC 请求不回调成功
                        Logger.d("RED_MSG_SYNC", "W id->" + deviceId);
                        // Example: with deviceId "RED_MSG_SYNC" the request is still sent, but the
                        // caller's onSuccess is skipped. Failures are still forwarded by
                        // onUIThreadFail.
                        if ("RED_MSG_SYNC".equals(deviceId)) {
                            return;
                        }

                        // The success tag passed to the caller is xtraJson, while failures below
                        // pass through the tag supplied by the request center.
                        callback.onSuccess(xtraJson, object, header);
                    }

                    @Override
                    public void onUIThreadFail(String tag, String errorCode, String errorMsg, HashMap header) {
                        if (null == callback) {
                            return;
                        }

                        callback.onFail(tag, errorCode, errorMsg, header);
                    }
                });
    }

    @Override
    public void sendDirectionalMessage(RedPackDirectMsgReqDate reqDate, OnSendDirectionalMsgListener listener) {

        // Red-pack variant: the fixed tag "RedPackDirectMsgReqDate" and reqDate.reqBody form the
        // request. The listener gets back the same reqDate object so it can match the result to
        // its request.
        ChatRequestCenter.getInstance()
                .sendDirectionalMessage("RedPackDirectMsgReqDate", "sendDirectionalMessage", reqDate.reqBody, new IRequestTaskCallBack() {
                    @Override
                    public void onUIThreadSuccess(String tag, Object object, HashMap header) {

                    }

                    @Override
                    public void onSuccess(String tag, Object object, HashMap header) {
                        super.onSuccess(tag, object, header);
                        Logger.d("RED_MSG_SYNC", "W id->" + reqDate.redpackId);

                        if (null != listener) {
                            listener.onSuccess(reqDate);
                        }
                    }

                    @Override
                    public void onUIThreadFail(String tag, String errorCode, String errorMsg, HashMap header) {
                        Logger.d("RED_MSG_SYNC", "W id->fail" + reqDate.redpackId);
                        if (null == listener) {
                            return;
                        }

                        // The listener receives error code 0 in every case. The request center's
                        // tag and string error code are joined into the message, for example tag
                        // "T" with code "500" gives "T500". errorMsg is not forwarded.
                        listener.onError(0, tag + errorCode);
                    }
                });
    }

    @Override
    public void getHistoryMessages(@NonNull String deviceId, int deviceSource, long msgLocalID, int size, String requestKey, IMCallback<List<IMessage>> callback) {
        // Loads up to size messages older than msgLocalID. If the first page comes back short but
        // not empty, a second fetch continues from the oldest message received, so the caller can
        // still get a full page in one callback.
        WChatClient.getMessageService().getPreMessages(deviceId, deviceSource, msgLocalID, size, new IMessageService.GetMessagesCb() {
            @Override
            public void done(int errorCode, String errorMsg, List<Message> messageList) {
                // A null list ends here too, so neither onSuccess nor onError is called for that
                // request key.
                if (null == callback || null == messageList) {
                    return;
                }

                // messageList 大于 0 且 小于 预期，需要补齐
                if (errorCode == SUCCESS_CODE && messageList.size() > 0 && messageList.size() < size) {
                    // 获取消息列表最后那一条
                    final long newLastMsgLocalID = messageList.get(messageList.size() - 1).mLocalId;
                    // 不足的消息数量
                    int newSize = size - messageList.size();
                    // Example: size 20 with 12 returned gives newSize 8, and the second fetch
                    // starts at the local id of the 12th message.
                    MisLog.d(getTag(), "getHistoryMessages , lastMsgLocalId = " + msgLocalID + " , count = " + size
                            + " , messageList.size = " + messageList.size() + " , newLastMsgLocalID"
                            + newLastMsgLocalID + " , newSize = " + newSize);
                    // 追加获取N条
                    WChatClient.getMessageService().getPreMessages(deviceId, deviceSource, newLastMsgLocalID, newSize, new IMessageService.GetMessagesCb() {
                        @Override
                        public void done(int errorCode, String errorMsg, List<Message> wMsgList) {
                            if (null != wMsgList && wMsgList.size() > 0) {
                                // The extra messages are appended to the first list in place,
                                // which keeps the combined list ordered from newest to oldest.
                                messageList.addAll(wMsgList);
                            }
                            // This nested result always goes to onSuccess, even if the follow-up
                            // fetch failed, because the first page alone already succeeded. In
                            // that case the caller gets only the short first page.
                            callback.onSuccess(requestKey, ModelTranslator.Message.translate(messageList));
                        }
                    });
                } else {
                    // This branch covers a full page, an empty success, or any error. An error
                    // still passes the translated list to onError as its data.
                    if (errorCode == SUCCESS_CODE) {
                        callback.onSuccess(requestKey, ModelTranslator.Message.translate(messageList));
                    } else {
                        callback.onError(requestKey, ModelTranslator.Message.translate(messageList), errorCode, errorMsg);
                    }
                }
            }
        });
    }

    @Override
    public void getHistoryMessagesAfter(@NonNull String deviceId, int deviceSource, long msgLocalID, int size, String requestKey, IMCallback<List<IMessage>> callback) {
        // Single fetch of up to size messages after msgLocalID, with no follow-up. The list is
        // translated on both paths.
        WChatClient.getMessageService().getNextMessages(deviceId, deviceSource, msgLocalID, size, new IMessageService.GetMessagesCb() {
            @Override
            public void done(int errorCode, String errorMsg, List<Message> wMsgList) {
                if (null == callback) {
                    return;
                }

                if (errorCode == SUCCESS_CODE) {
                    callback.onSuccess(requestKey, ModelTranslator.Message.translate(wMsgList));
                } else {
                    callback.onError(requestKey, ModelTranslator.Message.translate(wMsgList), errorCode, errorMsg);
                }
            }
        });
    }

    @Override
    public void getFirstUnreadPageAsync(@NonNull String deviceId, int deviceSource, int size, String requestKey, IMCallback<List<IMessage>> callback) {

    }

    @Override
    public void getHistoryMessageAfterByMessageId(@NonNull String deviceId, int deviceSource, long wMsgLocalID, int size, String requestKey, IMCallback<List<IMessage>> callback) {
        // Loads messages after the given id, then fetches up to size older messages starting from
        // the last one returned. The two lists are merged into one result for a single callback.
        WChatClient.getMessageService().getNextMessagesWithMsgId(deviceId, deviceSource, wMsgLocalID, size, new IMessageService.GetMessagesCb() {
            @Override
            public void done(int errorCode, String errorMsg, List<Message> messageList) {
                if (null == callback) {
                    return;
                }

                if (errorCode == SUCCESS_CODE) {
                    if (null != messageList && messageList.size() > 0) {
                        // The last element of the first page is the anchor for the second fetch.
                        // Example: size 10 returns ten newer messages, then ten more are requested
                        // before the tenth one's local id.
                        final long localId = messageList.get(messageList.size() - 1).mLocalId;
                        WChatClient.getMessageService().getPreMessages(deviceId, deviceSource, localId, size, new IMessageService.GetMessagesCb() {
                            @Override
                            public void done(int errorCode, String errorMsg, List<Message> wMsgList) {
                                if (null == callback) {
                                    return;
                                }

                                // A new list is built so the merged result keeps the first page
                                // first and the second page after it.
                                ArrayList<Message> rlt = new ArrayList<>();
                                rlt.addAll(messageList);
                                if (null != wMsgList && wMsgList.size() > 0) {
                                    rlt.addAll(wMsgList);
                                }
                                // Once the second call has run, its error code alone decides
                                // success or error. The merged list is delivered on either path.
                                if (errorCode == SUCCESS_CODE) {
                                    callback.onSuccess(requestKey, ModelTranslator.Message.translate(rlt));
                                } else {
                                    callback.onError(requestKey, ModelTranslator.Message.translate(rlt), errorCode, errorMsg);
                                }
                            }
                        });
                    } else {
                        // An empty or null first page is reported as success, with no second
                        // fetch.
                        callback.onSuccess(requestKey, ModelTranslator.Message.translate(messageList));
                    }
                } else {
                    callback.onError(requestKey, ModelTranslator.Message.translate(messageList), errorCode, errorMsg);
                }
            }
        });
    }

    @Override
    public void getFocusedMessage(@NonNull String deviceId, int deviceSource, long msgLocalID, int size, String requestKey, IMCallback<List<IMessage>> callback) {
        // First looks up the focused message by its local id. Only if it exists does the method
        // load context around it; otherwise it reports the lookup result as it stands.
        WChatClient.getMessageService().getMessages(deviceId, deviceSource, new long[]{msgLocalID}, new IMessageService.GetMessagesCb() {
            @Override
            public void done(int errorCode, String errorMsg, List<Message> wMsgList) {
                if (null == callback) {
                    return;
                }

                if (errorCode == SUCCESS_CODE) {

                    if (null != wMsgList && wMsgList.size() > 0) {
                        // 先取之前的消息，再取之后的消息，合并后回调
                        WChatClient.getMessageService().getPreMessages(deviceId, deviceSource, msgLocalID, size, new IMessageService.GetMessagesCb() {
                            @Override
                            public void done(int errorCode, String errorMsg, List<Message> messageList) {
                                WChatClient.getMessageService().getNextMessages(deviceId, deviceSource, msgLocalID, size, new IMessageService.GetMessagesCb() {
                                    @Override
                                    public void done(int errorCode, String errorMsg, List<Message> list) {
                                        if (null == callback) {
                                            return;
                                        }

                                        // Merge order is: newer messages first, then the focused
                                        // message, then the older ones. Example: size 5 gives up
                                        // to five newer messages, the focused one, and up to five
                                        // older messages in one list.
                                        ArrayList<Message> rlt = new ArrayList<>();
                                        if (null != list && list.size() > 0) {
                                            rlt.addAll(list);
                                        }

                                        if (null != wMsgList && wMsgList.size() > 0) {
                                            rlt.addAll(wMsgList);
                                        }

                                        if (null != messageList && messageList.size() > 0) {
                                            rlt.addAll(messageList);
                                        }
                                        // Only the error code of the last call, getNextMessages,
                                        // is checked. A failure of the older-messages fetch shows
                                        // up only as a missing or empty part of the merged list.
                                        if (errorCode == SUCCESS_CODE) {
                                            callback.onSuccess(requestKey, ModelTranslator.Message.translate(rlt));
                                        } else {
                                            callback.onError(requestKey, ModelTranslator.Message.translate(rlt), errorCode, errorMsg);
                                        }

                                    }
                                });
                            }
                        });
                    } else {
                        // Reached when the focused message was not found. This still counts as
                        // success, with an empty or null list translated.
                        callback.onSuccess(requestKey, ModelTranslator.Message.translate(wMsgList));
                    }
                } else {
                    callback.onError(requestKey, ModelTranslator.Message.translate(wMsgList), errorCode, errorMsg);
                }
            }
        });
    }

    @Override
    public void getMessagesWithContentType(String deviceId, int deviceSource, String[] wMsgTypeList, long msgLocalID, int size, String requestKey, IMCallback<List<IMessage>> callback) {
        // Filters by the library content-type strings in wMsgTypeList, paging from msgLocalID for
        // up to size results.
        WChatClient.getMessageService().getMessagesWithContentType(deviceId, deviceSource, wMsgTypeList, msgLocalID, size, new IMessageService.GetMsgsWithTypeCb() {
            @Override
            public void done(int errorCode, String errorMsg, List<Message> wMsgList) {
                if (null == callback) {
                    return;
                }

                if (errorCode == SUCCESS_CODE) {
                    callback.onSuccess(requestKey, ModelTranslator.Message.translate(wMsgList));
                } else {
                    callback.onError(requestKey, ModelTranslator.Message.translate(wMsgList), errorCode, errorMsg);
                }
            }
        });
    }

    @Override
    public void getMessagesByMessageIds(String deviceId, int deviceSource, long[] wMsgIdList, String requestKey, IMCallback<List<IMessage>> callback) {
        // Looks messages up by server message ids rather than local ids.
        WChatClient.getMessageService().getMessageListViaServerMsgIds(deviceId, deviceSource, wMsgIdList, new IMessageService.GetMessagesCb() {
            @Override
            public void done(int errorCode, String errorMsg, List<Message> wMsgList) {
                if (null == callback) {
                    return;
                }

                if (errorCode == SUCCESS_CODE) {
                    callback.onSuccess(requestKey, ModelTranslator.Message.translate(wMsgList));
                } else {
                    callback.onError(requestKey, ModelTranslator.Message.translate(wMsgList), errorCode, errorMsg);
                }
            }
        });
    }

    @Override
    public void getMessageByMessageId(String deviceId, int deviceSource, long wMsgID, String requestKey, IMCallback<List<IMessage>> callback) {
        // Looks one message up by server id. The result is wrapped in a one-element list so the
        // same list-shaped callback type as the other queries can be used.
        WChatClient.getMessageService().getMessageViaServerMsgId(deviceId, deviceSource, wMsgID, new IMessageService.GetMessageCb() {
            @Override
            public void done(int errorCode, String errorMsg, Message wMsg) {
                if (null == callback) {
                    return;
                }

                ArrayList<Message> messageList = new ArrayList<>();
                messageList.add(wMsg);

                if (errorCode == SUCCESS_CODE) {
                    callback.onSuccess(requestKey, ModelTranslator.Message.translate(messageList));
                } else {
                    callback.onError(requestKey, ModelTranslator.Message.translate(messageList), errorCode, errorMsg);
                }
            }
        });
    }

    @Override
    public void setMessageReceivedStatus(String fromId, int formatType, long messageId, int receiptStatus, String requestId, IMCallback<Boolean> callback) {
        // Marks a single message by wrapping its id in a one-element array. The batch call is made
        // with alertUser set to true, and its result is reported as a Boolean.
        WChatClient.getMessageService().updateMessagePlayStatusBatch(fromId, formatType, new long[]{messageId}, receiptStatus, true, new WChatClient.CallBack() {
            @Override
            public void done(int errorCode, String errorMsg) {
                if (null == callback) {
                    return;
                }
                if (SUCCESS_CODE == errorCode) {
                    callback.onSuccess(requestId, true);
                } else {
                    callback.onError(requestId, false, errorCode, errorMsg);
                }
            }
        });
    }

    @Override
    public void sendMessage(IMessage message, final OnSendMessageListener listener) {
        // Routing comes from the message's target and conversation type; the mentioned users are
        // then translated into the library's at-targets.
        MessageParam param = toMessageParam(message);
        param.atTargets = ModelTranslator.AtMessage.translateToWChat(message.getMessageBody().getIMentionedInfo());

        // By default the body is translated from the app model. Forwarded messages that already
        // hold a library MessageContent reuse a copy of it instead, marked one-by-one, which
        // leaves the original message's content unchanged.
        MessageContent wMsgBody = ModelTranslator.MessageContent.translateToWChat(message.getMessageBody());
        if (message.isForward && message.messageContent != null && message.messageContent instanceof MessageContent) {
            wMsgBody = ((MessageContent) message.messageContent).copy();
            wMsgBody.setOneByOne(true);
        }

        // The library reports twice per message: once after storing it locally
        // (onAfterSaveMessage, forwarded as onSave) and once after the send attempt
        // (onSendMessageResult, forwarded as onSend). A failure at either stage goes to onError.
        WChatClient.getMessageService().sendMessage(param, wMsgBody, new IMessageService.SendMsgListener() {
            @Override
            public void onAfterSaveMessage(Message wMsg, int errorCode, String errorMsg) {
                // Logging runs before the listener null check, so the message is logged even when
                // no listener is attached.
                Logger.d(getTag(), "sendMessage, onsave, messageid:" + wMsg.mMsgId + "," + errorMsg + " " + errorCode + ", msgIndex:" + wMsg.mReadMsgId);

                if (null == listener) {
                    return;
                }

                if (SUCCESS_CODE == errorCode) {
                    listener.onSave(ModelTranslator.Message.translate(wMsg));
                } else {
                    listener.onError(ModelTranslator.Message.translate(wMsg), errorCode, errorMsg);
                }
            }

            @Override
            public void onSendMessageResult(Message wMsg, int errorCode, String errorMsg) {
                Logger.d(getTag(), "sendMessage, onsend, messageid:" + wMsg.mMsgId + "," + errorMsg + " " + errorCode + ", msgIndex:" + wMsg.mReadMsgId);

                if (null == listener) {
                    return;
                }

                if (SUCCESS_CODE == errorCode) {
                    listener.onSend(ModelTranslator.Message.translate(wMsg));
                } else {
                    listener.onError(ModelTranslator.Message.translate(wMsg), errorCode, errorMsg);
                }
            }
        });
    }

    /**
     * Loads the messages inside a batch-forwarded card identified by bodyId, paging from
     * fromMsgLocalId for up to count items of the listed content types.
     */
    @Override
    public void getForwardMessages(String requestKey, long fromMsgLocalId, String deviceId, int deviceSource, String bodyId, int count, List<String> contentTypeList, IMCallback<List<BatchForwardMsgModel>> callback) {
        IMessageService messageService = WChatClient.getMessageService();
        messageService.getForwardMsgs(fromMsgLocalId, deviceId, deviceSource, bodyId, count, contentTypeList, (code, msg, data) -> {
            if (null == callback) {
                return;
            }

            if (SUCCESS_CODE == code) {
                callback.onSuccess(requestKey, ModelTranslator.BatchForwardMessage.translateToMis(data));
            } else {
                // On failure no partial data is passed; the data argument is always null here.
                callback.onError(requestKey, null, code, msg);
            }
        });
    }

    @Override
    public void sendForwardMessage(List<IMessage> list, IMessage multiMessage, String summary, OnSendMessageListener listener) {
        // Builds a single card message that summarizes several messages. It is addressed like
        // multiMessage, and its title is taken from the first message's extra field.
        BatchForwardCardMsgContent msgBody = new BatchForwardCardMsgContent();

        MessageParam messageParam = toMessageParam(multiMessage);

        // A null or empty list skips the whole block, so nothing is sent and the listener is never
        // called.
        if (null != list && list.size() > 0) {
            msgBody.mTitle = list.get(0).getExtra();
            List<BatchForwardCardMsgContent.MsgSummary> summaryList = new ArrayList<>();
            for (int i = 0; i < list.size(); i++) {
                BatchForwardMsgModel forwardMsg = new BatchForwardMsgModel(list.get(i));
                IMessage model = list.get(i);
                BatchForwardCardMsgContent.MsgSummary info = new BatchForwardCardMsgContent.MsgSummary();
                info.setMsgId(String.valueOf(forwardMsg.getMessage().getMessageId()));
                info.setBilateralUserInfo(new MessagePair(new Pair(model.getSenderUserId(), model.getSenderSource()), new Pair(model.getReceiverUserId(), model.getReceiverUserSource())));
                info.setSenderName(forwardMsg.getSenderName());

                // Only messages whose content is already a library MessageContent end up in the
                // summary. Others are skipped, so the card can list fewer entries than the input
                // list.
                if (model.messageContent != null && model.messageContent instanceof MessageContent) {
                    info.setIMMessage((MessageContent) model.messageContent);

                    summaryList.add(info);
                }
            }

            msgBody.mMsgSummaryList = summaryList;

            // A copy of the assembled card body is sent, and the listener receives the same save
            // and send stages as in sendMessage.
            WChatClient.getMessageService().sendMessage(messageParam, msgBody.copy(), new IMessageService.SendMsgListener() {
                @Override
                public void onAfterSaveMessage(Message wMsg, int errorCode, String errorMsg) {
                    Logger.d(getTag(), "sendForwardMessage onsave, messageid:" + wMsg.mMsgId + "," + errorMsg + " " + errorCode + ", msgIndex:" + wMsg.mReadMsgId);

                    if (null == listener) {
                        return;
                    }

                    if (SUCCESS_CODE == errorCode) {
                        listener.onSave(ModelTranslator.Message.translate(wMsg));
                    } else {
                        listener.onError(ModelTranslator.Message.translate(wMsg), errorCode, errorMsg);
                    }
                }

                @Override
                public void onSendMessageResult(Message wMsg, int errorCode, String errorMsg) {
                    Logger.d(getTag(), "sendForwardMessage onsend, messageid:" + wMsg.mMsgId + "," + errorMsg + " " + errorCode + ", msgIndex:" + wMsg.mReadMsgId);

                    if (null == listener) {
                        return;
                    }

                    if (SUCCESS_CODE == errorCode) {
                        listener.onSend(ModelTranslator.Message.translate(wMsg));
                    } else {
                        listener.onError(ModelTranslator.Message.translate(wMsg), errorCode, errorMsg);
                    }
                }
            });
        }

    }

    @Override
    public void resendMessage(IMessage message, OnSendMessageListener listener) {
        // The message is translated before its content type is checked. If the content is not a
        // library MessageContent, the method returns without resending and without calling the
        // listener.
        Message wMsg = ModelTranslator.Message.translateToWChat(message);
        if (message.messageContent == null || !(message.messageContent instanceof MessageContent)) {
            return;
        }

        // resumeSendMessage resends an existing library message rather than creating a new one,
        // and reports through the same two stages as sendMessage.
        WChatClient.getMessageService().resumeSendMessage(wMsg, new IMessageService.SendMsgListener() {
            @Override
            public void onAfterSaveMessage(Message wMsg, int errorCode, String errorMsg) {
                Logger.d(getTag(), "resendMessage onsave, messageid:" + wMsg.mMsgId + "," + errorMsg + " " + errorCode + ", msgIndex:" + wMsg.mReadMsgId);

                if (null == listener) {
                    return;
                }

                if (SUCCESS_CODE == errorCode) {
                    listener.onSave(ModelTranslator.Message.translate(wMsg));
                } else {
                    listener.onError(ModelTranslator.Message.translate(wMsg), errorCode, errorMsg);
                }
            }

            @Override
            public void onSendMessageResult(Message wMsg, int errorCode, String errorMsg) {
                Logger.d(getTag(), "resendMessage onsend, messageid:" + wMsg.mMsgId + "," + errorMsg + " " + errorCode + ", msgIndex:" + wMsg.mReadMsgId);

                if (null == listener) {
                    return;
                }

                if (SUCCESS_CODE == errorCode) {
                    listener.onSend(ModelTranslator.Message.translate(wMsg));
                } else {
                    listener.onError(ModelTranslator.Message.translate(wMsg), errorCode, errorMsg);
                }
            }
        });
    }

    @Override
    public void cancelFileMessage(IMessage message, String extra) {
        // Uses the library Message that the content object holds in its message field. Content of
        // any other type is ignored silently.
        if (message.messageContent instanceof MessageContent) {
            Message wMsg = ((MessageContent) message.messageContent).message;
            WChatClient.getMessageService().stopSendMessage(wMsg);
        }
    }

    @Override
    public void setTotalRetryTime(long milliseconds) {
        // Passed straight through to the message service; the unit is milliseconds.
        WChatClient.getMessageService().setTotalRetryTime(milliseconds);
    }

    @Override
    public void setMessageExtra(IMessage message, String extra, String requestId, IMCallback<Boolean> callback) {
        // Reloads the stored copy of the message by local id, then replaces its content with the
        // content translated from the given message and writes it back.
        WChatClient.getMessageService().getMessages(
                message.getTargetId(),
                message.getTargetSource(),
                new long[]{message.getMessageLocalId()},
                new IMessageService.GetMessagesCb() {
                    @Override
                    public void done(int errorCode, String errorMsg, List<Message> wMsgList) {
                        // If the lookup fails or finds nothing, the method returns without calling
                        // the callback.
                        if (errorCode != SUCCESS_CODE || null == wMsgList || wMsgList.size() <= 0) {
                            return;
                        }

                        Message wMsg = ModelTranslator.Message.translateToWChat(message);
                        // Only the content of the stored message is replaced; its other stored
                        // fields stay as loaded before updateMessage writes it back.
                        wMsgList.get(0).setMsgContent(wMsg.getMsgContent());
                        WChatClient.getMessageService().updateMessage(wMsgList.get(0), new WChatClient.CallBack() {
                            @Override
                            public void done(int errorCode, String errorMsg) {
                                if (null == callback) {
                                    return;
                                }

                                if (SUCCESS_CODE == errorCode) {
                                    callback.onSuccess(requestId, true);
                                } else {
                                    callback.onError(requestId, false, errorCode, errorMsg);
                                }
                            }
                        });
                    }
                });
    }

    @Override
    public void addOnReceivedCommandListener(final OnReceivedCommandListener listener) {
        // Null listeners are ignored. A listener that is already registered is not wrapped a
        // second time, so each caller listener has at most one wrapper.
        if (null == listener) {
            return;
        }

        if (null != listenerMap.get(listener)) {
            return;
        }

        // The wrapper translates library Commands into app commands before forwarding them. Raw
        // JSON commands are forwarded unchanged.
        ICommandService.OnReceivedCommandListener wListener = new ICommandService.OnReceivedCommandListener() {
            @Override
            public void onReceivedCommand(Command wCommand) {
                listener.onReceivedCommand(ModelTranslator.Command.translate(wCommand));
            }

            @Override
            public void onReceivedJSONString(String jsonStringCommand) {
                listener.onReceivedJSONString(jsonStringCommand);
            }
        };
        // The wrapper is stored before it is registered, so a remove call made after this point
        // can find it.
        listenerMap.put(listener, wListener);
        WChatClient.getCommandService().addOnReceivedCommandListener(wListener);
    }

    @Override
    public void removeOnReceivedCommandListener(OnReceivedCommandListener listener) {
        if (null == listener) {
            return;
        }

        // A listener that was never added, or was already removed, has no entry, and then nothing
        // happens.
        ICommandService.OnReceivedCommandListener wListener = listenerMap.get(listener);
        if (null != wListener) {
            WChatClient.getCommandService().removeOnReceivedCommandListener(wListener);
            // The map entry is removed only after the library has unregistered the wrapper, which
            // keeps the map and the library registrations matching.
            listenerMap.remove(listener);
        }
    }

    @Override
    public void sendEventCommand(IMessageEventCommand command) {
        // The event command is translated to the library type and sent without any result
        // callback.
        EventCommand wEventCommand = ModelTranslator.Command.translateToWChat(command);
        WChatClient.getCommandService().sendEventCommand(wEventCommand);
    }

    @Override
    public void insertLocalMessage(IConversation conversation, IMessage cMessage, String requestId, IMCallback<IMessage> callback) {
        // The sender comes from the user on the message body, and the target from the
        // conversation. The conversation type is passed as it is, without the translation used in
        // toMessageParam.
        IMUser senderUser = cMessage.getMessageBody().getImUser();
        Pair senderPair = new Pair(senderUser.id, senderUser.source);
        Pair targetPair = new Pair(conversation.getTargetId(), conversation.getTargetSource());
        IMessageService messageService = WChatClient.getMessageService();
        MessageContent messageContent = ModelTranslator.MessageContent.translateToWChat(cMessage.getMessageBody());

        // The empty string and the three boolean flags are fixed literals passed to the library as
        // they stand. The callback receives the stored message, translated, on both paths.
        messageService.insertLocalMessage(
                conversation.getConversationType(),
                senderPair,
                targetPair,
                "",
                messageContent,
                false,
                true, true, (code, msg, message) -> {
                    if (null == callback) {
                        return;
                    }
                    if (SUCCESS_CODE == code) {
                        callback.onSuccess(requestId, ModelTranslator.Message.translate(message));
                    } else {
                        callback.onError(requestId, ModelTranslator.Message.translate(message), code, msg);
                    }
                });
    }

    @Override
    public void updateMessage(IMessage message, String requestId, IMCallback<Boolean> callback) {
        // Writes back the library Message that the content object holds. If the content is not a
        // library MessageContent, nothing is written and the callback is not invoked.
        if (message.messageContent instanceof MessageContent) {
            Message wMsg = ((MessageContent) message.messageContent).message;
            WChatClient.getMessageService().updateMessage(wMsg, new WChatClient.CallBack() {
                @Override
                public void done(int errorCode, String errorMsg) {
                    if (null == callback) {
                        return;
                    }

                    if (SUCCESS_CODE == errorCode) {
                        callback.onSuccess(requestId, true);
                    } else {
                        callback.onError(requestId, false, errorCode, errorMsg);
                    }
                }
            });
        }
    }

    @Override
    public void clearMessage(int formatType, String deviceId, String requestId, IMCallback<Boolean> callback) {

    }

    @Override
    public void updateMessagePlayStatusBatch(@NonNull String deviceId, int deviceSource, long[] localId, int playStatus, boolean alertUser, IUpdateMessagePlayStatusBatchListener listener) {
        // Unlike most methods here, the raw code and message are passed straight to the listener
        // without checking SUCCESS_CODE, so the listener itself must interpret them.
        WChatClient.getMessageService().updateMessagePlayStatusBatch(deviceId, deviceSource, localId, playStatus, alertUser, new WChatClient.CallBack() {
            @Override
            public void done(int errorCode, String errorMsg) {
                if (listener != null) {
                    listener.done(errorCode, errorMsg);
                }
            }
        });
    }

    @Override
    public void sendReadReceiptMessage(int formatType, String targetId, long msgLocalId) {

    }

    @Override
    public void startAudioRtcCall(String fromId, int formatType, String toIds, String bodyId) {
        // The RTC methods delegate to the WRTCConnectionManager singleton with their arguments
        // unchanged. This call starts an audio call.
        WRTCConnectionManager.Companion.getInstance().startAudioRtcCall(fromId, formatType, toIds, bodyId);
    }

    @Override
    public void finishAudioCall() {
        // Ends the audio call through the same singleton; no call details are passed.
        WRTCConnectionManager.Companion.getInstance().finishAudioCall();
    }

    @Override
    public void startVideoRtcCall(String fromId, int formatType, String toIds, String bodyId) {
        // Video counterpart of startAudioRtcCall, taking the same arguments.
        WRTCConnectionManager.Companion.getInstance().startVideoRtcCall(fromId, formatType, toIds, bodyId);
    }


    @Override
    public void dispatchWRTCCommand(String commandId) {
        // Forwards a command id to the RTC manager for handling.
        WRTCConnectionManager.Companion.getInstance().dispatchWRTCCommand(commandId);
    }
}
