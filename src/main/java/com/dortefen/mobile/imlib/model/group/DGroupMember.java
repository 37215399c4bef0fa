/*
 * Group member record that converts to IMUser one at a time or as a list; members without an id or
 * nickname are dropped.
 */
package com.dortefen.mobile.imlib.model.group;

import android.text.TextUtils;

import com.dortefen.mobile.imlib.model.user.IMUser;

import java.util.ArrayList;
import java.util.List;

/**
 * 群成员数据模型
 */
public class DGroupMember {
    public String userId;
    public String nickname;
    public String nicknamePinyin;   //昵称拼音
    public String address_book;     //通讯录

    public boolean forbidTalk;
    public float addTime;           //加入时间

    public String remark;
    public String authority;
    public String avatar;           //头像
    public int source;
    public String userStatus;

    /**
     * Returns null, not an empty list, when the input is null or empty. Otherwise the list can
     * still be empty if every member lacks an id or nickname.
     */
    public static ArrayList<IMUser> toIMUsers(List<DGroupMember> groupMembers) {
        ArrayList<IMUser> data = null;
        if (groupMembers != null && groupMembers.size() > 0) {
            data = new ArrayList<>();
            for (DGroupMember member : groupMembers) {
                IMUser imUser = member.toIMUser();
                if (imUser != null) {
                    data.add(imUser);
                }
            }
        }
        return data;
    }

    /**
     * Needs both userId and nickname. The pinyin goes to oaname and authority goes to role;
     * forbidTalk, addTime and remark are not carried over.
     */
    public IMUser toIMUser() {
        if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(nickname)) {
            return null;
        }
        IMUser user = new IMUser();
        user.username = nickname;
        user.id = userId;
        user.source = source;
        user.oaname = nicknamePinyin;
        user.role = authority;
        user.portraituri = avatar;
        user.addressBook = address_book;
        user.userStatus = userStatus;
        return user;
    }
}
