/*
 * Models one member of a group chat. It joins contact-level data (name, spelling, avatar, remark)
 * with group-level data (group nickname, its spelling, authority and the forbidden flag). Members
 * are built from server MemberInfo records or from a Contact, and updateFromContact and
 * checkAndUpdate later refresh those two halves separately. getNameToShow and getSpellToCompare
 * use the same priority, remark before group nickname before name, so the shown name and the sort
 * position agree. Identity is the id plus source pair, used by equals, hashCode and
 * isSameGroupMember.
 */
package com.dortefen.wchat.lib.user;

import android.text.TextUtils;

import com.dortefen.wchat.api.bean.GroupInfo;
import com.dortefen.wchat.lib.utils.Objects;

import java.util.ArrayList;

public class GroupMember implements Sortable {
    /**
     * 群主
     */
    public static final int AUTHORITY_OWNER = 1;
    /**
     * 管理员
     */
    public static final int AUTHORITY_MANAGER = 2;
    /**
     * 普通用户
     */
    public static final int AUTHORITY_NORMAL = 3;
    /**
     * 陌生人
     */
    public static final int AUTHORITY_STRANGER = 4;
    /**
     * 超级管理员
     */
    public static final int AUTHORITY_SUPER_MANAGER = 5;

    /**
     * @see {@link #getAuthority()}
     * @see {@link #AUTHORITY_OWNER}
     * @see {@link #AUTHORITY_MANAGER}
     * @see {@link #AUTHORITY_NORMAL}
     * @see {@link #AUTHORITY_STRANGER}
     * @see {@link #AUTHORITY_SUPER_MANAGER}
     */
    public int authority;

    /**
     * @see {@link Contact#avatar}
     */
    public String avatar;
    /**
     * @see {@link Contact#name}
     */
    public String name;
    /**
     * @see {@link Contact#nameSpell}
     */
    public String nameSpell;

    /**
     * @see {@link #getGroupNickName()}
     */
    public String groupNickName;
    /**
     * @see {@link #getGroupNickNameSpell()}
     */
    public String groupNickNameSpell;

    /**
     * @see {@link Contact#remark}
     */
    public Remark remark = new Remark();

    /**
     * id and source together decide equals, hashCode and isSameGroupMember; they have no setters
     * and are fixed at construction.
     */
    private String id;
    private int source;
    private boolean forbidden;

    /**
     * Copies only contact-level fields, and the remark object is shared by reference with the
     * contact. Authority stays 0, which matches none of the AUTHORITY_ constants, until it is set.
     */
    public GroupMember(Contact contact) {
        this.id = contact.getId();
        this.source = contact.getSource();
        this.avatar = contact.avatar;
        this.name = contact.name;
        this.nameSpell = contact.nameSpell;
        this.remark = contact.remark;
    }

    public GroupMember(Contact contact, int authority) {
        this(contact);
        this.authority = authority;
    }

    /**
     * Names, avatar and group nickname stay null and remark stays an empty Remark, so
     * getNameToShow returns "" until other fields are filled.
     */
    public GroupMember(String id, int source, int authority) {
        this.id = id;
        this.source = source;
        this.authority = authority;
    }

    /**
     * Fills only the group-level fields from the server record, so display and sort use the group
     * nickname until updateFromContact supplies the contact data.
     */
    static GroupMember fromMemberInfo(GroupInfo.MemberInfo memberInfo) {
        GroupMember groupMember = new GroupMember(memberInfo.user_id, memberInfo.user_source, memberInfo.authority);
        groupMember.groupNickName = memberInfo.nick_name;
        groupMember.groupNickNameSpell = memberInfo.nick_spell;
        groupMember.forbidden = memberInfo.is_forbidden;
        return groupMember;
    }

    /**
     * Returns null for a null array and an empty list for an empty one; order follows the array
     * and duplicates are kept.
     */
    static ArrayList<GroupMember> fromMemberInfos(GroupInfo.MemberInfo[] memberInfos) {
        ArrayList<GroupMember> members = null;
        if (memberInfos != null) {
            members = new ArrayList<>();
            for (GroupInfo.MemberInfo memberInfo : memberInfos) {
                GroupMember groupMember = GroupMember.fromMemberInfo(memberInfo);
                members.add(groupMember);
            }
        }
        return members;
    }

