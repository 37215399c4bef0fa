/*
 * Plain mutable holder for one push message: its content, notification display fields, routing
 * targets, channel and sender details, plus appId, module and an untyped payload. obtain builds a
 * model with only appId, module and content set, leaving every other field at its Java default of
 * null or 0. toString renders every field for logging and shows messageType as Notify when it is 0
 * and PassThrough for any other value.
 */
package com.dortefen.androidcomponent.push.model;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Map;

public class PushModel {
    /**
     * message id
     */
    public String messageId;

    /**
     * 消息内容
     */
    public String messageContent;
    /**
     * 消息类型，0：“通知消息”， 其他：“透传消息”
     */
    @MessageType
    public int messageType;
    /**
     * 弹窗文案。（通知消息）
     */
    public String alert;
    /**
     * 角标数目
     */
    public int badge;
    /**
     * 声音地址
     */
    public String sound;
    /**
     * 自定义报文
     */
    public Map<String, String> messageInfo;
    /**
     * 消息内容类型
     */
    public int messageContentType;
    /**
     * 推送类型
     */
    public String pushType;
    /**
     * 实体动作地址。
     */
    public String intentUri;
    /**
     * web动作地址。
     */
    public String webUri;
    /**
     * 渠道id。
     */
    public String channelId;

    /**
     * 渠道名。
     */
    public String channelName;
    /**
     * 用户
     */
    public String user;
    /**
     * 消息来源
     */
    public String source;

    /**
     * 消息应用
     */
    public String appId;
    /**
     * 应用模块
     */
    public String module;
    /**
     * 消息数据
     */
    public Object messageData;


    /**
     * Factory for the common case. messageType stays 0, so a model built here prints as Notify
     * until that field is changed.
     */
    public static PushModel obtain(@Nullable String appId,
                                   @Nullable String module,
                                   @NonNull String messageContent) {
        PushModel pushModel = new PushModel();
        pushModel.appId = appId;
        pushModel.module = module;
        pushModel.messageContent = messageContent;
        return pushModel;
    }

    @NonNull
    @Override
    public String toString() {
        // Unset string fields print as a quoted null, for example messageId='null'; messageInfo
        // and messageData print through their own toString, or as null.
        return "PushModel{" +
                "messageId='" + messageId + '\'' +
                ", messageContent='" + messageContent + '\'' +
                ", messageType=" + (messageType == 0 ? "Notify" : "PassThrough") +
                ", alert='" + alert + '\'' +
                ", badge=" + badge +
                ", sound='" + sound + '\'' +
                ", messageInfo=" + messageInfo +
                ", messageContentType=" + messageContentType +
                ", pushType='" + pushType + '\'' +
                ", intentUri='" + intentUri + '\'' +
                ", webUri='" + webUri + '\'' +
                ", channelId='" + channelId + '\'' +
                ", channelName='" + channelName + '\'' +
                ", user='" + user + '\'' +
                ", source='" + source + '\'' +
                ", appId='" + appId + '\'' +
                ", module='" + module + '\'' +
                ", messageData=" + messageData +
                '}';
    }
}
