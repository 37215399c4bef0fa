package com.dortefen.wchat.api.internal;

import com.dortefen.wchat.api.bean.ContactInfo;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the native methods of ContactsImp (libwchat): contacts, groups, user info in
 * batches, remarks, the black list and the top and silence flags, answered from ImServer.
 */
@Implements(ContactsImp.class)
public class ShadowContactsImp {
    private static final int GET_CONTACTS = 0x2001, DEL_CONTACT = 0x2003, ADD_BLACK = 0x2007, DEL_BLACK = 0x2008,
            IS_BLACKED = 0x2009, REMARK = 0x2010, SHOP_BATCH = 0x2017, LATEST_BATCH = 0x2016, LOCAL_BATCH = 0x2018,
            SET_SILENCE = 0x2019, SET_TOP = 0x2020, CONTACTS_CHANGED = 17;

    private static String self() {
        return ImEngine.get().userKey;
    }

    private static void contactsChanged() {
        ImEngine.post(CONTACTS_CHANGED, 0, 1, ImEngine.ok(), null, ImEngine.get().callbacks.get(CONTACTS_CHANGED));
    }

    @Implementation
    protected static void getContactsAsync(long clientPtr, Object callback) {
        ImEngine.post(GET_CONTACTS, 0, 0, ImEngine.ok(), ImEngine.server().contacts(self(), false), callback);
    }

    @Implementation
    protected static void getGroupsAsync(long clientPtr, Object callback) {
        ImEngine.post(GET_CONTACTS, 0, 0, ImEngine.ok(), ImEngine.server().contacts(self(), true), callback);
    }

    @Implementation
    protected static void delContactAsync(long clientPtr, String contactId, int contactType, Object callback) {
        int code = ImEngine.server().deleteContact(self(), ImServer.key(contactId, contactType));
        ImEngine.post(DEL_CONTACT, 0, 0, code == 0 ? ImEngine.ok() : ImEngine.error(code, "not a contact"), null, callback);
        if (code == 0) {
            contactsChanged();
        }
    }

    @Implementation
    protected static void AddBlackListAsync(long clientPtr, String uid, int clientType, Object callback) {
        ImEngine.server().setBlacked(self(), ImServer.key(uid, clientType), true);
        ImEngine.post(ADD_BLACK, 0, 0, ImEngine.ok(), null, callback);
    }

    @Implementation
    protected static void DeleteBlackListAsync(long clientPtr, String uid, int clientType, Object callback) {
        ImEngine.server().setBlacked(self(), ImServer.key(uid, clientType), false);
        ImEngine.post(DEL_BLACK, 0, 0, ImEngine.ok(), null, callback);
    }

    @Implementation
    protected static void isBlackedAsync(long clientPtr, String uid, int clientType, Object callback) {
        boolean blacked = ImEngine.server().isBlacked(self(), ImServer.key(uid, clientType));
        ImEngine.post(IS_BLACKED, 0, blacked ? 1 : 0, ImEngine.ok(), null, callback);
    }

    @Implementation
    protected static void setTopAsync(long clientPtr, String contactId, int contactType, boolean top, Object callback) {
        ImEngine.server().setTalkFlag(self(), ImServer.key(contactId, contactType), true, top);
        ImEngine.post(SET_TOP, 0, 0, ImEngine.ok(), null, callback);
        ImEngine.get().onTalksChanged(self());
    }

    @Implementation
    protected static void setSilenceAsync(long clientPtr, String contactId, int contactType, boolean isSilent, Object callback) {
        ImEngine.server().setTalkFlag(self(), ImServer.key(contactId, contactType), false, isSilent);
        ImEngine.post(SET_SILENCE, 0, 0, ImEngine.ok(), null, callback);
        ImEngine.get().onTalksChanged(self());
    }

    @Implementation
    protected static void RemarkAsync(long clientPtr, String uid, int clientType, String remark, String desc, Object callback) {
        int code = ImEngine.server().remark(self(), ImServer.key(uid, clientType), remark, desc);
        ImEngine.post(REMARK, 0, 0, code == 0 ? ImEngine.ok() : ImEngine.error(code, "can't remark"), null, callback);
        if (code == 0) {
            contactsChanged();
            ImEngine.get().userInfoChanged(ImServer.key(uid, clientType));
        }
    }

    /**
     * uids holds an id and a source for each user, in a slot of stride entries (the server
     * batches use four, the local one two); unknown users are left out.
     */
    private static List<ContactInfo> batch(Object[] uids, int stride) {
        List<ContactInfo> list = new ArrayList<>();
        for (int i = 0; i + 1 < uids.length; i += stride) {
            ContactInfo info = ImEngine.server().contactInfo(self(), ImServer.key(String.valueOf(uids[i]),
                    Integer.parseInt(String.valueOf(uids[i + 1]))));
            if (info != null) {
                list.add(info);
            }
        }
        return list;
    }

    @Implementation
    protected static void GetShopUserInfoBatchAsync(long clientPtr, Object[] uids, Object callback) {
        ImEngine.post(SHOP_BATCH, 0, 0, ImEngine.ok(), batch(uids, 4), callback);
    }

    @Implementation
    protected static void GetLastShopUserInfoBatchAsync(long clientPtr, Object[] uids, Object callback) {
        ImEngine.post(LATEST_BATCH, 0, 0, ImEngine.ok(), batch(uids, 4), callback);
    }

    @Implementation
    protected static void GetLocalUserInfoBatchAsync(long clientPtr, String[] uids, Object callback) {
        ImEngine.post(LOCAL_BATCH, 0, 0, ImEngine.ok(), batch(uids, 2), callback);
    }

    @Implementation
    protected static void regUserInfoChange(long clientPtr, String uid, int clienType) {
        ImEngine.get().watched.add(ImServer.key(uid, clienType));
    }

    @Implementation
    protected static void unRegUserInfoChange(long clientPtr, String uid, int clienType) {
        ImEngine.get().watched.remove(ImServer.key(uid, clienType));
    }
}
