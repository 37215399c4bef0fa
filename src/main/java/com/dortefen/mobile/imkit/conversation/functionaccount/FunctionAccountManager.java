package com.dortefen.mobile.imkit.conversation.functionaccount;

import com.dortefen.mobile.base.common.callback.IRequestUICallBack;
import com.dortefen.mobile.base.common.utils.SpHelper;
import com.dortefen.mobile.imkit.conversation.ConManager;
import com.dortefen.mobile.imkit.conversation.list.ConversationArrayList;
import com.dortefen.mobile.imkit.sdkcore.model.FunctionAccount;
import com.dortefen.mobile.imkit.sdkcore.request.UserCenter;
import com.dortefen.mobile.imlib.IMCallback;
import com.dortefen.mobile.imlib.IMConstant;
import com.dortefen.mobile.imlib.model.conversation.IConversation;
import com.dortefen.mobile.imlib.model.conversation.IConversationType;
import com.dortefen.mobile.imlib.model.user.IMUser;
import com.dortefen.mobile.imlib.util.helper.OfficialAccountHelper;
import com.dortefen.mobile.immanager.IMClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The function accounts (targets "MIS_Function_..."): their conversations are kept here, not in
 * the conversation list, which shows them folded into one parent conversation ("MIS_Function")
 * carrying their latest message, their unread count and the parent's own mute and top settings.
 * Each account's name, icon and description come from the server's function list.
 */
public class FunctionAccountManager {

    private static volatile FunctionAccountManager instance;

    private final ConversationArrayList conversations = new ConversationArrayList();
    private final List<FunctionAccount> accounts = new ArrayList<>();
    private IConversation parentConversation;
    private boolean accountsRequested;

    public static FunctionAccountManager getInstance() {
        if (instance == null) {
            synchronized (FunctionAccountManager.class) {
                if (instance == null) {
                    instance = new FunctionAccountManager();
                }
            }
        }
        return instance;
    }

    /** Mutes or unmutes every function account (locally and on the IM server). */
    public static void disturbAll(boolean shield) {
        for (IConversation conversation : getInstance().getConversations()) {
            conversation.setIsShield(shield);
            IMClient.conversationAdapter.setMuteConversation(conversation, shield, "functionDisturbAll", new IMCallback<Boolean>() {
                @Override
                public void onSuccess(String tag, Boolean result) {
                }

                @Override
                public void onError(String tag, Boolean result, int code, String message) {
                }
            });
        }
    }

    public List<IConversation> getConversations() {
        return conversations.getAll();
    }

    public IConversation findConversationById(String targetId) {
        return targetId == null ? null : conversations.get(targetId);
    }

    public IConversation getFunctionIconversation(String targetId) {
        return findConversationById(targetId);
    }

    public void addFunctionConversation(IConversation conversation) {
        if (conversation == null || !OfficialAccountHelper.isFunctionChildAccount(conversation.getTargetId())) {
            return;
        }
        conversations.add(conversation);
        notifyParentConversation();
        accountOf(conversation.getTargetId()); // the function list asked for with the first account, before a page reads it
    }

    /** Takes over the state (mute, unread, last message) of a function account's conversation. */
    public void synConversation(IConversation conversation) {
        if (conversation == null || conversations.get(conversation.getTargetId()) == null) {
            return;
        }
        conversations.set(conversation);
        notifyParentConversation();
    }

    /** The folded conversation of the list; made when the list has none yet. */
    public IConversation getParentConversation() {
        IConversation inList = ConManager.getInstance().findConversationById(OfficialAccountHelper.FUNCTION_PARENT_ID);
        if (inList != null) {
            parentConversation = inList;
        }
        if (parentConversation == null) {
            parentConversation = new IConversation();
            parentConversation.setTargetId(OfficialAccountHelper.FUNCTION_PARENT_ID);
            parentConversation.setConversationType(IConversationType.PRIVATE);
            initFunctionParentStatus();
        }
        return parentConversation;
    }

    /** The parent's mute and top settings are the app's own (not the IM server's). */
    public void initFunctionParentStatus() {
        IConversation parent = getParentConversation();
        parent.setIsShield(SpHelper.getInstance().getBoolean(IMConstant.functionParentDisturbKey, false));
        parent.setIsTop(SpHelper.getInstance().getBoolean(IMConstant.functionParentTopKey, false));
    }

    /** Puts the newest message, its sender and the unread total of the function accounts on the parent. */
    public void notifyParentConversation() {
        IConversation parent = getParentConversation();
        IConversation newest = null;
        int unread = 0;
        for (IConversation conversation : conversations.getAll()) {
            if (!conversation.isShield()) {
                unread += conversation.getUnReadMessageCount();
            }
            if (conversation.getLastMessage() != null
                    && (newest == null || conversation.getSortTime() > newest.getSortTime())) {
                newest = conversation;
            }
        }
        parent.setUnReadMessageCount(unread);
        if (newest != null) {
            parent.setLastMessage(newest.getLastMessage());
            parent.setLastestConversationFromUser(newest.getFromUser());
            parent.setSortTime(Math.max(parent.getSortTime(), newest.getSortTime()));
        }
    }

    /** After a function account's chat: its unread and mute state count in the parent again. */
    public void updateParentUnreadShield(IConversation conversation) {
        if (conversation != null && OfficialAccountHelper.isFunctionChildAccount(conversation.getTargetId())) {
            synConversation(conversation);
        }
    }

    /** The account's description, or "" until the function list has come. */
    public String getInfoByTargetId(String targetId) {
        FunctionAccount account = accountOf(targetId);
        return account == null || account.getDescribe() == null ? "" : account.getDescribe();
    }

    /** Gives the user the account's name and icon, when the function list has them. */
    public void matchAvatarName(String targetId, IMUser user) {
        FunctionAccount account = accountOf(targetId);
        if (account == null || user == null) {
            return;
        }
        if (account.getFunName() != null) {
            user.username = account.getFunName();
        }
        if (account.getFunIcon() != null) {
            user.portraituri = account.getFunIcon();
        }
    }

    private synchronized FunctionAccount accountOf(String targetId) {
        if (!accountsRequested) {
            accountsRequested = true;
            UserCenter.getInstance().getFunctionListInfo("getFunctionListInfo", "FunctionAccountManager", new IRequestUICallBack() {
                @Override
                @SuppressWarnings("unchecked")
                public void onUIThreadSuccess(String requestId, Object result, HashMap extra) {
                    synchronized (FunctionAccountManager.this) {
                        accounts.clear();
                        accounts.addAll((List<FunctionAccount>) result);
                    }
                }

                @Override
                public void onUIThreadFail(String requestId, String errorCode, String errorMsg, HashMap extra) {
                    synchronized (FunctionAccountManager.this) {
                        accountsRequested = false;
                    }
                }
            });
        }
        for (FunctionAccount account : accounts) {
            if (targetId != null && targetId.equals(account.getFunId())) {
                return account;
            }
        }
        return null;
    }
}
