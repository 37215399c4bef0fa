/*
 * Copies the id, avatar, name, name spelling, type and source of a UserInfo into a standalone
 * contact object, one at a time or for a whole list. The static builders create the object and
 * call parseFromSDKPublicContact, and getters and setters expose each field afterwards.
 */
package com.dortefen.wchat.lib.pubcontact;

import com.dortefen.wchat.api.bean.UserInfo;

import java.util.ArrayList;
import java.util.List;

public class PublicContactInfo {
    private String user_id;
    private String avatar;
    private String user_name;
    private String name_spell;
    private int user_type;
    private int user_source;

    /**
     * Returns null for a null UserInfo instead of an empty contact.
     */
    public static PublicContactInfo buildPublicContact(UserInfo userInfo) {
        if (userInfo == null) {
            return null;
        }

        PublicContactInfo contactInfo = new PublicContactInfo();
        contactInfo.parseFromSDKPublicContact(userInfo);

        return contactInfo;
    }

    /**
     * Returns null for a null list and an empty list for an empty one. A null element becomes a
     * null entry, since buildPublicContact returns null for it, so the result always has the size
     * of the input.
     */
    public static List<PublicContactInfo> buildPublicContacts(List<UserInfo> userInfos) {
        if (userInfos == null) {
            return null;
        }

        List<PublicContactInfo> publicContactInfoList = new ArrayList<>();
        for (UserInfo userInfo : userInfos) {
            publicContactInfoList.add(buildPublicContact(userInfo));
        }

        return publicContactInfoList;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getName_spell() {
        return name_spell;
    }

    public String getUser_id() {
        return user_id;
    }

    public String getUser_name() {
        return user_name;
    }

    public int getUser_source() {
        return user_source;
    }

    public int getUser_type() {
        return user_type;
    }

    /**
     * Overwrites every field from userInfo. userInfo must be non-null, because it is dereferenced
     * directly.
     */
    public void parseFromSDKPublicContact(UserInfo userInfo) {
        this.user_id = userInfo.user_id;
        this.avatar = userInfo.avatar;
        this.user_name = userInfo.user_name;
        this.name_spell = userInfo.name_spell;
        this.user_type = userInfo.user_type;
        this.user_source = userInfo.user_source;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setName_spell(String name_spell) {
        this.name_spell = name_spell;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public void setUser_source(int user_source) {
        this.user_source = user_source;
    }

    public void setUser_type(int user_type) {
        this.user_type = user_type;
    }
}
