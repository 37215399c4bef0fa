/*
 * Binds one chat message to a recycled list row: the constructor looks up optional child views
 * once, and each `initData` call resets per-row state and then lays out avatar, nickname,
 * signature, read status, selection checkbox, send time and bubble margins for the bound message.
 * Incoming group messages that the adapter's block manager groups under a previous sender lose
 * their avatar and nickname and are flagged `isBlockItem`. Sending progress and failure icons come
 * from view stubs that are inflated only on first use; `setStatus` toggles them from the message's
 * sent status. Clicks and long clicks on the row, bubble, avatar, failure icon and read-status
 * area are routed to the listeners passed into `initData`, so `initData` must run before any event
 * handling. Subclasses supply body rendering through `setData(M)` and can override `isCanShowTime`
 * and `isCanMakeBlock`.
 */
package com.dortefen.mobile.imkit.chat.chatholder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.OvershootInterpolator;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.orhanobut.logger.Logger;
import com.dortefen.mobile.base.app.AppConstant;
import com.dortefen.mobile.base.app.BaseApplication;
import com.dortefen.mobile.base.common.utils.Log4Utils;
import com.dortefen.mobile.base.common.utils.SizeUtils;
import com.dortefen.mobile.imkit.R;
import com.dortefen.mobile.imkit.chat.callback.ChatClickListener;
import com.dortefen.mobile.imkit.chat.callback.ChatItemViewClickListener;
import com.dortefen.mobile.imkit.chat.callback.ChatLongClickListener;
import com.dortefen.mobile.imkit.chat.callback.ChatMessageRefreshListener;
import com.dortefen.mobile.imkit.chat.callback.FileCancelClickListener;
import com.dortefen.mobile.imkit.chat.callback.InputStatusListener;
import com.dortefen.mobile.imkit.chat.data.block.MessageBlockManager;
import com.dortefen.mobile.imkit.chat.view.IChatViewAdapter;
import com.dortefen.mobile.imkit.chat.view.MaximumBubbleLayout;
import com.dortefen.mobile.imkit.chat.widget.expandable.ExpandableLayout;
import com.dortefen.mobile.imkit.conversation.ConManager;
import com.dortefen.mobile.imkit.unit.UserHelper;
import com.dortefen.mobile.imkit.utils.ChatDateUtils;
import com.dortefen.mobile.imkit.utils.MessageCardUtils;
import com.dortefen.mobile.imkit.utils.Utils;
import com.dortefen.mobile.imlib.model.conversation.IConversation;
import com.dortefen.mobile.imlib.model.conversation.IConversationType;
import com.dortefen.mobile.imlib.model.message.IMessage;
import com.dortefen.mobile.imlib.model.message.IMessageGroupMemberReadStatus;
import com.dortefen.mobile.imlib.model.message.base.IMessageBody;
import com.dortefen.mobile.imlib.model.message.base.IMessageBodyType;
import com.dortefen.mobile.imlib.model.message.internal.IMFile;
import com.dortefen.mobile.imlib.model.user.IMUser;
import com.dortefen.mobile.imlib.util.ConversationUtil;
import com.dortefen.mobile.imlib.util.PhoneUtil;
import com.dortefen.mobile.imlib.util.helper.IMUserHelper;
import com.dortefen.mobile.imlib.util.helper.OfficialAccountHelper;
import com.dortefen.mobile.widget.CirclePercentView;

import java.io.File;

/**
 * itemView基类
 */

public abstract class ItemHolder<M extends IMessageBody> extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener, ExpandableLayout.OnExpansionUpdateListener {
    private static final String TAG = ItemHolder.class.getSimpleName();
    /**
     * These static margins are shared by every holder: most are converted from dp to pixels once,
     * when the class loads, using the application context, while `bubbleMarginRight`,
     * `bubbleMarginRight2` and `sendLayoutMarginLeft` stay 0 until the first `initData` assigns
     * them.
     */
    public static int bubbleMarginLeft = SizeUtils.dp2px(BaseApplication.getAppContext(), 15);
    /**
     * Reassigned on every `initData` call from that call's context, so the last bound holder
     * decides the value all holders see.
     */
    public static int bubbleMarginRight;
    public static int bubbleMarginRight2;
    public static int bubbleMarginTop = SizeUtils.dp2px(BaseApplication.getAppContext(), 7);
    public static int sendLayoutMarginLeft;
    public static int readStatusMarginBottom = SizeUtils.dp2px(BaseApplication.getAppContext(), 18);
    public static int bubbleUrgentSendMarginLeftAndTop = SizeUtils.dp2px(BaseApplication.getAppContext(), 4);
    public static int bubbleUrgentMarginTop = SizeUtils.dp2px(BaseApplication.getAppContext(), 13);
    public static int blockBubbleMarginLeft = SizeUtils.dp2px(BaseApplication.getAppContext(), 51);
    /**
     * True when this row is an incoming group message folded into a block. `initData` clears it
     * first because holders are reused, and it is stored as a tag on the row view.
     */
    public boolean isBlockItem = false;
    protected View root;
    protected ImageView userAvatarImg;
    protected CheckBox checkBox;

