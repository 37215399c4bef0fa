/*
 * Holds, as one process-wide instance, the conversations picked as forward targets and the two
 * list adapters that show that selection. Add and remove calls edit a LinkedList checked by target
 * id, then tell both adapters to redraw. setAdapters must run before any redraw can reach a
 * screen, and clearAdapters drops the references again. getUsers turns the selection into the user
 * list the dialog shows, and userToCon goes the other way, wrapping a user as a conversation.
 */
package com.dortefen.mobile.imkit.chat.forward;

import androidx.annotation.NonNull;

import com.dortefen.mobile.imlib.model.conversation.IConversation;
import com.dortefen.mobile.imlib.model.user.IMUser;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;

/**
 * 包含逻辑
 * 1.转发消息历史会话人员
 * add,remove
 * 2.群聊&联系人 adapter;
 */
public class ForwardDataHelper {
    private static ForwardDataHelper instance = null;

    /**
     * 转发人
     */
    private LinkedList<IConversation> conversations = new LinkedList<>();

    // 两种选择Adapter
    private ContactsAdapter contactsAdapter;
    private SelectConversationAdapter selectConversationAdapter;

    private ForwardDataHelper() {

    }

    /**
     * Creates the instance on the first call and returns that same one afterwards, so the
     * selection lasts between screens until it is cleared.
     */
    public static ForwardDataHelper getInstance() {
        if (instance == null) {
            synchronized (ForwardDataHelper.class) {
                if (instance == null) {
                    instance = new ForwardDataHelper();
                }
            }
        }
        return instance;
    }

    /**
     * The type comes from isGroup and the target id from the user's id. Example: a group user with
     * id g1 gives type 3 and target g1.
     */
    public static  IConversation userToCon(IMUser user){
        IConversation iConversation =new IConversation();
        // 3: 群聊, 1: 单聊
        iConversation.setConversationType(user.isGroup? 3 : 1);
        iConversation.setTargetId(user.id);
        iConversation.setFromUser(user);
        return  iConversation;
    }


    void addConversation(IConversation iConversation) {
        if (iConversation == null) {
            return;
        }
        // A second entry with the same target id is skipped, but the adapters are still notified.
        if (!contains(iConversation.getTargetId())) {
            conversations.add(iConversation);
        }
        notifyAdapters();
    }

    /**
     * Same as addConversation, except the redraw runs only when needRefresh is true and is
     * otherwise left to a later notifyAdapters call.
     */
    void addConversationMaybeRefresh(IConversation iConversation, boolean needRefresh) {
        if (iConversation == null) {
            return;
        }
        if (!contains(iConversation.getTargetId())) {
            conversations.add(iConversation);
        }
        if (needRefresh) {
            notifyAdapters();
        }
    }

    void setAdapters(ContactsAdapter selectContactAdapter, SelectConversationAdapter selectConversationAdapter) {
        this.contactsAdapter = selectContactAdapter;
        this.selectConversationAdapter = selectConversationAdapter;
    }

    /**
     * Linear scan by target id. targetId must not be null, because equals is called on it.
     */
    public boolean contains(@NonNull String targetId) {
        for (int i = 0; i < conversations.size(); i++) {
            if (targetId.equals(conversations.get(i).getTargetId())) {
                return true;
            }
        }
        return false;
    }

    void clearConversations() {
        if (conversations != null) {
            conversations.clear();
        }
        notifyAdapters();
    }

    ArrayList<IMUser> getUsers() {
        // The 9 is only a starting capacity, and the list grows past it.
        ArrayList<IMUser> users = new ArrayList<>(9);
        for (int i = 0; i < conversations.size(); i++) {
            // Copies the conversation's group flag onto its user object, changing that user in
            // place.
            if (conversations.get(i).isGroup()) {
                conversations.get(i).getFromUser().isGroup = true;
            }
            users.add(conversations.get(i).getFromUser());
        }
        return users;
    }

    /**
     * Returns the live list, not a copy, so edits by callers change the selection directly.
     */
    LinkedList<IConversation> getConversations() {
        return conversations;
    }

    int getConversationCount() {
        return conversations != null ? conversations.size() : 0;
    }

    // 通知两种Adapter更新自身
    void notifyAdapters() {
        if (contactsAdapter != null) {
            contactsAdapter.notifyDataSetChanged();
        }
        if (selectConversationAdapter != null) {
            selectConversationAdapter.notifyDataSetChanged();
        }
    }

    void clearAdapters() {
        contactsAdapter = null;
        selectConversationAdapter = null;
    }

    public void removeConversation(IConversation selectIConversation) {

        if (selectIConversation==null){

            return;
        }
        if (selectIConversation.getTargetId()==null){

            return;
        }
        // The check is by target id, but the loop below removes the first entry whose user id
        // matches and then stops.
        if (contains(selectIConversation.getTargetId())){
            Iterator<IConversation> iterator = conversations.iterator();

            while (iterator.hasNext()) {
                IConversation iConversation = iterator.next();

                try {
                    if (selectIConversation.getFromUser().id.equals(iConversation.getFromUser().id)){
                        iterator.remove();
                        break;
                    }
                } catch (Exception e) { // Guard against a null user somewhere.
                    e.printStackTrace();
                    continue;
                }

            }
            notifyAdapters();
        }
    }
    /**
     * position indexes the current list, and LinkedList.get throws when it is out of range.
     */
    public void removeConversation(int position) {
       removeConversation(  conversations.get(position));
    }
}
