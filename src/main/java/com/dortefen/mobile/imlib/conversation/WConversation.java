/*
 * Forwards conversation operations to the WChat talk service obtained from
 * WChatClient.getTalkService(). Most methods pass the target, type and options to a talk-service
 * call and adapt its done callback. Result code 0 becomes onSuccess with the request id, and any
 * other code becomes onError with the code and message. A null IMCallback means the result is
 * ignored. Talk objects are converted to IConversation through ModelTranslator. Change listeners
 * are tracked in a map from each caller's listener to the TalkChangeListener registered for it, so
 * the wrapper can be unregistered later.
 */
package com.dortefen.mobile.imlib.conversation;

import androidx.annotation.NonNull;
import androidx.collection.ArrayMap;

import com.dortefen.mobile.base.common.utils.Log4Utils;
import com.dortefen.mobile.imlib.IMCallback;
import com.dortefen.mobile.imlib.model.IPair;
import com.dortefen.mobile.imlib.model.conversation.IConversation;
import com.dortefen.mobile.imlib.model.translator.ModelTranslator;
import com.dortefen.wchat.lib.ITalkService;
import com.dortefen.wchat.lib.WChatClient;
import com.dortefen.wchat.lib.talk.Talk;

import java.util.List;
import java.util.Map;

public class WConversation implements ConversationInterface {

    private static final String TAG = "WConversation";

    // mTalkChangeListenerArrayMap:会话变化Listener列表<ConversationChangeListener,TalkChangeListener>
    private final ArrayMap<ConversationChangeListener, ITalkService.TalkChangeListener> mTalkChangeListenerArrayMap = new ArrayMap<>();
    //返回码
    private static final int SUCCESS = 0;

    /**
     * A null listener, or one already in the map, is ignored. Adding the same listener twice
     * therefore registers only one wrapper and gives one callback per change.
     */
    @Override
    public void addConversationChangeListener(final ConversationChangeListener listener) {
        if (listener == null) {
            return;
        }
        if (this.mTalkChangeListenerArrayMap.get(listener) != null) {
            return;
        }

        // The wrapper translates each changed Talk list into IConversation objects before calling
        // the caller's listener, and it calls only onConversationChange.
        ITalkService.TalkChangeListener changeListener = new ITalkService.TalkChangeListener() {
            @Override
            public void onTalkListChanged(List<Talk> talkList) {
                listener.onConversationChange(ModelTranslator.Conversation.translate(talkList));
            }
        };
        // The map keeps the wrapper so that the same instance can later be handed to
        // removeTalkListChangeListener.
        mTalkChangeListenerArrayMap.put(listener, changeListener);
        WChatClient.getTalkService().addTalkListChangeListener(changeListener);
    }

    /**
     * Unregisters every stored wrapper from the talk service, then empties the map. Clearing only
     * after the loop avoids changing the map while it is being iterated.
     */
    @Override
    public void clearConversationChangeListener() {
        for (Map.Entry<ConversationChangeListener, ITalkService.TalkChangeListener> entry : mTalkChangeListenerArrayMap.entrySet()) {
            WChatClient.getTalkService().removeTalkListChangeListener(entry.getValue());
        }

        mTalkChangeListenerArrayMap.clear();
    }

    @Override
    public void clearMessage(String targetId, String requestId, final IMCallback<Boolean> callback) {

    }

    /**
     * Acknowledges the talk as read and reports success as soon as ackTalkRead returns. No result
     * code from the talk service reaches the callback.
     */
    @Override
    public void clearMessagesUnreadStatus(@NonNull String targetId, int conversationType, final IMCallback<Boolean> callback) {
        WChatClient.getTalkService().ackTalkRead(targetId, conversationType);

        if (callback == null) {
            return;
        }

        callback.onSuccess("", true);
    }

    @Override
    public void deleteConversation(String targetId, int conversationType, final String requestId, final IMCallback<Boolean> callback) {
        WChatClient.getTalkService().deleteTalk(targetId, conversationType, new WChatClient.CallBack() {
            @Override
            public void done(int resultCode, String resultMessage) {
                if (callback == null) {
                    return;
                }
                if (resultCode == SUCCESS) {
                    callback.onSuccess(requestId, true);
                } else {
                    callback.onError(requestId, false, resultCode, resultMessage);
                }
            }
        });
    }

    /**
     * Deletes talks of all the listed conversation types in one call, through the deleteTalk
     * overload that takes an int array.
     */
    @Override
    public void deleteTalkByMsgType(int[] conversationType, final String requestId, final IMCallback<Boolean> callback) {
        WChatClient.getTalkService().deleteTalk(conversationType, new WChatClient.CallBack() {
            @Override
            public void done(int resultCode, String resultMessage) {
                if (callback == null) {
                    return;
                }
                if (resultCode == SUCCESS) {
                    callback.onSuccess(requestId, true);
                } else {
                    callback.onError(requestId, false, resultCode, resultMessage);
                }
            }
        });
    }

    /**
     * Pairs are converted to the WChat form by ModelTranslator before deletion, and the callback
     * reports one result for the whole batch.
     */
    @Override
    public void deleteTalksAsync(List<IPair> pairs, final String requestId, final IMCallback<Boolean> callback) {
        WChatClient.getTalkService().deleteTalk(ModelTranslator.Pair.translateToWChat(pairs),
                new WChatClient.CallBack() {
                    @Override
                    public void done(int resultCode, String resultMessage) {
                        if (callback == null) {
                            return;
                        }
                        if (resultCode == SUCCESS) {
                            callback.onSuccess(requestId, true);
                        } else {
                            callback.onError(requestId, false, resultCode, resultMessage);
                        }
                    }
                });
    }

