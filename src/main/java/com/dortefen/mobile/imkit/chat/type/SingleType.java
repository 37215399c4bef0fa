/*
 * Drives the one-to-one chat screen. A typing listener registered in initChildViews posts handler
 * messages. These swap the title for a typing or speaking notice and restore the peer's name once
 * updates stop; cancelHandler unregisters it. getConversationInfo fetches the peer's profile. A
 * success for the still-current conversation updates the user and then requests the conversation
 * config. A config with child entries can reveal a right button that opens the audio-call
 * selection page, while one failure code disables the screen and puts in a placeholder user.
 */
package com.dortefen.mobile.imkit.chat.type;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.dortefen.mobile.base.app.BaseApplication;
import com.dortefen.mobile.base.common.callback.IRequestUICallBack;
import com.dortefen.mobile.imkit.chat.detail.ChatDetailApi;
import com.dortefen.mobile.imkit.chat.input.widget.BottomDrawerView;
import com.dortefen.mobile.imkit.chat.input.widget.InputMenu;
import com.dortefen.mobile.imkit.conversation.ConManager;
import com.dortefen.mobile.imkit.sdkmanager.SDKManager;
import com.dortefen.mobile.imkit.unit.UserHelper;
import com.dortefen.mobile.imlib.chat.ChatInterface;
import com.dortefen.mobile.imlib.conversation.model.MisConversationConfig;
import com.dortefen.mobile.imlib.conversation.model.MisConversationConfigActionBarRight;
import com.dortefen.mobile.imlib.line.OnLineHelper;
import com.dortefen.mobile.imlib.model.conversation.IConversation;
import com.dortefen.mobile.imlib.model.conversation.IConversationType;
import com.dortefen.mobile.imlib.model.message.IMessage;
import com.dortefen.mobile.imlib.model.user.IMUser;
import com.dortefen.mobile.imlib.util.helper.IMUserHelper;
import com.dortefen.mobile.immanager.IMClient;
import com.dortefen.mobile.lib.log.MisLog;
import com.dortefen.mobile.middle.mis.base.route.Router;
import com.dortefen.mobile.plugin.contact.ContactInfoManger;

import java.util.HashMap;

public class SingleType extends ChatType {
    private static final String PERSON_INFO_TAG = "personInfo";

    private static final String CONVERSATION_CONFIG_TAG = "get_conversation_config";

    /**
     * Set by showTopButton and read by openAudioCallPage, which returns early while it is still
     * null.
     */
    private MisConversationConfigActionBarRight actionBarRightConfig;
    private BottomDrawerView bottomDrawer;

    /**
     * Handler codes posted by the typing listener and dispatched in handleMessage.
     */
    private static final int MSG_IDLE = 2000;
    private static final int MSG_TYPING = 2001;
    private static final int MSG_SPEAKING = 2002;

    SingleType(IConversation conversation) {
        super(conversation);
    }

    @Override
    void initChildViews() {
        chatListView.showStikyHeader(false);
        // cancelHandler removes this listener again by passing null for the same conversation.
        registerTypingListener();
    }

    @Override
    void configureButton(ImageButton detailButton){
    }

    @Override
    public boolean isNeedCollect() {
        return true;
    }

    @Override
    public void cancelHandler() {
        super.cancelHandler();
        // Base cleanup runs first, then the typing listener is detached so it posts no more title
        // updates.
        IMClient.chatAdapter.setTypingStatusListener(conversation, null);
    }

    @Override
    void configureMenu(InputMenu inputMenu, BottomDrawerView bottomDrawer) {
        this.bottomDrawer = bottomDrawer;
        bottomDrawer.initPrivateFeatures();
    }

    /**
     * The profile success callback calls this, so the config request is chained after the user
     * update.
     */
    public void getConversationConfig(){
        IMClient.conversationAdapter.getConversationConfigure(CONVERSATION_CONFIG_TAG, conversation, requestCallback);
    }