    /**
     * Reverses fromMemberInfo for id, source and the group-level fields, and returns null for a
     * null member.
     */
    private static GroupInfo.MemberInfo toMemberInfo(GroupMember groupMember) {
        GroupInfo.MemberInfo memberInfo = null;
        if (groupMember != null) {
            memberInfo = new GroupInfo.MemberInfo();
            memberInfo.authority = groupMember.authority;
            memberInfo.nick_name = groupMember.groupNickName;
            memberInfo.nick_spell = groupMember.groupNickNameSpell;
            memberInfo.user_id = groupMember.getId();
            memberInfo.user_source = groupMember.getSource();
            memberInfo.is_forbidden = groupMember.forbidden;
        }
        return memberInfo;
    }

    public int getAuthority() {
        return authority;
    }

    public String getGroupNickName() {
        return groupNickName;
    }

    public String getGroupNickNameSpell() {
        return groupNickNameSpell;
    }

    public String getId() {
        return id;
    }

    /**
     * 获取显示在界面上的名字，此名字的获取顺序如下
     * 备注 > 群名片 > 姓名 > 默认
     *
     * @return
     */
    public String getNameToShow() {
        // remark must be non-null here. Example: an empty remark name, group nickname "Lee" and
        // name "Li Wei" give "Lee".
        if (!TextUtils.isEmpty(remark.remark_name)) {
            return remark.remark_name;
        } else if (!TextUtils.isEmpty(groupNickName)) {
            return groupNickName;
        } else if (!TextUtils.isEmpty(name)) {
            return name;
        } else {
            return "";
        }
    }

    public String getRemarkName() {
        return remark.remark_name;
    }

    public String getRemarkSpell() {
        return remark.remark_spell;
    }

    public int getSource() {
        return source;
    }

    /**
     * spell must be non-empty because charAt(0) is read, and callers check this with
     * TextUtils.isEmpty first. Only an ASCII letter in first place keeps the spelling as it is:
     * "zhang" stays "zhang", while "3d" or a non-Latin first character gives "#3d", grouping such
     * keys under "#".
     */
    private String toSortKey(String spell) {
        char first = spell.charAt(0);
        if (('a' <= first && first <= 'z') || ('A' <= first && first <= 'Z')) {
            return spell;
        }
        return "#" + spell;
    }

    @Override
    public String getSpellToCompare() {
        // When a name source is set but its spelling is empty, the raw text gets a "#" prefix
        // instead; for example, remark name "Bob" with no remark spell gives "#Bob".
        if (!TextUtils.isEmpty(remark.remark_name)) {
            if (!TextUtils.isEmpty(remark.remark_spell)) {
                return toSortKey(remark.remark_spell);
            } else {
                return "#" + remark.remark_name;
            }
        } else if (!TextUtils.isEmpty(groupNickName)) {
            if (!TextUtils.isEmpty(groupNickNameSpell)) {
                return toSortKey(groupNickNameSpell);
            } else {
                return "#" + groupNickName;
            }
        } else if (!TextUtils.isEmpty(nameSpell)) {
            return toSortKey(nameSpell);
        } else {
            return "#" + name;
        }
    }

    public boolean isForbidden() {
        return forbidden;
    }

