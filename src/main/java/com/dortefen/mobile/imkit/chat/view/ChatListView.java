package com.dortefen.mobile.imkit.chat.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.annotation.CheckResult;
import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.orhanobut.logger.Logger;
import com.dortefen.mobile.base.app.AppConstant;
import com.dortefen.mobile.base.app.BaseApplication;
import com.dortefen.mobile.base.app.util.MisToast;
import com.dortefen.mobile.base.common.utils.Log4Utils;
import com.dortefen.mobile.base.common.utils.SizeUtils;
import com.dortefen.mobile.base.common.utils.StringUtils;
import com.dortefen.mobile.imkit.R;
import com.dortefen.mobile.imkit.chat.ChatActivity2;
import com.dortefen.mobile.imkit.chat.ChatMsgDataProvider;
import com.dortefen.mobile.imkit.chat.ChatMsgPreloadMgr;
import com.dortefen.mobile.imkit.chat.callback.AssistInputListener;
import com.dortefen.mobile.imkit.chat.callback.CardInteractListener;
import com.dortefen.mobile.imkit.chat.callback.ChatClickListener;
import com.dortefen.mobile.imkit.chat.callback.ChatHolderAttachedToWindowListener;
import com.dortefen.mobile.imkit.chat.callback.ChatLongClickListener;
import com.dortefen.mobile.imkit.chat.callback.ChatMessageRefreshListener;
import com.dortefen.mobile.imkit.chat.callback.DynamicCardListener;
import com.dortefen.mobile.imkit.chat.callback.FileCancelClickListener;
import com.dortefen.mobile.imkit.chat.callback.MessageLoadListener;
import com.dortefen.mobile.imkit.chat.callback.ReEditListener;
import com.dortefen.mobile.imkit.chat.callback.VoicePlayListener;
import com.dortefen.mobile.imkit.chat.data.ChatList;
import com.dortefen.mobile.imkit.chat.data.block.MessageBlockManager;
import com.dortefen.mobile.imkit.chat.data.quote.QuotedMessageManager;
import com.dortefen.mobile.imkit.chat.data.receipt.GroupMemberReciptLoaderManager;
import com.dortefen.mobile.imkit.chat.detail.ChatDetailApi;
import com.dortefen.mobile.imkit.chat.forward.ForwardActivity;
import com.dortefen.mobile.imkit.chat.forward.ForwardMultiSelectActivity;
import com.dortefen.mobile.imkit.chat.helper.SendMessageHelper;
import com.dortefen.mobile.imkit.chat.helper.WrapContentLinearLayoutManager;
import com.dortefen.mobile.imkit.chat.mediabrowser.MediaBrowserTransparentActivity;
import com.dortefen.mobile.imkit.chat.recipt.GroupMemberReciptDetailActivity;
import com.dortefen.mobile.imkit.chat.recipt.MessageReciptHolder;
import com.dortefen.mobile.imkit.chat.type.ChatType;
import com.dortefen.mobile.imkit.chat.type.GroupType;
import com.dortefen.mobile.imkit.chat.urgent.UrgentIntentHelper;
import com.dortefen.mobile.imkit.chat.urgent.UrgentMessageConfirmActivity;
import com.dortefen.mobile.imkit.chat.urgent.UrgentSelectReceiverActivity;
import com.dortefen.mobile.imkit.chat.widget.ChatBottomMarkBack;
import com.dortefen.mobile.imkit.chat.widget.ChatBottomMarkUnread;
import com.dortefen.mobile.imkit.chat.widget.ChatMultiOptionFristStepView;
import com.dortefen.mobile.imkit.chat.widget.ChatTopMark;
import com.dortefen.mobile.imkit.chat.widget.MessageLongClickDialogListener;
import com.dortefen.mobile.imkit.chat.widget.MessageLongClickPopupWindow;
import com.dortefen.mobile.imkit.chat.widget.swipeRecyclerView.SwipeRecyclerView;
import com.dortefen.mobile.imkit.conversation.ConManager;
import com.dortefen.mobile.imkit.logic.sync.user.ISyncUserCallBack;
import com.dortefen.mobile.imkit.logic.sync.user.SyncUserManager;
import com.dortefen.mobile.imkit.message.notification.IMNotificationCenter;
import com.dortefen.mobile.imkit.unit.UserHelper;
import com.dortefen.mobile.imkit.utils.MessageCardUtils;
import com.dortefen.mobile.imkit.utils.rxbus.RxManager;
import com.dortefen.mobile.imlib.IMCallback;
import com.dortefen.mobile.imlib.TaskCallback;
import com.dortefen.mobile.imlib.event.MyEventBus;
import com.dortefen.mobile.imlib.model.conversation.IConversation;
import com.dortefen.mobile.imlib.model.conversation.IConversationType;
import com.dortefen.mobile.imlib.model.message.IMentionedInfo;
import com.dortefen.mobile.imlib.model.message.IMentionedUser;
import com.dortefen.mobile.imlib.model.message.IMessage;
import com.dortefen.mobile.imlib.model.message.IMessageFileBody;
import com.dortefen.mobile.imlib.model.message.IMessageGroupNoticeBody;
import com.dortefen.mobile.imlib.model.message.IMessageRecallBody;
import com.dortefen.mobile.imlib.model.message.IMessageSystemBody;
import com.dortefen.mobile.imlib.model.message.IMessageTextBody;
import com.dortefen.mobile.imlib.model.message.IMessageVoiceBody;
import com.dortefen.mobile.imlib.model.message.MisMsgUrgency;
import com.dortefen.mobile.imlib.model.message.MisQuoteContent;
import com.dortefen.mobile.imlib.model.message.MsgExtension;
import com.dortefen.mobile.imlib.model.message.UrgentStackData;
import com.dortefen.mobile.imlib.model.message.base.IMessageBody;
import com.dortefen.mobile.imlib.model.message.base.IMessageBodyType;
import com.dortefen.mobile.imlib.model.message.command.IMessageGroupMemberReadCommand;
import com.dortefen.mobile.imlib.model.message.dynamic.Card;
import com.dortefen.mobile.imlib.model.message.dynamic.IMessageDynamicCardBody;
import com.dortefen.mobile.imlib.model.message.dynamic.statusreceive.CardStatusReceiveBean;
import com.dortefen.mobile.imlib.model.translator.MessageTranslator;
import com.dortefen.mobile.imlib.model.user.IMUser;
import com.dortefen.mobile.imlib.util.ConversationUtil;
import com.dortefen.mobile.imlib.util.ExecutorUtil;
import com.dortefen.mobile.imlib.util.IMLogger;
import com.dortefen.mobile.imlib.util.dynamic.DynamicCardUtil;
import com.dortefen.mobile.imlib.util.helper.IMUserHelper;
import com.dortefen.mobile.imlib.util.helper.OfficialAccountHelper;
import com.dortefen.mobile.immanager.IMClient;
import com.dortefen.mobile.immanager.IMUICallback;
import com.dortefen.mobile.lib.analysis.AnalysisCenter;
import com.dortefen.mobile.lib.log.MisLog;
import com.dortefen.mobile.middle.mis.base.route.Router;
import com.dortefen.mobile.plugin.contact.ContactInfoManger;
import com.dortefen.mobile.plugin.contact.utils.LargeBundleUtil;
import com.dortefen.mobile.plugin.contact.widget.headview.ContactCircleImageView;
import com.dortefen.mobile.plugin.login.UserManager;
import com.dortefen.mobile.router_base.IRouterResult;
import com.dortefen.mobile.router_base.mistodo.IMisTodoService;
import com.dortefen.mobile.widget.utils.ListUtils;
import com.dortefen.wchat.lib.urgent.AckUrgentRequestBean;