    /**
     * On failure the callback receives null as its data, unlike the Boolean methods, which pass
     * false.
     */
    @Override
    public void getConversation(String targetId, int conversationType, final String requestId, final IMCallback<IConversation> callback) {
        WChatClient.getTalkService().getTalk(targetId, conversationType, new ITalkService.GetTalkCallBack() {
            @Override
            public void done(int resultCode, final String resultMessage, Talk talk) {
                if (callback == null) {
                    return;
                }

                if (resultCode == SUCCESS) {
                    callback.onSuccess(requestId, ModelTranslator.Conversation.translate(talk));
                }
                else {
                    callback.onError(requestId, null, resultCode, resultMessage);
                }
            }
        });
    }

    /**
     * The Talk list from the service is translated into IConversation objects before onSuccess is
     * called.
     */
    @Override
    public void getConversationList(int[] conversationTypes, int count, final String requestId, final IMCallback<List<IConversation>> callback) {
        WChatClient.getTalkService().getTalkList(conversationTypes, new ITalkService.GetTalkListCallBack() {
            @Override
            public void done(int resultCode, final String resultMessage, List<Talk> list, int balanceFlag) {
                if (callback == null) {
                    return;
                }

                if (resultCode == SUCCESS) {
                    callback.onSuccess(requestId,
                                       ModelTranslator.Conversation.translate(list));
                }
                else {
                    callback.onError(requestId, null, resultCode, resultMessage);
                }
            }
        });
    }

    /**
     * Looks the listener up first, so a null or unknown listener does nothing. Otherwise the
     * stored wrapper is unregistered from the talk service and the map entry is removed, after
     * which the same listener can be added again.
     */
    @Override
    public void removeConversationChangeListener(ConversationChangeListener listener) {
        if (listener == null) {
            return;
        }
        if (this.mTalkChangeListenerArrayMap.get(listener) == null) {
            return;
        }
        ITalkService.TalkChangeListener changeListener = this.mTalkChangeListenerArrayMap.get(listener);
        if (changeListener != null) {
            WChatClient.getTalkService().removeTalkListChangeListener(changeListener);
        }
        mTalkChangeListenerArrayMap.remove(listener);
    }

    /**
     * Uses the same ackTalkRead call as clearMessagesUnreadStatus, with no callback.
     */
    @Override
    public void sendReadReceiptMessage(String targetId, int conversationType, long timestamp) {
        WChatClient.getTalkService().ackTalkRead(targetId, conversationType);
    }

    /**
     * The draft text itself is passed back as the data on both success and failure.
     */
    @Override
    public void setDraftAsync(String targetId,
                              int conversationType,
                              int isCloudDraft,
                              final String draft,
                              final String requestId,
                              final IMCallback<String> callback) {
        WChatClient.getTalkService().setTalkDraft(targetId, conversationType, isCloudDraft, draft, null,
                                                  new WChatClient.CallBack() {
                                                      @Override
                                                      public void done(int resultCode, String resultMessage) {
                                                          if (callback == null) {
                                                              return;
                                                          }
                                                          if (resultCode == SUCCESS) {
                                                              callback.onSuccess(requestId, draft);
                                                          } else {
                                                              callback.onError(requestId, draft, resultCode, resultMessage);
                                                          }
                                                      }
                                                  });
    }

    /**
     * Failures are also logged under the WConversation tag as the message followed by the code.
     * This happens only when a callback is given, since the null check returns first.
     */
    @Override
    public void setMuteConversation(String targetId, int conversationType, boolean mute, final String requestId, final IMCallback<Boolean> callback) {
        WChatClient.getTalkService().setTalkMute(targetId, conversationType, mute, new WChatClient.CallBack() {
            @Override
            public void done(int resultCode, String resultMessage) {
                if (callback == null) {
                    return;
                }
                if (resultCode == SUCCESS) {
                    callback.onSuccess(requestId, true);
                } else {
                    Log4Utils.e(TAG, resultMessage + "  " + resultCode);
                    callback.onError(requestId, false, resultCode, resultMessage);
                }
            }
        });
    }

    /**
     * setTalkStick carries the top flag. As with mute, failures are logged only when a callback
     * exists.
     */
    @Override
    public void setTopConversation(String targetId, int conversationType, boolean top, final String requestId, final IMCallback<Boolean> callback) {
        WChatClient.getTalkService().setTalkStick(targetId, conversationType, top, new WChatClient.CallBack() {
            @Override
            public void done(int resultCode, String resultMessage) {
                if (callback == null) {
                    return;
                }
                if (resultCode == SUCCESS) {
                    callback.onSuccess(requestId, true);
                } else {
                    Log4Utils.e(TAG, resultMessage + "  " + resultCode);
                    callback.onError(requestId, false, resultCode, resultMessage);
                }
            }
        });
    }

    @Override
    public void syncConversationReadStatus(String targetId, int conversationType, long readTime) {
        //NOT SUPPORT
    }

    @Override
    public void setReadReceiptListener(ReadReceiptListener listener) {
    }
}
