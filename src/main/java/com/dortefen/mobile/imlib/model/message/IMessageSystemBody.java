/*
 * Represents a group-operation notice. It takes a raw JSON operation record, copies the names, ids
 * and member count it carries into fields, then builds a display sentence and a SystemMsgType from
 * the operation keyword. setData drives the flow by storing the JSON and calling analysisData,
 * which ends in splicingContent. The operation keyword must therefore be set before setData, or
 * the sentence is built from a stale or null keyword. The resulting content feeds the message
 * digest, and a subset of the fields is carried through a Parcel.
 */
package com.dortefen.mobile.imlib.model.message;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.dortefen.mobile.base.common.json.GSonHelper;
import com.dortefen.mobile.imlib.model.message.base.IMessageBody;
import com.dortefen.mobile.imlib.model.user.IMUser;

public class IMessageSystemBody extends IMessageBody implements Parcelable {
    /**
     * Display category chosen by splicingContent. NORMAL covers the bulletin change and any
     * keyword it does not recognise.
     */
    public enum SystemMsgType {
        ADD_GROUP, CREATE_GROUP, EXIT_GROUP, KICK_GROUP, RENAME_GROUP, DISMISS_GROUP, CHANGE_MASTER, NORMAL
    }

    //全部信息
    private String data;
    //提示文案
    private String content;
    private SystemMsgType systemMsgType;

    /**
     * Keyword such as Create, Add or Rename that selects the sentence template in splicingContent.
     */
    private String operation;//系统消息种类

    private int memberCount;//成员数量

    //目标用户id
    public String targetId;

    //操作人ID
    private String operatorUserId;

    private String operatorName;//操作人姓名

    //目标用户名字
    private String targetUserDisplayNames;

    //重命名系统消息中，新名字字段
    private String operationResult;

    private String newUserName;//新群主姓名

    //当前用户是否是被操作者
    private boolean isCurrentUserPassive = false;

    /**
     * 解析的系统消息
     *
     * @param data 操作详细信息
     */
    private void analysisData(String data) {
        // If the payload fails to parse, the exception is printed and swallowed and d stays null.
        // The sentence is still rebuilt from whatever the fields already hold.
        Gson gson = GSonHelper.getGSon();
        Data d;
        try {
            d = gson.fromJson(data, Data.class);
        } catch (Exception e) {
            d = null;
            e.printStackTrace();
        }

        // Each field is overwritten only when the JSON supplies it, so earlier values survive a
        // partial payload. memberCount treats 0 as absent, so a parsed count of 0 leaves the
        // earlier count in place.
        if (d != null) {
            if (d.operatorNickname != null) {
                this.operatorName = d.operatorNickname;
            }
            if (d.targetUserDisplayNames != null) {
                this.targetUserDisplayNames = d.targetUserDisplayNames;
            }
            if (d.targetUserIds != null) {
                this.targetId = d.targetUserIds;
            }
            if (d.targetGroupName != null) {
                // targetGroupName lands in operationResult, which the Rename sentence uses as the
                // new group name.
                this.operationResult = d.targetGroupName;
            }
            if (d.newUserName != null) {
                this.newUserName = d.newUserName;
            }
            if (d.memberCount != 0) {
                this.memberCount = d.memberCount;
            }
        }

        splicingContent();
    }

    /**
     * 组合成展示提示文案
     */
    private void splicingContent() {
        // Picks the template by exact, case-sensitive keyword match. For example, operation Kicked
        // with targetUserDisplayNames A and operatorName B gives the sentence "A 被 B 移出了群聊" and
        // KICK_GROUP. Create and Add produce the same sentence but different types.
        if ("Create".equals(operation)) {
            content = operatorName + " 邀请了 " + targetUserDisplayNames + " 加入了群聊";
            systemMsgType = SystemMsgType.CREATE_GROUP;
        } else if ("Add".equals(operation)) {
            systemMsgType = SystemMsgType.ADD_GROUP;
            content = operatorName + " 邀请了 " + targetUserDisplayNames + " 加入了群聊";
        } else if ("Quit".equals(operation)) {
            systemMsgType = SystemMsgType.EXIT_GROUP;
            content = targetUserDisplayNames + " 退出了群聊";
        } else if ("Kicked".equals(operation)) {
            systemMsgType = SystemMsgType.KICK_GROUP;
            content = targetUserDisplayNames + " 被 " + operatorName + " 移出了群聊";
        } else if ("Rename".equals(operation)) {
            systemMsgType = SystemMsgType.RENAME_GROUP;
            content = operatorName + " 修改群名称为 " + operationResult;
        } else if ("Bulletin".equals(operation)) {
            content = operatorName + " 修改了群公告";
            systemMsgType = SystemMsgType.NORMAL;
        } else if ("Dismiss".equals(operation)) {
            content = operatorName + " 解散了群聊";
            systemMsgType = SystemMsgType.DISMISS_GROUP;
        } else if ("Remaster".equals(operation)) {
            content = "群主由\"" + operatorName + "\"变更为\"" + newUserName + "\"";
            systemMsgType = SystemMsgType.CHANGE_MASTER;
        } else if (TextUtils.equals(operation, "QRAdd")) {
            systemMsgType = SystemMsgType.ADD_GROUP;
            content = targetUserDisplayNames + "扫描二维码" + "加入群聊";
        } else if (!"Quit".equals(operation)) {
            systemMsgType = SystemMsgType.NORMAL;
            content = "未知消息";
        }
    }