import io.reactivex.Flowable;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ChatListView extends FrameLayout implements ChatClickListener, ChatLongClickListener, ChatMessageRefreshListener, MessageLongClickDialogListener,
        View.OnClickListener, VoicePlayListener, FileCancelClickListener,
        ChatMultiOptionFristStepView.OnClickOptionMenuListener, CardInteractListener, ChatHolderAttachedToWindowListener {

    private static final String TAG = ChatListView.class.getSimpleName();

    private static final String PAGER_STATES_KEY = "origin_message_states_when_pager";
    private static final String RECALL_STATES_KEY = "origin_message_states_when_recall";
    private static final boolean DEBUG = true;

    private static final int MSG_SCROLL_TO_POSITION = 10000;
    private static final int MSG_NOTIFY_DATA_CHANGED = 10001;
    private static final int MSG_SCROLL_TO_BOTTOM = 10002;
    private static final int MSG_SCROLL_TO_TOP = 10003;
    private static final int MSG_RECALL = 10004;
    private static final int MSG_UPDATE_ITEM = 10005;
    private static final int MSG_DELETE_ITEM = 10006;

    private static final int MSG_CARD_STATUS = 10007;

    private static final int PAGE_SIZE = 15;
    private static final int TIME_HEIGHT_DP = 55;
    private static final long TWO_MINUTES_MILLIS = 120000L;
    private static final int LOAD_MODE_NORMAL = 0;
    private static final int LOAD_MODE_REVERSE = 1;
    private static final int ITEM_VIEW_CACHE_SIZE = 5;
    private static final int LOAD_TOP_THRESHOLD = 7;
    private static final int SCROLL_TO_BOTTOM = 1;
    private static final int NOT_SCROLL_TO_BOTTOM = 0;


    private SwipeRecyclerView recyclerView;

    private ChatListAdapter adapter;
    private WrapContentLinearLayoutManager layoutManager;

    private final ChatList<IMessage> messageList = new ChatList<>();
    private String targetId;
    private int targetSource;

    private SendMessageHelper sendHelper;

    // 分页相关
    private IConversation conversation;
    private int loadDataMode;//0：正序加载 1:逆序加载
    private boolean isLoading;
    private boolean hasMoreBottom = false;
    private long otherShowedLastMsgId;
    private long focusMessageLocalId;
    private long latestMessageId;

    //未读数目
    private int topUnreadCount;
    private int bottomUnreadCount;

    //未读提示
    private ChatTopMark topUnreadMark;
    private ChatBottomMarkUnread bottomUnreadMark; //有新的消息底部会有箭头提示
    private ChatBottomMarkBack comebackMark; //回到底部

    private MessageLongClickPopupWindow longClickPopup;

    private Disposable loadDisposable = null;//单个循环取消订阅
    private RxManager rxManager;

    //粘性头部
    private boolean isStikyVisble = false;
    private int stikyPosition;
    private View stikyview;
    private ContactCircleImageView imageView;
    private int topOffsetHeight;
    private int mCurrentStickyPosition = 0;
    private int scrollState;

    private HashSet<Long> deletingMessageIds = new HashSet<>();

    private QuotedMessageManager quotedMessageManager;
    private MessageBlockManager messageBlockManager;
    private GroupMemberReciptLoaderManager receiptLoaderManager;

    // 外部监听
    private ReEditListener reEditListener;
    private AssistInputListener assistInputListener;
    private MessageLoadListener messageLoadListener;
    private DynamicCardListener dynamicCardListener;

    private final Handler handler = new InternalHandler();

    private int mHeadViewHeightMax = SizeUtils.dp2px(getContext(), 37.0F);
    private int mTimeHight = SizeUtils.dp2px(BaseApplication.getAppContext(), TIME_HEIGHT_DP);

    public ChatListView(Context context) {
        super(context);
        init(context);
    }

    public ChatListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ChatListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }


    @Override
    public void longClickAvatar(IMUser imUser) {
        if (imUser != null) {
            sendHelper.setAtUser(imUser);
            if (assistInputListener != null) {
                assistInputListener.longClickAvatar(imUser);
            }
        }
    }

    @Override
    public void longClickMessage(IMessage message, View view) {
        if (!MessageCardUtils.shouldShowLongClick(message)) {
            return;
        }
        if (longClickPopup == null) {
            longClickPopup = new MessageLongClickPopupWindow(context, this);
        }
        boolean inputEnabled = assistInputListener != null && assistInputListener.isInputEnabled();
        if (longClickPopup.setMessage(message, conversation.getTargetId(), inputEnabled)) {
            longClickPopup.show(view, this);
        }
    }


    private IMCallback<List<IMessage>> queryQuotedStateCallback = new IMCallback<List<IMessage>>() {
        @Override
        public void onSuccess(String s, List<IMessage> data) {

            ExecutorUtil.runOnUiThread(() -> {
                if (messageList != null && messageList.size() > 0) {
                    int headerViewsCount = getHeaderViewsCount();
                    int firstVisiblePosition = getFirstVisiblePosition() - headerViewsCount;
                    int lastVisiblePosition = getLastVisiblePosition() - headerViewsCount;
                    if (firstVisiblePosition < 0) {
                        firstVisiblePosition = 0;
                    }
                    for (int i = firstVisiblePosition; i < messageList.size() && i <= lastVisiblePosition; i++) {
                        IMessage iMessage = messageList.get(i);
                        boolean isVisibleMsg = iMessage != null;
                        if (iMessage.hasQuoteContent() & isVisibleMsg) {
                            int finalI = i;
                            runWhenLayoutIdle(() -> {
                                notifyQuoteItemChanged(finalI);
                            });
                        }
                    }
                }
            });

        }

        @Override
        public void onError(String s, List<IMessage> data, int code, String msg) {

        }
    };

    // 群回执状态变化可能在子线程回调，需要回到UI线程刷新
    private GroupMemberReciptLoaderManager.ChatViewUpdateCallback receiptCallback = new GroupMemberReciptLoaderManager.ChatViewUpdateCallback() {

        @Override
        public IMessage getIMessage(int position) {
            if (adapter == null) {
                return null;
            }
            return adapter.getItem(position);
        }

        @Override
        public String getTargetId() {
            return targetId;
        }

        @Override
        public int getTargetSource() {
            return targetSource;
        }


        @Override
        public void notifyItemReadStatusChanged(final long messageLocalId) {
            ExecutorUtil.runOnUiThread(() -> refreshItemByLocalId(messageLocalId));
        }
    };

    private boolean isJoinInviteMessage(IMessage imessage) {
        if (imessage != null) {
            if (imessage.getMessageBodyType() == IMessageBodyType.MESSAGE_SYSTEM_TYPE) {
                IMessageSystemBody body = (IMessageSystemBody) imessage.getMessageBody();
                return TextUtils.equals(body.getOperation(), "join_invite") && body.isCurrentUserPassive();
            }
        }
        return false;
    }

    private void refreshCardIfChanged(IMessage message, CardStatusReceiveBean cardStatusReceiveBean, int position) {
        if (message == null || cardStatusReceiveBean == null) {
            return;
        }
        IMessageDynamicCardBody iMessageBody = (IMessageDynamicCardBody) message.getMessageBody();
        if (iMessageBody == null) {
            return;
        }
        Card card = iMessageBody.getCard();
        if (card == null) {
            return;
        }
        if (!card.getTopicId().equals(cardStatusReceiveBean.getTopicId())) {
            return;
        }
        if (card.getStateless()) {
            return;
        }

        try {
            long cardTextTime = card.getTextTime();
            long cardTextReceiveTime = cardStatusReceiveBean.getTextTime();
            long cardReplaceTime = cardStatusReceiveBean.getTextReplaceTime();
            long cardActionTime = card.getActionTime();
            long cardActionReceiveTime = cardStatusReceiveBean.getActionTime();
            boolean needRefresh = (cardTextReceiveTime > cardTextTime) || (cardActionReceiveTime > cardActionTime) || ((card.getReplaceText() == 1) && cardReplaceTime > cardTextTime) || (cardStatusReceiveBean.getClickState() != card.getClickState());
            if (!needRefresh) {
                return;
            }

            if (cardTextReceiveTime > cardTextTime) {
                DynamicCardUtil.INSTANCE.replaceCardTextConfig(card, cardStatusReceiveBean);
            }

            if ((card.getReplaceText() == 1) && cardReplaceTime > cardTextTime) {
                DynamicCardUtil.INSTANCE.replaceCardTextElements(card, cardStatusReceiveBean);
            }
            if (cardActionReceiveTime > cardActionTime) {

                DynamicCardUtil.INSTANCE.replaceCardActionConfig(card, cardStatusReceiveBean);
            }
            if (cardStatusReceiveBean.getClickState() != iMessageBody.getCard().getClickState()) {
                iMessageBody.getCard().setClickState(cardStatusReceiveBean.getClickState());
            }
            if (adapter != null) {
                boolean scrollable = canScrollVertically();
                runWhenLayoutIdle(() -> {
                    notifyCardItemChanged(position);
                });
                IMClient.chatAdapter.updateMessage(message, "dynamic_update", null);
                if (!scrollable) {
                    layoutManager.scrollToPositionWithOffset(adapter.getItemCount() - 1, 0);
                }
            }
        } catch (Exception e) {
            IMLogger.logDynamicCardRefresh("dynamicRefresh", iMessageBody);
        }
    }

    private boolean isLastItemVisible(IMessage iMessage) {
        boolean isLastItemVisble = false;
        if (!ListUtils.isEmpty(messageList) && iMessage.getExtension() != null) {
            int headerViewsCount = getHeaderViewsCount();
            isLastItemVisble = getLastVisiblePosition() - headerViewsCount >= recyclerView.getOriginAdapter().getItemCount() - 1;
        }
        return isLastItemVisble;
    }

    private void refreshItemByLocalId(long messageLocalId) {
        if (messageList != null && messageList.size() > 0) {
            final int headerViewsCount = getHeaderViewsCount();
            final int firstVisiblePosition = getFirstVisiblePosition() - headerViewsCount;
            final int lastVisiblePosition = getLastVisiblePosition() - headerViewsCount;
            int endOffset = (messageList.size() - 1);
            int len = Math.min(lastVisiblePosition, endOffset);
            for (int i = len; i >= 0 && i >= firstVisiblePosition; i--) {
                final IMessage msg = messageList.get(i);
                if (msg == null) {
                    continue;
                }
                if (msg.getMessageLocalId() == messageLocalId) {
                    final int index = i;
                    runWhenLayoutIdle(() -> {
                        notifyReadItemChanged(index);
                    });
                    return;
                }
            }
        }
    }

    private boolean isLoadDataModeNormal() {
        return loadDataMode == 0;
    }

    private boolean isFirstMessageReached() {
        IMessage first = messageList.peekFirst();
        return first == null || first.getLinkMessageId() == -3L;
    }

    private void init(Context context) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.view_chat_list, this);
        findViews();
        bindListeners();
    }

    private void findViews() {
        recyclerView = findViewById(R.id.chat_list);
        layoutManager = new WrapContentLinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemViewCacheSize(ITEM_VIEW_CACHE_SIZE);
        topOffsetHeight = SizeUtils.dp2px(context, 55);
        addFooterPadding();
        disableItemAnimator();
        imageView = findViewById(R.id.imgAvatar);
        stikyview = findViewById(R.id.headerLayout);
        showStikyHeader(isStikyVisble);
        topUnreadMark = findViewById(R.id.top_un_read_mark);
        bottomUnreadMark = findViewById(R.id.bottom_un_read_mark);
        comebackMark = findViewById(R.id.bottom_comeback);
        IMUser current = UserHelper.getInstance().getCurrentUser();
        Logger.d(TAG, "initView, current user, name:" + current.oaname + ", id:" + current.id);
        rxManager = new RxManager();
        rxManager.onDebounce("CHAT_SYNC_USERINFO", new Consumer<Long>() {
            @Override
            public void accept(final Long messageLocalId) throws Exception {
                ExecutorUtil.runOnUiThread(() -> {
                    refreshItemByLocalId(messageLocalId);
                    sticky(layoutManager.findFirstVisibleItemPosition());

                });

            }
        });
    }


    private void addFooterPadding() {
        View view = new View(context);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, SizeUtils.dp2px(context, 20)));
        recyclerView.addFooterView(view);
    }

    private void disableItemAnimator() {
        recyclerView.setItemAnimator(null);
    }

    private void bindListeners() {
        topUnreadMark.setOnClickListener(this);
        bottomUnreadMark.setOnClickListener(this);
        comebackMark.setOnClickListener(this);
        recyclerView.setLoadMoreListener(new SwipeRecyclerView.LoadMoreListener() {
            @Override
            public void onLoadMore() {
                MisLog.d(TAG, "onLoadMore");
                loadBottom();
                hideBottomUnread();
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            private int scrollDirection = 0;

            @Override
            public void onScrollStateChanged(@NotNull RecyclerView recyclerView, int newState) {
                if (stikyview.getHeight() != 0) {
                    mHeadViewHeightMax = stikyview.getHeight();
                }
                if (scrollDirection == RecyclerView.SCROLL_STATE_IDLE) {
                    scrollDirection = newState;
                }
                scrollState = newState;
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (messageList.size() <= PAGE_SIZE) {
                        loadTopIfNeeded(-1);
                    }
                    scrollDirection = RecyclerView.SCROLL_STATE_IDLE;
                    Glide.with(BaseApplication.getAppContext()).resumeRequests();
                    if(loadDataMode == 0) {
                        if (messageList.size() - layoutManager.findLastVisibleItemPosition() >= PAGE_SIZE) {
                            showBottomComeback();
                        } else {
                            comebackMark.hideSelf();
                        }
                    }

                    // 滑动停止后，允许下次滑动再次隐藏输入框
                    inputHidden = false;
                }
            }

            @Override
            public void onScrolled(@NotNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                loadTopIfNeeded(dy);
                updateStickyHeader();
                if (dy < 0) { // 向上翻看历史消息时隐藏输入框
                    if (context != null && (context instanceof ChatActivity2) && !inputHidden) {
                        ((ChatActivity2)context).onShouldHideInput();
                        inputHidden = true;
                    }
                }
            }

            private void loadTopIfNeeded(int dy) {
                if (scrollDirection != RecyclerView.SCROLL_STATE_DRAGGING) {
                    return;
                }
                if (isLoading) {
                    return;
                }
                int position = layoutManager.findFirstVisibleItemPosition();
                if (position <= LOAD_TOP_THRESHOLD && dy < 0) {
                    loadTop(messageList.size() == 0);
                    hideTopUnread();
                }
            }

            private void updateStickyHeader() {
                if (!isStikyVisble) {
                    return;
                }

                if (mCurrentStickyPosition != layoutManager.findFirstVisibleItemPosition()) {
                    mCurrentStickyPosition = layoutManager.findFirstVisibleItemPosition();
                    sticky(mCurrentStickyPosition);
                    Log4Utils.d("ChatListScroll", "mCurrentPosition--》" + mCurrentStickyPosition);
                }

                View viewCurrent = layoutManager.findViewByPosition(mCurrentStickyPosition + 1);
                View viewCurrent2 = layoutManager.findViewByPosition(mCurrentStickyPosition);
                int timeHeight = viewCurrent2 != null && viewCurrent2.getTag(R.id.view_tag_time_height_key) != null ? (int) viewCurrent2.getTag(R.id.view_tag_time_height_key) : 0;
                int paddingBottomHeight = viewCurrent2 != null && viewCurrent2.getTag(R.id.view_tag_bottom_padding_height_key) != null ? (int) viewCurrent2.getTag(R.id.view_tag_bottom_padding_height_key) : 0;
                paddingBottomHeight = paddingBottomHeight > mHeadViewHeightMax ? paddingBottomHeight - mHeadViewHeightMax : paddingBottomHeight;
                boolean isShowHeader = viewCurrent2 != null && viewCurrent2.getTag(R.id.view_tag_header_time_key) != null ? (boolean) viewCurrent2.getTag(R.id.view_tag_header_time_key) : false;
                if (viewCurrent != null && viewCurrent2 != null) {
                    IMLogger.d(TAG, "ChatListScroll", adapter.getItem(mCurrentStickyPosition));
                    if (viewCurrent.getTag(R.id.view_tag_black_key) != null && (boolean) viewCurrent.getTag(R.id.view_tag_black_key) && adapter.getItem(mCurrentStickyPosition).getMessageDirection() == IMessage.IMessageDirection.RECEIVE) {
                        showStickyHeader(viewCurrent2.getTop(), isShowHeader);
                        Log4Utils.d("ChatListScroll", "getTop-->" + (-viewCurrent2.getTop()));
                        Log4Utils.d("ChatListScroll", "timeHight-->" + mTimeHight);
                        Log4Utils.d("ChatListScroll", "black-show");
                    } else if (viewCurrent2.getBottom() <= (mHeadViewHeightMax + timeHeight + paddingBottomHeight)) {
                        Log4Utils.d("ChatListScroll", "top-show");
                        stikyview.setY(-(mHeadViewHeightMax - viewCurrent2.getBottom() + timeHeight + paddingBottomHeight));
                    } else {
                        showStickyHeader(viewCurrent2.getTop(), isShowHeader);
                        Log4Utils.d("ChatListScroll", "else-show");
                    }
                } else if (mCurrentStickyPosition != 0) {
                    stikyview.setY(0);
                    Log4Utils.d("ChatListScroll", "last-show");
                }
            }
        });
    }

    public void showStickyHeader(int top, boolean isShowHeader) {
        if (((-top) < mTimeHight) && isShowHeader) {
            stikyview.setY(-mHeadViewHeightMax);
        } else {
            stikyview.setY(0);
        }
    }

    private void hideAllUnread() {
        hideTopUnread();
        hideBottomUnread();
    }

    private void showBottomComeback() {
        if (bottomUnreadMark != null && bottomUnreadMark.isShow()) {
            return;
        }

        if (comebackMark != null) {
            comebackMark.showSelf();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.top_un_read_mark) {
            int size = messageList.size();
            int position = -1;
            if (topUnreadCount <= size) {
                position = size - topUnreadCount;
            }
            if (position == -1 && focusMessageLocalId != -1) {
                reloadToLastShowedMessage(focusMessageLocalId);
                return;
            }
            if (position != -1) {
                layoutManager.smoothScrollToPosition(recyclerView, null, position);
            }
            topUnreadMark.hideUnRead();
            topUnreadCount = 0;
        } else if (v.getId() == R.id.bottom_un_read_mark) {
            int position = messageList.size() - 1;
            if (position != -1) {
                layoutManager.smoothScrollToPosition(recyclerView, null, position);
            }
            bottomUnreadMark.hideUnRead();
            bottomUnreadCount = 0;
        } else if (v.getId() == R.id.bottom_comeback) {
            scrollToBottom();
            comebackMark.hideSelf();
            bottomUnreadCount = 0;
        }
    }

    @CheckResult
    private int indexOfMessageId(long messageId) {
        for (int i = messageList.size() - 1; i >= 0; i--) {
            if (messageId == messageList.get(i).getMessageId()) {
                return i;
            }
        }
        return -1;
    }

    @CheckResult
    private int replaceMessageIndex(IMessage msg) {
        for (int i = messageList.size() - 1; i >= 0; i--) {
            IMessage item = messageList.get(i);
            if (msg.getMessageLocalId() == item.getMessageLocalId()) {
                msg.copyOfTemporaryProp(item);
                messageList.set(i, msg);
                return i;
            }
        }
        return -1;
    }

    private int indexOfVisibleMessage(IMessage message) {
        final int headerViewsCount = getHeaderViewsCount();
        final int firstVisiblePosition = getFirstVisiblePosition() - headerViewsCount;
        final int lastVisiblePosition = getLastVisiblePosition() - headerViewsCount;
        int start = firstVisiblePosition < 0 ? 0 : firstVisiblePosition;
        for (int i = start; i < messageList.size() && i <= lastVisiblePosition; i++) {
            IMessage tmpMsg = messageList.get(i);
            if (tmpMsg == null) {
                continue;
            }

            if (tmpMsg.getMessageLocalId() == message.getMessageLocalId()) {
                return i;
            }
        }
        return -1;
    }

    private int getFirstVisiblePosition() {
        LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
        if (manager != null && recyclerView.getChildCount() > 0) {
            View child = recyclerView.getChildAt(0);
            if (child != null) {
                return manager.getPosition(child);
            }
        }
        return 0;
    }

    private int getLastVisiblePosition() {
        LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
        if (manager != null && recyclerView.getChildCount() > 0) {
            View child = recyclerView.getChildAt(recyclerView.getChildCount() - 1);
            if (child != null) {
                return manager.getPosition(child);
            }
        }
        return 0;
    }

    private int getHeaderViewsCount() {
        if (adapter != null) {
            return adapter.getHeaderViewsCount();
        }
        return 0;
    }

    private int getFooterViewsCount() {
        if (adapter != null) {
            return adapter.getFooterViewsCount();
        }
        return 0;
    }

    private IMessage getPreviousMessage() {
        int endOffset = messageList.size();
        return endOffset > 1 ? messageList.get(endOffset - 2) : null;
    }

    private void scrollToPositionIfScrollable(final int lastItemIndex) {
        if (recyclerView.canScrollVertically(1)) {
            recyclerView.smoothScrollToPosition(lastItemIndex);
            hideBottomUnread();
        }
    }

    private void removeDeletedMessages() {
        for (int i = messageList.size() - 1; i >= 0; i--) {
            IMessage msg = messageList.get(i);
            if (!deletingMessageIds.contains(msg.getMessageId())) {
                continue;
            }
            messageBlockManager.onDelete(i);
            updateConversationLastMessage(messageList.get(i), i);
            IMessage message = messageList.remove(i);
            updateLatestIdAfterRemove(message);
            final int index = i;
            runWhenLayoutIdle(() -> {
                notifyItemRemovedAt(index);
            });
            break;
        }
    }

    private void notifyPreviousItemChanged(int lastPosition) {
        adapter.notifyItemChanged(lastPosition - 1);
    }

    private List<IMessage> filterMessagesForRange(List<IMessage> messageList) {
        if (!isLatestLoaded()) {
            long topMessageId = -1, bottomMessageId = -1, messageFrom = -1, messageEnd = -1;
            IMessage topMessage = getTopMessage();
            IMessage bottomMessage = getLastMessage();
            if (messageList == null || topMessage == null || bottomMessage == null) {
                return null;
            }
            int size = messageList.size();
            IMessage message = messageList.get(0);
            messageFrom = message.getMessageId();
            message = messageList.get(size - 1);
            messageEnd = message.getMessageId();
            topMessageId = topMessage.getMessageId();
            bottomMessageId = bottomMessage.getMessageId();
            if (messageEnd >= topMessageId && messageFrom <= bottomMessageId) {
                if (messageFrom < topMessageId && messageEnd > topMessageId) {
                    return filterMessagesInRange(topMessageId, messageEnd, messageList);
                } else if (!(messageFrom >= topMessageId && messageEnd <= bottomMessageId)) {
                    if (messageFrom < bottomMessageId & messageEnd > bottomMessageId) {
                        return filterMessagesInRange(messageFrom, bottomMessageId, messageList);
                    } else {
                        return null;
                    }
                } else {
                    return messageList;
                }
            } else {
                return null;
            }
        } else {
            long topMessageId = getTopMessageId();
            if (topMessageId != 0) {
                try {
                    long start = 0L;
                    if (messageList != null && messageList.size() > 0) {
                        if (messageList.get(messageList.size() - 1) != null) {
                            start = messageList.get(messageList.size() - 1).getMessageId();
                        }
                    }
                    long end = topMessageId;
                    if (start < end) {
                        return null;
                    }
                } catch (Exception e) {
                    MisLog.e(TAG, e);
                }
            }
            return messageList;
        }
    }

    private List<IMessage> filterMessagesInRange(long from, long end, List<IMessage> messageList) {
        List<IMessage> list = new ArrayList<>();
        for (IMessage iMessage : messageList) {
            long currentId = iMessage.getMessageId();
            if (currentId >= from && currentId <= end) {
                list.add(iMessage);
            }
            if (currentId >= end) {
                break;
            }
        }
        return list;
    }

    private void notifyAdapterItemChanged(int position) {
        adapter.notifyItemChanged(position);
    }

    private void notifyQuoteItemChanged(int position) {
        adapter.notifyItemChanged(position);
    }

    private void notifyCardItemChanged(int position) {
        adapter.notifyItemChanged(position);
    }

    private void notifyReadItemChanged(int position) {
        adapter.notifyItemChanged(position);
    }

    private void notifyRecallItemChanged(int position) {
        adapter.notifyItemChanged(position);
    }

    private void notifyItemRemovedAt(int position) {
        adapter.notifyItemRemoved(position);
    }

    private void notifyDataChanged() {
        adapter.notifyDataSetChanged();
    }

    private void updateConversationLastMessage(IMessage deleteMsg, int index) {
        if (deleteMsg == null) {
            return;
        }
        IConversation conversation = ConManager.getInstance().getCurrentConversation();
        if (conversation == null) {
            return;
        }
        if (index == (messageList.size() - 1)) {
            conversation.setLastMessage(getPreviousMessage());
        }

    }

    private void updateLatestIdAfterRemove(IMessage remove) {
        if (remove.getMessageId() == latestMessageId) {
            IMessage last = getLastMessage();
            if (last == null) {
                latestMessageId = -1;
            } else {
                latestMessageId = last.getMessageId();
            }
        }
    }

    private void updateLatestMessageId(IMessage message) {
        if (message != null) {
            Logger.d(TAG + "updateLatestMessageId", "update start, messageId:" + message.getMessageId() + ", latestMessageId:" + latestMessageId);
            long messageId = message.getMessageId();
            if (messageId >= latestMessageId) {
                latestMessageId = messageId;
            }
        }
    }

    private SendMsgAction createDeleteAction(IMessage message) throws Exception {
        return new SendMsgAction(conversation, message, null);
    }

    public RecyclerView.ViewHolder findViewHolderForAdapterPosition(int position) {
        return recyclerView.findViewHolderForAdapterPosition(position);
    }

    private int lastFocusPosition = -1;

    private void handleNewMessagesScroll(int lastItemIndex, int length, int tempSize, boolean scrollToBottom) {
        Logger.d(TAG, "scrollToPosition, length:" + length + ", totalLength:" + lastItemIndex + "tempsize:" + tempSize + ", toBottom:" + scrollToBottom);
        if (tempSize > 0) {
            notifyDataChangedDeferred();
        }

        if (OfficialAccountHelper.isOfficeUser(targetId)) {
            recyclerView.smoothScrollToPosition(lastItemIndex);
            return;
        }

        int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
        if (scrollToBottom) {
            recyclerView.smoothScrollToPosition(lastItemIndex);
        } else {
            if (lastVisibleItemPosition >= length - tempSize) {
                recyclerView.smoothScrollToPosition(lastItemIndex);
            } else {
                if (scrollState != RecyclerView.SCROLL_STATE_IDLE || messageList.size() <= PAGE_SIZE || (length - lastVisibleItemPosition) <= 2 || !canScrollVertically()) {
                    return;
                }
                bottomUnreadCount = bottomUnreadCount + tempSize;
                if (bottomUnreadCount > 0) {
                    comebackMark.hideSelf();
                    bottomUnreadMark.setUnReadCount(bottomUnreadCount);
                }
            }
        }
    }

    private void runWhenLayoutIdle(Runnable runnable) {
        runIfNotComputing(runnable, 3);
    }

    private void runIfNotComputing(Runnable runnable, int abandonWhenLayout) {
        if ((recyclerView != null) && (adapter != null) && (abandonWhenLayout != 0)) {
            boolean isComputelayout = recyclerView.isComputingLayout();
            if (isComputelayout) {
                Logger.d(TAG, "notifyItemChanged cancel ，recyclerView.isComputingLayout()");
                return;
            }
            runnable.run();
        }
    }


    public boolean canScrollVertically() {
        int offset = recyclerView.computeVerticalScrollOffset();
        int extent = recyclerView.computeVerticalScrollRange() - recyclerView.computeVerticalScrollExtent();
        if (extent == 0) {
            return false;
        }
        return (offset < (extent - 1));
    }

    private void notifyDataChangedDeferred() {
        runWhenLayoutIdle(() -> {
            notifyDataChanged();
        });
    }

    private boolean needFirstLoad = true;
    private long[] tempIdArray = new long[1];

    public void setFirstLoadCount(int firstLoadCount) {
        setTopUnReadCount(firstLoadCount);
        MisLog.d(TAG, "setFirstLoadCount , connectStatus:" + IMClient.connectionAdapter.getConnectionStatus() + ", targetId:" + conversation.getTargetId());
        IMLogger.d(TAG, "setFirstLoadCount", conversation);
        loadTop(true);
    }

    public void resetLoadMode() {
        loadDataMode = 0;
        isBottomLoad(true);
    }

    public void reverseData() {
        this.loadDataMode = 1;
        isBottomLoad(true);
    }


    public void isBottomLoad(boolean isBottomLoad) {
        this.hasMoreBottom = isBottomLoad;
    }

    public void reverseLayout() {
        if (layoutManager != null) {
            layoutManager.setReverseLayout(true);
        }
    }

    public class SendMsgAction {
        private IConversation conversation;
        private IMessage message;
        private IMUICallback<Boolean> callback;

        public SendMsgAction(IConversation conversation, IMessage message, IMUICallback<Boolean> callback) {
            this.conversation = conversation;
            this.message = message;
            this.callback = callback;
        }

        public void actionDel() {
            IMClient.chatAdapter.deleteMessages(conversation, message, "deleteMessage", new IMUICallback<Boolean>() {
                @Override
                public void onUIError(String uuid, Boolean result, int code, String errMsg) {
                    if (context == null) {
                        return;
                    }
                    Toast.makeText(context, R.string.delete_message_failed, Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onUISuccess(String uuid, Boolean result) {
                    removeDeletedMessages();
                }
            });
        }
    }

    private Context context;

    private boolean checkFileExists(IMessage iMessage) {
        if (iMessage.getMessageBodyType() == IMessageBodyType.MESSAGE_FILE_TYPE) {
            IMessageFileBody fileBody = (IMessageFileBody) iMessage.getMessageBody();
            String fileName;
            if (iMessage.getMessageDirection() == IMessage.IMessageDirection.RECEIVE) {
                fileName = AppConstant.FileConstant.downloadFilePath + iMessage.getSentTime() + fileBody.getFileName();
            } else {
                fileName = AppConstant.FileConstant.downloadFilePath + fileBody.getFileName();
            }
            File file = new File(fileName);
            if (!file.exists()) {
                Toast.makeText(context, "请先下载文件", Toast.LENGTH_SHORT).show();
                return false;
            } else {
                fileBody.setLocalPath(fileName);
            }
        }
        return true;
    }

    private boolean checkSelectedFilesExist() {
        List<IMessage> selectMsgs = adapter.getSelectMsgs();
        if (selectMsgs != null) {
            for (IMessage msg : selectMsgs) {
                if (msg != null && !checkFileExists(msg)) {
                    return false;
                }
            }
        }
        return true;
    }


    private void openForwardSelect() {
        Intent intent = new Intent(context, ForwardMultiSelectActivity.class);
        LargeBundleUtil.getInstance().saveDate("extra_messages", adapter.getSelectMsgs());
        context.startActivity(intent);
    }

    private void createTodoFromSelected() {
        createToBatchTodo(adapter.getSelectMsgs(), true);
    }

    private boolean allUserNamesLoaded(List<IMessage> unnamed) {
        boolean usernameOk = true;
        if (unnamed != null && unnamed.size() > 0) {
            for (int i = 0; i < unnamed.size(); i++) {
                if (TextUtils.isEmpty(unnamed.get(i).getUserName())) {
                    usernameOk = false;
                    break;
                }
            }
        }
        return usernameOk;
    }

    private void markDeleting(@NonNull IMessage msg) throws Exception {
        deletingMessageIds.add(msg.getMessageId());
    }


    public int getSize() {
        return messageList.size();
    }

    public IMessage getLastMessage() {
        return messageList.peekLast();
    }

    public void intoSelectMode(IMessage message, boolean intoMode) {
        adapter.setSelectMode(message, intoMode);
        notifyDataChangedDeferred();
        showStikyHeader(!intoMode);
        if (message != null && intoMode && message.getMessageId() == messageList.peekLast().getMessageId()) {
            scrollToBottom();
        }
    }

    public boolean isSelectMode() {
        return adapter.isSelectMode();
    }


    public void update(final int position, boolean needScroll) {
        Message message = Message.obtain();
        message.arg1 = position;
        //1：我发的消息，或需要滚动到底部，列表定位到最后一行
        message.arg2 = needScroll ? 1 : 0;
        message.what = MSG_UPDATE_ITEM;
        handler.sendMessage(message);
    }

    public void update() {
        handler.sendEmptyMessage(MSG_NOTIFY_DATA_CHANGED);
    }

    public void updateMessageBody(IMessage message) {
        if (!ConversationUtil.isSameConversation(conversation, message)) {
            return;
        }
        int position = replaceMessageIndex(message);
        if (position != -1) {
            messageList.get(position).setMessageBody(message.getMessageBody());
            update(position, false);
        }
    }

    public void updateOneCardStatus(CardStatusReceiveBean bean) {
        Message message = Message.obtain();
        message.obj = bean;
        message.what = MSG_CARD_STATUS;
        handler.sendMessage(message);
    }

    public void recallMessage(IMessage recalled) {
        Message message = new Message();
        message.what = MSG_RECALL;
        message.obj = recalled;
        handler.sendMessage(message);
    }

    public void deleteMessage(long messageId) {
        int index = indexOfMessageId(messageId);
        if (index > -1) {
            updateLatestIdAfterRemove(messageList.remove(index));
            Message message = Message.obtain();
            message.what = MSG_DELETE_ITEM;
            message.arg1 = index;
            handler.sendMessage(message);
        }
    }

    public void refreshBatchCardStatus(List<CardStatusReceiveBean> beans) {
        for (int i = 0; i < messageList.size(); i++) {
            IMessage message = messageList.get(i);
            if (message.getMessageBodyType() == IMessageBodyType.MESSAGE_DYNAMIC_CARD_TYPE) {
                for (CardStatusReceiveBean bean : beans) {
                    refreshCardIfChanged(message, bean, i);
                }
            }
        }
    }

    public void refreshOneCardStatus(CardStatusReceiveBean bean) {
        for (int i = 0; i < messageList.size(); i++) {
            IMessage message = messageList.get(i);
            if (message.getMessageBodyType() == IMessageBodyType.MESSAGE_DYNAMIC_CARD_TYPE) {
                refreshCardIfChanged(message, bean, i);
            }
        }
    }


    public void sticky(int position) {
        if (isStikyVisble && conversation.isGroup() && !isSelectMode()) {
            if (adapter != null && position < adapter.getItemCount() && position >= 0) {
                if (adapter.isShowSticky(position)) {
                    IMessage message = adapter.getItem(position);
                    setUserAvatar(message);
                    imageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            try {
                                if (message != null && message.getUser() != null) {
                                    clickHead(message.getUser());
                                } else {
                                    Logger.d(TAG, "message is null = " + (message == null));
                                }
                            } catch (Exception e) {
                                Logger.d(TAG, e.getMessage());
                            }
                        }
                    });
                    stikyview.setBackgroundColor(Color.WHITE);
                } else {
                    imageView.setImageResource(0);
                    imageView.setClickable(false);
                    stikyview.setBackgroundColor(Color.TRANSPARENT);
                }
            }
        }
    }


    private void setUserAvatar(IMessage imessage) {
        if (imessage == null) {
            return;
        }
        IMUser imUser = null;
        if (imessage.getMessageBody() != null) {
            imUser = imessage.getMessageBody().getImUser();
        }
        IMUserHelper helper = IMUserHelper.getInstance();
        IMUser loadUser = helper.getIMUser(imessage.getSenderUserId());
        if (loadUser != null) {
            imUser = loadUser;
        }
        if (imageView != null) {
            Glide.with(context).load(
                    imUser != null ? imUser.portraituri + "?h=100&w=100&ss=1&cpos=middle" : "default")
                    .placeholder(R.drawable.icon_favicon_male)
                    .error(R.drawable.icon_favicon_male)
                    .thumbnail(0.1f)
                    .centerCrop()
                    .dontAnimate()
                    .into(imageView);
        }
    }

    private ChatMsgDataProvider msgDataProvider;


    public void reloadToLastShowedMessage(final long lastShowedMsgId) {
        MisLog.d(TAG, "reloadToLastShowedMessage, loadDataMode:" + loadDataMode + " ,isLoading:" + isLoading + " ,lastShowedMsgId:" + lastShowedMsgId);
        if (!isLoading && lastShowedMsgId != -1) {
            isLoading = true;
            msgDataProvider.getHistoryMessageAfterByMessageId(lastShowedMsgId, new IMUICallback<List<IMessage>>() {
                @Override
                public void onUISuccess(String uuid, List<IMessage> data) {
                    onReloadLoaded(data, lastShowedMsgId);
                }

                @Override
                public void onUIError(String uuid, List<IMessage> data, int code, String errMsg) {
                    isLoading = false;
                }
            });
        } else {
            MisToast.show("加载中，请稍后");
        }
    }

    private void onReloadLoaded(List<IMessage> messages, final long lastShowedMsgId) {
        if (messages == null || messages.size() == 0) {
            MisLog.d(TAG, "onReloadSuccess , messages == null  || data.size() == 0");
            isLoading = false;
            return;
        }
        topUnreadMark.hideUnRead();
        topUnreadCount = 0;

        IMessage lasetMessage = null;
        long lastMessageLocalId = -1;
        if (lastShowedMsgId != -1) {
            lasetMessage = ChatMsgUtils.findMsg(lastShowedMsgId, messages);
        }
        if (lasetMessage != null) {
            lastMessageLocalId = lasetMessage.getMessageLocalId();
        }
        clearDataWithoutNotify();
        ChatMsgUtils.sortMsgList(isLoadDataModeNormal(), messages);
        updateLatestMessageId(messages.get(messages.size() - 1));
        final long finalLastMessageLocalId = lastMessageLocalId;
        subscribeLoad(messages, () -> {
            onFirstLoadBound(messages, finalLastMessageLocalId);
        });
    }

    private void loadTop(boolean isFirstLoad) {
        MisLog.d(TAG, "onTopLoad, loadDataMode:" + loadDataMode + " ,isLoading:" + isLoading + " ,isFirstTime:" + isFirstLoad);
        if (isLoading) {
            MisToast.show("加载中，请稍后");
            return;
        }
        isLoading = true;
        final long topMessageLocalId = getTopMessageLocalId();
        long topMsgId = getTopMessage() == null ? 0 : getTopMessage().getMessageId();
        MisLog.d(TAG, "onTopLoad, start loadUpData , topMsgLocalId=" + topMessageLocalId + " ,lastMsgId:" + topMsgId);
        final long startTime = System.currentTimeMillis();
        msgDataProvider.loadUpData(isFirstLoad, topMessageLocalId, topMsgId, new IMUICallback<List<IMessage>>() {
            @Override
            public void onUISuccess(String uuid, List<IMessage> messages) {
                MisLog.d(TAG, "onTopLoad , onUIThreadSuccess , isFirstTime=" + isFirstLoad + " , targetId:" + targetId + " , message size:" + (messages == null ? 0 : messages.size()));
                ChatMsgUtils.sortAndRemoveRepeatMsg(isLoadDataModeNormal(), messageList, messages);

                if (messages == null || messages.size() == 0) {
                    MisLog.d(TAG, "onTopLoad , onUIThreadSuccess , data.size() == 0");
                    isLoading = false;
                    return;
                }

                if (isFirstLoad) {
                    reportFirstLoadTime(System.currentTimeMillis() - startTime, true);
                    recyclerView.loadMoreFinish(false, true);
                }
                if (topMessageLocalId == -1) {
                    updateLatestMessageId(messages.get(messages.size() - 1));
                }

                subscribeLoad(messages, () -> {
                    try {
                        bindMessages(messages, isFirstLoad, -1);
                    } catch (Exception e) {
                        MisLog.e(TAG, e);
                    }
                    isLoading = false;
                });
            }

            @Override
            public void onUIError(String uuid, List<IMessage> data, int code, String errMsg) {
                isLoading = false;
                if (isFirstLoad) {
                    reportFirstLoadTime(System.currentTimeMillis() - startTime, false);
                }
            }
        });
    }

    private void reportFirstLoadTime(long consume, boolean isSuccess) {
        Properties p = new Properties();
        p.setProperty("flag", "new");
        p.setProperty("type", "chatLoadFirstMsg");
        p.setProperty("isSuccess", isSuccess ? "0" : "1");
        p.setProperty("consumeTime", "" + consume);
        AnalysisCenter.onEvent(BaseApplication.getAppContext(), "app_report_time", p);
    }

    private void onFirstLoadBound(List<IMessage> data, long lastMessageLocalId) {
        bindMessages(data, true, lastMessageLocalId);
        isLoading = false;
    }

    private void subscribeLoad(List<IMessage> messageList, TaskCallback callback) {
        loadDisposable = Observable.just("")
                .doOnNext((item) -> {
                    prepareLoadedMessages(messageList, item);
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((item) -> {
                            onPaginationLoaded(callback, item);
                        }
                        , throwable -> {
                            onPaginationError(callback, throwable);
                        });
    }

    // 在子线程中处理卡片状态、引用状态和群回执
    private void prepareLoadedMessages(List<IMessage> messages, String item) throws Exception {
        dispatchCardBatchStatus(messages);
        checkQuotedStatus(messages);
        receiptLoaderManager.onMessageBatchLoaded(messages);
    }

    private void onPaginationError(TaskCallback callback, Throwable throwable) throws Exception {
        MisLog.d(TAG, "onPaginationMessagesLoaded ，onError");
        completePagination(callback);
    }

    private void onPaginationLoaded(TaskCallback callback, String item) throws Exception {
        MisLog.d(TAG, "onPaginationMessagesLoaded ，onNext");
        completePagination(callback);
    }

    private void completePagination(TaskCallback callback) {
        boolean isComputingLayout = recyclerView.isComputingLayout();
        if (isComputingLayout) {
            MisLog.d(TAG, "bindPaginationMessages ，recyclerView ComputingLayout");
            recyclerView.post(() -> {
                if (callback != null) {
                    MisLog.d(TAG, "onPaginationMessagesLoaded ，callback onComplete");
                    callback.onComplete();
                }
            });
            return;
        }
        if (callback != null) {
            callback.onComplete();
        }
    }

    private void mergeFirstPage(List<IMessage> newList) {
        if (newList == null || newList.size() == 0) {
            MisLog.d(TAG, "firstPageList size = 0");
            return;
        }
        List<IMessage> tempList = new ArrayList<>(messageList);
        ChatMsgUtils.removeRepeatMsg(tempList, newList);
        tempList.addAll(newList);
        ChatMsgUtils.checkMsgLink(tempList);
        ChatMsgUtils.sortMsgList(isLoadDataModeNormal(), tempList);
        clearMessage();
        messageList.addAll(tempList);
    }

    public void clearMessage() {
        if (loadDisposable != null) {
            loadDisposable.dispose();
        }
        messageList.clear();
        notifyDataChangedDeferred();
    }

    private boolean inputHidden = false;

    private synchronized void loadBottom() {
        MisLog.d(TAG, "onBottomLoad start, isBottomLoad:" + hasMoreBottom + ", isLoading:" + isLoading + ", loadDataMode:" + loadDataMode);
        if (isLoading) {
            MisToast.show("加载中，请稍后");
            recyclerView.loadMoreFinish(false, hasMoreBottom);
            return;
        }
        IMessage lastMsg = messageList.peekLast();
        if (lastMsg == null || !hasMoreBottom) {
            recyclerView.loadMoreFinish(false, hasMoreBottom);
            return;
        }
        isLoading = true;
        if (loadDataMode == 0) {
            long lastMsgId = lastMsg.getMessageId();
            long convLatestId = conversation.getLastMessageId();
            if (lastMsgId >= convLatestId) {
                isLoading = false;
                hasMoreBottom = false;
                recyclerView.loadMoreFinish(false, false);
                MisLog.d(TAG, "已经是最新消息，无需加载更多 , listLastMsgId:" + lastMsgId + " , conLastMsgId:" + convLatestId);
                return;
            }
            final long bottomMessageLocalId = getBottomMessageLocalId();
            MisLog.d(TAG, "onBottomLoad, start loadMoreData , bottomMessageLocalId=" + bottomMessageLocalId + " ,bottomMsgId:" + lastMsg.getMessageId());
            msgDataProvider.loadMoreData(lastMsg, new IMUICallback<List<IMessage>>() {
                @Override
                public void onUISuccess(String uuid, List<IMessage> data) {
                    MisLog.d(TAG, "onBottomLoad , onUIThreadSuccess , targetId:" + targetId + " , message size:" + (data == null ? 0 : data.size()));
                    ChatMsgUtils.sortAndRemoveRepeatMsg(isLoadDataModeNormal(), messageList, data);
                    hasMoreBottom = !(data == null || data.size() < PAGE_SIZE);
                    recyclerView.loadMoreFinish(false, hasMoreBottom);
                    if (data == null || data.size() == 0) {
                        MisLog.d(TAG, "onTopLoad , onUIThreadSuccess , data.size() == 0");
                        isLoading = false;
                        return;
                    }
                    long currentBottomMessageLocalId = getBottomMessageLocalId();
                    if (bottomMessageLocalId == currentBottomMessageLocalId) {
                        subscribeLoad(data, () -> {
                            appendBottomMessages(data);
                            isLoading = false;
                        });
                    } else {
                        isLoading = false;
                    }
                }

                @Override
                public void onUIError(String uuid, List<IMessage> data, int code, String errMsg) {
                    MisLog.d(TAG, "onBottomLoad , onUIThreadFailed , requstId:" + uuid + ",errorCode:" + code + ",errorMsg:" + errMsg);
                    recyclerView.loadMoreFinish(false, true);
                    isLoading = false;
                }
            });
        } else {
            long linkMessageId;
            IMessage msg = messageList.peekFirst();
            if (msg == null || msg.getLinkMessageId() == -3L) {
                linkMessageId = msg.getLinkMessageId();
                MisLog.d(TAG, "onBottomLoad start, linkMessageId:" + linkMessageId);
                isLoading = false;
                hasMoreBottom = false;
                recyclerView.loadMoreFinish(false, false);
                return;
            }
            long msgLocalId = lastMsg.getMessageLocalId();
            long lastMsgId = lastMsg.getMessageId();
            MisLog.d(TAG, "onBottomLoad, start loadMoreData , topMsgLocalId=" + msgLocalId + " , topMsgId:" + lastMsgId);
            msgDataProvider.loadUpData(false, msgLocalId, lastMsgId, new IMUICallback<List<IMessage>>() {
                @Override
                public void onUISuccess(String uuid, List<IMessage> data) {
                    MisLog.d(TAG, "onBottomLoad , onUIThreadSuccess , targetId:" + targetId + " , message size:" + (data == null ? 0 : data.size()));
                    ChatMsgUtils.sortAndRemoveRepeatMsg(isLoadDataModeNormal(), messageList, data);
                    hasMoreBottom = !(data == null || data.size() < PAGE_SIZE);
                    recyclerView.loadMoreFinish(false, hasMoreBottom);
                    if (data == null || data.size() == 0) {
                        MisLog.d(TAG, "onTopLoad , onUIThreadSuccess , data.size() == 0");
                        isLoading = false;
                        return;
                    }
                    subscribeLoad(data, () -> {
                        bindMessages(data, false, -1);
                        isLoading = false;
                    });
                }

                @Override
                public void onUIError(String uuid, List<IMessage> data, int code, String errMsg) {
                    MisLog.d(TAG, "onBottomLoad , onUIThreadFailed , requstId:" + uuid + ",errorCode:" + code + ",errorMsg:" + errMsg);
                    recyclerView.loadMoreFinish(false, true);
                    isLoading = false;
                }
            });
        }
    }


    private void bindMessages(List<IMessage> data, boolean isFirstLoad, final long lastMessageLocalId) {
        msgDataProvider.print("bindMessages , isFirstTime:" + isFirstLoad + " , loadDataMode:" + loadDataMode + " , focusMessageLocalId:" + lastMessageLocalId , data);
        if (data != null && data.size() != 0) {
            if (loadDataMode == 0) {
                if (isFirstLoad) {
                    if (messageList != null && messageList.size() > 0) {
                        mergeFirstPage(data);
                    } else {
                        messageList.addAll(data);
                    }
                } else {
                    messageList.addFirst(data);
                }
                markMessagesRead(conversation.getConversationType());
                final int position = Math.min(!isFirstLoad && data.size() > 0 ? (data.size() + 1) : data.size(), messageList.size());
                if (lastMessageLocalId == -1) {
                    if (isFirstLoad) {
                        notifyDataChangedDeferred();
                        layoutManager.scrollToPositionWithOffset(messageList.size() - 1, 0);
                    } else {
                        if (position > data.size()) {
                            runWhenLayoutIdle(() -> {
                                notifyPreviousItemChanged(position);
                            });
                        }
                        runWhenLayoutIdle(() -> {
                            notifyItemsInserted(data);
                        });
                    }
                } else {
                    notifyDataChangedDeferred();
                    scrollToMessageLocalId(lastMessageLocalId);
                }
            } else {
                messageList.addAll(data);
                markMessagesRead(conversation.getConversationType());
                notifyDataChangedDeferred();
            }
        }
    }

    private void notifyItemsInserted(List<IMessage> data) {
        adapter.notifyItemRangeInserted(0, data.size());
    }

    private void scrollToMessageLocalId(long lastMessageLocalId) {
        if (lastMessageLocalId != -1 && (messageList.size() > 0)) {
            int scrollToPosition = 0;
            for (IMessage iMessage : messageList) {
                long currMsgLocalId = iMessage.getMessageLocalId();
                if (currMsgLocalId == lastMessageLocalId) {
                    break;
                }
                scrollToPosition++;
            }
            if (scrollToPosition == messageList.size()) {
                recyclerView.stopScroll();
            }
            LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            if (layoutManager != null) {
                layoutManager.scrollToPositionWithOffset(scrollToPosition, 0);
            }
        }
    }

    private void appendBottomMessages(List<IMessage> data) {
        MisLog.d(TAG, "addBottomMessage, message size:" + data.size() + ", loadDataMode:" + loadDataMode);
        if (loadDataMode == 0) {
            messageList.addAll(data);
            markMessagesRead(conversation.getConversationType());
            notifyDataChangedDeferred();
        }
    }

    private long getTopMessageId() {
        if (messageList == null || messageList.size() <= 0) {
            return 0;
        }
        return messageList.get(0).getMessageId();
    }

    private long getBottomMessageId() {
        if (messageList == null || messageList.size() <= 0) {
            return 0;
        }
        return messageList.get(messageList.size() - 1).getMessageId();
    }

    private long getTopMessageLocalId() {
        if (messageList == null || messageList.size() <= 0) {
            return -1;
        }
        return messageList.get(0).getMessageLocalId();
    }

    private long getBottomMessageLocalId() {
        if (messageList == null || messageList.size() <= 0) {
            return -1;
        }
        return messageList.get(messageList.size() - 1).getMessageLocalId();
    }


    private IMessage getTopMessage() {
        return messageList.peekFirst();
    }

    private void onConversationLastMessageChanged(IConversation conversation) {
        IMessage imessage = conversation.getLastMessage();
        IMLogger.d(TAG, "onConversationChange", imessage);
        if (imessage == null) {
            return;
        }
        if (messageList.size() > 0) {
            boolean needNew = true;
            for (int i = messageList.size() - 1; i > 0; i--) {
                IMessage item = messageList.get(i);
                if (imessage.getMessageLocalId() == item.getMessageLocalId()) {
                    needNew = false;
                    break;
                }
                if (imessage.getMessageLocalId() > item.getMessageLocalId()) {
                    break;
                }
            }
            if (needNew) {
                LinkedList<IMessage> list = new LinkedList<>();
                list.add(imessage);
                addMessage(list, false, true);
            }
        }

    }


    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        rxManager.clear();
        SyncUserManager.getInstance().clearCallBacks();
    }

    private class InternalHandler extends Handler {

        InternalHandler() {
            super(Looper.getMainLooper());
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            final int lastItemIndex = recyclerView.getAdapter().getItemCount() - 1;
            final int length = recyclerView.getOriginAdapter().getItemCount() - 1;
            Logger.d(TAG, "handleMessage, lastItemIndex:" + lastItemIndex + ",realLastItemIndex:" + length + ",what:" + msg.what);
            switch (msg.what) {
                case MSG_SCROLL_TO_POSITION:
                    handleNewMessagesScroll(lastItemIndex, length, msg.arg1, (Boolean) msg.obj);
                    break;
                case MSG_NOTIFY_DATA_CHANGED:
                    notifyDataChangedDeferred();
                    break;
                case MSG_SCROLL_TO_BOTTOM:
                    scrollToPositionIfScrollable(lastItemIndex);
                    break;
                case MSG_SCROLL_TO_TOP:
                    layoutManager.scrollToPosition(0);
                    hideTopUnread();
                    break;
                case MSG_RECALL:
                    updateRecalledMessage((IMessage) msg.obj);
                    break;
                case MSG_UPDATE_ITEM:
                    if (msg.arg1 >= 0) {
                        runWhenLayoutIdle(() -> {
                            notifyAdapterItemChanged(msg.arg1);
                        });

                    }
                    if (msg.arg2 == 1) {
                        scrollToBottom();
                    }
                    break;

                case MSG_DELETE_ITEM:
                    if (msg.arg1 >= 0) {
                        runWhenLayoutIdle(() -> {
                            notifyItemRemovedAt(msg.arg1);
                        });
                    }
                    break;
                case MSG_CARD_STATUS:
                    refreshOneCardStatus((CardStatusReceiveBean) msg.obj);
                    break;
                default:
                    break;
            }

        }

    }

    private void updateRecalledMessage(IMessage message) {
        if (message == null) {
            return;
        }
        long messageLocalId = message.getMessageLocalId();
        for (int i = messageList.size() - 1; i >= 0; i--) {
            IMessage item = messageList.get(i);
            if (messageLocalId != item.getMessageLocalId()) {
                continue;
            }
            item.setMessageBody(message.getMessageBody());
            if (item.hasQuoteContent()) {
                List<IMessage> messages = new ArrayList<>();
                messages.add(message);
                quotedMessageManager.checkAndLoadQuotedMessageStatus(conversation.getTargetId(), conversation.getTargetSource(), RECALL_STATES_KEY, messages, queryQuotedStateCallback);
            }
            quotedMessageManager.notifyRecallStateChanged(message.getMessageId(), message);
            final int position = i;
            runWhenLayoutIdle(() -> {
                notifyRecallItemChanged(position);
            });
            break;
        }

        int headerViewsCount = adapter.getHeaderViewsCount();
        int footerViewsCount = adapter.getFooterViewsCount();
        int visibleStartOriginPosition = getFirstVisiblePosition() - headerViewsCount;
        int visibleStartFixedPosition = Math.max(visibleStartOriginPosition, 0);
        int visibleEndOriginPosition = getLastVisiblePosition() - headerViewsCount;

        int visibleEndFixedPosition = Math.min(visibleEndOriginPosition, messageList.size() - footerViewsCount - 1);
        visibleEndFixedPosition = Math.max(visibleEndFixedPosition, 0);

        if (visibleEndFixedPosition >= visibleStartFixedPosition && visibleStartFixedPosition >= 0) {
            for (int i = visibleStartFixedPosition; i <= visibleEndFixedPosition; i++) {
                if (i >= 0 && i < messageList.size()) {
                    IMessage msg = messageList.get(i);
                    MisQuoteContent quotedContent = null;
                    if (msg != null) {
                        if (msg.getMessageBody() != null) {
                            quotedContent = msg.getMessageBody().getMisQuoteContent();
                        }
                        if (quotedContent != null && quotedContent.getQuoteMessageId() == message.getMessageId()) {
                            final int position = i;
                            runWhenLayoutIdle(() -> {
                                notifyQuoteItemChanged(position);
                            });
                        }
                    }
                }
            }
        }
    }

    private void dispatchCardBatchStatus(List<IMessage> iMessageList) {
        ArrayList<IMessageDynamicCardBody> iMessageDynamicCardBodyList = new ArrayList<>();
        for (IMessage item : iMessageList) {
            if (item.getMessageBodyType() == IMessageBodyType.MESSAGE_DYNAMIC_CARD_TYPE) {
                IMessageDynamicCardBody iMessageBody = (IMessageDynamicCardBody) item.getMessageBody();
                if (iMessageBody != null && iMessageBody.getCard() != null) {
                    if (iMessageBody.getCard().getStateless()) {
                        continue;
                    }
                    iMessageDynamicCardBodyList.add(iMessageBody);
                }
            }
        }
        if (!iMessageDynamicCardBodyList.isEmpty() && dynamicCardListener != null) {
            dynamicCardListener.cardBatchStatus(iMessageDynamicCardBodyList);
        }
    }

    private IMessageDynamicCardBody pendingCardBody;

    public void getOneCardBatchStatus() {
        ArrayList<IMessageDynamicCardBody> iMessageDynamicCardBodyList = new ArrayList<>();
        iMessageDynamicCardBodyList.add(pendingCardBody);
        if (!iMessageDynamicCardBodyList.isEmpty() && dynamicCardListener != null) {
            dynamicCardListener.cardBatchStatus(iMessageDynamicCardBodyList);
        }
    }

    private void markMessagesRead(int conversationType) {
        if (messageList.size() == 0) {
            return;
        }

        List<IMessage> msg = new ArrayList<>(messageList);
        int receivedIndex = -1;
        for (int i = msg.size() - 1; i >= 0; i--) {
            IMessage item = msg.get(i);
            if (item.getMessageDirection() == IMessage.IMessageDirection.RECEIVE && canMarkRead(conversationType, item)) {
                receivedIndex = i;
                break;
            }
        }
        if (receivedIndex > 0) {
            for (int i = receivedIndex; i >= 0; i--) {
                IMessage item = messageList.get(i);
                if (item.getMessageDirection() == IMessage.IMessageDirection.SEND && canMarkRead(conversationType, item)) {
                    if (item.getSentStatus().getValue() == IMessage.SentStatus.SENT.getValue()) {
                        item.setSentStatus(IMessage.SentStatus.READ);
                    }
                }
            }
        }
    }

    private boolean canMarkRead(int conversationType, IMessage item) {
        if (conversationType != IConversationType.PRIVATE) {
            return false;
        }
        if (UserHelper.getInstance().isSelf(targetId) || OfficialAccountHelper.isOffice(targetId) || ConversationUtil.isMisFileHelper(targetId)) {
            return false;
        }
        return item.getMessageBodyType() != IMessageBodyType.MESSAGE_RED_PACKET;
    }


    public void clear() {
        Logger.d(TAG + "clear");
        if (receiptLoaderManager != null) {
            receiptLoaderManager.reset();
        }
        if (loadDisposable != null) {
            loadDisposable.dispose();
        }
    }

    public void clearData() {
        messageList.clear();
        if (loadDisposable != null) {
            loadDisposable.dispose();
        }

        notifyDataChangedDeferred();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        isLoading = false;
        hasMoreBottom = false;
        needFirstLoad = true;
        inputHidden = false;
        hideAllUnread();
        if (comebackMark != null) {
            comebackMark.hideSelf();
        }
        if (imageView != null) {
            imageView.setImageResource(0);
            imageView.setClickable(false);
        }
        if (stikyview != null) {
            stikyview.setBackgroundColor(Color.TRANSPARENT);
        }

    }

    public void clearDataWithoutNotify() {
        messageList.clear();
        if (loadDisposable != null) {
            loadDisposable.dispose();
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        isLoading = false;
        hasMoreBottom = true;
        needFirstLoad = true;
        hideAllUnread();
    }

    public void showStikyHeader(boolean isStiky) {
        this.isStikyVisble = isStiky;
        if (stikyview != null) {
            if (isStiky && conversation.isGroup() && !isSelectMode()) {
                stikyview.setVisibility(VISIBLE);
            } else {
                stikyview.setVisibility(GONE);
            }
        }
    }

    private void hideTopUnread() {
        if (topUnreadCount != 0) {
            topUnreadMark.hideUnRead();
            topUnreadCount = 0;
        }
    }

    private void hideBottomUnread() {
        if (bottomUnreadCount != 0) {
            bottomUnreadMark.hideUnRead();
            bottomUnreadCount = 0;
        }
    }

    public void scrollToTop() {
        handler.removeMessages(MSG_SCROLL_TO_TOP);
        handler.sendEmptyMessageDelayed(MSG_SCROLL_TO_TOP, 100);
    }

    public void scrollToBottom() {
        handler.removeMessages(MSG_SCROLL_TO_BOTTOM);
        handler.sendEmptyMessageDelayed(MSG_SCROLL_TO_BOTTOM, 300);
    }

    public void setTopUnReadCount(int unReadCount) {
        Logger.d(TAG, "setTopUnReadCount, unReadCount:" + unReadCount);
        if (loadDataMode == 1) {
            return;
        }
        if (unReadCount > 20) {
            topUnreadCount = unReadCount;
            topUnreadMark.setUnReadCount(unReadCount);
        }
    }

    /**
     * 按消息id有序插入新消息，tempAdd 为 true 时还要求与相邻消息的链接关系正确
     */
    private int insertNewMessages(List<IMessage> evolved, boolean tempAdd) {
        int size = evolved.size();
        List<IMessage> changedList = new ArrayList<>();
        boolean isSendByMe = false;
        int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
        if (lastVisibleItemPosition >= (adapter.getItemCount() - 1 - evolved.size())) {
            isSendByMe = true;
        }

        MisLog.d(TAG, ",addNewMessageToDataSet , isExact:" + tempAdd + " , needScrollBottom:" + isSendByMe);
        int newInsertSize = 0;
        for (int i = 0; i < size; i++) {
            IMessage message = evolved.get(i);
            int position = 0;
            for (int j = messageList.size() - 1; j >= 0; j--) {
                IMessage tmpMsg = messageList.get(j);
                if (message.getMessageId() > tmpMsg.getMessageId()) {
                    position = j + 1;
                    if (tempAdd) {
                        IMessage next = position >= messageList.size() ? null : messageList.get(position);
                        long nexmsgid = next == null ? -1 : next.getLinkMessageId();
                        if (message.getLinkMessageId() != tmpMsg.getMessageId()
                                || (nexmsgid != -1 && nexmsgid != message.getMessageId())) {
                            position = -1;
                        }
                    }
                    break;
                } else if (message.getMessageId() == tmpMsg.getMessageId()) {
                    position = -1;
                    break;
                }
            }
            if (position != -1) {
                if (position == messageList.size()) {
                    messageList.add(message);
                } else {
                    messageList.add(position, message);
                }
                changedList.add(message);
                if (!(UserManager.getInstance().isSelf(message.getSenderUserId()) && !isSendByMe)) { // 别人发的消息，或列表已停在底部
                    newInsertSize++;
                }
            }
        }
        IMLogger.dMsg(TAG, "addNewMessageToDataSet, addedSize:" + newInsertSize, changedList);
        if (changedList.size() > 0) {
            checkQuotedStatus(changedList);
            dispatchCardBatchStatus(changedList);
        }
        return newInsertSize;
    }

    public void addMessage(LinkedList<IMessage> messages, boolean scrollToBottom, boolean isInsert) {
        if (messages == null || messages.size() <= 0) {
            return;
        }
        if (messages.size() == 1) {
            IMessage imessage = messages.get(0);
            boolean isJoinMessage = isJoinInviteMessage(imessage);
            if (isJoinMessage) {
                ExecutorUtil.runOnUiThread(this::resetData);
                return;
            }
        }
        ChatMsgUtils.sortAndRemoveRepeatMsg(isLoadDataModeNormal(), messageList, messages);
        IMLogger.dMsg(TAG, "addMessage, scrollToBottom:" + scrollToBottom, messages);
        //限定当前可见列表更新数据范围
        List<IMessage> msgList = filterMessagesForRange(messages);
        if (msgList == null || msgList.size() <= 0) {
            return;
        }
        int size = msgList.size();
        if (loadDataMode == 1) {
            messageList.addFirst(msgList);
        } else {
            size = insertNewMessages(msgList, isInsert);
        }
        if (size > 0) {
            updateLatestMessageId(messageList.peekLast());
            Message message = new Message();
            message.obj = scrollToBottom;
            message.what = MSG_SCROLL_TO_POSITION;
            message.arg1 = size;
            handler.removeMessages(MSG_SCROLL_TO_POSITION);
            handler.sendMessage(message);
        }

    }

    private void resetData() {
        clearData();
        setFirstLoadCount(0);
    }

    public boolean update(IMessage message) {
        List<IMessage> messages = new ArrayList<>();
        messages.add(message);
        boolean scrollToBottom = isLastItemVisible(message);

        final int position = replaceMessageIndex(message);
        Logger.d(TAG + "updateOrAdd", "update start:" + message.getMessageId() + ", latestMessageId:" + latestMessageId + ", position:" + position);
        if (position == -1) {
            addMessage(message, true);
            return false;
        }
        checkQuotedStatus(messages);

        if (messageList.size() > 0) {
            updateLatestMessageId(messageList.peekLast());
        }
        update(position, scrollToBottom);
        return true;
    }

    public void setAllRead(long otherShowedLastMsgId) {
        if (this.otherShowedLastMsgId != otherShowedLastMsgId && otherShowedLastMsgId >= 0) {
            this.otherShowedLastMsgId = otherShowedLastMsgId;
            if (conversation != null && conversation.getConversationType() != IConversationType.GROUP) {
                Logger.d(TAG, "setAllRead , otherShowedLastMsgId: " + otherShowedLastMsgId);
                handler.sendEmptyMessage(MSG_NOTIFY_DATA_CHANGED);
            }
        }
    }


    public void setAdapter(boolean isOpenMessageBlock, ChatType chatType) {
        Logger.d(TAG + " setAdapter");

        messageBlockManager = new MessageBlockManager(messageList, isOpenMessageBlock);

        if (quotedMessageManager != null) {
            quotedMessageManager.clear();
        } else {
            quotedMessageManager = new QuotedMessageManager();
        }

        messageList.setMessageBlockManager(messageBlockManager);
        messageList.setQuotedMessageManager(quotedMessageManager);

        if (loadDisposable != null) {
            loadDisposable.dispose();
        }

        if (chatType != null && (chatType instanceof GroupType)) {
            if (receiptLoaderManager != null) {
                receiptLoaderManager.reset();
            }
            receiptLoaderManager = new GroupMemberReciptLoaderManager(receiptCallback);
        }
        adapter = new ChatListAdapter(context, this, messageBlockManager, receiptLoaderManager, messageList);
        adapter.setHasStableIds(true);
        adapter.setChatListeners(this, this);
        adapter.setFileCancelClickListener(this);
        adapter.setVoicePlayListener(this);
        adapter.setCardInteractListener(this);
        adapter.setChatMessageRefreshListener(this);
        adapter.setChatHolderAttachedToWindowListener(this);
        recyclerView.setAdapter(adapter);
    }

    private void checkQuotedStatus(List<IMessage> messages) {
        if (messages != null && messages.size() > 0) {
            quotedMessageManager.checkAndLoadQuotedMessageStatus(conversation.getTargetId(), conversation.getTargetSource(), PAGER_STATES_KEY, messages, queryQuotedStateCallback);
        }
    }


    public void setFragmentManager(FragmentManager fragmentManager) {
        adapter.setFragmentManager(fragmentManager);
    }

    public void setBasicData(IConversation conversation, SendMessageHelper helper, long focusMessageLocalId) {
        this.conversation = conversation;
        targetId = conversation.getTargetId();
        targetSource = conversation.getTargetSource();
        sendHelper = helper;
        otherShowedLastMsgId = conversation.getOtherShowedLastMsgId();
        this.focusMessageLocalId = focusMessageLocalId;
        latestMessageId = conversation.getLastMessageId();
        msgDataProvider = ChatMsgPreloadMgr.get().getProvider(conversation);
    }

    public void setBasicData(String targetId, SendMessageHelper sendMessageHelper) {
        this.targetId = targetId;
        this.sendHelper = sendMessageHelper;
    }

    public void setAssistInputListener(AssistInputListener assistInputListener) {
        this.assistInputListener = assistInputListener;
    }

    public void setMessageLoadListener(MessageLoadListener messageLoadListener) {
        this.messageLoadListener = messageLoadListener;
    }

    public void setReEditListener(ReEditListener reEditListener) {
        this.reEditListener = reEditListener;
    }

    public void setDynamicCardListener(DynamicCardListener dynamicCardListener) {
        this.dynamicCardListener = dynamicCardListener;
    }

    @Override
    public void clickHead(IMUser user) {
        if (user == null) {
            return;
        }
        if (OfficialAccountHelper.isOffice(user.id)) { //跳转到公众号详情
            ChatDetailApi.goToDetail(context, targetId);
        } else { // 展示个人信息
            ContactInfoManger.getInstance().checkContactInfo(context, user);
        }
    }

    @Override
    public void clickOriginContent(IMessage message) {
        IMLogger.d(TAG, "clickOriginContent", message);
        if (message != null) {
            MessageCardUtils.onQuoteOriginContentClicked(conversation.getTargetId(), conversation.getTargetSource(),
                    message.getQuoteContent());
        }
    }

    public ChatListBaseAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void clickReEdit(IMessage message) {
        final IMessageBody body = message == null ? null : message.getMessageBody();
        if (reEditListener != null && body != null && body instanceof IMessageRecallBody) {
            String originReEditMsg = ((IMessageRecallBody) body).getTargetMessage(); // 重新编辑文字消息
            List<IMentionedUser> imentionedUsers = message.getIMentionedUsers();
            if (imentionedUsers != null && imentionedUsers.size() > 0) {
                originReEditMsg = buildMentionText(imentionedUsers, originReEditMsg);
            }
            reEditListener.onShouldReEdit(originReEditMsg, message.getQuoteContent());
        }
    }

    private String buildMentionText(List<IMentionedUser> imentionedUsers, String originReEditMsg) {

        Collections.sort(imentionedUsers, new IMentionedInfo.MentionUserComparator());
        StringBuilder sBuilder = new StringBuilder();
        for (int i = 0; i < imentionedUsers.size(); i++) { //组装被@人的数据
            IMentionedUser imentionedUser = imentionedUsers.get(i);
            if (imentionedUser.getEndPosition() < imentionedUser.getStartPosition()) {
                return originReEditMsg;
            } else if (imentionedUser.getStartPosition() > originReEditMsg.length()) {
                return originReEditMsg;
            } else if (imentionedUser.getEndPosition() > originReEditMsg.length()) {
                return originReEditMsg;
            }
            int startPosition = i > 0 ? imentionedUsers.get(i - 1).getEndPosition() : 0;
            String startStr = originReEditMsg.substring(startPosition, imentionedUser.getStartPosition()).trim();
            sBuilder.append(startStr);
            String newName = originReEditMsg.substring(imentionedUser.getStartPosition(), imentionedUser.getEndPosition());
            if (!TextUtils.isEmpty(imentionedUser.getName())) {
                IMUser imUser = new IMUser();
                imUser.username = imentionedUser.getName();
                imUser.source = imentionedUser.getUserSource();
                if (60031597 == imentionedUser.getUserSource()) {
                    imUser.id = "allPeople";
                } else {
                    imUser.id = imentionedUser.getUserId();
                }
                sendHelper.setAtUser(imUser);
                newName = "\u0004@" + imentionedUser.getName() + "\u0003";
            }
            sBuilder.append(newName);
            if (i == imentionedUsers.size() - 1) {
                startStr = originReEditMsg.substring(imentionedUser.getEndPosition());
                if (!(startStr.length() == 1 && " ".equals(startStr))) {
                    sBuilder.append(startStr.trim());
                }
            }
        }
        originReEditMsg = sBuilder.toString();
        return originReEditMsg;
    }

    public void createToBatchTodo(List<IMessage> messages, boolean exitSelectMode) {
        IMisTodoService todoService = (IMisTodoService) Router.build("/todo/todoService").navigation(context);
        if (todoService == null) {
            return;
        }
        todoService.init();
        List<String> previewTexts = new ArrayList<>();
        List<Map<String, String>> msgInfos = new ArrayList<>();
        String sourceName;
        String title;
        String from;
        if (conversation.getConversationType() == IConversationType.PRIVATE) {
            from = "来自会话: " + conversation.getFromUser().username;
            StringBuilder builder = new StringBuilder();
            HashSet<String> names = new HashSet<>();
            for (IMessage message : messages) {
                String userName = message.getUserName();
                if (TextUtils.isEmpty(userName) && message.getUser() != null) {
                    IMUser imUser = IMUserHelper.getInstance().getIMUser(message.getUser().id);
                    if (imUser != null) {
                        userName = imUser.username;
                    }
                }
                names.add(userName);
            }
            names.remove(null);
            ArrayList<String> nameList = new ArrayList<>(names);
            if (nameList.size() > 1) {
                if (IMUserHelper.getInstance().getCurrentUser().username.equals(nameList.get(0))) {
                    builder.append(nameList.get(0));
                    builder.append("与");
                    builder.append(nameList.get(1));
                    builder.append("的聊天记录");
                } else {
                    builder.append(nameList.get(1));
                    builder.append("与");
                    builder.append(nameList.get(0));
                    builder.append("的聊天记录");
                }
            } else if (nameList.size() > 0) {
                builder.append(nameList.get(0));
                builder.append("的聊天记录");
            }
            title = builder.toString();
            sourceName = conversation.getFromUser().username;
        } else {
            from = "";
            title = "";
            sourceName = "";
        }
        if (conversation.getConversationType() == IConversationType.GROUP) {
            from = "来自会话: " + conversation.getFromUser().group.groupName;
            sourceName = conversation.getFromUser().group.groupName;
            title = "群聊会话记录";
        }
        for (int i = 0; i < messages.size(); i++) {
            IMessage message = messages.get(i);
            IMUser imUser = IMUserHelper.getInstance().getIMUser(message.getSenderUserId());
            String text = imUser != null && !TextUtils.isEmpty(imUser.username)
                    ? imUser.username + ":" + message.getMessageBody().getPlainText()
                    : message.getMessageBody().getPlainText();
            Map<String, String> info = new HashMap<>();
            info.put("msgId", "" + message.getMessageId());
            info.put("senderId", "" + message.getSenderUserId());
            info.put("senderSource", "" + message.getSenderSource());
            info.put("toId", "" + message.getReceiverUserId());
            info.put("toSource", "" + message.getReceiverUserSource());
            msgInfos.add(info);
            // 只取前三条作为预览
            if (i < 3) {
                previewTexts.add(text.length() > 50 ? text.substring(0, 50) : text);
            }
        }
        int source = conversation.getConversationType() == IConversationType.PRIVATE ? 10031597 : 60031597;
        todoService.batchMsgCreateTodo(context, targetId, "" + source, from, title, previewTexts, sourceName, msgInfos, new IRouterResult<Bundle>() {
            @Override
            public void onResultError(String errMsg) {}

            @Override
            public void onResultOk(Bundle bundle) {}
        });
        if (context instanceof ChatActivity2 && exitSelectMode) {
            ((ChatActivity2) context).intoSelectMode(null, false);
        }
    }

    @Override
    public void delOnClick() {
        Log4Utils.d("", "delOnClick");
        Flowable.fromIterable(adapter.getSelectMsgs())
                .observeOn(Schedulers.io())
                .filter(message -> message != null)
                .doOnNext(message -> markDeleting(message))
                .map(message -> createDeleteAction(message))
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(action -> action.actionDel())
                .subscribe(action -> {}, e -> e.printStackTrace(), () -> Log4Utils.d("transportMsgs", "complete"));
    }

    @Override
    public void forwardOnClick() {
        Log4Utils.d("", "forwardOnClick");
        if (!checkSelectedFilesExist()) {
            return;
        }
        List<IMessage> selectMsgs = adapter.getSelectMsgs();
        List<IMessage> unnamed = new ArrayList<>();
        if (selectMsgs != null && selectMsgs.size() > 0) {
            for (int i = 0; i < 2 && i < selectMsgs.size(); i++) {
                IMessage message = selectMsgs.get(i);
                if (TextUtils.isEmpty(message.getUserName())) {
                    unnamed.add(message);
                }
            }
        }
        if (unnamed.size() > 0) {
            SyncUserManager.getInstance().syncUserInfoWithCallBack(unnamed, new ISyncUserCallBack() {
                @Override
                public void onSuccess(IMUser user) {
                    if (allUserNamesLoaded(unnamed) && context != null && !((Activity) context).isFinishing()) {
                        openForwardSelect();
                    } else {
                        Toast.makeText(BaseApplication.getAppContext(), "加载失败，请稍后重试", Toast.LENGTH_LONG).show();
                    }
                }

                @Override
                public void onUIThreadFail(String errMsg) {}
            });
        } else {
            openForwardSelect();
        }
    }

    @Override
    public void todoOnClick() {
        Log4Utils.d("", "forwardOnClick");
        if (!checkSelectedFilesExist()) {
            return;
        }
        List<IMessage> selectMsgs = adapter.getSelectMsgs();
        List<IMessage> unnamed = new ArrayList<>();
        if (selectMsgs != null && selectMsgs.size() > 0) {
            for (int i = 0; i < 2 && i < selectMsgs.size(); i++) {
                IMessage message = selectMsgs.get(i);
                if (TextUtils.isEmpty(message.getUserName())) {
                    unnamed.add(message);
                }
            }
        }
        if (unnamed.size() > 0) {
            SyncUserManager.getInstance().syncUserInfoWithCallBack(unnamed, new ISyncUserCallBack() {
                @Override
                public void onSuccess(IMUser user) {
                    if (allUserNamesLoaded(unnamed) && context != null && !((Activity) context).isFinishing()) {
                        createTodoFromSelected();
                    } else {
                        Toast.makeText(BaseApplication.getAppContext(), "加载失败，请稍后重试", Toast.LENGTH_LONG).show();
                    }
                }

                @Override
                public void onUIThreadFail(String errMsg) {}
            });
        } else {
            createTodoFromSelected();
        }
    }

    @Override
    public void longClick(IMessage item, int idx) {
        switch (idx) {
            case 0:// 复制
                SpannableStringBuilder spann = null;
                if (item.getMessageBodyType() == IMessageBodyType.MESSAGE_GROUP_NOTICE) {
                    IMessageGroupNoticeBody messageBody = (IMessageGroupNoticeBody) item.getMessageBody();
                    spann = new SpannableStringBuilder(messageBody.getContent());
                } else if (item.getMessageBodyType() == IMessageBodyType.MESSAGE_TEXT_TYPE) {
                    IMessageTextBody messageBody = (IMessageTextBody) item.getMessageBody();
                    spann = new SpannableStringBuilder(messageBody.getContent());
                } else {
                    spann = new SpannableStringBuilder(item.getDigest());
                }
                try {
                    StringUtils.copyString(context.getApplicationContext(), spann.toString());
                } catch (Exception e) {
                    MisLog.e(TAG, "msg copy Exception", e);
                }
                AnalysisCenter.onEvent(context, "im_chat_message_copy");
                break;
            case 1:// 删除
                deletingMessageIds.add(item.getMessageId());
                IMClient.chatAdapter.deleteMessages(conversation, item, "deleteMessage", new IMUICallback<Boolean>() {
                    @Override
                    public void onUIError(String uuid, Boolean result, int code, String errMsg) {
                        if (context == null) {
                            return;
                        }
                        Toast.makeText(context, R.string.delete_message_failed, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onUISuccess(String uuid, Boolean result) {
                        removeDeletedMessages();
                    }
                });
                AnalysisCenter.onEvent(context, "im_chat_message_delete");
                break;
            case 2:// 撤销
                this.recallingMessage = item;
                final IMessage recallingMessage = item;
                IMClient.chatAdapter.recallMessage(item, "recall", new IMUICallback<Object>() {
                    @Override
                    public void onUIError(String uuid, Object object, int code, String errMsg) {
                        if (context == null) {
                            return;
                        }
                        if (code == 7) {
                            Toast.makeText(context, R.string.recall_over_time_net_break,
                                    Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(context, R.string.recall_over_time, Toast.LENGTH_SHORT)
                                    .show();
                        }
                    }

                    @Override
                    public void onUISuccess(String uuid, Object object) {
                        if (object instanceof IMessageRecallBody) {
                            IMessageRecallBody messageBody = (IMessageRecallBody) object;
                            if (recallingMessage != null
                                    && recallingMessage.getMessageBodyType() == IMessageBodyType.MESSAGE_TEXT_TYPE) {
                                IMessageTextBody tmp = (IMessageTextBody) recallingMessage.getMessageBody();
                                recallingMessage.setMessageBody(messageBody);
                            }
                        }
                        if (recallingMessage!= null && recallingMessage.isUrgentReceiver()) {
                            MisMsgUrgency misMsgUrgency = MisMsgUrgency.translate(recallingMessage);
                            UrgentStackData.Companion.getInstance().whenReadremoveCurrentMsgIdBoxInAllList(misMsgUrgency);
                        }
                        if (recallingMessage != null && object instanceof Boolean) {
                            if ((Boolean) object)
                                recallingMessage.setMessageStatus(1);
                        }
                        MyEventBus.getInstance().recallMessage(recallingMessage);
                    }
                });
                AnalysisCenter.onEvent(context, "im_chat_message_recall");
                break;
            case 3:// 转发

                if (!checkFileExists(item)) {
                    return;
                }

                Intent intent = new Intent(context, ForwardActivity.class);
                LargeBundleUtil.getInstance().saveDate("extra_message", item);
                context.startActivity(intent);
                AnalysisCenter.onEvent(context, "im_chat_message_forward");
                break;
            case 4:
                if (context instanceof ChatActivity2) {
                    ((ChatActivity2)context).onMoreClick(item);
                }
                break;
            case 5:
                AnalysisCenter.onEvent(context, "im_video_watch_mute_play");
                List<IMessage> videoMessages = adapter.getLocalSpecificTypeMessages(
                        new int[]{IMessageBodyType.MESSAGE_IMAGE_TYPE, IMessageBodyType.MESSAGE_VIDEO_TYPE});
                if (videoMessages != null && videoMessages.size() > 0) {
                    Intent muteIntent = new Intent(context, MediaBrowserTransparentActivity.class);
                    muteIntent.putParcelableArrayListExtra(
                            "extra_media_msg_list",
                            (ArrayList<IMessage>) videoMessages);
                    muteIntent.putExtra("extra_media_onclick_msg", item);
                    muteIntent.putExtra("video_player_message_is_mute", true);
                    context.startActivity(muteIntent);
                }
                break;
            case 6:
                AnalysisCenter.onEvent(context, "quote_entry");

                if (context instanceof ChatActivity2) {
                    ((ChatActivity2)context).onMessageClickQuote(item);
                }
                break;
            case 7:
                if (context instanceof ChatActivity2) {
                    ((ChatActivity2)context).onMessageTodo(item);
                }
                break;
            case 8:
                Properties p = new Properties();
                if (conversation.isGroup() && item.getMessageDirection() == IMessage.IMessageDirection.SEND
                        && item.getSentStatus().getValue() == IMessage.SentStatus.SENT.getValue()) {
                    p.put("conversationType", 3);
                    UrgentIntentHelper.Companion.getInstance().currentMessage = item;
                    context.startActivity(new Intent(context, UrgentSelectReceiverActivity.class).putExtra("extra_message", item));
                } else {
                    p.put("conversationType", 1);
                    IMUser iMUser = conversation.getFromUser();
                    UrgentIntentHelper.Companion.getInstance().currentMessage = item;
                    iMUser.source = conversation.getTargetSource();
                    UrgentMessageConfirmActivity.startActivity((ChatActivity2)context, new ArrayList<IMUser>(Collections.singleton(iMUser)), item);
                }
                AnalysisCenter.onEvent(context, "Buzz", p);
                break;
            default:
                break;
        }
    }


    @Override
    public void onVoiceEnd(int currentPosition, IMessage item) {
        // 从当前位置往后查找下一条未听过的语音消息并自动播放
        boolean isExist = false;
        for (int index = currentPosition; index < messageList.size(); index++) {
            IMessage messageTmp = messageList.get(index);
            if (messageTmp.getMessageDirection() == IMessage.IMessageDirection.SEND) {
                continue;
            }
            if (messageTmp.getMessageId() == item.getMessageId()) {
                isExist = true;
            }
            if (isExist && messageTmp.getMessageBodyType() == IMessageBodyType.MESSAGE_VOICE_TYPE
                    && !messageTmp.getReceivedStatus().isListened()) {
                IMessageVoiceBody messageVoiceBody = (IMessageVoiceBody) messageTmp.getMessageBody();
                messageVoiceBody.isAutoPlay = true;
                final int position = index;
                runWhenLayoutIdle(() -> {
                    notifyAdapterItemChanged(position);
                });
                break;
            }
        }
    }

    private IMessage recallingMessage;

    @Override
    public void clickResend(IMessage item) {
        if (this.sendHelper != null) {
            item.setSentStatus(IMessage.SentStatus.SENDING);
            sendHelper.resendMessage(item);
        }
    }

    @Override
    public void onShouldUpdate(IMessage item) {
        update(item);
    }

    @Override
    public void attachedToWindow(int position) {
        MisLog.d("ackurgent", "1");
        IMessage message = adapter.getItem(position);
        if (message == null) {
            return;
        }
        if (message.getMessageDirection() == IMessage.IMessageDirection.RECEIVE && message.isUrgentReceiver()) {
            List<MsgExtension.Urgency> urgencyList = message.getExtension().getUrgencyList();
            for (MsgExtension.Urgency urgency : urgencyList) {
                if (IMUserHelper.getInstance().isCurrentUser(urgency.getUserId()) && urgency.isNotRead()) {
                    MisLog.d("ackurgent", "2   MessageId=" + message.getMessageId());
                    ackUrgentMessage(message);
                    break;
                }
            }

        }
    }

    private void ackUrgentMessage(IMessage message) {
        if (message == null) {
            return;
        }
        IMNotificationCenter.getInstance().clearUrgentUnReadMessage(message);
        AckUrgentRequestBean.MsgIds msgIds = new AckUrgentRequestBean.MsgIds();
        msgIds.setMsg_id(message.getMessageId());
        msgIds.setSender_id(message.getSenderUserId());
        msgIds.setSender_source(message.getSenderSource());
        msgIds.setTo_id(message.getReceiverUserId());
        msgIds.setTo_source(message.getReceiverUserSource());
        List<AckUrgentRequestBean.MsgIds> ackUrgentList = Collections.singletonList(msgIds);
        Gson gson = new Gson();
        String jsonStr = gson.toJson(ackUrgentList);
        MisLog.d("ackurgent", "3  MessageId=" + message.getMessageId() + "   json=" + jsonStr);
        IMClient.chatAdapter.ackUrgency("ackUrgency", ackUrgentList, new IMCallback<String>() {
            @Override
            public void onSuccess(String ackUrgencyTag, String resp) {
                MisLog.d("ackurgent", "4  MessageId=" + message.getMessageId());
                Logger.d("ackurgent", "4   MessageId=" + message.getMessageId() +"  data="+resp);
            }

            @Override
            public void onError(String ackUrgencyTag, String errResp, int errCode,
                                String errMsg) {
                MisLog.e("ackurgent", "5  MessageId=" + message.getMessageId());
                Logger.e("ackUrgency", "context----" + message.getMessageId() + "  errorCode =" + errCode + "errorMessage=" + errMsg + "  data=" + errResp);
            }

        });
    }

    @Override
    public void jumpToConversation(@Nullable String buttonId, @Nullable Map<String, String> param, @Nullable String logId) {
        dynamicCardListener.cardJumpToConversation(buttonId, param, logId);
    }

    @Override
    public void openAction(@NotNull String action, @NotNull IMessageDynamicCardBody msg, boolean useWebView) {
        pendingCardBody = msg;
        dynamicCardListener.cardOpenPage(action, useWebView);
    }

    @Override
    public void unKnownActionType(@Nullable String actionType, @Nullable String logId) {
        dynamicCardListener.unKnownActionType(actionType, logId);
    }

    @Override
    public void clickQuickReply(@NonNull String text, @NonNull IMessage msg) {
        if(sendHelper != null) {
            sendHelper.sendTextMessage(text, MessageTranslator.translatorToQuoteContent(msg));
        }
    }

    @Override
    public void callAction(@NotNull IMessageDynamicCardBody body, @Nullable String logId,
                           @Nullable Map<String, String> param) {
        dynamicCardListener.cardInteract(body, logId, param);
    }

    @Override
    public void clickReciptProgress(IMessage imessage) {
        if (imessage == null) {
            return;
        }
        MessageReciptHolder.Companion companion = MessageReciptHolder.Companion;
        companion.getInstance().isUrgent = false;
        companion.getInstance().currentMessage = imessage;
        Intent intent1 = new Intent(context, GroupMemberReciptDetailActivity.class);
        context.startActivity(intent1);
        Properties p = new Properties();
        p.put("action", "enter");
        AnalysisCenter.onEvent(context, "im_read_unread_status", p);
    }

    public void onSendMessageSuccess(IMessage imessage) {
        //当前的消息的索引
        if (receiptLoaderManager != null) {
            int position = indexOfVisibleMessage(imessage);
            if (position != -1) { //如果在当前的消息列表中
                receiptLoaderManager.onMessageSend(position);
            }
        }
    }

    public void onPause() {

        if (receiptLoaderManager != null) {
            receiptLoaderManager.onStop();
        }
    }


    public void onResume() {

        if (receiptLoaderManager != null) {
            receiptLoaderManager.onStart();
        }
    }


    public void onGroupMemberMessageReaded(IMessageGroupMemberReadCommand command) {
        if (receiptLoaderManager != null) {
            receiptLoaderManager.onMessageRecipt(command);
        }
    }

    public void onConversationChange(IConversation conversation) {
        String targetId = conversation.getTargetId();
        if (!TextUtils.equals(targetId, this.targetId)) {
            return;
        }
        ExecutorUtil.runOnUiThread(() -> {
            onConversationLastMessageChanged(conversation);
        });
    }

    public void onInputMenuIncrementHeightChanged(float increment) {
        if (increment > 0 && messageList.size() > 0 && isLatestLoaded() && getLastVisiblePosition() == messageList.size() - 1) {
            recyclerView.smoothScrollBy(0, (int) increment);
        }
    }

    public void addMessage(IMessage message, boolean needScroll) {
        LinkedList<IMessage> messages = new LinkedList<>();
        messages.add(message);
        addMessage(messages, needScroll, false);
    }

    private boolean isLatestLoaded() {
        IMessage bottomMessage = getLastMessage();
        boolean isEnd =
                bottomMessage == null || bottomMessage.getMessageId() >= latestMessageId;
        long bottomMessageId = bottomMessage == null ? -1 : bottomMessage.getMessageId();
        Logger.d(TAG + ",isEnd", "latestMessageId:" + latestMessageId + ", isEnd:" + isEnd + ", bottomMessageId:" + bottomMessageId);
        return isEnd;
    }

    public void focusToLatestMessage() {
        if (!isLatestLoaded()) {
            msgDataProvider.loadUpData(false, -1, 0, new IMUICallback<List<IMessage>>() {
                @Override
                public void onUISuccess(String uuid, List<IMessage> data) {
                    onReloadLoaded(data, -1);
                }

                @Override
                public void onUIError(String uuid, List<IMessage> data, int code, String errMsg) {

                }
            });
        } else {
            scrollToBottom();
        }
    }

    public void setSearchFirstLoad(long searchContentId) {
        if (searchContentId == -1) {
            return;
        }
        MisLog.d(TAG, "setSearchFirstLoad , isLoading:" + isLoading);
        if (isLoading) {
            MisToast.show("加载中，请稍后");
            return;
        }
        isLoading = true;
        final long focusLocalMessageId = searchContentId;
        MisLog.d(TAG, "setSearchFirstLoad , focusedId:" + searchContentId);
        msgDataProvider.getFocusedMessage(searchContentId, new IMUICallback<List<IMessage>>() {

            @Override
            public void onUISuccess(String uuid, List<IMessage> data) {
                MisLog.d(TAG, "setSearchFirstLoad , onUIThreadSuccess , targetId:" + targetId + " , message size:" + (data == null ? 0 : data.size()));
                ChatMsgUtils.sortAndRemoveRepeatMsg(isLoadDataModeNormal(), messageList, data);
                hasMoreBottom = !(data == null || data.size() < PAGE_SIZE);
                recyclerView.loadMoreFinish(false, hasMoreBottom);
                if (data != null && data.size() > 0) {
                    for (IMessage iMessage : data) {
                        if (iMessage.getMessageLocalId() == searchContentId) {
                            iMessage.needShine = true;
                            break;
                        }
                    }
                    subscribeLoad(data, () -> {
                        bindMessages(data, true, focusLocalMessageId);
                        isLoading = false;
                    });
                } else {
                    isLoading = false;
                }
            }

            @Override
            public void onUIError(String uuid, List<IMessage> data, int code, String errMsg) {
                MisLog.d(TAG, "setSearchFirstLoad , onUIThreadFailed , requstId:" + uuid + ",errorCode:" + code + ",errorMsg:" + errMsg);
                isLoading = false;
            }
        });

    }

    @Override
    public void onFileMessageCancelClicked(IMessage iMessage, String transferId) {
        sendHelper.cancelFileMessage(iMessage, transferId);
    }

}
