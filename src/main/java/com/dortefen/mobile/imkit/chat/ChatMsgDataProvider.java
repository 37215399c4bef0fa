/*
 * Loads chat messages for one conversation in pages of 15 through IMClient.chatAdapter, logging
 * each result and passing it to the caller's IMUICallback. preloadMsg fetches the first screen
 * before the chat page asks for it, and loadUpData with isLatestMsg set races that preload against
 * a database read. Both sides share pendingCallback and preloadedMessages under lock, so whichever
 * result arrives second can see what the first one left behind. preloadMsg waits for login by
 * re-posting itself on the main looper every 200 ms, up to 10 times.
 */
package com.dortefen.mobile.imkit.chat;

import android.os.Handler;
import android.os.Looper;

import com.dortefen.mobile.imkit.chat.push.PushToChatUtil;
import com.dortefen.mobile.imlib.model.conversation.IConversation;
import com.dortefen.mobile.imlib.model.message.IMessage;
import com.dortefen.mobile.immanager.IMClient;
import com.dortefen.mobile.immanager.IMUICallback;
import com.dortefen.mobile.lib.log.MisLog;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public final class ChatMsgDataProvider {
    public static final String TAG = "ChatMsgDataProvider";
    private static final int PAGE_SIZE = 15;

    /**
     * Guards pendingCallback and preloadedMessages, which are touched by loadUpData and by the
     * preload and database callbacks.
     */
    private final Object lock = new Object();
    /**
     * Callback of a latest-page loadUpData that is still owed preloaded data; it is set to null
     * once it has received them.
     */
    private IMUICallback<List<IMessage>> pendingCallback;
    /**
     * First page from preloadMsg, stored only when no callback was waiting. It is never cleared
     * here, so every later latest-page loadUpData gets this same list.
     */
    private List<IMessage> preloadedMessages;

    private final String targetId;
    private IConversation conversation;

    public ChatMsgDataProvider(IConversation conversation) {
        this.targetId = conversation.getTargetId();
        this.conversation = conversation;
    }

    /**
     * Asks for a page around msgId and forwards the result or error unchanged.
     */
    public void getFocusedMessage(final long msgId, final IMUICallback<List<IMessage>> callback) {
        MisLog.d(TAG, "getFocusedMessage start , targetId=" + conversation.getTargetId() + " , focusedId=" + msgId);
        IMClient.chatAdapter.getFocusedMessage(conversation, msgId, PAGE_SIZE, targetId, new IMUICallback<List<IMessage>>() {
            @Override
            public void onUISuccess(String requestID, List<IMessage> data) {
                print("getFocusedMessage end onUISuccess , requestId:" + requestID, data);
                callback.onUISuccess(requestID, data);
            }

            @Override
            public void onUIError(String requestID, List<IMessage> data, int errorCode, String errorMsg) {
                print("getFocusedMessage end onUIError , errorMessage=" + errorMsg, data);
                callback.onUIError(requestID, data, errorCode, errorMsg);
            }
        });
    }

    public void getHistoryMessageAfterByMessageId(final long focusedId, final IMUICallback<List<IMessage>> callback) {
        MisLog.d(TAG, "getHistoryMessageAfterByMessageId start , targetId=" + conversation.getTargetId() + " , focusedId=" + focusedId);
        // Passes the fixed string "reloadToLastShowedMessage" where the other loaders pass
        // targetId.
        IMClient.chatAdapter.getHistoryMessageAfterByMessageId(conversation.getTargetId(), conversation.getTargetSource(), focusedId, PAGE_SIZE, "reloadToLastShowedMessage", new IMUICallback<List<IMessage>>() {
            @Override
            public void onUISuccess(String requestID, List<IMessage> data) {
                print("getHistoryMessageAfterByMessageId end onUISuccess , requestId:" + requestID, data);
                callback.onUISuccess(requestID, data);
            }

            @Override
            public void onUIError(String requestID, List<IMessage> data, int errorCode, String errorMsg) {
                print("getHistoryMessageAfterByMessageId end onUIError , errorMessage=" + errorMsg, data);
                callback.onUIError(requestID, data, errorCode, errorMsg);
            }
        });
    }

    // 获取之后的消息
    public synchronized void loadMoreData(final IMessage anchorMsg, final IMUICallback<List<IMessage>> callback) {
        // Fetches the page after anchorMsg; anchorMsg must not be null, since its ids are read for
        // the log.
        MisLog.d(TAG, "loadMoreData start, getHistoryMessagesAfter , targetId=" + conversation.getTargetId() + " , MsgLocalId=" + anchorMsg.getMessageLocalId()
                + " , MsgId=" + anchorMsg.getMessageId());
        IMClient.chatAdapter.getHistoryMessagesAfter(conversation, anchorMsg, PAGE_SIZE, targetId, new IMUICallback<List<IMessage>>() {
            @Override
            public void onUISuccess(String requestID, List<IMessage> data) {
                print("loadMoreData end onUISuccess , requestId:" + requestID, data);
                callback.onUISuccess(requestID, data);
            }

            @Override
            public void onUIError(String requestID, List<IMessage> data, int errorCode, String errorMsg) {
                print("loadMoreData end onUIError , errorMessage=" + errorMsg, data);
                callback.onUIError(requestID, data, errorCode, errorMsg);
            }
        });
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Counts deferrals in preloadMsg. It is never reset, so the limit of 10 holds for the whole
     * life of the provider.
     */
    private AtomicInteger retryCount = new AtomicInteger(0);

    // 刷新：预加载 或者 直接从数据库加载
    public synchronized void loadUpData(boolean isLatestMsg, long baseLocalId, long baseMsgId, IMUICallback<List<IMessage>> callback) {
        if (isLatestMsg) {
            synchronized (lock) {
                // An empty preloaded list counts as absent, so the database is queried.
                if (preloadedMessages == null || preloadedMessages.size() == 0) {
                    // Stored so that a preload finishing later can deliver its data to this same
                    // callback.
                    pendingCallback = callback;
                    MisLog.d(TAG, "预加载数据 未回来 ，开始加载数据库数据 , targetId=" + conversation.getTargetId() + " , lastMsgLocalId=" + baseLocalId);
                    IMClient.chatAdapter.getHistoryMessages(conversation, baseLocalId, baseMsgId, PAGE_SIZE, targetId, new IMUICallback<List<IMessage>>() {
                        @Override
                        public void onUIError(String requestID, List<IMessage> data, int errorCode, String errorMsg) {
                            print("数据库数据 加载失败 , errorMessage="+errorMsg, data);
                            synchronized (lock) {
                                // A null pendingCallback means the preload already answered and
                                // cleared it, so this database error is dropped.
                                if (pendingCallback == null) {
                                    MisLog.d(TAG, "预加载数据 已经回调，这里无需处理");
                                    return;
                                }
                                pendingCallback.onError(requestID, data, errorCode, errorMsg);
                            }
                        }

                        @Override
                        public void onUISuccess(String requestID, List<IMessage> data) {
                            synchronized (lock) {
                                print("数据库数据加载完成 , requestId:" + requestID, data);
                                if (pendingCallback == null) {
                                    MisLog.d(TAG, "预加载数据 已经回调，这里无需处理");
                                    return;
                                }
                                // If the preload has not arrived, database data goes out and
                                // pendingCallback stays set. A later preload success then calls
                                // the same callback a second time with its own data.
                                if (preloadedMessages == null || preloadedMessages.size() == 0) {
                                    MisLog.d(TAG, "预加载数据未回来 ，先回调数据库数据");
                                    pendingCallback.onUISuccess(requestID, data);
                                } else {
                                    MisLog.d(TAG, "回调 预加载数");
                                    // The preload result wins over the database data. Clearing
                                    // pendingCallback stops any further delivery.
                                    pendingCallback.onUISuccess(requestID, preloadedMessages);
                                    pendingCallback = null;
                                }
                            }
                        }
                    });
                } else {
                    print("回调预加载的首屏数据 , targetId=" + conversation.getTargetId(), preloadedMessages);
                    // Preloaded data are returned at once with targetId as the request id, and no
                    // database read is made.
                    callback.onUISuccess(targetId, preloadedMessages);
                }
            }
        } else {
            // Older pages never use the preload. They go straight to the database, and results are
            // delivered through onSuccess and onError.
            MisLog.d(TAG, "loadUpData start, getHistoryMessages , targetId=" + conversation.getTargetId() + " , lastMsgLocalId=" + baseLocalId + " , lastMsgId=" + baseMsgId);
            IMClient.chatAdapter.getHistoryMessages(conversation, baseLocalId, baseMsgId, PAGE_SIZE, targetId, new IMUICallback<List<IMessage>>() {
                @Override
                public void onUISuccess(String requestID, List<IMessage> data) {
                    print("loadUpData end onUISuccess , requestId:" + requestID, data);
                    callback.onSuccess(requestID, data);
                }

                @Override
                public void onUIError(String requestID, List<IMessage> data, int errorCode, String errorMsg) {
                    print("loadUpData end onUIError , errorMessage=" + errorMsg, data);
                    callback.onError(requestID, data, errorCode, errorMsg);
                }
            });
        }
    }

    private void retryPreload() {
        preloadMsg();
    }

    public void preloadMsg() {
        synchronized (lock) {
            // getAndIncrement passes while the old value is 0 through 9. That gives 10 deferrals;
            // after that, the load goes ahead even when not logged in.
            if (!IMClient.connectionAdapter.isLoggedIn() && retryCount != null
                    && (retryCount.getAndIncrement()) < 10) {
                MisLog.d(TAG, "初始化未完成 , TargetId=" + conversation.getTargetId());
                if (mainHandler != null) {
                    MisLog.d(TAG, "延迟重新检测 , retryCount=" + retryCount.get());
                    // The retry runs preloadMsg again from the main looper, 200 ms later, outside
                    // lock.
                    mainHandler.postDelayed(() ->
                            retryPreload(), 200);
                }
                return;
            }
        }
        MisLog.d(TAG, "开始预加载首屏消息 , targetId=" + conversation.getTargetId());
        // Base ids 0 and 0, unlike loadUpData, which passes the caller's anchor ids.
        IMClient.chatAdapter.getHistoryMessages(conversation, 0, 0, PAGE_SIZE, targetId, new IMUICallback<List<IMessage>>() {
            @Override
            public void onUISuccess(String requestID, List<IMessage> data) {
                synchronized (lock) {
                    print("首屏消息 预加载 成功 , requestId:" + requestID, data);
                    // A null or empty result is ignored, so a waiting loadUpData keeps only its
                    // database data.
                    if (data != null && data.size() != 0) {
                        if (pendingCallback != null) {
                            MisLog.d(TAG, "首屏消息 预加载 , 回调预加载数据。mRequestId=" + requestID);
                            pendingCallback.onUISuccess(requestID, data);
                            pendingCallback = null;
                        } else {
                            MisLog.d(TAG, "首屏消息 预加载 , 等待聊天页 创建");
                            // Kept for the next latest-page loadUpData, and PushToChatUtil is told
                            // that the preload is ready.
                            preloadedMessages = data;
                            PushToChatUtil.Companion.getInstance().dispatchRunnable();
                        }
                    }
                }
            }

            @Override
            public void onUIError(String requestID, List<IMessage> data, int errorCode, String errorMsg) {
                // Preload failure is only logged; pendingCallback and preloadedMessages stay as
                // they were.
                print("首屏消息 预加载 失败" + errorMsg, data);
            }
        });
    }

    // 输出消息列表日志
    public void print(String logStr, List<IMessage> data) {
        // Logs the message ids in order. For two messages with ids 5 and 7 it writes "dataSize = 2
        // [5 , 7 , ]".
        if (data == null) {
            MisLog.d(TAG, logStr + " , data = null");
        } else {
            StringBuilder str = new StringBuilder();
            str.append("dataSize = ").append(data.size()).append(" [");
            for (IMessage item : data) {
                str.append(item.getMessageId()).append(" , ");
            }
            MisLog.d(TAG, logStr + " , " + str.append("]").toString());
        }
    }
}