    /**
     * 系统消息是否是重复消息
     *
     * @return true 是重复消息 false 不是重复消息
     */
    boolean isRepeat() {
        // Only a CREATE_GROUP notice counts as a repeat. Every other type, including null, returns
        // false.
        if (systemMsgType == SystemMsgType.CREATE_GROUP)
            return true;
        return false;
    }

    public IMessageSystemBody() {
    }

    public IMessageSystemBody(String content) {
        this.content = content;
    }

    /**
     * Falls back to the fixed system-message placeholder when content is null or empty. Otherwise
     * it returns the built or assigned sentence.
     */
    @Override
    protected String getMessageDigest() {
        if (TextUtils.isEmpty(content)) {
            return "[系统消息]";
        } else {
            return getContent();
        }
    }

    public String getContent() {
        return content;
    }

    public String getData() {
        return data;
    }

    public int getMemberCount() {
        return memberCount;
    }

    public String getOperation() {
        return operation;
    }

    public String getOperationResult() {
        return operationResult;
    }

    public String getOperatorUserId() {
        return operatorUserId;
    }

    public SystemMsgType getSystemMsgType() {
        return systemMsgType;
    }

    public String getTargetUserDisplayNames() {
        return targetUserDisplayNames;
    }

    public String getTargetUserId() {
        return targetId;
    }

    public boolean isCurrentUserPassive() {
        return isCurrentUserPassive;
    }


    @Override
    protected void setBodyType() {
        this.bodyType = "operation_tip";
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCurrentUserPassive(boolean currentUserPassive) {
        isCurrentUserPassive = currentUserPassive;
    }

    /**
     * Stores the raw JSON and parses it at once, overwriting content and systemMsgType as a side
     * effect.
     */
    public void setData(String data) {
        this.data = data;
        analysisData(data);
    }

    public void setOperation(String operation) {
        this.operation = operation;
    }

    public void setOperationResult(String operationResult) {
        this.operationResult = operationResult;
    }

    public void setOperatorUserId(String operatorUserId) {
        this.operatorUserId = operatorUserId;
    }

    public void setSystemMsgType(SystemMsgType systemMsgType) {
        this.systemMsgType = systemMsgType;
    }

    /**
     * Gson target for the payload. Field names must match the JSON keys for Gson to fill them.
     */
    private static class Data {
        long timestamp;
        String operatorNickname;
        String targetUserIds;
        String targetUserDisplayNames;
        String targetGroupName;
        String newUserName;//新群主姓名
        int memberCount;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes seven strings and then imUser. The Parcel constructor must read them in the same
     * order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.data);
        dest.writeString(this.content);
        dest.writeString(this.targetId);
        dest.writeString(this.operatorUserId);
        dest.writeString(this.operatorName);
        dest.writeString(this.operation);
        dest.writeString(this.operationResult);
        dest.writeParcelable(this.imUser, flags);
    }

    /**
     * A rebuilt instance is not parsed again. data is restored as stored, and content comes
     * straight from the parcel rather than from analysisData.
     */
    protected IMessageSystemBody(Parcel in) {
        this.data = in.readString();
        this.content = in.readString();
        this.targetId = in.readString();
        this.operatorUserId = in.readString();
        this.operatorName = in.readString();
        this.operation = in.readString();
        this.operationResult = in.readString();
        this.imUser = in.readParcelable(IMUser.class.getClassLoader());
    }

    public static final Parcelable.Creator<IMessageSystemBody> CREATOR = new Parcelable.Creator<IMessageSystemBody>() {
        @Override
        public IMessageSystemBody createFromParcel(Parcel source) {
            return new IMessageSystemBody(source);
        }

        @Override
        public IMessageSystemBody[] newArray(int size) {
            return new IMessageSystemBody[size];
        }
    };
}
