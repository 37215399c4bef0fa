package com.dortefen.wchat.lib;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;

import com.dortefen.wchat.lib.command.Command;
import com.dortefen.wchat.lib.command.EventCommand;

/**
 * Implemented by CommandManager. sendEventCommand and updateCallState report nothing back to the
 * caller.
 */
public interface ICommandService {
    /**
     * Called on the client callback thread. roomId is the value passed to startCall, returned
     * unchanged.
     */
    interface OnStartCallCb {
        /**
         * 结果回调
         * @param errorCode 错误信息编码
         * @param errorInfo 类型为String 错误信息
         * @param roomId    音视频房间号
         */
        void onStartCall(int errorCode, String errorInfo, String roomId);
    }

    /**
     * Both methods run on the linear thread while the listener list is locked. Exactly one fires
     * per received command, and upload-log commands reach neither.
     */
    interface OnReceivedCommandListener {
        /**
         * SDK收到command，包括以下几种可能
         * 1.服务端通知将当前客户端踢出会话。对应的POJO：KickedOutOfGroupCommand
         * 2.文件审核结果通知，对应的POJO：HunterCommand
         * 3.事件通知，对应的POJO：EventCommand
         * 4.服务端通知SDK客户端需要同步消息扩展。对应的POJO：UpdateMsgExtensionCommand
         * @param command 消息实体。
         */
        void onReceivedCommand(Command command);

        /**
         * 未能解析为已知指令时，回调SDK收到的原始Command
         * @param jsonStr 消息实体
         */
        void onReceivedJSONString(String jsonStr);
    }

    /**
     * 添加指令的监听器
     * @param listener 指令的监听器
     */
    void addOnReceivedCommandListener(@NonNull OnReceivedCommandListener listener);

    /**
     * 移除指令的监听器
     * @param listener 指令的监听器
     */
    void removeOnReceivedCommandListener(@NonNull OnReceivedCommandListener listener);

    /**
     * 向对方发送事件指令
     * @param command 事件内容
     */
    void sendEventCommand(final EventCommand command);


    /**
     * 开始呼叫
     * @param userId      被呼叫者的ID
     * @param userSource  被呼叫者的来源
     * @param roomId      音视频房间号
     * @param callType    呼叫类型
     * @param extra       扩展字段
     * @param callback    结果回调
     */
    void startCall(@NonNull String userId, @IntRange(from = 0) int userSource, @NonNull String roomId,
                   @NonNull String callType, String extra, final OnStartCallCb callback);

    /**
     * 更新通话状态
     * @param userId        呼叫端ID
     * @param userSource    呼叫端来源
     * @param peerId        被呼叫端Id
     * @param peerSource    被呼叫端来源
     * @param roomId        音视频房间号
     * @param callDuration  呼叫时长
     * @param endDesc       通话结束描述
     * @param callStatus    当前通话状态
     * @param callType      音视频通话类型
     * @param extra         扩展字段
     */
    void updateCallState(@NonNull String userId, @IntRange(from = 0) int userSource,
                         @NonNull String peerId, @IntRange(from = 0) int peerSource,
                         @NonNull String roomId, @IntRange(from = 0) long callDuration,
                         String endDesc, int callStatus, @NonNull String callType, String extra);
}
