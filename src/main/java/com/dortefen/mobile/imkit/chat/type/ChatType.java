/*
 * Base class for one chat screen: it holds the title bar, input menu and conversation, and
 * subclasses supply per-kind behaviour through abstract hooks. The constructor only records the
 * conversation and its target id. initView must then be called with the screen's views; it runs
 * initChildViews, then configureMenu, then binds the click listeners (which calls
 * configureButton), and finally sets the title from the conversation's from-user. The activity,
 * handler and view fields that subclasses share are set only at that point, so methods such as
 * setEnable or scheduleRefresh rely on initView having run first. Title and subtitle text both
 * come from a TitleBean built from the user and the conversation type.
 */
package com.dortefen.mobile.imkit.chat.type;

import android.app.Activity;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dortefen.mobile.base.app.BaseApplication;
import com.dortefen.mobile.base.common.task.AsyncTaskManager;
import com.dortefen.mobile.imkit.chat.input.widget.BottomDrawerView;
import com.dortefen.mobile.imkit.chat.input.widget.InputMenu;
import com.dortefen.mobile.imkit.chat.view.ChatListView;
import com.dortefen.mobile.imkit.conversation.ConTypeUtil;
import com.dortefen.mobile.imkit.sdkmanager.SDKManager;
import com.dortefen.mobile.imlib.model.conversation.IConversation;
import com.dortefen.mobile.imlib.model.message.IMessage;
import com.dortefen.mobile.imlib.model.user.IMUser;
import com.dortefen.mobile.imlib.request.model.UpdateGroupModel;
import com.dortefen.mobile.imlib.util.helper.IMUserHelper;
import com.dortefen.mobile.lib.analysis.AnalysisCenter;

import java.util.Properties;

public abstract class ChatType {
    protected static final String TAG = "ChatType";
    /**
     * Five minutes in milliseconds: 1000 × 60 × 5 = 300000.
     */
    static final int DEFAULT_DELAY_MILLIS = 1000 * 60 * 5;

    protected Activity activity;
    protected Handler handler;
    protected ChatListView chatListView;
    public TextView titleView;
    private TextView subTitleView;
    private ImageView iconView;

    protected ImageButton detailButton;
    protected ImageButton rightButton;
    protected InputMenu inputMenu;
    protected TextView tipView;

    /**
     * Copied once from the conversation in the constructor and not refreshed afterwards.
     */
    String targetId;
    IConversation conversation;

    /**
     * 为 true 时点击标题不打开详情页
     */
    public boolean titleLocked = false;

    /**
     * Reads getTargetId straight away, so a null conversation fails here with a
     * NullPointerException.
     */
    ChatType(IConversation conversation) {
        this.conversation = conversation;
        this.targetId = conversation.getTargetId();
    }

    /**
     * The lock is checked at click time, so titleLocked can be toggled after initView without
     * binding the listener again.
     */
    private void handleTitleClick(View v) {
        if (!titleLocked) {
            onClickTitle();
        }
    }

    /**
     * Opens the subclass's detail page and stops any audio playing through the SDK player. It then
     * reports an im_chat_detail analytics event tagged with the type computed from the target id
     * and conversation type.
     */
    private void openChatDetail() {
        openDetailPage();
        SDKManager.getInstance().getAudioPlayer().stopPlay();
        Properties properties = new Properties();
        properties.put("type", ConTypeUtil.getType(targetId, conversation.getConversationType()));
        AnalysisCenter.onEvent(activity, "im_chat_detail", properties);
    }