    @Override
    public void getConversationInfo() {
        // The result comes back on requestCallback under PERSON_INFO_TAG.
        SDKManager.getInstance().getContactRequest().personInfo(PERSON_INFO_TAG, "ChatType", targetId, true, requestCallback);
    }

    @Override
    void openDetailPage() {
        ChatDetailApi.goToDetail(activity, targetId, IConversationType.PRIVATE);
    }

    @Override
    public void handleMessage(int what) {
        switch (what) {
            case MSG_TYPING:
                // When the target is the current user, the typing notice is skipped and the title
                // is left as it is.
                boolean isMeSending = UserHelper.getInstance().isSelf(targetId);
                if (!isMeSending) {
                    setTitle("对方正在输入...");
                }
                break;
            case MSG_SPEAKING:
                boolean isMeTalking = UserHelper.getInstance().isSelf(targetId);
                if (!isMeTalking) {
                    setTitle("对方正在讲话...");
                }
                break;
            case MSG_IDLE:
                // Reached at once from idle() or 3000 ms after the last typing or speaking event,
                // restoring the user-based title.
                setTitle(conversation.getFromUser());
                break;
            default:
                break;
        }
    }

    @Override
    protected void bindTitleIcon(ImageView view, @NonNull TitleBean bean) {
        // Single chats never show a title icon, whatever the bean holds.
        view.setVisibility(View.GONE);
    }

    @Override
    public void onClickTitle() {
        ContactInfoManger.getInstance().checkContactInfo(activity, conversation.getFromUser());
    }

    @Override
    public void onFirstLoadFinish(int resultCode, @Nullable IMessage lastMessage) {
        if (lastMessage != null && !lastMessage.isShowMessage()
                && OnLineHelper.getUserStatus(conversation) == 1) {
        }
    }