    protected MaximumBubbleLayout bubbleLayout;
    public TextView userNameTxt;
    private TextView userSign;
    protected FrameLayout readStatusContainer;
    protected CirclePercentView readProgressView;
    protected ImageView readStatusImageView;
    private LinearLayout loadingLayout;
    public ExpandableLayout expandableLayout;
    private TextView tvSendTime;
    public ImageView imgUrgentLogo;
    protected Context mContext;
    protected IChatViewAdapter chatListBaseAdapter;
    /**
     * The message currently bound. It stays null until `initData` runs, so the read-status and
     * click methods assume `initData` has already been called.
     */
    protected IMessage<M> message;
    protected View rootView;
    protected int position;
    protected int conversationType;
    private ProgressBar progressBar;
    private ImageView failImg;
    /**
     * Each stub field stays null until the matching show method looks it up. The hide methods use
     * that null to know nothing was inflated yet, so they return without touching the bubble's
     * loading flag.
     */
    private ViewStub progressBarStub;
    private ViewStub failImgStub;
    private String targetId;
    /**
     * Sender user for incoming messages, filled by `checkFromUser`. It starts from the message
     * body's user and is replaced by the helper's cached copy when one exists.
     */
    private IMUser fromUser;
    protected InputStatusListener inputStatusListener;
    protected ChatClickListener chatClickListener;
    private ChatItemViewClickListener chatItemViewClickListener;
    private IMessage.IMessageDirection messageDirection;
    FileCancelClickListener fileCancelClickListener;
    ChatMessageRefreshListener chatMessageRefreshListener;
    ChatLongClickListener chatLongClickListener;
    FragmentManager supportFragmentManager;
    private MessageBlockManager messageBlockManager;

    /**
     * Any of these lookups yields null when the inflated layout has no view with that id. That is
     * why nearly every method below checks for null before touching a view.
     */
    public ItemHolder(View itemView) {
        super(itemView);

        this.rootView = itemView;
        root = rootView.findViewById(R.id.root);
        userAvatarImg = rootView.findViewById(R.id.iv_user_head);
        checkBox = rootView.findViewById(R.id.checkBox);
        bubbleLayout = rootView.findViewById(R.id.bubble);
        userNameTxt = rootView.findViewById(R.id.tv_user_id);
        userSign = rootView.findViewById(R.id.tv_user_sign);
        readStatusContainer = rootView.findViewById(R.id.chat_read_status_container);
        readProgressView = rootView.findViewById(R.id.image_chat_recipt_pie);
        readStatusImageView = rootView.findViewById(R.id.image_chat_read_status);
        loadingLayout = rootView.findViewById(R.id.ll_loading);
        expandableLayout = rootView.findViewById(R.id.el_container);
        tvSendTime = rootView.findViewById(R.id.tv_message_time);
        imgUrgentLogo = rootView.findViewById(R.id.img_urgent_logo);
        // The holder listens to its own expansion updates and forwards them to the item click
        // listener in `onExpansionUpdate`.
        if( expandableLayout != null){
            expandableLayout.setInterpolator(new OvershootInterpolator());
            expandableLayout.setOnExpansionUpdateListener(this);
        }
    }