    /**
     * 判断群成员名是否包含输入
     * 搜索的顺序为 群昵称,备注,姓名
     *
     * @param query：已经转换为小写
     * @return
     */
    public boolean isNameContainsLowerKey(String query) {
        // query must be non-null and already lower case, because only the field side is
        // lowercased. Fields are tried in this order: group nickname, remark name, name, then the
        // three spellings. The first match ends the search, and null or empty fields are skipped.
        boolean isContains = false;
        if (!TextUtils.isEmpty(getGroupNickName()) && getGroupNickName().toLowerCase().contains(query)) {
            isContains = true;
        } else if (!TextUtils.isEmpty(getRemarkName()) && getRemarkName().toLowerCase().contains(query)) {
            isContains = true;
        } else if (!TextUtils.isEmpty(name) && name.toLowerCase().contains(query)) {
            isContains = true;
        } else if (!TextUtils.isEmpty(groupNickNameSpell) && groupNickNameSpell.toLowerCase().contains(query)) {
            isContains = true;
        } else if (!TextUtils.isEmpty(getRemarkSpell()) && getRemarkSpell().toLowerCase().contains(query)) {
            isContains = true;
        } else if (!TextUtils.isEmpty(nameSpell) && nameSpell.toLowerCase().contains(query)) {
            isContains = true;
        }

        return isContains;
    }

    /**
     * Compares the same two fields as equals, but TextUtils.equals lets two null ids match; a null
     * argument throws.
     */
    public boolean isSameGroupMember(GroupMember groupMember) {
        return TextUtils.equals(groupMember.getId(), this.getId())
                && groupMember.getSource() == this.getSource();
    }

    public void setAuthority(int authority) {
        this.authority = authority;
    }

    public void setForbidden(boolean forbidden) {
        this.forbidden = forbidden;
    }

    public void setGroupNickName(String groupNickName) {
        this.groupNickName = groupNickName;
    }

    public void setGroupNickNameSpell(String groupNickNameSpell) {
        this.groupNickNameSpell = groupNickNameSpell;
    }

    public void setRemark(Remark remark) {
        this.remark = remark;
    }

    @Override
    public String toString() {
        return "GroupMember{" +
                "authority=" + authority +
                ", groupNickName='" + groupNickName + '\'' +
                ", groupNickNameSpell='" + groupNickNameSpell + '\'' +
                ", avatar='" + avatar + '\'' +
                ", name='" + name + '\'' +
                ", nameSpell='" + nameSpell + '\'' +
                ", remark=" + remark +
                ", id='" + id + '\'' +
                ", source=" + source +
                '}';
    }

    /**
     * 更新联系人属性
     *
     * @param contact
     */
    public void updateFromContact(Contact contact) {
        // Refreshes only contact-level fields, so group nickname, authority and forbidden keep
        // their values.
        this.name = contact.name;
        this.nameSpell = contact.nameSpell;
        this.avatar = contact.avatar;
        this.remark = contact.remark;
    }

    /**
     * 检查成员是否需要更新属性
     *
     * @param groupMember :已有的成员
     * @return true：需要更新
     * false：不需要更新
     */
    public boolean checkAndUpdate(GroupMember groupMember) {
        // As soon as any of the four group-level fields differs, all four are copied from the
        // given member and true is returned. Identity and contact-level fields are never compared
        // or changed. Example: same nickname and spelling but authority 3 against 2 copies
        // everything.
        boolean needUpdate = false;

        //检查是否需要更新属性
        if (!TextUtils.equals(this.groupNickName, groupMember.groupNickName)) {
            needUpdate = true;
        } else if (!TextUtils.equals(this.groupNickNameSpell, groupMember.groupNickNameSpell)) {
            needUpdate = true;
        } else if (this.authority != groupMember.authority) {
            needUpdate = true;
        } else if (this.forbidden != groupMember.forbidden) {
            needUpdate = true;
        }

        if (needUpdate) {
            this.groupNickName = groupMember.groupNickName;
            this.forbidden = groupMember.forbidden;
            this.authority = groupMember.authority;
            this.groupNickNameSpell = groupMember.groupNickNameSpell;
        }

        return needUpdate;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof GroupMember)) return false;

        GroupMember contactInfo = (GroupMember) o;

        // Equal only when the other member has a non-empty id equal to this id and the same
        // source. A member with a null or empty id equals nothing but itself.
        return !(TextUtils.isEmpty(contactInfo.id) || !contactInfo.id.equals(this.id))
                && contactInfo.source == this.source;

    }

    @Override
    public int hashCode() {
        // Hashes the two fields that equals compares, so equal members share a hash code.
        return Objects.hash(id, source);
    }
}
