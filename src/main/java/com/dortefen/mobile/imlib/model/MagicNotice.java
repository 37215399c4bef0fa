/*
 * Data holder describing the party that issues a notice: its id, title, description and avatar.
 */
package com.dortefen.mobile.imlib.model;

public class MagicNotice {

    /**
     * key信息提醒方ID
     */
    public String noticerId;

    /**
     * 消息提醒方标题
     */
    public String noticerTitle;

    /**
     * 消息提醒方描述
     */
    public String noticerDescription;

    /**
     * 消息提醒方头像
     */
    public String noticerAvatar;
}
