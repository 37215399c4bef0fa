/*
 * Contract the host application implements for the call kit. The request methods hand the host a
 * callback object to answer later: the RTC token, the result of sending a call command, and the
 * client version check. sendEventCommand, insertLocalMessage and updateCallState only push
 * information out and take no reply object. The documented callbacks define code 0 as success.
 */
package com.dortefen.android.wrtckit.api;

import com.dortefen.android.wrtckit.command.WRTCEventCommand;
import com.dortefen.android.wrtckit.model.WRTCCallInfo;

public interface WRTCListener {
    interface RequestRTCTokenCallBack {
        /**
         * 获取到token之后的回调
         *
         * @param code  0表示成功，其余表示失败
         * @param token token
         * @param msg   业务侧可能给的返回错误msg
         */
        void onGotRTCToken(int code, String token, String msg);
    }

    /**
     * 请求获取RTC token
     */
    void requestRTCToken(RequestRTCTokenCallBack requestRTCTokenCallBack);


    interface SendCallCommandCallBack {
        /**
         * 获取CallCmd的发送结果回调
         *
         * @param code 0表示成功，其余表示失败
         * @param msg  业务侧返回的错误Msg
         */
        void onSendCallCommand(int code, String msg);
    }


    /**
     * 向业务侧发送CallCmd
     * 需要通知服务端发送远程通知
     *
     * @param wrtcCallInfo 通话信息
     */
    void sendCallCommand(WRTCCallInfo wrtcCallInfo, SendCallCommandCallBack sendCallCommandCallBack);

    /**
     * Unlike the other callbacks, the version check reports success and failure through two
     * separate methods, and its error code is a string.
     */
    interface RequestClientVerCheckCallBack {
        void onResponse(boolean isSupport, String netVerInfo);

        void onError(String errCode, String errMsg);
    }

    /**
     * 向业务侧请求客户端版本
     */
    void requestClientVerCheck(RequestClientVerCheckCallBack requestClientVerCheckCallBack);


    /**
     * 向业务侧发送不需要回执command,如:通话中状态变更、用户退出房间
     */
    void sendEventCommand(WRTCEventCommand wrtcEventCommand);

    /**
     * 通话信息，正常在整个通话过程中，都会发送此回调
     * <p>
     * 该接口，需要插入通话记录。如果有发送消息的需求，也可以发送异步发送CallCmd
     */
    void insertLocalMessage(WRTCCallInfo wrtcCallInfo);


    /**
     * 向业务侧发送通话结果数据，此方法会多次被调用（接通，挂断）
     */
    void updateCallState(WRTCCallInfo wrtcCallInfo);
}
