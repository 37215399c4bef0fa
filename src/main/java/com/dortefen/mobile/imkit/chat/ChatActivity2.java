/*
 * Runs a single chat screen. It resolves the conversation from the launching Intent, builds the
 * message list, input area and title bar, and hands the list, the title views and the input
 * widgets to a presenter and a handler that drive network-backed updates. Callbacks from those
 * helpers, from the upload processor, from dynamic cards and from the event bus are forwarded to
 * the message list view, most behind a null check because releaseResources clears the view fields
 * on destroy. Setup order matters: onCreate registers on the event bus, initView must find every
 * widget before initData uses them, and initListener runs last. onNewIntent repeats initData for
 * another conversation after saving the old draft and resetting state, while the lifecycle hooks
 * keep a foreground flag, clear unread counts, persist the sticker position and draft, and mark
 * the conversation active or inactive with the chat adapter.
 */
package com.dortefen.mobile.imkit.chat;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.orhanobut.logger.Logger;
import com.umeng.umcrash.UMCrash;
import com.dortefen.mobile.annotation.Route;
import com.dortefen.mobile.base.app.BaseApplication;
import com.dortefen.mobile.base.common.callback.IRequestTaskCallBack;
import com.dortefen.mobile.base.common.utils.ConvertUtils;
import com.dortefen.mobile.base.common.utils.NetworkUtils;
import com.dortefen.mobile.base.common.utils.SpHelper;
import com.dortefen.mobile.imkit.R;
import com.dortefen.mobile.imkit.base.ChatBaseActivity;
import com.dortefen.mobile.imkit.chat.callback.AssistInputListener;
import com.dortefen.mobile.imkit.chat.callback.DynamicCardListener;
import com.dortefen.mobile.imkit.chat.callback.InputStatusListener;
import com.dortefen.mobile.imkit.chat.callback.MessageLoadListener;
import com.dortefen.mobile.imkit.chat.callback.ReEditListener;
import com.dortefen.mobile.imkit.chat.callback.SendMessageCallback;
import com.dortefen.mobile.imkit.chat.helper.InputHelper;
import com.dortefen.mobile.imkit.chat.helper.SendMessageHelper;
import com.dortefen.mobile.imkit.chat.input.widget.BottomDrawerView;
import com.dortefen.mobile.imkit.chat.input.widget.ChatGuideViewManager;
import com.dortefen.mobile.imkit.chat.input.widget.InputMenu;
import com.dortefen.mobile.imkit.chat.input.widget.VoiceRecorderView;
import com.dortefen.mobile.imkit.chat.input.widget.keyboard.EmotionKeyboard;
import com.dortefen.mobile.imkit.chat.sticker.StickerDataManager;
import com.dortefen.mobile.imkit.chat.type.ChatType;
import com.dortefen.mobile.imkit.chat.type.ChatTypeFactory;
import com.dortefen.mobile.imkit.chat.view.ChatListView;
import com.dortefen.mobile.imkit.chat.widget.ChatMultiOptionFristStepView;
import com.dortefen.mobile.imkit.chat.widget.expandable.ExpandableLayout;
import com.dortefen.mobile.imkit.conversation.ConCacheManager;
import com.dortefen.mobile.imkit.conversation.ConManager;
import com.dortefen.mobile.imkit.conversation.functionaccount.FunctionAccountManager;
import com.dortefen.mobile.imkit.line.LineManager;
import com.dortefen.mobile.imkit.logic.sync.user.ISyncUserCallBack;
import com.dortefen.mobile.imkit.logic.sync.user.SyncUserManager;
import com.dortefen.mobile.imkit.message.notification.IMNotificationCenter;
import com.dortefen.mobile.imkit.sdkmanager.SDKManager;
import com.dortefen.mobile.imkit.unit.UserHelper;
import com.dortefen.mobile.imkit.utils.Utils;
import com.dortefen.mobile.imkit.utils.WebLibUtil;
import com.dortefen.mobile.imkit.widget.dialog.NetWorkTipDialog;
import com.dortefen.mobile.imkit.widget.dialog.inter.OnConfirmListener;
import com.dortefen.mobile.imlib.chat.MessageProcessor;
import com.dortefen.mobile.imlib.conversation.ConversationInterface;
import com.dortefen.mobile.imlib.event.MyEventBus;
import com.dortefen.mobile.imlib.event.MyEventBusEvent;
import com.dortefen.mobile.imlib.model.conversation.IConversation;
import com.dortefen.mobile.imlib.model.conversation.IConversationType;
import com.dortefen.mobile.imlib.model.message.IMessage;
import com.dortefen.mobile.imlib.model.message.IMessageAudioCallBody;
import com.dortefen.mobile.imlib.model.message.IMessageTextBody;
import com.dortefen.mobile.imlib.model.message.IMessageVideoBody;
import com.dortefen.mobile.imlib.model.message.MisQuoteContent;
import com.dortefen.mobile.imlib.model.message.base.IMessageBodyType;
import com.dortefen.mobile.imlib.model.message.command.IMessageGroupMemberReadCommand;
import com.dortefen.mobile.imlib.model.message.dynamic.IMessageDynamicCardBody;
import com.dortefen.mobile.imlib.model.message.dynamic.statusreceive.CardStatusReceiveBean;
import com.dortefen.mobile.imlib.model.user.IMUser;
import com.dortefen.mobile.imlib.util.ExecutorUtil;
import com.dortefen.mobile.imlib.util.helper.IMUserHelper;
import com.dortefen.mobile.imlib.util.helper.OfficialAccountHelper;
import com.dortefen.mobile.immanager.IMClient;
import com.dortefen.mobile.lib.analysis.AnalysisCenter;
import com.dortefen.mobile.middle.mis.base.route.Router;
import com.dortefen.mobile.router_base.IRouterResult;
import com.dortefen.mobile.router_base.mistodo.IMisTodoService;
import com.dortefen.mobile.sticker.util.StickerDataCalculator;
import com.dortefen.mobile.widget.WaterMarkView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 主会话界面，ListView显示会话消息
 *
 */
