/*
 * Contract for a Runnable loader of group member position info that can be started, stopped and
 * canceled, and that returns locally stored position info on request.
 */
package com.dortefen.mobile.imkit.chat.data.receipt;

import com.dortefen.mobile.imlib.model.message.WrappedGroupMemberPositionInfo;

interface IGroupReciptFixTimeLoader extends Runnable {

    /**
     *
     * 1. 验证是否该启动 （所有的消息需要计算的进度是否百分之百，是：则不再加载，否：则需要启动）
     * 2. 启动
     */
    void checkStart();

    void start();

    void stop();

    /**
     * 取消本次载入
     */
    void cancel();

    boolean isCanceled();

    /**
     * 查询本地是否有群的进度数据
     */
    WrappedGroupMemberPositionInfo checkAndLoadMemberPositionInfo();
}
