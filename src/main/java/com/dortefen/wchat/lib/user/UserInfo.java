/*
 * Models a contact user with name, spelling, avatar, remark, an extension string and two session
 * flags, mute and stick. parseFromSDK fills all of these from a ContactInfo record, passing the
 * remark JSON to Remark and the msg_set JSON to parseMsgSet. getNameToShow and getSpellToCompare
 * both prefer the remark name over the user name, so the shown name and the sort order agree.
 * Identity is the id plus source pair.
 */
package com.dortefen.wchat.lib.user;

import android.text.TextUtils;

import com.dortefen.wchat.api.bean.ContactInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfo implements Sortable {

    public String avatar;

    public String name;
    public String nameSpell;
    public Remark remark = new Remark();

    private String id;
    private int source;
    private String userExtension;

    // 是否设置了免打扰
    private boolean mute;
    // 是否置顶
    private boolean stick;

    public UserInfo(String id, int source) {
        this.id = id;
        this.source = source;
    }

    /**
     * Sets mute when "silent" is 1 and stick when "ses_top" is 1, and a missing key reads as 0,
     * giving false. Empty or invalid JSON leaves both flags as they were.
     */
    private void parseMsgSet(String sesSetJson) {
        if (!TextUtils.isEmpty(sesSetJson)) {
            JSONObject sesSet = null;
            try {
                sesSet = new JSONObject(sesSetJson);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (sesSet != null) {
                mute = sesSet.optInt("silent") == 1;
                stick =  sesSet.optInt("ses_top") == 1;
            }
        }
    }

    /**
     * spell must be non-empty. An ASCII letter in first place keeps the spelling, and anything
     * else gets a "#" prefix: "li" stays "li", "9a" becomes "#9a".
     */
    private String toSortKey(String spell) {
        char first = spell.charAt(0);
        if (('a' <= first && first <= 'z') || ('A' <= first && first <= 'Z')) {
            return spell;
        }
        return "#" + spell;
    }

    @Override
    public boolean equals(Object obj) {

        if (!(obj instanceof UserInfo)) return false;

        // Needs a non-empty id on this object that equals the other's id, plus the same source.
        if (!TextUtils.isEmpty(this.id) && this.id.equals(((UserInfo) obj).id)
                && this.source == ((UserInfo) obj).source) {
            return true;

        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        // Starts from source, adds the id hash when the id is non-empty, then folds the high 16
        // bits into the low ones. Equal objects share id and source, so they get the same hash.
        int result = this.source;
        if (!TextUtils.isEmpty(this.id)) {
            int h = result + this.id.hashCode();
            result = h ^ (h >>> 16);
        }
        return result;
    }

    /**
     * 获取用户头像
     *
     * @return
     */
    public String getAvatar() {
        return avatar;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getNameSpell() {
        return nameSpell;
    }

    /**
     * 获取显示在界面上的名字，此名字的获取顺序如下
     * 备注 > 姓名 > 默认
     *
     * @return
     */
    public String getNameToShow() {
        // Emptiness is judged on trimmed text, but the untrimmed value is returned. A remark name
        // of only spaces falls through to name, while " Bob" comes back with its leading space.
        if (remark.remark_name != null && !TextUtils.isEmpty(remark.remark_name.trim())) {
            return remark.remark_name;
        } else if (name != null && !TextUtils.isEmpty(name.trim())) {
            return name;
        } else {
            return "";
        }
    }

    public int getSource() {
        return source;
    }

    /**
     * 获取用于比较大小的拼音字符串。
     * 备注名不为空时，使用备注名的拼音；
     * 备注名为空时，若姓名拼音不为空，使用姓名的拼音；
     * 否则返回"#"拼接姓名。
     *
     * @return
     */
    @Override
    public String getSpellToCompare() {
        // Example: remark name "Bob" with spell "bob" gives "bob"; with an empty spell it gives
        // "#Bob"; with no remark name and name spell "li" it gives "li".
        if (!TextUtils.isEmpty(remark.remark_name)) {
            if (!TextUtils.isEmpty(remark.remark_spell)) {
                return toSortKey(remark.remark_spell);
            } else {
                return "#" + remark.remark_name;
            }
        } else {
            if (!TextUtils.isEmpty(nameSpell)) {
                return toSortKey(nameSpell);
            } else {
                return "#" + name;
            }
        }
    }

    public String getUserExtension() {
        return userExtension;
    }

    /**
     * 是否添加了【免打扰】标识
     *
     * @return true/false
     */
    public boolean isMute() {
        return mute;
    }

    /**
     * 是否添加了【置顶】标识
     *
     * @return
     */
    public boolean isStick() {
        return stick;
    }

    /**
     * contactInfo and its user_info must be non-null. An empty remark string keeps the existing
     * Remark fields, and an empty msg_set keeps mute and stick.
     */
    public void parseFromSDK(ContactInfo contactInfo) {
        this.avatar = contactInfo.user_info.avatar;
        this.name = contactInfo.user_info.user_name;
        this.nameSpell = contactInfo.user_info.name_spell;
        this.userExtension = contactInfo.user_info.user_extension;

        remark.parseFromJsonString(contactInfo.remark);
        parseMsgSet(contactInfo.user_info.msg_set);
    }

    @Override
    public String toString() {
        return "UserInfo{" +
                "avatar='" + avatar + '\'' +
                ", name='" + name + '\'' +
                ", nameSpell='" + nameSpell + '\'' +
                ", remark=" + remark +
                ", id='" + id + '\'' +
                ", source=" + source +
                ", isTalkMute=" + mute + '\'' +
                ", isStick=" + stick + '\'' +
                '}';
    }
}
