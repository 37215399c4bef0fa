/*
 * Holds an official account's fields and derives its reply state from status: 1 means enabled,
 * while 0 and 2 each yield a notice shown to the user.
 */
package com.dortefen.mobile.imlib.model.offical;

public class OfficialBean {
    public String manager;
    public String realName;
    public String createTime;
    public String password;
    public String abstracts;
    public int status;
    public String idStr;
    public String messageId;
    public String portrait;
    public String account;
    public String id;
    public String name;
    public String updateTime;

    public String getNoticeMessage() {
        if (status == 0) {
            return "该公众号已被禁用";
        } else if (status == 2) {
            return "您尚未关注该公众号，暂时不能回复内容哦";
        } else {
            // Any other status, including 1, gives an empty notice.
            return "";
        }
    }

    public String getTargetId() {
        // The target is messageId, not id.
        return messageId;
    }

    public boolean isEnable() {
        return status == 1;
    }

}
