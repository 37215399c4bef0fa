/*
 * Extends UserInfo with fields that only person contacts carry, such as the star, friend, gender
 * and blocked flags. parseFromSDK first lets UserInfo read the shared fields, then copies the
 * contact flags from ContactInfo and its user_info. buildContacts turns a ContactInfo list into
 * contacts and skips every entry whose source the group service reports as a group.
 * Group.buildGroups keeps exactly those skipped entries.
 */
package com.dortefen.wchat.lib.user;

import com.dortefen.wchat.api.bean.ContactInfo;
import com.dortefen.wchat.lib.WChatClient;

import java.util.ArrayList;
import java.util.List;

/**
 * 联系人信息
 */
public class Contact extends UserInfo {

    public boolean star;// 是否星标朋友
    public boolean attention;// 是否特别关注
    public boolean isFriend;// 是否好友
    public int userType;// 用户类型
    public String contactExtension;// 扩展信息
    public int gender;
    public boolean isBlacked;//是否被屏蔽

    public Contact(String uid, int source) {
        super(uid, source);
    }

    @Override
    public void parseFromSDK(ContactInfo contactInfo) {
        // Called first so the base fields are set before the contact-specific ones. contactInfo
        // and its user_info must be non-null, because both are dereferenced below.
        super.parseFromSDK(contactInfo);
        star = contactInfo.is_star;
        attention = contactInfo.is_attention;
        isFriend = contactInfo.is_contact;
        contactExtension = contactInfo.contact_extension;
        userType = contactInfo.user_info.user_type;
        gender = contactInfo.user_info.gender;
        isBlacked = contactInfo.is_blacked;
    }

    public static List<Contact> buildContacts(List<ContactInfo> contactInfoList) {
        // Null input gives null, whereas an empty list gives an empty list.
        if (contactInfoList == null) {
            return null;
        }

        List<Contact> contacts = new ArrayList<Contact>();
        for (ContactInfo info : contactInfoList) {
            // Example: from three infos, one of whose sources is a group, this returns a two-item
            // list.
            if (!WChatClient.getGroupService().isGroup(info.user_info.user_source)) {
                Contact contact = new Contact(info.user_info.user_id, info.user_info.user_source);
                contact.parseFromSDK(info);
                contacts.add(contact);
            }
        }
        return contacts;
    }

    public boolean isStar() {
        return star;
    }

    public int getGender() {
        return gender;
    }

    @Override
    public String getAvatar() {
        return avatar;
    }

    public boolean isAttention() {
        return attention;
    }

    public boolean isFriend() {
        return isFriend;
    }

    public int getUserType() {
        return userType;
    }

    @Override
    public String getNameSpell() {
        return nameSpell;
    }

}