    /**
     * Must be called on every bind, before `setData` or any click can arrive. It stores the
     * listeners and message, derives direction and conversation type, then configures avatar,
     * name, read status, selection UI, time row and bubble margins, in that order.
     */
    public void initData(Context mContext,
                         IChatViewAdapter chatListBaseAdapter,
                         int position,
                         IMessage message,
                         ChatItemViewClickListener chatItemViewClickListener,
                         ChatClickListener chatClickListener,
                         ChatLongClickListener chatLongClickListener,
                         ChatMessageRefreshListener chatMessageRefreshListener,
                         FileCancelClickListener fileCancelClickListener) {
        // 首先重置
        isBlockItem = false;
        this.mContext = mContext;
        this.chatListBaseAdapter = chatListBaseAdapter;
        this.position = position;
        this.message = message;
        this.chatItemViewClickListener = chatItemViewClickListener;
        this.chatClickListener = chatClickListener;
        this.chatLongClickListener = chatLongClickListener;
        this.fileCancelClickListener = fileCancelClickListener;
        this.chatMessageRefreshListener = chatMessageRefreshListener;

        // The input status listener is taken only when the context itself implements that
        // interface; otherwise the field is left as it was.
        if (mContext instanceof InputStatusListener) {
            this.inputStatusListener = (InputStatusListener) mContext;
        }

        targetId = message.getTargetId();
        messageDirection = message.getMessageDirection();
        conversationType = message.getConversationType();

        // These overwrite the shared static margins using this bind's context.
        bubbleMarginRight = SizeUtils.dp2px(mContext, 15);
        bubbleMarginRight2 = SizeUtils.dp2px(mContext, 8);
        sendLayoutMarginLeft = SizeUtils.dp2px(mContext, 54);
        // Runs after `conversationType` is set because the read-status container only gets a click
        // listener in group conversations.
        setupListener();

        messageBlockManager = chatListBaseAdapter == null ? null : chatListBaseAdapter.getMessageBlockManager();

        // When the adapter ignores message direction, all avatar, nickname, read-status and
        // checkbox handling is skipped. Only the time row and bubble margin are applied.
        if (!chatListBaseAdapter.isIgnoreMessageDirection()) {
            if (messageDirection == IMessage.IMessageDirection.SEND) {
                hideUserBasicInfo();
                Logger.d(TAG, "initData");
                // Outgoing messages never show avatar or signature and instead show a read
                // indicator, chosen by conversation type, target and sent status in
                // `setReadStatus`.
                setReadStatus(conversationType, message.getSentStatus(), message.getMessageId());

                if (expandableLayout != null) {
                    // The expandable time row sits 39dp from the right in private chats and 8dp
                    // otherwise. This assumes its parent is a ConstraintLayout.
                    ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) expandableLayout.getLayoutParams();
                    if (conversationType == IConversationType.PRIVATE) {
                        layoutParams.rightMargin = PhoneUtil.dp2px(BaseApplication.getAppContext(), 39);
                    } else {
                        layoutParams.rightMargin = PhoneUtil.dp2px(BaseApplication.getAppContext(), 8);
                    }
                }
            } else {
                // Refreshes `fromUser` before any avatar, signature or nickname is bound from it.
                checkFromUser(message);
                if (conversationType == IConversationType.PRIVATE) {
                    hideUserBasicInfo();
                } else if (conversationType == IConversationType.GROUP) {

                    // 判断当前的 item 是否被拉入到了 Block 中来, 如果是, 则需要隐藏头像
                    if (messageBlockManager != null
                        && messageBlockManager.isBlockChildItem(position, message.getMessageId())
                        && messageDirection == IMessage.IMessageDirection.RECEIVE) {
                        isBlockItem = true;
                        hideHeader();
                    } else {
                        bindUserBasicInfo(mContext, fromUser, userAvatarImg);
                    }
                } else {
                    bindUserBasicInfo(mContext, fromUser, userAvatarImg);
                }


                // 只有群聊中不在 Block 里的 Item 显示 UserNick
                if (conversationType == IConversationType.GROUP && !isBlockItem) {
                    setUserNick(fromUser, userNameTxt);
                } else {
                    if (userNameTxt != null) {
                        userNameTxt.setVisibility(View.GONE);
                    }
                }
            }
            // In select mode a visible avatar becomes INVISIBLE rather than GONE, so it keeps its
            // space. The outgoing read indicator is hidden as well.
            if (chatListBaseAdapter.isSelectMode()) {
                if(userAvatarImg != null && userAvatarImg.getVisibility() == View.VISIBLE) {
                    userAvatarImg.setVisibility(View.INVISIBLE);
                }
                hideReadStatus();
            }
            if (checkBox != null) {
                // The checkbox shows only in select mode and only for messages
                // `MessageCardUtils.shouldCheck` accepts. Otherwise it stays INVISIBLE and keeps
                // its space.
                if (chatListBaseAdapter.isSelectMode() && MessageCardUtils.shouldCheck(message)) {
                    checkBox.setVisibility(View.VISIBLE);
                } else {
                    checkBox.setVisibility(View.INVISIBLE);
                }
            }
        }

        // The time row is rebuilt on each bind because holders are recycled. Subclasses can return
        // false from `isCanShowTime` to leave it untouched.
        if (expandableLayout != null && isCanShowTime()) {
            expandableLayout.o = position;
            String time = ChatDateUtils.getTime(message.getSentTime());
            tvSendTime.setVisibility(View.VISIBLE);
            tvSendTime.setText(time);
            int expandedPosition = chatListBaseAdapter.getExpandedPosition();
            // Only the single position the adapter reports as expanded opens; -1 means none is, so
            // every other row is collapsed again.
            if (expandedPosition != -1 && expandedPosition == position) {
                expandableLayout.setExpanded(true, false);
            } else {
                expandableLayout.setExpanded(false, false);
            }
        }