    /**
     * When initView got no detail button this returns before binding anything, so the title click
     * listener and configureButton are skipped as well.
     */
    private void bindListeners() {
        if (detailButton == null) {
            return;
        }
        detailButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openChatDetail();
            }
        });
        if (this.titleView != null) {
            this.titleView.setOnClickListener(v -> handleTitleClick(v));
        }
        configureButton(detailButton);
    }

    /**
     * Passing null removes every pending message and callback on the shared handler, including
     * those posted by subclasses. It also drops async tasks registered under this class's TAG.
     */
    public void cancelHandler() {
        if (handler != null){
            handler.removeCallbacksAndMessages(null);
        }
        AsyncTaskManager.getInstance().clearTasksByStartTag(TAG);
    }


    /**
     * Only inputMenu is kept as a field; the bottom drawer is handed to configureMenu and not
     * stored, so a subclass that needs it later must keep its own reference.
     */
    public void initView(Activity activity, Handler handler, ChatListView listView, TextView sessionTitle, TextView subTitleView,
                         ImageView icon, ImageButton rightListBtn, ImageButton chatExtensionBtn,
                         InputMenu inputMenu, BottomDrawerView bottomDrawerView, TextView tipView) {
        this.activity = activity;
        this.handler = handler;
        this.chatListView = listView;
        this.iconView = icon;
        this.titleView = sessionTitle;
        this.subTitleView = subTitleView;
        this.rightButton = rightListBtn;
        this.detailButton = chatExtensionBtn;
        this.inputMenu = inputMenu;
        this.tipView = tipView;
        initChildViews();
        configureMenu(inputMenu, bottomDrawerView);
        // Runs after every field is assigned, because subclass configureButton implementations
        // read fields such as rightButton.
        bindListeners();
        this.setTitle(conversation.getFromUser());
    }

    /**
     * Silently ignored when initView got no input menu.
     */
    void setMenuMode(int mode) {
        if (this.inputMenu == null) {
            return;
        }
        this.inputMenu.setMode(mode);
    }

    abstract void initChildViews();

    void showToast(String toast) {
        if (TextUtils.isEmpty(toast)) {
            return;
        }
        Toast.makeText(BaseApplication.getAppContext(), toast, Toast.LENGTH_SHORT).show();
    }

    /**
     * Caches the user in memory and in the database, stores it on the conversation, then refreshes
     * the title and subtitle from the same object.
     */
    void updateFromUser(@NonNull IMUser fromUser) {
        IMUserHelper.getInstance().put(fromUser);
        IMUserHelper.getInstance().putInDB(fromUser);
        this.conversation.setFromUser(fromUser);
        this.setTitle(fromUser);
    }

    protected void onClickTitle() {
        openDetailPage();
    }

    /**
     * Forces the detail button back to VISIBLE and the menu to normal mode, whatever
     * configureButton chose. A subclass that hides the button has to hide it again after reset.
     */
    public void reset() {
        if (this.detailButton != null) {
            this.detailButton.setVisibility(View.VISIBLE);
        }
        if (this.inputMenu != null) {
            this.inputMenu.setMode(InputMenu.MODE_NORMAL);
        }
        if (this.conversation != null) {
            this.setTitle(conversation.getFromUser());
        }
    }

    public void checkKeyWord(@NonNull IMessage message) {
        return;
    }

    void scheduleRefresh(int delayMillis) {
    }

    abstract void configureButton(ImageButton chatExtensionBtn);

    abstract void configureMenu(InputMenu inputMenu, BottomDrawerView bottomDrawerView);

    public abstract void getConversationInfo();

    abstract void openDetailPage();

    public boolean isCanAtAll() {
        return false;
    }

    /**
     * Unlike setMenuMode, this uses detailButton and rightButton without a null check, so both
     * must have been passed to initView. Enabling uses menu mode 0 and shows both buttons;
     * disabling uses mode 2 and removes both from the layout with GONE.
     */
    public void setEnable(boolean enable) {
        if (enable) {
            setMenuMode(0);
            detailButton.setVisibility(View.VISIBLE);
            rightButton.setVisibility(View.VISIBLE);
        } else {
            setMenuMode(2);
            rightButton.setVisibility(View.GONE);
            detailButton.setVisibility(View.GONE);
        }
    }

    public void groupDisable() {
    }

    public void updateConfig(UpdateGroupModel groupModel) {
    }

    public abstract void handleMessage(int msg);


    public boolean isNeedCollect() {
        return false;
    }

    /**
     * Null or empty text hides the subtitle view instead of showing a blank line; without a
     * subtitle view this does nothing.
     */
    public void setSubTitleTxt(String txt) {
        if (subTitleView != null) {
            if (!TextUtils.isEmpty(txt)) {
                subTitleView.setVisibility(View.VISIBLE);
                subTitleView.setText(txt);
            } else {
                subTitleView.setVisibility(View.GONE);
            }
        }
    }


    /**
     * The TitleBean's department becomes the subtitle, so a user without a department leaves the
     * subtitle hidden.
     */
    public void setTitle(@NonNull IMUser toUser) {


        TitleBean titleBean = new TitleBean();
        titleBean.setTitle(toUser, conversation.getConversationType());

        this.setTitle(titleBean.getTitle());
        this.setSubTitleTxt(titleBean.getDepartment());
    }

    /**
     * Does nothing when initView got no title view.
     */
    public void setTitle(@NonNull String title) {
        if (this.titleView != null) {
            this.titleView.setText(title);
        }
    }

    protected void bindTitleIcon(ImageView icon, @NonNull TitleBean titleBean) {
    }

    public void onFirstLoadFinish(int firstUnreadIndex, @Nullable IMessage firstUnreadMsg) {
    }
}