    private void showTopButton(MisConversationConfigActionBarRight content) {
        // Responses can arrive after the screen has closed, so no views are touched then.
        if (activity == null || activity.isDestroyed() || activity.isFinishing()) {
            return;
        }
        if (content != null) {
            // The config is saved before the detail-button check. If that button is not visible,
            // the right button keeps whatever visibility it had.
            actionBarRightConfig = content;
            if (detailButton.getVisibility()!=View.VISIBLE){
                return;
            }
            rightButton.setVisibility(View.VISIBLE);

            //按钮布局，icon
            String icon = content.getIcon();
            // The app context keeps the load from depending on this activity; DATA caches the
            // downloaded source on disk.
            Glide.with(BaseApplication.getAppContext())
                    .load(icon)
                    .diskCacheStrategy(DiskCacheStrategy.DATA)
                    .into(rightButton);

            rightButton.setOnClickListener(v -> {
                onTopButtonClick(v);
            });
            // The listener only removes itself once the button has a non-zero measured size.
            rightButton.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    if (v.getMeasuredHeight() != 0 && v.getMeasuredWidth() != 0) {
                        rightButton.removeOnLayoutChangeListener(this);
                    }
                }
            });
        } else {
            // A null config hides the right button.
            rightButton.setVisibility(View.GONE);
        }
    }
    private void openAudioCallPage() {
        //打开电话邀请页面
        IConversation conversation = ConManager.getInstance().getCurrentConversation();
        if (conversation != null) {
            int targetSource = conversation.getTargetSource();
            String targetId = conversation.getTargetId();

            // Empty-string defaults keep the name and avatar route extras non-null.
            String userName = "";
            String portraitUri = "";
            IMUser callingUser = conversation.getFromUser();
            if (callingUser != null) {
                userName = callingUser.getUserName() == null ? "" : callingUser.getUserName();
                portraitUri = callingUser.getPortraituri() == null ? "" : callingUser.getPortraituri();
            }

            // Without a target id nothing opens.
            if (TextUtils.isEmpty(targetId)) {
                return;
            }

            boolean isPageShowError = (activity == null) || (actionBarRightConfig == null);
            if (isPageShowError) {
                //信息不完整
                return;
            }

            // The child JSON goes to the page whole as "data"; null means there is nothing to
            // show.
            String data = actionBarRightConfig.getChildJson();
            if (data == null) {
                return;
            }
            Router.build("/im/audioCallSelectedActivity")
                    .with("targetSource", Integer.valueOf(targetSource))
                    .with("targetId", targetId)
                    .with("username", userName)
                    .with("avatar", portraitUri)
                    .with("data", data)
                    .go(activity);
        }
    }
    private void onTopButtonClick(View v) {
        openAudioCallPage();
    }
    private void handleConfigError(String msg) {
        // The screen is disabled before the error message is shown.
        setEnable(false);
        showToast(msg);
    }

    private final IRequestUICallBack requestCallback = new IRequestUICallBack() {
        @Override
        public void onUIThreadSuccess(String tag, Object result, HashMap extra) {
            /* result为null时不处理*/
            if (result == null) {
                return;
            }
            // Person-info results feed the user update; config results decide the right button.
            if (PERSON_INFO_TAG.equals(tag)) {
                //result is IMUser
                if (!ConManager.isCurrConversation(conversation)) {
                    IConversation currentCon = ConManager.getInstance().getCurrentConversation();
                    if (currentCon != null && conversation != null) {
                        MisLog.d("ChatType", "getConversationInfo success 请求时的会话Id与当前会话Id不一致 当前会话Id: "
                                + currentCon.getTargetId() + " 请求时的会话Id" + conversation.getTargetId());
                    }
                    return;
                }
                IMUser user = (IMUser) result;
                updateFromUser(user);
                // The config is requested only after a successful profile result.
                getConversationConfig();
            } else if (CONVERSATION_CONFIG_TAG.equals(tag)) {
                MisConversationConfig conversationConfig = (MisConversationConfig)result;
                //获取单聊顶部按钮配置
                MisConversationConfigActionBarRight actionBarRight = conversationConfig.getSingleTopBtnConfig();
                // The button appears only when the config has at least one child. An empty or
                // missing list leaves the right button as it was rather than hiding it.
                if (actionBarRight != null && actionBarRight.getChild()!=null && actionBarRight.getChild().size()>0) {
                    showTopButton(actionBarRight);
                }
            }
        }

        @Override
        public void onUIThreadFail(String tag, String respCode, String errorMsg, HashMap callBackData) {
            if (PERSON_INFO_TAG.equals(tag)) {
                // Only this response code is handled, and other profile failures change nothing.
                // The cached user, or a new one when none is cached, gets the generic label and an
                // empty avatar.
                if ("-06007".equals(respCode)) {
                    handleConfigError(errorMsg);
                    //私聊离职
                    IMUser user = IMUserHelper.getInstance().getIMUser(targetId);
                    if (user == null) {
                        user = new IMUser();
                    }
                    user.username = "单聊";
                    user.portraituri = "";
                    updateFromUser(user);
                }
            }
        }
    };

    @Override
    public void setTitle(@NonNull String titleText) {
       super.setTitle(titleText);
    }


    /**
     * Empty, so no periodic refresh runs for single chats.
     */
    @Override
    void scheduleRefresh(int interval) {

    }

    private void registerTypingListener() {
        // Each typing or speaking event shows its notice at once and restarts a 3000 ms idle timer
        // by removing any pending MSG_IDLE before posting a new one. For example, events at 0 s
        // and 2 s keep the notice until 5 s. idle() posts MSG_IDLE straight away.
        IMClient.chatAdapter.setTypingStatusListener(conversation, new ChatInterface.TypingStatusListener() {
            @Override
            public void idle() {
                handler.sendEmptyMessage(MSG_IDLE);
            }

            @Override
            public void isSpeaking() {
                handler.sendEmptyMessage(MSG_SPEAKING);
                handler.removeMessages(MSG_IDLE);
                handler.sendEmptyMessageDelayed(MSG_IDLE, 3000L);
            }

            @Override
            public void isTyping() {
                handler.sendEmptyMessage(MSG_TYPING);
                handler.removeMessages(MSG_IDLE);
                handler.sendEmptyMessageDelayed(MSG_IDLE, 3000L);
            }
        });
    }
}