        // The adapter decides whether this row needs the wider start margin. The margin is applied
        // after the nickname visibility is final, because the top margin depends on it.
        boolean isLargeBubbleStart = chatListBaseAdapter.isBubbleViewLargeMarginStart(conversationType, messageDirection, position);
        adjustBubbleMargin(isLargeBubbleStart);
        // Exposes the block flag on the row view under `view_tag_black_key` for code that only
        // holds the view.
        rootView.setTag(R.id.view_tag_black_key, isBlockItem);
    }

    /**
     * Derives the bubble's margins. For example, a large-start row with a visible nickname gets
     * start 51dp and top 7dp, while a normal row without a nickname gets start 15dp and top 0.
     * Nothing changes unless the bubble's params are ConstraintLayout params.
     */
    private void adjustBubbleMargin(boolean isLargeBubbleStart) {
        if (bubbleLayout == null) {
            return;
        }

        // 显示昵称时才需要设置 topMargin
        int marginStart = isLargeBubbleStart ? blockBubbleMarginLeft : bubbleMarginLeft;
        int marginTop = userNameTxt != null && userNameTxt.getVisibility() == View.VISIBLE ? bubbleMarginTop : 0;

        ViewGroup.LayoutParams layoutParams = bubbleLayout.getLayoutParams();
        if (layoutParams instanceof ConstraintLayout.LayoutParams) {
            ConstraintLayout.LayoutParams realLayoutParams = (ConstraintLayout.LayoutParams) layoutParams;
            realLayoutParams.setMarginStart(marginStart);
            // `setMargins` also sets the right and bottom margins to 0, overwriting any value from
            // the layout XML.
            realLayoutParams.setMargins(marginStart, marginTop, 0, 0);
        }
    }

    public boolean hasBubbleLayout() {
        return bubbleLayout != null;
    }

    /**
     * Prefers the user cached by `IMUserHelper` for the sender id, falling back to the body's
     * user. If neither exists, `fromUser` keeps its value from an earlier bind.
     */
    private void checkFromUser(IMessage message) {
        if (null != message.getMessageBody()) {
            fromUser = message.getMessageBody().getImUser();
        }

        IMUser tmp = IMUserHelper.getInstance().getIMUser(message.getSenderUserId());
        if (tmp != null) {
            fromUser = tmp;
        }
    }

    /**
     * Like `checkFromUser`, but it accepts the cached user only when its username is non-null.
     * With no message bound it returns a fresh empty `IMUser` and leaves `fromUser` unchanged.
     */
    IMUser getFromUser() {
        if (message == null) {
            return new IMUser();
        }
        if (null != message.getMessageBody()) {
            fromUser = message.getMessageBody().getImUser();
        }

        IMUser tmp = IMUserHelper.getInstance().getIMUser(message.getSenderUserId());
        if (tmp != null && tmp.username != null) {
            fromUser = tmp;
        }
        return fromUser;
    }

    /**
     * 子类必须独自处理 message 的 data
     */
    public abstract void setData(@NonNull M data);

    /**
     * Forwards to the subclass's body binding only when both the message and its body are
     * non-null, so `setData(M)` always receives a non-null body.
     */
    protected void setData(IMessage<M> message) {
        if (null != message && message.getMessageBody() != null) {
            setData(message.getMessageBody());
        }
    }

    /**
     * 部分消息子类处理
     */
    public abstract boolean onMessageClick(IMessage message);

    public int getHolderPosition() {
        return position;
    }

    /**
     * Returns the bubble view's resource id, not the conversation target id stored in `targetId`.
     */
    public int getTargetId() {
        return R.id.bubble;
    }

    /**
     * Leaves the nickname view untouched; `hideHeader` also hides the nickname.
     */
    private void hideUserBasicInfo() {
        if (userAvatarImg != null) {
            userAvatarImg.setVisibility(View.GONE);
        }
        if (userSign != null) {
            userSign.setVisibility(View.GONE);
        }
    }

    /**
     * Lets callers override the header with their own avatar URL and name. The signature is always
     * hidden here, and the name text is set even when the view is being hidden.
     */
    public void controlShowBasicUserInfo(boolean isShow, String headUrl, String username) {
        checkFromUser(message);
        if (userAvatarImg != null) {
            userAvatarImg.setVisibility(isShow ? View.VISIBLE : View.GONE);
            if (isShow) {
                Glide.with(mContext)
                    .load(headUrl)
                    .centerCrop()
                    .dontAnimate()
                        .placeholder(R.drawable.icon_favicon_male)  // 设置占位图
                        .error(R.drawable.icon_favicon_male)        // 设置加载失败显示的图
                    .into(userAvatarImg);
            }
        }
        if (userSign != null) {
            userSign.setVisibility(View.GONE);
        }
        if (userNameTxt != null) {
            userNameTxt.setVisibility(isShow ? View.VISIBLE : View.GONE);
            userNameTxt.setText(username);
        }
    }

    /**
     * Anchors the bubble's top to the nickname view when the name is shown. Otherwise it passes
     * -1, which is ConstraintLayout's unset value, so the constraint is dropped.
     */
    public void controlBubbleLayoutParams(boolean isShowName) {
        if (bubbleLayout == null) {
            return;
        }

        ViewGroup.LayoutParams layoutParams = bubbleLayout.getLayoutParams();
        if (layoutParams instanceof ConstraintLayout.LayoutParams) {
            ConstraintLayout.LayoutParams realLayoutParams = (ConstraintLayout.LayoutParams) layoutParams;
            realLayoutParams.topToBottom = isShowName ? R.id.tv_user_id : -1;
        }
    }

    /**
     * Hides all three header views. It is used for block items so a run of messages from one
     * sender shows a single header.
     */
    public void hideHeader() {
        if (userAvatarImg != null) {
            userAvatarImg.setVisibility(View.GONE);
        }
        if (userSign != null) {
            userSign.setVisibility(View.GONE);
        }
        if (userNameTxt != null) {
            userNameTxt.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the avatar and loads the user's portrait, using the same drawable as both the loading
     * placeholder and the failure image. The signature shows only when the user has non-empty
     * `sinature` text.
     */
    private void bindUserBasicInfo(Context tmpContext, IMUser tmp, ImageView userHeadImg) {

        if (userHeadImg != null) {
            if (userHeadImg.getVisibility() != View.VISIBLE) {
                userHeadImg.setVisibility(View.VISIBLE);
            }

            // A size and crop query string is appended to the portrait URI. With no user, the
            // literal "default" is passed as the load model.
            Glide.with(tmpContext)
                .load(tmp != null ? (tmp.portraituri + "?h=100&w=100&ss=1&cpos=middle") : "default")
                .centerCrop()
                .dontAnimate()
                .placeholder(R.drawable.icon_favicon_male)  // 设置占位图
                .error(R.drawable.icon_favicon_male)        // 设置加载失败显示的图
                .into(userHeadImg);
        }

        if (userSign != null) {
            if (tmp == null || TextUtils.isEmpty(tmp.sinature)) {
                userSign.setVisibility(View.GONE);
            } else {
                userSign.setVisibility(View.VISIBLE);
                userSign.setText(tmp.sinature);
            }
        }
    }

    /**
     * Forces the nickname visible and shows the username. When the user or its username is null, a
     * fixed fallback label is shown instead.
     */
    private void setUserNick(IMUser user, TextView nickTv) {
        if (nickTv == null) {
            return;
        }

        if (nickTv.getVisibility() == View.GONE) {
            nickTv.setVisibility(View.VISIBLE);
        }

        if (user != null && user.username != null) {
            nickTv.setText(user.username);
        } else {
            nickTv.setText("\u5355\u804a");
        }
    }

    /**
     * 设置消息的发送状态变更
     * 消息发送失败
     * 消息发送成功
     * 消息发送中
     */
    public void setStatus() {
        // Incoming messages and the body types listed in `skipSetStatus` never show a progress or
        // failure indicator.
        if (messageDirection == IMessage.IMessageDirection.RECEIVE || skipSetStatus()) {
            return;
        }

        IMessage.SentStatus status = message.getSentStatus();

        // Exactly one indicator is shown at a time: SENDING shows the progress bar, FAILED shows
        // the failure icon, and SENT or any other status hides both.
        switch (status) {
            case SENDING:
                showProgress();
                hideFailImage();
                break;
            case FAILED:
                hideProgress();
                showFailImage();
                break;
            case SENT:
                hideProgress();
                hideFailImage();
                break;
            default:
                hideProgress();
                hideFailImage();
                break;
        }
    }


    /**
     * 设置消息未发送成功的时候的UI
     */
    void showFailImage() {
        // On first use it finds the stub and inflates it once, then finds the inflated icon. If
        // the layout has no such stub it returns without touching the bubble. Later calls reuse
        // the cached icon.
        if (failImgStub == null) {
            failImgStub = itemView.findViewById(R.id.view_stub_message_status);
            if (failImgStub == null) {
                return;
            }
            failImgStub.inflate();
            failImg = itemView.findViewById(R.id.msg_status);
            if (null != failImg) {
                failImg.setVisibility(View.VISIBLE);
            }
        }
        if (null != failImg) {
            // The icon's click reaches `onClick` with the `msg_status` id, which triggers a
            // resend.
            failImg.setOnClickListener(this);
        }
        showLoadingChildView(failImg);
    }

    /**
     * 设置消息发送成功的UI
     */
    private void hideFailImage() {
        // Does nothing until `showFailImage` has looked up the stub, because before that no icon
        // exists.
        if (failImgStub == null) {
            return;
        }
        hideLoadingChildView(failImg);
    }

    /**
     * 设置消息发送中的UI
     */
    private void showProgress() {
        // Inflates the progress stub the first time only. If the layout has no such stub,
        // `progressBar` stays null, but the bubble is still told it is loading.
        if (progressBarStub == null) {
            progressBarStub = (ViewStub) itemView.findViewById(R.id.view_stub_message_progress);
            if (null != progressBarStub) {
                progressBarStub.inflate();
                progressBar = (ProgressBar) itemView.findViewById(R.id.progress_bar);
                progressBar.setVisibility(View.VISIBLE);
            }
        }
        showLoadingChildView(progressBar);
    }

    /**
     * 设置消息发送成功的UI
     */
    void hideProgress() {
        if (progressBarStub == null) {
            return;
        }
        hideLoadingChildView(progressBar);
    }

    /**
     * System, recall, shake and red-packet-receive bodies get no sending or failure indicator.
     */
    private boolean skipSetStatus() {
        int messageBodyType = message.getMessageBodyType();
        return messageBodyType == IMessageBodyType.MESSAGE_SYSTEM_TYPE
                || messageBodyType == IMessageBodyType.MESSAGE_RECALL_TYPE
                || messageBodyType == IMessageBodyType.MESSAGE_SHAKE_TYPE
                || messageBodyType == IMessageBodyType.MESSAGE_RED_PACKET_RECEIVE;
    }

    /**
     * Only outgoing messages in layouts that contain a read-status icon are handled. Group chats
     * show a percentage from member reads; other chats show an icon enabled once the peer has seen
     * the message.
     */
    void bindReadStatus() {
        if (message.getMessageDirection() != IMessage.IMessageDirection.SEND) {
            return;
        }

        if (readStatusImageView == null) {
            return;
        }

        // Tells the bubble a read-status slot is shown next to it, the same flag `hideReadStatus`
        // sets and `goneReadStatus` clears.
        bubbleLayout.setShowUnread(true);
        if (message.getConversationType() == IConversationType.GROUP) {
            float readProgress = message.getGroupMemberReadProgress();
            Logger.d(TAG + ", bindReadStatus", "messageId:" + message.getMessageId() + ", readProgress:" + readProgress);
            // Traced values: 100 shows the enabled icon, 0 or below shows the disabled icon, and
            // anything in between shows the pie chart instead.
            if (readProgress == 100) {
                readStatusImageView.setVisibility(View.VISIBLE);
                readProgressView.setVisibility(View.GONE);
                readStatusImageView.setEnabled(true);
            } else if (readProgress <= 0) {
                readStatusImageView.setVisibility(View.VISIBLE);
                readStatusImageView.setEnabled(false);
                readProgressView.setVisibility(View.GONE);
            } else {
                readStatusImageView.setVisibility(View.GONE);
                readProgressView.setVisibility(View.VISIBLE);
                // The pie never shows below 10 percent, so a progress of 3 draws as 10 while 40
                // draws as 40. The cast drops fractions, so 45.7 becomes 45.
                int tmpPieValue = (int) Math.max(10, readProgress);
                readProgressView.setPercent(tmpPieValue, message.getMessageId());
            }

            IMessageGroupMemberReadStatus memberReadStatusInfo = message.getMemberReadStatusInfo();
            if (memberReadStatusInfo != null) {
                // Records the percentage just shown in the message's member read-status object,
                // when it has one.
                memberReadStatusInfo.setShowedPercent(readProgress);
            }
        } else {
            readStatusImageView.setVisibility(View.VISIBLE);
            readProgressView.setVisibility(View.GONE);

            // Private chat: the message counts as read when its id is at or below the last id the
            // peer has seen. If the conversation is not found, the icon stays disabled.
            IConversation conversation = ConManager.getInstance().findConversationById(message.getTargetId());
            if (conversation != null && message.getMessageId() <= conversation.getOtherShowedLastMsgId()) {
                readStatusImageView.setEnabled(true);
            } else {
                readStatusImageView.setEnabled(false);
            }
        }
    }

    /**
     * Uses INVISIBLE so the indicator keeps its space, and still flags the bubble as having an
     * unread slot.
     */
    void hideReadStatus() {
        if (message.getMessageDirection() != IMessage.IMessageDirection.SEND) {
            return;
        }
        if (readStatusImageView == null) {
            return;
        }
        bubbleLayout.setShowUnread(true);

        readStatusImageView.setVisibility(View.INVISIBLE);
        readProgressView.setVisibility(View.INVISIBLE);
    }

    /**
     * Unlike `hideReadStatus`, this collapses the indicator with GONE and clears the bubble's
     * unread flag.
     */
    void goneReadStatus() {
        if (message.getMessageDirection() != IMessage.IMessageDirection.SEND) {
            return;
        }
        if (readStatusImageView == null) {
            return;
        }
        bubbleLayout.setShowUnread(false);

        readStatusImageView.setVisibility(View.GONE);
        readProgressView.setVisibility(View.GONE);
    }

    /**
     * Chooses one of three outcomes. Conversations that are neither private nor group lose the
     * indicator entirely. Self, official-account and file-helper targets, and red-packet bodies,
     * get it hidden but keeping its space. Everything else depends on the sent status.
     */
    private void setReadStatus(final int conversationType, final IMessage.SentStatus sentStatus, final long messageId) {
        if (readStatusImageView == null) {
            return;
        }

        if (conversationType != IConversationType.PRIVATE && conversationType != IConversationType.GROUP) {
            goneReadStatus();
            return;
        }
        // 自己、公众号、misFileHelper 的会话不显示已读状态
        if (UserHelper.getInstance().isSelf(targetId) || OfficialAccountHelper.isOffice(targetId) || ConversationUtil.isMisFileHelper(targetId)) {
            hideReadStatus();
            return;
        }

        if (this.message.getMessageBodyType() == IMessageBodyType.MESSAGE_RED_PACKET) {
            hideReadStatus();
            return;
        }

        setWChatSentStatus(sentStatus, messageId);
    }

    private void setWChatSentStatus(IMessage.SentStatus sentStatus, final long messageId) {
        Logger.d(TAG, "setWChatSentStatus, status:" + sentStatus.getValue());
        if (readStatusImageView == null) {
            return;
        }
        // The read state is not shown while a message is sending or after it failed. Those states
        // are compared by their numeric values.
        if (sentStatus.getValue() == IMessage.SentStatus.FAILED.getValue() || sentStatus.getValue() == IMessage.SentStatus.SENDING.getValue()) {
            hideReadStatus();
            return;
        }

        bindReadStatus();
    }

    /**
     * The row, avatar and bubble each route both clicks and long clicks to this holder. The
     * read-status container is clickable only in group conversations.
     */
    private void setupListener() {
        if (userAvatarImg != null) {
            userAvatarImg.setOnClickListener(this);
            userAvatarImg.setOnLongClickListener(this);
        }
        if (bubbleLayout != null) {
            bubbleLayout.setOnClickListener(this);
            bubbleLayout.setOnLongClickListener(this);
        }
        if (itemView != null) {
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
        }
        if (readStatusContainer != null && conversationType == IConversationType.GROUP) {
            readStatusContainer.setOnClickListener(this);
        }
    }

    /**
     * Changes the child's visibility only when it is GONE, but always sets the bubble's loading
     * flag, even when the child is null.
     */
    private void showLoadingChildView(View childView) {
        if (childView != null && childView.getVisibility() == View.GONE) {
            childView.setVisibility(View.VISIBLE);
        }
        bubbleLayout.setShowLoading(true);
    }

    /**
     * The mirror of `showLoadingChildView`: it hides a visible child and always clears the
     * bubble's loading flag.
     */
    private void hideLoadingChildView(View childView) {
        if (childView != null && childView.getVisibility() == View.VISIBLE) {
            childView.setVisibility(View.GONE);
        }
        bubbleLayout.setShowLoading(false);
    }

    @Override
    public void onClick(View v) {
        // A click on the row root goes to the item listener even without a chat click listener.
        // Every other view's click needs `chatClickListener` to be set.
        int id = v.getId();
        if (id == R.id.root) {
            Log4Utils.d(TAG,"onClick---->R.id.root");
            if (chatItemViewClickListener != null) {
                chatItemViewClickListener.onClickItem(position, id, ItemHolder.this, message);
            }
        } else if (chatClickListener != null) {
            // Avatar click: outgoing rows open the current user, and incoming rows open the
            // sender, refreshed first by `checkFromUser`.
            if (id == R.id.iv_user_head) {
                checkFromUser(message);
                if (message.getMessageDirection() == IMessage.IMessageDirection.SEND) {
                    if (UserHelper.getInstance().getCurrentUser() != null) {
                        chatClickListener.clickHead(UserHelper.getInstance().getCurrentUser());
                    }
                } else if (fromUser != null) {
                    chatClickListener.clickHead(fromUser);
                }
            } else if (id == R.id.bubble) {
                if (chatItemViewClickListener != null) {
                    chatItemViewClickListener.onClickItem(position, id, ItemHolder.this, message);
                }
            } else if (id == R.id.msg_status) {
                // Asks for a resend and hides the failure icon right away. The next `setStatus`
                // call shows progress again if the message goes back to sending.
                chatClickListener.clickResend(message);
                failImg.setVisibility(View.GONE);
            } else if (id == R.id.chat_read_status_container) {
                chatClickListener.clickReciptProgress(message);
            } else {
                if (chatItemViewClickListener != null) {
                    chatItemViewClickListener.onClickItem(position, id, ItemHolder.this, message);
                }
            }
        }
    }

    @Override
    public void onExpansionUpdate(float expansionFraction, int state) {
        if (chatItemViewClickListener != null) {
            chatItemViewClickListener.onItemExpandChanged(position, message, state);
        }
    }

    @Override
    public boolean onLongClick(View v) {
        // In select mode every long click is consumed and does nothing, which suppresses message
        // menus while items are being picked.
        if (chatListBaseAdapter.isSelectMode()) {
            return true;
        }
        boolean isLongTouch = false;
        int id = v.getId();
        if (chatLongClickListener != null) {
            // The bubble, root and `rl_container` views all open the message long-press handling;
            // returning true consumes the event.
            if (id == R.id.bubble || id == R.id.root || id == R.id.rl_container) {
                chatLongClickListener.longClickMessage(message, v);
                isLongTouch = true;
            } else if (id == R.id.iv_user_head) {
                // Long-pressing an avatar works only for incoming messages in group chats. In
                // every other case the method returns false, so the event is not consumed.
                if (messageDirection == IMessage.IMessageDirection.RECEIVE) {
                    // 仅群聊中长按头像
                    if (conversationType == IConversationType.GROUP) {
                        chatLongClickListener.longClickAvatar(fromUser);
                        isLongTouch = true;
                    }
                }
            }
        }
        return isLongTouch;
    }

    /**
     * Rows without a checkbox ignore checking. Otherwise the root gets the checked background
     * colour, and `uncheck` clears it to 0.
     */
    public void check() {
        if (checkBox != null) {
            checkBox.setChecked(true);
            root.setBackgroundColor(mContext.getResources().getColor(R.color.chat_list_checked_bg));
        }
    }

    public void uncheck() {
        if (checkBox != null) {
            checkBox.setChecked(false);
            root.setBackgroundColor(0);
        }
    }

    /**
     * Rows without a checkbox always report as unchecked.
     */
    public boolean isChecked() {
        return checkBox != null ? checkBox.isChecked() : false;
    }

    /**
     * 文件附件是否已在本地存在判断
     */
    protected boolean isLocalFileExit(IMFile imFile, String localURI, boolean open) {
        // Checks the given local path first and, when `open` is true, opens that file if it
        // exists. Otherwise it looks in the app download directory, but it never opens that copy.
        String fileName = imFile.fileName;
        //如果是接收的文件消息，都采用时间戳+文件名的方式
        if (TextUtils.equals(message.getMessageDirection().toString(), IMessage.IMessageDirection.RECEIVE.toString())) {
            // Received files are stored under the sent time prefixed to the name; for example,
            // sent time 12345 and file name `a.pdf` give `12345a.pdf`.
            fileName = message.getSentTime() + imFile.fileName;
        }
        //先判断本地路径
        if (!TextUtils.isEmpty(localURI)) {
            File tmp = new File(localURI);
            if (tmp != null && tmp.exists()) {
                //打开文件
                if (open)
                    Utils.openFile(tmp, mContext);
                return true;
            }
        }
        //再判断下载目录中是否存在
        String path = AppConstant.FileConstant.downloadFilePath + fileName;
        File file = new File(path);
        return file.exists();
    }

    /**
     * Stores the manager for subclasses; nothing in this class reads it.
     */
    public void setFragmentManager(FragmentManager manager) {
        supportFragmentManager = manager;
    }

    /**
     * 是否可以形成block
     */
    protected boolean isCanMakeBlock() {
        // Defaults to true; subclasses return false to stay out of sender blocks.
        return true;
    }

    /**
     * Defaults to true; returning false makes `initData` skip the send-time row entirely.
     */
    protected boolean isCanShowTime(){
        return true;
    }
}
