/*
 * Maps between the IM layer's IMUser and the database beans Contact, ContactData, User and
 * GroupMember. Single-object converters check for required ids and return null when they are
 * missing. The list versions reuse them, returning null for a null or empty list and otherwise a
 * new list that silently drops the elements that converted to null. Contact carries profile fields
 * and ContactData carries phone and department, so an IMUser is split across both. The
 * two-argument toIMUser merges ContactData back in.
 */
package com.dortefen.mobile.imlib.util;

import android.text.TextUtils;

import com.dortefen.mobile.base.dbcenter.db.bean.Contact;
import com.dortefen.mobile.base.dbcenter.db.bean.ContactData;
import com.dortefen.mobile.base.dbcenter.db.bean.GroupMember;
import com.dortefen.mobile.base.dbcenter.db.bean.User;
import com.dortefen.mobile.imlib.model.user.IMUser;

import java.util.ArrayList;
import java.util.List;

public class UserConvertTool {
    public static Contact toContact(IMUser imUser) {
        // A Contact needs both an id and a username. Either being empty rejects the user.
        if (imUser == null || TextUtils.isEmpty(imUser.id) || TextUtils.isEmpty(imUser.username))
            return null;

        Contact contact = new Contact(imUser.id);
        contact.setSex(imUser.sexual);
        contact.setChat(imUser.chat);
        contact.setOaName(imUser.oaname);
        contact.setPortraitURL(imUser.portraituri);
        contact.setRealName(imUser.username);
        contact.setSinature(imUser.sinature);

        return contact;
    }

    public static ContactData toContactData(IMUser imUser) {
        // Only the id is required here, and phone and department may be null.
        if (imUser == null || TextUtils.isEmpty(imUser.id))
            return null;

        ContactData data = new ContactData(imUser.id);
        data.setCellPhone(imUser.mobile);
        data.setDepartFullName(imUser.departFullname);

        return data;

    }

    public static List<Contact> toContacts(List<IMUser> imUsers) {
        if (imUsers == null || imUsers.size() <= 0)
            return null;

        // The result can be empty rather than null when every element is rejected.
        List<Contact> contacts = new ArrayList<>();

        for (IMUser imUser : imUsers) {
            Contact contact = toContact(imUser);
            if (contact != null)
                contacts.add(contact);
        }

        return contacts;
    }

    public static User toDBUser(IMUser imUser) {
        if (imUser == null)
            return null;

        // There are no id checks here. Any non-null IMUser converts, even with a null id.
        User user = new User(imUser.id);
        user.setName(imUser.username);
        user.setGender(imUser.sexual);
        user.setDepartFullName(imUser.departFullname);
        user.setPortraitUri(imUser.portraituri);

        return user;
    }

    public static GroupMember toGroupMember(String groupId, IMUser imUser) {
        // An empty group id makes every member of the list version be dropped, giving an empty
        // list.
        if (imUser == null || TextUtils.isEmpty(imUser.id) || TextUtils.isEmpty(groupId))
            return null;

        GroupMember groupMember = new GroupMember();
        groupMember.setGroupID(groupId);
        groupMember.setContactID(imUser.id);

        return groupMember;
    }

    public static IMUser toIMUser(Contact contact) {
        if (contact == null || TextUtils.isEmpty(contact.getContactID())) {
            return null;
        }

        // The real name goes in through the constructor. The remaining profile fields are copied
        // from the Contact, but mobile and department are not.
        IMUser imUser = new IMUser(contact.getRealName());
        imUser.portraituri = contact.getPortraitURL();
        imUser.chat = contact.getChat();
        imUser.oaname = contact.getOaName();
        imUser.id = contact.getContactID();
        imUser.sexual = contact.getSex();
        imUser.sinature = contact.getSinature();

        return imUser;
    }

    public static List<IMUser> toIMUsers(List<Contact> contacts) {
        if (contacts == null || contacts.size() <= 0) {
            return null;
        }
        List<IMUser> imUsers = new ArrayList<>();
        for (Contact contact : contacts) {
            IMUser imUser = toIMUser(contact);
            if (imUser != null)
                imUsers.add(imUser);
        }

        return imUsers;
    }

    public static List<ContactData> toContactData(List<IMUser> imUsers) {
        if (imUsers == null || imUsers.size() <= 0) {
            return null;
        }
        List<ContactData> imUserDatas = new ArrayList<>();
        for (IMUser imUser : imUsers) {
            ContactData imUserData = toContactData(imUser);
            if (imUserData != null)
                imUserDatas.add(imUserData);
        }

        return imUserDatas;
    }

    public static List<GroupMember> toGroupMember(String groupId, List<IMUser> imUsers) {
        if (imUsers == null || imUsers.size() <= 0)
            return null;

        List<GroupMember> groupMembers = new ArrayList<>();
        for (IMUser imUser : imUsers) {
            GroupMember groupMember = toGroupMember(groupId, imUser);
            if (groupMember != null)
                groupMembers.add(groupMember);
        }

        return groupMembers;
    }

    /**
     * Copies phone and department from the data into imUser, but only when the two ids match. A
     * mismatched pair is left unchanged.
     */
    public static void toIMUser(IMUser imUser, ContactData imUserData) {
        if (imUserData == null || TextUtils.isEmpty(imUserData.getDataID()))
            return;

        // With no user given, a local IMUser is built with the data's id so that the id check
        // below passes.
        if (imUser == null) {
            imUser = new IMUser();
            imUser.id = imUserData.getDataID();
        }

        if (imUserData.getDataID().equals(imUser.id)) {
            imUser.mobile = imUserData.getCellPhone();
            imUser.departFullname = imUserData.getDepartFullName();
        }

    }
}
