/*
 * Forward screen for several messages at once. It reads the chosen messages handed over through
 * LargeBundleUtil, builds one merged-forward card message titled after the people taking part, and
 * gives both the messages and the card to a ForwardMultiStrategy. initData must run before
 * initStrategy, because the strategy reads forwardMessages and the card built there.
 */
package com.dortefen.mobile.imkit.chat.forward;

import android.content.Intent;

import com.dortefen.mobile.imkit.conversation.ConManager;
import com.dortefen.mobile.imlib.model.message.IMessage;
import com.dortefen.mobile.imlib.model.message.base.IMessageBodyType;
import com.dortefen.mobile.imlib.util.helper.IMUserHelper;
import com.dortefen.mobile.immanager.IMConfigManager;
import com.dortefen.mobile.plat.compo.ForwardMultiStrategy;
import com.dortefen.mobile.plugin.contact.utils.LargeBundleUtil;

import java.util.ArrayList;
import java.util.HashSet;

public class ForwardMultiSelectActivity extends ForwardActivity {

    private ArrayList<IMessage> forwardMessages;

    @Override
    protected void initData(Intent intent) {
        presenter.getConversations();
        // The list must be present and non-empty, or get(0) below throws. Its first message lends
        // its body to the card.
        forwardMessages = (ArrayList<IMessage>) LargeBundleUtil.getInstance().getDate("extra_messages");
        IMessage m = forwardMessages.get(0);
        StringBuilder sb = new StringBuilder();
        if (ConManager.getInstance().getCurrentConversation().isGroup()) {
            sb.append("群聊的聊天记录");
        } else {
            // Names go through a HashSet, so duplicates collapse, and the order of list is the
            // set's iteration order rather than message order. Null names are then dropped.
            HashSet set = new HashSet();
            for (IMessage message : forwardMessages) {
                set.add(message.getUserName());
            }
            set.remove(null);
            ArrayList list = new ArrayList(set);
            if (list.size() > 1) {
                // Only the first two names are used, and the current user comes first when one of
                // them is that user. Example: set order [B, A] with A as the current user gives
                // A与B的聊天记录, and order [A, B] gives the same.
                if (IMUserHelper.getInstance().getCurrentUser().username.equals(list.get(0))) {
                    sb.append((String) list.get(0));
                    sb.append("与");
                    sb.append((String) list.get(1));
                    sb.append("的聊天记录");
                } else {
                    sb.append((String) list.get(1));
                    sb.append("与");
                    sb.append((String) list.get(0));
                    sb.append("的聊天记录");
                }
            } else if (list.size() > 0) {
                sb.append((String) list.get(0));
                sb.append("的聊天记录");
            }
        }
        // The title is stored on the first source message, which stays in forwardMessages, and is
        // copied onto the new card, where ForwardDialog reads it from extra. If every name was
        // null the title is empty.
        m.setExtra(sb.toString());
        IMessage message = IMessage.make(1, "0", 0, m.getMessageBody(), IMConfigManager.getMessageWay());
        message.setExtra(m.getExtra());
        // 180: 合并转发卡片
        message.setMessageBodyType(IMessageBodyType.MESSAGE_BATCH_FORWRAD_CARD_TYPE);
        forwardMessage = message;
    }

    @Override
    protected void initStrategy() {
        // Built only once: a strategy the chooser already holds is kept as it is. The raw list is
        // copied into a typed list for setMessages.
        if (chooser.getStrategy() == null) {
            ArrayList<IMessage<?>> messages = new ArrayList<>();
            for (IMessage message : forwardMessages) {
                messages.add(message);
            }
            ForwardMultiStrategy strategy = new ForwardMultiStrategy();
            strategy.setMessages(messages);
            strategy.setTargetMessage(forwardMessage);
            strategy.setSrcContext(this);
            strategy.setMaxSize(9);
            strategy.setMediaFiles(mediaFiles);
            chooser.setStrategy(strategy);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();

        // Kept while the page is only stopped or recreated (e.g. turned): initData reads the
        // messages again.
        if (isFinishing()) {
            LargeBundleUtil.getInstance().clean("extra_messages");
        }
    }
}