@Route(path = "mis://im/chat")
public class ChatActivity2 extends ChatBaseActivity
        implements SendMessageCallback, AssistInputListener, MessageLoadListener, Contract.View,
        MessageProcessor.MessageUploadListener, ReEditListener, DynamicCardListener,
        InputStatusListener, ConversationInterface.ConversationChangeListener {

    private static final String TAG = "ChatActivity";
    /**
     * Request code shared by both card page launches, the web page in cardOpenPage and the router
     * page in openMisPage, so onActivityResult can refresh card status after either one returns.
     */
    public static final int REQUEST_CODE_CARD_PAGE = 40010;
    private ChatGuideViewManager chatGuideViewManager;
    /**
     * 会话ID
     */
    private String targetId;
    /**
     * Local message id read from the extra_local_id extra, or -1 when that extra is absent; in
     * search mode setLoadMode passes it to the list as the anchor for the first load.
     */
    private long localId;
    TextView btnTitleBack;
    /**
     * 标题
     */
    TextView titleView;
    /**
     * 未读个数
     */
    TextView unreadView;
    ImageButton btnTitleDetail;
    ImageButton btnAttentMeeting;
    /**
     * Built on the first qualifying video and reused after that; see checkVideoNetworkTip.
     */
    private NetWorkTipDialog netWorkTipDialog;
    /**
     * Set once the mobile-network tip has been shown. Nothing in this class resets it, so the tip
     * appears at most once per activity instance, even across onNewIntent.
     */
    private boolean videoNetworkTipShown;
    private ProgressBar progressBar;
    /**
     * 是否处于高亮状态
     */
    private boolean screenLight;
    /**
     * Collects Intent details in parseIntent, so that initData can attach them to a custom crash
     * log when no conversation can be resolved.
     */
    StringBuilder logBuilder;
    /**
     * 消息层
     */
    private ChatListView chatListView;
    /**
     * 录音弹框
     **/
    private VoiceRecorderView voiceRecorderView;
    private SendMessageHelper sendMessageHelper;
    /**
     * 输入层
     */
    private InputHelper inputHelper;
    private InputMenu inputMenu;
    public ChatMultiOptionFristStepView optionMenu;
    private BottomDrawerView bottomDrawerView;
    private EmotionKeyboard emotionKeyboard;
    /**
     * 会话类型
     */
    private int conversationType;
    /**
     * 会话信息
     */
    private IConversation conversation;
    /**
     * 外层View
     */
    private View contentView;
    View midLayout;

    /**
     * 聊天类型
     */
    private ChatType chatType;
    /**
     * Created in initData and set to null in releaseResources, so callbacks that check it for null
     * skip their work after teardown.
     */
    private ChatPresenter chatPresenter;
    /**
     * Handler shared with the presenter; releaseResources drops its queued messages.
     */
    private ChatHandler chatHandler;
    /**
     * Receives the bus events forwarded by eventBusEvent and onEventBusMessage; it stays null
     * until initData creates it.
     */
    private ChatEventBus chatEventBus;
    /**
     * One-shot action queued by onNewIntent. It runs about 50 ms after the next onResume and is
     * then cleared.
     */
    private Runnable pendingTask;
    /**
     * 群公告提示
     */
    private TextView groupTipView;
    private ExpandableLayout expandableLayout;
    private LinearLayout inputLayout;
    /**
     * Id of the last message already shown to the user. initData copies it from the conversation
     * and passes it to the list; it is -1 until then.
     */
    private long lastShowedMsgId = -1L;
    /**
     * Url from the extra_event_url extra, handed to ChatUtil.jumpToDetailByUrl at the end of
     * initData.
     */
    private String eventUrl = "";

    /**
     * Public flag set by groupDisable; nothing in this class clears it.
     */
    public boolean groupDisabled = false;

    /**
     * Teardown called from onDestroy. It stops audio and deactivates the conversation with the
     * chat adapter, the counterpart of activeTalk in initData. It removes this activity from the
     * upload processor and the event bus, and cancels pending work in the presenter, the chat type
     * and the handler. Last, it drops the view and helper references, so late callbacks that check
     * these fields for null become no-ops.
     */
    private void releaseResources() {
        stopAudioPlay();

        if (conversation != null && !TextUtils.isEmpty(conversation.getTargetId())) {
            IMClient.chatAdapter.deactivateTalk(conversation);
            Logger.d(TAG, "onDestroy ,clearData, targetid:" + targetId);
        }

        MessageProcessor.getInstance().removeUploadListener(this);
        chatListView.clear();
        // After clear, if the list still reports a last message, the presenter syncs the
        // conversation from that message's sent time. This must run before chatPresenter is set to
        // null below.
        if (chatListView.getLastMessage() != null) {
            chatPresenter.syncConversation(chatListView.getLastMessage().getSentTime());
        }

        if (chatPresenter != null) {
            chatPresenter.cancelHandler();
        }
        chatPresenter = null;

        if (chatType != null) {
            chatType.cancelHandler();
            chatType = null;
        }
        if (chatHandler != null) {
            chatHandler.removeCallbacksAndMessages(null);
        }
        IMClient.conversationAdapter.setReadReceiptListener(null);
        MyEventBus.getInstance().unregister(this);

        voiceRecorderView = null;
        chatListView = null;
        inputMenu = null;
        inputHelper = null;
        bottomDrawerView = null;
    }

    /**
     * 解析Intent,获取iConversation 当from_out为true时，targetId必须不能为空
     */
    private void parseIntent(Intent intent) {
        // A fresh builder is made for each parse, so the crash log reflects only the latest
        // Intent.
        logBuilder = new StringBuilder();

        boolean fromOut = intent.getBooleanExtra("from_out", false);
        conversation = intent.getParcelableExtra("extra_conversation");
        localId = intent.getLongExtra("extra_local_id", -1);
        eventUrl = intent.getStringExtra("extra_event_url");

        // When a conversation is passed in, its up-to-date copy is looked up and made current.
        // Function accounts come from the function-account manager and all others from the
        // conversation manager. If no copy is found, the current conversation is left as it was.
        if (conversation != null) {
            IConversation tempTarget;
            if (OfficialAccountHelper.isFunctionAccount(conversation.getTargetId())) {
                tempTarget = FunctionAccountManager.getInstance().getFunctionIconversation(conversation.getTargetId());
            } else {
                tempTarget = ConManager.getInstance().findConversationById(conversation.getTargetId());
            }
            if (tempTarget != null) {
                ConManager.getInstance().setCurrentConversation(tempTarget);
            }

            logBuilder.append("iConversation--->").append(conversation.getTargetId());
        }
        logBuilder.append("fromOut-->").append(fromOut);
        // Only launches marked from_out carry a raw targetId and userName; every other launch
        // stops here.
        if (!fromOut) {
            return;
        }

        String targetId = intent.getStringExtra("targetId");
        String userName = intent.getStringExtra("userName");
        logBuilder.append("targetId-->").append(targetId);
        logBuilder.append("name-->").append(userName);

        // A from_out launch without a targetId fails fast with a RuntimeException, which
        // propagates out of initData uncaught.
        if (targetId == null) {
            throw new RuntimeException("there must have id");
        }
        ChatUtil.createConversationById(targetId, userName);

    }

    /**
     * Queues hideInputMenu as the pending task; runPendingTask executes it after the next resume.
     */
    private void prepareHideInput() {
        pendingTask = this::hideInputMenu;
    }

    /**
     * 初始化会话信息
     */
    private void initData(Intent intent) {
        // Clears notifications and parses the Intent, then builds every helper for the resolved
        // conversation. It must run after initView, because it uses inputLayout, inputMenu,
        // chatListView and the other widgets found there.
        IMNotificationCenter.getInstance().clearNotification();
        parseIntent(intent);

        // The screen shows whatever the conversation manager reports as current after parseIntent.
        // The extra matters only through the lookup made there.
        conversation = ConManager.getInstance().getCurrentConversation();
        // Without a current conversation the screen cannot work: the parse log goes into a custom
        // crash report, and the activity finishes before any helper is built.
        if (conversation == null) {

            Logger.d(TAG, "initData ,the conversation is null");
            UMCrash.generateCustomLog(logBuilder.toString(), "ChatActivity2-->iConversation is null");
            finish();
            return;
        }
        conversationType = conversation.getConversationType();
        targetId = conversation.getTargetId();

        ChatActivity2.this.lastShowedMsgId = conversation.getLastShowedMsgId();
        Logger.d("ChatActivity2 init", conversation.getFromUserName() + ", targetId" + targetId + ", lastShowedMessageId:" + lastShowedMsgId
                + ", conversationType:" + conversationType);

        if (conversation.getFromUser() != null) {
            Logger.d("singleChatGreatGroup-->ChatActivity2 init", System.currentTimeMillis() + "  conId："
                    + conversation.getTargetId() + "  userId："
                    + conversation.getFromUser().id + "  userName:"
                    + conversation.getFromUser().username);
        }
        targetId = conversation.getTargetId();
        // Hides the whole input area when the from-user's username equals the literal 单聊, and
        // shows it otherwise.
        if (conversation.getFromUser() != null && "单聊".equals(conversation.getFromUser().username)) {
            inputLayout.setVisibility(View.GONE);
        } else {
            inputLayout.setVisibility(View.VISIBLE);
        }

        // Marks the conversation active with the chat adapter; releaseResources makes the matching
        // deactivateTalk call.
        IMClient.chatAdapter.activeTalk(conversation);
        Logger.d(TAG, "initData ,activeTalk, targetid:" + targetId);

        // A new InputHelper and a new SendMessageHelper are created on every call, so after
        // onNewIntent they target the new conversation. The old draft must already have been saved
        // through the previous helper by then.
        inputHelper = new InputHelper(this, inputMenu, bottomDrawerView, voiceRecorderView, contentView);
        inputHelper.setExtraData(new Object[]{targetId});
        sendMessageHelper = new SendMessageHelper(conversation, null);
        // The chat type is chosen from the conversation. The list adapter receives it together
        // with its isNeedCollect result, and isCanAtAll and groupDisable delegate to it later.
        chatType = ChatTypeFactory.checkType(conversation);

        chatListView.setBasicData(conversation, sendMessageHelper, lastShowedMsgId);
        chatListView.setAdapter(chatType.isNeedCollect(), chatType);
        chatListView.setFragmentManager(getSupportFragmentManager());
        chatListView.setAssistInputListener(this);
        chatListView.setMessageLoadListener(this);
        chatListView.resetLoadMode();
        boolean isSearchMode = intent.getBooleanExtra("extra_is_search_mode", false);
        inputHelper.setSendInfo(conversation, sendMessageHelper, isSearchMode);

        midLayout = findViewById(R.id.midLayout);
        btnTitleBack = findViewById(R.id.btn_chat_title_back);
        ImageView lineImageView = findViewById(R.id.image_line_status_chat);
        titleView = findViewById(R.id.txt_chat_title_title);
        unreadView = findViewById(R.id.tv_chat_unread);
        bindUnreadCount(ConManager.getInstance().getUnReadNumber());
        TextView subTitleView = findViewById(R.id.txt_chat_sub_title_title);
        btnTitleDetail = findViewById(R.id.btn_chat_title_detail);
        btnAttentMeeting = findViewById(R.id.btn_chat_attent_meeting);
        btnTitleBack.setOnClickListener(this::onBackClicked);

        // The presenter and the handler are wired to each other here. The presenter receives the
        // title, input and tip views, so it updates them directly.
        chatPresenter = new ChatPresenter(this, conversation, chatType);
        chatHandler = new ChatHandler(this, chatPresenter, chatType);
        chatPresenter.initView(this, chatHandler, chatListView, titleView, subTitleView,
                lineImageView, btnAttentMeeting, btnTitleDetail, inputMenu, bottomDrawerView, groupTipView);

        // Load mode follows the search flag from the Intent: search launches start at localId, all
        // others first load as many messages as are unread.
        setLoadMode(isSearchMode);
        chatEventBus = new ChatEventBus(this, targetId, this, chatPresenter);
        chatPresenter.userInGroup();
        // The first sync starts from the current time; releaseResources later syncs from the last
        // message's sent time.
        chatPresenter.syncConversation(System.currentTimeMillis());
        if (chatPresenter != null) {
            chatPresenter.getUrgentConf();
        }
        ChatUtil.jumpToDetailByUrl(this, eventUrl);
    }

    /**
     * Registers for re-edit, card and upload callbacks. It runs from onCreate and again from
     * onNewIntent, and releaseResources removes the upload listener.
     */
    private void initListener() {
        chatListView.setReEditListener(this);
        chatListView.setDynamicCardListener(this);
        MessageProcessor.getInstance().addUploadListener(this);
    }

    /**
     * Finds every widget used later and builds the keyboard controller; it must run before
     * initData.
     */
    private void initView() {
        contentView = findViewById(R.id.layout_chat_content);
        FrameLayout chatLayout = findViewById(R.id.chat_message_layout);
        chatListView = findViewById(R.id.chat_message_list);
        inputMenu = findViewById(R.id.chat_input_menu);
        optionMenu = findViewById(R.id.chat_option_menu);
        optionMenu.setMenuListener(chatListView);
        bottomDrawerView = findViewById(R.id.chat_input_drawer);
        voiceRecorderView = findViewById(R.id.chat_voice_recorder);
        expandableLayout = findViewById(R.id.el_container);
        // While the group tip expands, the list is told how much extra height the tip takes. With
        // a measured tip height of 120 px and a fraction of 0.5, the list receives 60. Collapsing
        // or settled states, and a tip height of zero, pass nothing. groupTipView is read when the
        // callback fires, so assigning it a few lines later is still in time.
        expandableLayout.setOnExpansionUpdateListener(new ExpandableLayout.OnExpansionUpdateListener() {
            @Override
            public void onExpansionUpdate(float expansionFraction, int state) {
                int totalHeight = groupTipView.getMeasuredHeight();
                // state 2: 展开中
                if (totalHeight > 0 && state == ExpandableLayout.EXPANDING && chatListView != null) {
                    chatListView.onInputMenuIncrementHeightChanged(expansionFraction * totalHeight);
                }
            }
        });
        groupTipView = findViewById(R.id.group_tip);
        groupTipView.setText(Utils.getHtmlString(R.string.chat_list_notice_tip));
        inputLayout = findViewById(R.id.chat_input_layout);
        WaterMarkView waterMarkView = findViewById(R.id.chat_message_list_water_mark);
        // The watermark over the message list shows the current user's oaname.
        waterMarkView.setText(UserHelper.getInstance().getCurrentUser().oaname);
        chatGuideViewManager = new ChatGuideViewManager();

        chatGuideViewManager.init(this);

        // The keyboard controller is bound to the list, drawer, input menu, input layout and
        // multi-select panel so it can coordinate them. onBackPressed and onPause call into it,
        // and onDestroy releases it.
        emotionKeyboard = EmotionKeyboard.with(this)
                .bindToContent(chatLayout)
                .bindChatListView(chatListView)
                .bindDrawerView(bottomDrawerView)
                .bindInputMenu(inputMenu)
                .bindInputLayout(inputLayout)
                .bindMultiSelectPannel(optionMenu)
                .build();
        // Restores the sticker position that saveStickerIndex stored under IM_STICKER_INDEX in
        // onStop.
        StickerDataCalculator.setTotalPosition(SpHelper.getInstance().getInt("IM_STICKER_INDEX"));
        bottomDrawerView.setStickerData(StickerDataManager.getInstance().getAllStickers());
    }

    /**
     * Shows the badge only for positive counts and caps its text: 5 shows 5, 150 shows 99+, and 0
     * hides the view. It does nothing before unreadView is found.
     */
    private void updateUnreadBadge(int count) {
        if (unreadView != null) {
            unreadView.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
            String countText = String.valueOf(count);
            if (count > 99) {
                countText = "99+";
            }
            unreadView.setText(countText);
        }
    }

    /**
     * Title back button: it leaves multi-select mode if that is active, and otherwise closes the
     * screen.
     */
    private void onBackClicked(View view) {
        if (chatListView.isSelectMode()) {
            intoSelectMode(null, false);
        } else {
            finish();
        }
    }


    private void hideInputMenu() {
        if (inputMenu != null) {
            inputMenu.hideInput();
        }
    }

    /**
     * Runs the pending task and clears it, so the task fires once per onNewIntent.
     */
    private void runPendingTask() {
        if (pendingTask != null) {
            pendingTask.run();
            pendingTask = null;
        }
    }

    /**
     * Builds an analytics event for a finished call, with conversationType always set to 1.
     * callType maps 1 to audio and 2 to video. finalState maps 0 to cancel, 1 to refused, 2 to
     * timeout, 3 to hangup, 5 to busy and 6 to failed. Any other value leaves that key out, while
     * callTime always holds the duration in seconds.
     */
    private void reportVideoCallEvent(IMessageAudioCallBody audioBody) {
        Properties properties = new Properties();
        properties.put("conversationType", 1);
        int callType = audioBody.getCallType();
        switch (callType) {
            case 1:
                properties.put("callType", "audio");
                break;
            case 2:
                properties.put("callType", "video");
                break;
            default:
                break;
        }
        int finalState = audioBody.getFinalState();
        switch (finalState) {
            case 2:
                properties.put("status", "timeout");
                break;
            case 5:
                properties.put("status", "busy");
                break;
            case 0:
                properties.put("status", "cancel");
                break;
            case 1:
                properties.put("status", "refused");
                break;
            case 3:
                properties.put("status", "hangup");
                break;
            case 6:
                properties.put("status", "failed");
                break;
            default:
                break;
        }
        properties.put("callTime", audioBody.getDurationInSeconds());
        AnalysisCenter.onEvent(BaseApplication.getAppContext(), "im_chat_video_call_finish",properties);
    }

    /**
     * Writes the sticker calculator's total position under the same key that initView reads it
     * back from.
     */
    private void saveStickerIndex() {
        SpHelper.getInstance().put("IM_STICKER_INDEX", StickerDataCalculator.getTotalPosition(), false);
    }

    /**
     * Saves the text draft through the current InputHelper. onNewIntent calls this before the
     * helper is replaced.
     */
    private void saveDraft() {
        if (inputHelper != null) {
            inputHelper.saveTextMessageDraft();
        }
    }

    /**
     * Does nothing without a conversation. Bottom loading is enabled in both modes: search mode
     * anchors the first load at localId, and normal mode loads as many messages as the
     * conversation has unread.
     */
    private void setLoadMode(boolean isSearchMode) {
        Logger.d(TAG, "setLoadMode ,isSearchMode = " + isSearchMode);
        if (conversation == null) {
            return;
        }
        chatListView.isBottomLoad(true);
        if (isSearchMode) {
            chatListView.setSearchFirstLoad(localId);
        } else {
            // 正常模式
            chatListView.setFirstLoadCount(conversation.getUnReadMessageCount());
        }
    }

    private void stopAudioPlay() {
        SDKManager.getInstance().getAudioPlayer().stopPlay();
    }

    /**
     * Pushes the newest list message into the conversation and notifies the conversation list.
     * This happens only when that message's received time is later than the conversation's stored
     * one, so an older list tail never overwrites a newer entry.
     */
    private void updateLastMessage() {
        if (chatListView != null && chatListView.getLastMessage() != null
                && chatListView.getLastMessage().getReceivedTime() > conversation.getLastMsgReceivedTime()) {
            conversation.setLastMessage(chatListView.getLastMessage());
            MyEventBus.getInstance().updateConversationList(conversation);
        }

    }

    @Override
    public void addForwardMessage(IMessage iMessage) {
        // Adds with the second flag false, while addMessage passes true.
        chatListView.addMessage(iMessage, false);
    }

    @Override
    public void addMessage(IMessage iMessage) {
        if (chatListView != null) {
            chatListView.addMessage(iMessage, true);
        }
    }

    @Override
    public void addMessages(IMessage iMessage) {
        // Ignores messages for other conversations by comparing target ids, then adds with the
        // flag false.
        if (conversation != null && TextUtils.equals(conversation.getTargetId(), iMessage.getTargetId())) {
            addMessages(iMessage, false);
        }
    }

    @Override
    public void bindUnreadCount(int unreadCount) {
        // Posts to the main handler, so callers on any thread can update the badge.
        ExecutorUtil.getMainHandler().post(() -> updateUnreadBadge(unreadCount));
    }

    @Override
    public void cardBatchStatus(@NotNull ArrayList<IMessageDynamicCardBody> bodies) {
        if (chatPresenter != null) {
            chatPresenter.cardBatchStatus(bodies);
        }
    }

    @Override
    public void cardInteract(@NotNull IMessageDynamicCardBody body, @Nullable String interactType, @Nullable Map<String, String> param) {
        chatPresenter.cardInteract(body, interactType, param);
    }

    @Override
    public void cardJumpToConversation(@Nullable String userId, @Nullable Map<String, String> param, @Nullable String userType) {
        if (chatPresenter != null) {
            chatPresenter.authCardJumpToConversation(userId, param, userType, targetId);
        }
    }

    @Override
    public void cardOpenPage(@NotNull String url, boolean needAuth) {
        if (url.contains("mis://")) {
            if (needAuth) {
                if (chatPresenter != null) {
                    chatPresenter.authCardOpenPage(url);
                }
            } else {
                openMisPage(url);
            }
        } else {
            WebLibUtil.startWebActivityForResult(this, url, REQUEST_CODE_CARD_PAGE);
        }
    }

    @Override
    public void checkVideoNetworkTip(final IMessage iMessage) {

        // 190: 视频消息
        if (iMessage.getMessageBodyType() != IMessageBodyType.MESSAGE_VIDEO_TYPE) {
            return;
        }

        // The tip is shown at most once per activity, only for video messages, and only on 2G, 3G
        // or 4G; every other network type skips the dialog.
        if (videoNetworkTipShown) {
            return;
        }

        if (NetworkUtils.getNetWorkType(this) == NetworkUtils.TYPE_2G
                || NetworkUtils.getNetWorkType(this) == NetworkUtils.TYPE_3G || NetworkUtils.getNetWorkType(this) == NetworkUtils.TYPE_4G) {
            final IMessageVideoBody videoBody = ((IMessageVideoBody) iMessage.getMessageBody());
            long fileSize = videoBody.getFileSize();
            // The tip text includes the video's file size, formatted in a fitting unit by
            // ConvertUtils.byte2FitSize.
            String message = getString(R.string.player_network_tip, ConvertUtils.byte2FitSize(fileSize));
            if (netWorkTipDialog == null) {
                NetWorkTipDialog.Builder builder = new NetWorkTipDialog.Builder(this);
                builder.setMessage(message);
                builder.setConfirmListener(new OnConfirmListener() {
                    @Override
                    public void onConfirm() {
                        // Confirming opens the player. Forwarding is allowed for received messages
                        // and for sent messages whose status equals SENT; collecting is allowed
                        // only for received ones. For example, a sent message that is still
                        // sending can be neither forwarded nor collected.
                        boolean isSendMessage = (iMessage.getMessageDirection() == IMessage.IMessageDirection.SEND)
                                && (iMessage.getSentStatus().getValue() == IMessage.SentStatus.SENT.getValue());
                        boolean canForward = isSendMessage | (iMessage.getMessageDirection() == IMessage.IMessageDirection.RECEIVE);
                        boolean canCollect = (iMessage.getMessageDirection() == IMessage.IMessageDirection.RECEIVE);
                        OriginPlayerActivity.start(ChatActivity2.this, videoBody, canForward, canCollect);
                    }
                });
                // The dialog and its confirm listener are created only on first use.
                netWorkTipDialog = builder.create();
            }
            netWorkTipDialog.show();
            videoNetworkTipShown = true;
        }
    }

    @Override
    public void clearMessage() {
        if (chatListView != null) {
            chatListView.clearMessage();
        }
    }

    /**
     * true restores the normal title bar: no back text, the back arrow icon, the right-side title
     * icon and a visible detail button. false shows 取消 as text with no icons and hides the detail
     * button while keeping its space. Bounds are set first because setCompoundDrawables draws each
     * drawable with its existing bounds.
     */
    public void enableTitleBar(boolean b) {
        Drawable not_show_icon = Utils.getDrawable(R.mipmap.icon_topbar_back);
        Drawable show_icon = Utils.getDrawable(R.mipmap.icon_chat_view_title_right);
        if (b) {
            btnTitleBack.setText("");
            if (not_show_icon != null) {
                not_show_icon.setBounds(0, 0, not_show_icon.getIntrinsicWidth(), not_show_icon.getIntrinsicHeight());
            }
            btnTitleBack.setCompoundDrawables(not_show_icon, null, null, null);
            if (show_icon != null) {
                show_icon.setBounds(0, 0, show_icon.getIntrinsicWidth(), show_icon.getIntrinsicHeight());
            }
            titleView.setCompoundDrawables(null, null, show_icon, null);
            btnTitleDetail.setVisibility(View.VISIBLE);
        } else {
            btnTitleBack.setText("取消");
            btnTitleBack.setCompoundDrawables(null, null, null, null);
            titleView.setCompoundDrawables(null, null, null, null);
            btnTitleDetail.setVisibility(View.INVISIBLE);
        }
    }

    @Subscribe
    public void eventBusEvent(MyEventBusEvent myEventBusEvent) {
        // Forwards every bus event to ChatEventBus once it exists.
        if (chatEventBus != null) {
            chatEventBus.onEventBus(myEventBusEvent);
        }
    }

    @Override
    public void finishConversation() {
        finish();
    }

    @Override
    public void firstLoadFinish() {
        // Skipped while offline; otherwise the presenter gets the loaded message count and the
        // last message.
        if (LineManager.getInstance().isOffline()) {
            return;
        }
        if (chatListView != null) {
            chatPresenter.onFirstLoadFinish(chatListView.getSize(), chatListView.getLastMessage());
        }
    }

    public ChatGuideViewManager getChatGuideViewManager() {
        return chatGuideViewManager;
    }

    @Override
    public View getContentView() {
        return contentView;
    }

    public InputMenu getInputMenu() {
        return inputMenu;
    }

    /**
     * The selection count comes from the list's adapter.
     */
    public int getSelectCount() {
        return chatListView.getAdapter().getSelectCount();
    }

    @Override
    public void groupDisable() {
        // Ignored once the activity is finishing. Otherwise it hides the tip, detail and meeting
        // buttons and passes the state on to the chat type.
        if (isFinishing()) {
            return;
        }
        //直接设置为隐藏，不使用动画.
        groupTipView.setVisibility(View.GONE);
        btnTitleDetail.setVisibility(View.INVISIBLE);
        btnAttentMeeting.setVisibility(View.GONE);
        groupDisabled = true;
        if (chatType != null) {
            chatType.groupDisable();
        }
    }

    @Override
    public void groupMemberReaded(IMessageGroupMemberReadCommand readCommand) {
        if (chatListView != null) {
            chatListView.onGroupMemberMessageReaded(readCommand);
        }
    }

    /**
     * flag true enters multi-select: the input area is hidden, the input menu is closed, the
     * option panel is shown, the title is locked and the title bar switches to its cancel form.
     * flag false reverses the visibility and title changes. In both cases the option panel is
     * dismissed and the list is switched.
     */
    public void intoSelectMode(IMessage iMessage, boolean flag) {

        if (flag) {
            if (inputLayout != null)
                inputLayout.setVisibility(View.GONE);
            onShouldHideInput();
            optionMenu.setVisibility(View.VISIBLE);
        } else {
            if (inputLayout != null)
                inputLayout.setVisibility(View.VISIBLE);
            optionMenu.setVisibility(View.GONE);
        }
        chatType.titleLocked = flag;
        enableTitleBar(!flag);
        optionMenu.dismiss();
        chatListView.intoSelectMode(iMessage, flag);
    }

    public boolean isCanAtAll() {
        return chatType.isCanAtAll();
    }

    @Override
    public boolean isInputEnabled() {
        // Input counts as enabled only when the menu exists and is not disabled.
        return inputMenu != null && !inputMenu.isDisabled();
    }

    @Override
    public boolean isScreenLight() {
        // True between onResume and onPause.
        return screenLight;
    }

    @Override
    public void longClickAvatar(IMUser iMUser) {
        inputHelper.setAtName(iMUser);
    }

    @Override
    protected void onActivityResult(int i, int i1, Intent intent) {
        super.onActivityResult(i, i1, intent);
        // Only RESULT_OK results reach the input helper, together with their request code. The
        // card page request refreshes one card's status whatever the result, canceled returns
        // included.
        if (i1 == RESULT_OK) {
            inputHelper.activityResult(i, intent);
        }
        if (i == REQUEST_CODE_CARD_PAGE) {
            chatListView.getOneCardBatchStatus();
        }
    }

    @Override
    public void onBackPressed() {

        // Back handling order: the guide overlay first, then leaving multi-select, then the
        // keyboard controller. The default behavior runs only if none of these consumes the press.
        if (chatGuideViewManager != null) {
            if (chatGuideViewManager.onBackPressed()) {
                return;
            }
        }

        if (chatListView.isSelectMode()) {
            intoSelectMode(null, false);
        } else {
            if (!emotionKeyboard.interceptBackPress()) {
                super.onBackPressed();
            }
        }
    }

    @Override
    public void onConversationChange(List<IConversation> list) {
        // Only the first entry whose target id matches this screen's is passed to the list. Null
        // or empty lists, and lists without a match, are ignored.
        if (list != null && list.size() > 0) {
            IConversation iConversation = null;
            for (IConversation conversation : list) {
                if (TextUtils.equals(conversation.getTargetId(), targetId)) {
                    iConversation = conversation;
                    break;
                }
            }
            if (iConversation != null) {
                if (chatListView != null) {
                    chatListView.onConversationChange(iConversation);
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_main_2);
        // On API 18 and above, these layout flags let content extend behind the system bars.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            View decorView = getWindow().getDecorView();
            decorView.setSystemUiVisibility(decorView.getSystemUiVisibility()
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }

        // Order matters here: register for events, find the views, resolve the conversation, then
        // add the listeners.
        ConCacheManager.stopPreChatHistory();
        MyEventBus.getInstance().register(this);
        initView();
        initData(getIntent());
        initListener();

    }

    @Override
    public void onDelete(long iConversationTime) {
        if (chatListView != null) {
            chatListView.deleteMessage(iConversationTime);
        }
    }

    @Override
    protected void onDestroy() {
        // releaseResources runs before the keyboard controller is released and before the
        // superclass teardown.
        releaseResources();
        emotionKeyboard.onDestroy();
        super.onDestroy();

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBusMessage(IMessage iMessage) {
        // A body type 220 message sent by this user also triggers a call-finished analytics event;
        // other messages only go to ChatEventBus.
        if (chatEventBus != null) {
            chatEventBus.onEventBusMessage(iMessage);
        }
        // 220: 音视频通话消息
        if (iMessage != null && 220 == iMessage.getMessageBodyType() &&
                IMessage.IMessageDirection.SEND == iMessage.getMessageDirection()) {
            reportVideoCallEvent((IMessageAudioCallBody) iMessage.getMessageBody());
        }
    }

    @Override
    public void onFail(IMessage iMessage) {
        // A null message is ignored; a failed send only refreshes that message's row.
        if (iMessage == null) {
            return;
        }
        // 更新列表
        if (chatListView != null) {
            chatListView.update(iMessage);
        }
    }

    @Override
    public void onForWardFinish(boolean fromMoreForWard) {
        // Finishing a forward always leaves multi-select, but only forwards from the multi-message
        // flow scroll to the bottom.
        intoSelectMode(null, false);
        if (fromMoreForWard) {
            chatListView.scrollToBottom();
        }
    }

    public void onMessageClickQuote(final IMessage message) {
        // Only a message with status 0 that is not a recall goes on to quoting, and quoting also
        // needs an InputHelper.
        if (message != null && !(message.getMessageStatus() == 0 && message.getMessageBodyType() != IMessageBodyType.MESSAGE_RECALL_TYPE)) {
            return;
        }

        if (inputHelper == null) {
            return;
        }

        // 3: 群聊，引用他人消息时需确认对方仍在群内
        if (message.getConversationType() == IConversationType.GROUP
                && !IMUserHelper.getInstance().isCurrentUser(message.getSenderUserId())) {

            // In a group, quoting someone else's message first syncs that sender's user info, then
            // asks the group adapter whether the sender is still a member. On success the message
            // is quoted. If the reply object is the string 1, the sender is also set as the @
            // target in both the send helper and the input helper. On failure the server message
            // is shown as a toast, and a failed user sync does nothing.
            ArrayList<IMessage> users = new ArrayList<>();
            users.add(message);
            SyncUserManager.getInstance().syncUserInfoWithCallBack(users, new ISyncUserCallBack() {
                @Override
                public void onSuccess(IMUser iMessages) {
                    IMClient.groupAdapter.isUserInGroup(conversation.getTargetId(), message.getSenderUserId(), new IRequestTaskCallBack() {
                        @Override
                        public void onUIThreadFail(String bizErrorCode, String httpCode, String msg, HashMap reserveObject) {
                            // Network results may arrive after the screen has closed, so both
                            // results check isFinishing first.
                            if (isFinishing()) {
                                return;
                            }
                            Toast.makeText(ChatActivity2.this, msg, Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onUIThreadSuccess(String interfaceKey, Object succObject, HashMap reserveObject) {
                            if (isFinishing()) {
                                return;
                            }
                            if (inputMenu != null) {
                                inputMenu.onQuoteMessage(message, true);
                                final IMUser user = message.getUser();
                                if (succObject instanceof String &&
                                        TextUtils.equals("1", (String) succObject)) {
                                    sendMessageHelper.setAtUser(user);
                                    inputHelper.setAtName(user);
                                }
                            }
                        }
                    });
                }

                @Override
                public void onUIThreadFail(String errMsg) {

                }
            });
        } else {
            // Private chats and the user's own messages are quoted directly, without any network
            // check.
            inputMenu.onQuoteMessage(message, true);
        }
    }

    public void onMessageTodo(IMessage message) {
        //文本则用一对一快速生成待办，其余则用多选快速生成待办
        if (message.getMessageBodyType() == IMessageBodyType.MESSAGE_TEXT_TYPE) {
            IMisTodoService misTodoService = (IMisTodoService) Router.build("/todo/todoService").navigation(this);
            if (misTodoService == null) {
                return;
            }
            misTodoService.init();

            // Ids and sources are stored as strings through string concatenation, so a null source
            // becomes the text null.
            Map<String, String> extras = new HashMap<>();
            extras.put("messageId", "" + message.getMessageId());
            extras.put("senderId", "" + message.getSenderUserId());
            extras.put("senderSource", "" + message.getSenderSource());
            extras.put("toId", "" + message.getReceiverUserId());
            extras.put("toSource", "" + message.getReceiverUserSource());
            if (message.getMessageBodyType() == IMessageBodyType.MESSAGE_TEXT_TYPE) {
                String text = ((IMessageTextBody) message.getMessageBody()).getContent();
                int defaultContent;
                if (conversation.getConversationType() == IConversationType.PRIVATE) {
                    defaultContent = 10031597;
                } else {
                    defaultContent = 60031597;
                }
                misTodoService.oneMsgCreateTodo(this, targetId, defaultContent + "", text, extras, new IRouterResult<Bundle>() {
                    @Override
                    public void onResultOk(Bundle extraInfo) {

                    }

                    @Override
                    public void onResultError(String err) {

                    }
                });
            }
        } else {
            List<IMessage> todoList = new ArrayList<>();
            todoList.add(message);
            chatListView.createToBatchTodo(todoList, false);
        }
    }

    public void onMoreClick(IMessage iMessage) {
        // Enters multi-select with this message passed to the list.
        intoSelectMode(iMessage, true);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Reuses this activity for another conversation. The old draft is saved before resetData
        // and initData replace the helpers, the input is queued to hide after resume, and
        // conversation info is refreshed.
        super.onNewIntent(intent);
        saveDraft();
        resetData();
        initData(intent);
        prepareHideInput();
        initListener();
        chatListView.setAdapter(chatType.isNeedCollect(), chatType);
        chatPresenter.getConversationInfo();

    }

    @Override
    protected void onPause() {
        // Leaving the foreground clears the foreground flag and the unread count, hides the soft
        // keyboard and saves the draft.
        super.onPause();
        chatListView.onPause();
        screenLight = false;
        chatPresenter.clearUnread(conversation);
        emotionKeyboard.hideSoftInput();
        saveDraft();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Restores the input state and the saved conversation, then resets the load mode to
        // normal, non-search loading.
        if (savedInstanceState == null) {
            return;
        }
        inputHelper.restoreInstance(savedInstanceState);
        conversation = savedInstanceState.getParcelable("conversation");
        setLoadMode(false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        chatListView.onResume();
        // On every resume, orientation is locked to portrait that follows the sensor.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        screenLight = true;
        chatPresenter.clearUnread(conversation);
        // The pending task, if any, runs 50 ms after resume on the main handler.
        ExecutorUtil.getMainHandler().postDelayed(this::runPendingTask, 50);
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // Writes the conversation under the key that onRestoreInstanceState reads back.
        savedInstanceState.putParcelable("conversation", conversation);
        inputHelper.saveInstance(savedInstanceState);
    }

    @Override
    public void onSendMessageSucess(IMessage iMessage) {
        if (chatListView != null) {
            chatListView.onSendMessageSuccess(iMessage);
        }
    }

    @Override
    public void onShouldHideInput() {
        if (inputMenu != null) {
            inputMenu.hideInput();
        }
    }

    @Override
    public void onShouldReEdit(String draftContent, MisQuoteContent misQuoteContent) {
        // Re-edit fills the input only when the draft text is non-empty and the helper exists; the
        // helper's current draft is passed along with it.
        if (!TextUtils.isEmpty(draftContent) && inputHelper != null) {
            inputMenu.onReEdit(inputHelper.getDraft(), draftContent, misQuoteContent);
        }

    }

    @Override
    protected void onStart() {
        super.onStart();
        // Each start reconnects and refetches conversation info, and onStop cancels the
        // presenter's handler work.
        chatPresenter.reconnect();
        chatPresenter.getConversationInfo();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Saves the sticker position, cancels presenter work, passes the conversation to
        // updateParentUnreadShield and pushes a newer last message to the conversation list.
        saveStickerIndex();
        chatPresenter.cancelHandler();
        FunctionAccountManager.getInstance().updateParentUnreadShield(conversation);
        updateLastMessage();
    }

    @Override
    public void onSuccess(IMessage iMessage) {
        // A successful send refreshes the message's row and lets the presenter check the message
        // for keywords.
        if (chatListView != null) {
            chatListView.update(iMessage);
        }
        if (iMessage != null && chatPresenter != null) {
            chatPresenter.checkKeyWord(iMessage);
        }
    }

    @Override
    public void onUpdate() {
        if (chatListView != null) {
            chatListView.update();
        }
    }

    @Override
    public void onUpdate(IMessage iMessage) {

    }

    @Override
    public void onUpload(IMessage iMessage) {
        // Upload progress updates only the message body in the list.
        if (chatListView != null) {
            chatListView.updateMessageBody(iMessage);
        }
    }

    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
        stopAudioPlay();
    }

    @Override
    public void openMisPage(String url) {
        // Router pages open with REQUEST_CODE_CARD_PAGE, so returning from them refreshes card
        // status.
        Router.build(url)
                .requestCode(REQUEST_CODE_CARD_PAGE)
                .go(ChatActivity2.this);
    }

    @Override
    public void recallMessage(IMessage iMessage) {
        // Null is ignored. The list marks the message recalled, and then the input helper is given
        // the message and this activity.
        if (iMessage == null) {
            return;
        }

        chatListView.recallMessage(iMessage);
        if (inputHelper != null) {
            inputHelper.onRecallMessage(iMessage, this);
        }

    }

    @Override
    public void refreshBatchCardStatus(List<CardStatusReceiveBean> list) {
        if (chatListView != null) {
            chatListView.refreshBatchCardStatus(list);
        }
    }

    @Override
    public void refreshOneCardStatus(CardStatusReceiveBean bean) {
        if (chatListView != null) {
            chatListView.refreshOneCardStatus(bean);
        }
    }

    @Override
    public void remindNotice(String noticeId) {
        chatPresenter.getGroupNotice(noticeId);
    }

    @Override
    public void resetData() {
        // Clears state tied to the current conversation before onNewIntent loads another:
        // presenter work and state, list data and quote input are cleared, and the group tip is
        // collapsed.
        if (chatPresenter != null) {
            chatPresenter.cancelHandler();
            chatPresenter.reset();
        }
        if (chatListView != null) {
            chatListView.clearData();
        }

        if (inputMenu != null) {
            inputMenu.exitQuoteInput();
        }
        showGroupTip(false);

    }

    @Override
    public void sendTextMessage(String text) {
        if (sendMessageHelper != null) {
            sendMessageHelper.sendTextMessage(text);
        }
    }

    @Override
    public void setPresenter(Contract.Presenter presenter) {

    }

    @Override
    public void setReadReceipt(IConversation iConversation) {
        // Marks messages as read up to the other side's last shown message id.
        chatListView.setAllRead(iConversation.getOtherShowedLastMsgId());
    }

    public void showGroupTip(boolean isShowed) {
        // Animates the tip container open or closed.
        if (expandableLayout != null) {
            expandableLayout.setExpanded(isShowed, true);
        }
    }

    @Override
    public boolean swipeBackPriority() {
        // Swipe-back yields while multi-select is active; otherwise it is allowed while the
        // fragment back stack holds at most one entry.
        if (chatListView != null && chatListView.isSelectMode()) {
            return false;
        } else {
            return getSupportFragmentManager().getBackStackEntryCount() <= 1;
        }
    }

    @Override
    public void unKnownActionType(@Nullable String url, @Nullable String appVersion) {
        if (chatPresenter != null) {
            chatPresenter.cardUnknownActionType(url, appVersion);
        }
    }

    @Override
    public void updateMessageExtension(IMessage iMessage) {

    }

    @Override
    public void updateMessageStatus(IMessage iMessage) {
        if (chatListView != null) {
            chatListView.update(iMessage);
        }
    }

    @Override
    public void updateOneCardStatus(CardStatusReceiveBean bean) {
        if (chatListView != null) {
            chatListView.updateOneCardStatus(bean);
        }
    }

    @Override
    public void updateView() {
        if (chatListView != null) {
            chatListView.update();
        }
    }

    @Override
    public void updateViewDelay() {
        // Delegates the delayed refresh to ChatHandler.
        chatHandler.sendUpdateViewMessageDelayed();
    }

    @Override
    public void addMessages(IMessage iMessage, boolean isHisMessage) {
        if (chatListView != null) {
            chatListView.addMessage(iMessage, isHisMessage);
        }
    }

    @Override
    public void cardJumpToConversation(int actionType, IMUser imUser) {
        // A jump to the user this screen already shows only shows a toast. For any other user, one
        // action type opens a single chat and another opens a group chat, and any other type does
        // nothing.
        if (!imUser.id.equals(targetId)) {
            if (actionType == 10031597) { //单聊
                ChatUtil.createSingleConversationAndGo(this, imUser);
            } else if (actionType == 60031597) { //群聊
                ChatUtil.createGroupConversationAndGo(this, imUser);
            }
        } else {
            Toast.makeText(BaseApplication.getAppContext(), "已在当前会话", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void addMessages(LinkedList<IMessage> messages) {
        if (chatListView != null) {
            // Batch add with both flags false.
            chatListView.addMessage(messages, false, false);
        }
    }

    @Override
    public void onConversationUnreadChanged(int unreadCount, String conversationId) {

    }
}
