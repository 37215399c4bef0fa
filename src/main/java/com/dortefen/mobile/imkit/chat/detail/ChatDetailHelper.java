/*
 * Applies pin and mute changes to one conversation and keeps the pin and mute switches in step
 * with the result. Mute requests go through IMClient with a callback whose failure posts a handler
 * message that resets the mute switch from the conversation's stored flag. Pin requests go through
 * ConTopManager and publish a pin event. setSwitch must supply the switches and their listener
 * first, since switch updates skip a null switch.
 */
package com.dortefen.mobile.imkit.chat.detail;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.Toast;

import com.orhanobut.logger.Logger;
import com.dortefen.mobile.base.app.BaseApplication;
import com.dortefen.mobile.imkit.R;
import com.dortefen.mobile.imkit.conversation.ConTopManager;
import com.dortefen.mobile.imkit.line.LineManager;
import com.dortefen.mobile.imlib.IMCallback;
import com.dortefen.mobile.imlib.event.MyEventBus;
import com.dortefen.mobile.imlib.model.conversation.IConversation;
import com.dortefen.mobile.imlib.model.conversation.IConversationType;
import com.dortefen.mobile.immanager.IMClient;

import org.jetbrains.annotations.NotNull;

public class ChatDetailHelper {

    private static final String TAG = ChatDetailHelper.class.getName();
    private IConversation conversation;

    // 会话置顶，会话屏蔽对应的UI
    private Switch topSwitch, shieldSwitch;
    private static final int MSG_UPDATE_TOP = 1;
    private static final int MSG_UPDATE_SHIELD = 2;
    private CompoundButton.OnCheckedChangeListener switchListener;

    /**
     * Built without a Looper, so it binds to the looper of the thread that creates this helper;
     * each message resets one switch from the conversation's stored flag.
     */
    private final Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage( Message msg) {
            switch (msg.what) {
                case MSG_UPDATE_TOP:
                    updateSwitch(topSwitch, conversation.isTop());
                    break;
                case MSG_UPDATE_SHIELD:
                    updateSwitch(shieldSwitch, conversation.isShield());
                    break;
                default:
                    break;
            }
            return false;
        }
    });

    static String getTag() {
        return TAG;
    }

    public ChatDetailHelper(IConversation conversation) {
        this.conversation = conversation;
    }

    /**
     * Returns false for a null conversation or one with no target id. A target source of 0 is
     * replaced by one of two fixed values, one for private chats and one for all other types.
     */
    private boolean prepareConversation(IConversation Conversation) {
        if (Conversation == null || Conversation.getTargetId() == null) {
            Logger.d("ChatDetailHelper", "the conversation is null or missing necessary parameters!");
            return false;
        }

        if (Conversation.getTargetSource() == 0) {// 兼容需要进入单聊/群聊主页时，targetId和userSource无法确定的场景

            if (Conversation.getConversationType() == IConversationType.PRIVATE) {
                Conversation.setTargetSource(10031597);
            } else {
                Conversation.setTargetSource(60031597);
            }
        }

        return true;
    }

    /**
     * The listener is removed while setChecked runs, so a programmatic change does not call back
     * into the user's handler and start another request; it is restored afterwards.
     */
    private void updateSwitch(Switch aSwitch, boolean check) {
        if (aSwitch == null) {
            return;
        }

        if (aSwitch == topSwitch) {
            boolean b = aSwitch.isChecked();
        }

        aSwitch.setOnCheckedChangeListener(null);
        aSwitch.setChecked(check);
        aSwitch.setOnCheckedChangeListener(switchListener);
    }

    public void setMuteConversation(boolean isMute) {
        if (LineManager.getInstance().isOffline()) {
            Toast.makeText(BaseApplication.getAppContext(), R.string.off_line_tips_can_not_do, Toast.LENGTH_SHORT).show();
        }
        // Captured for the callback, which writes it to the conversation on success.
        final boolean bShield = isMute;
        if (!prepareConversation(conversation)) {
            return;
        }

        Logger.d(TAG, "setMuteConversation, start, conversation id:" + conversation.getTargetId()
                + ", isMute:" + conversation.isShield());

        IMClient.conversationAdapter.setMuteConversation(conversation, isMute, "notificationStatus", new IMCallback<Boolean>() {
            @Override
            public void onError(String conversationId, Boolean status, int stateCode, String stateMsg) {
                Logger.d(getTag(), "setMuteConversation, onFailed, conversation id:" + conversation.getTargetId());
                // On failure the switch is reset from conversation.isShield(), which was not
                // changed, undoing the user's toggle.
                handler.sendEmptyMessage(MSG_UPDATE_SHIELD);
            }

            @Override
            public void onSuccess(String conversationId, Boolean status) {
                Logger.d(getTag(), "setMuteConversation, onSuccess, conversation id:" + conversation.getTargetId()
                        + ", isMute:" + bShield);
                // Publishes the shield event, then stores the new mute flag locally.
                if (conversation != null) {
                    MyEventBus.getInstance().shieldMessage(conversation.getTargetId());
                    conversation.setIsShield(bShield);
                }
            }
        });
    }

    /**
     * Must be called before any switch update; updateSwitch ignores null switches.
     */
    public void setSwitch(Switch topswitch, Switch shieldswitch, CompoundButton.OnCheckedChangeListener listener) {
        topSwitch = topswitch;
        shieldSwitch = shieldswitch;
        switchListener = listener;
    }

    /**
     * Pin without a callback: the pin event is published right away, whatever the result.
     */
    public void setTopConversation(boolean check) {
        if (conversation != null) {
            ConTopManager.getInstance().changeTopCon(check, null, conversation, null);
            MyEventBus.getInstance().topConversation(conversation);
        }
    }

    public void setTopConversation(boolean check, @NotNull Activity activity) {
        if (conversation != null) {
            if (topSwitch != null) {
                // Clicks are blocked until the callback arrives, so a second toggle cannot start
                // while one is pending.
                topSwitch.setClickable(false);
            }
            ConTopManager.getInstance().changeTopCon(check, null, conversation, new ConTopManager.TopConCallBack() {
                @Override
                public void onTopFail() {
                    if (topSwitch != null) {
                        topSwitch.setClickable(true);
                        // On failure the switch is set back to the previous state without firing
                        // the listener.
                        updateSwitch(topSwitch, !check);
                    }
                }

                @Override
                public void onTopSuccess() {
                    if (topSwitch != null) {
                        topSwitch.setClickable(true);
                    }
                    MyEventBus.getInstance().topConversation(conversation);
                }
            });
        }
    }
}
