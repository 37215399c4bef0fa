/*
 * Contract for a per-message group read-progress calculator: member position info is bound first,
 * then progress is computed and member receipts are folded in.
 */
package com.dortefen.mobile.imkit.chat.data.receipt;

import com.dortefen.mobile.imlib.model.message.IMessage;
import com.dortefen.mobile.imlib.model.message.WrappedGroupMemberPositionInfo;

/**
 * 数据绑定，同时进行总数计算
 */
interface IGroupReciptResultCalculator {

    /**
     * 群成员位置信息
     * 设置后，就能触发第一次计算
     */
    void bindMemberPositionInfo(WrappedGroupMemberPositionInfo positionInfo);

    /**
     * 根据标记的feed_read_status，更新数据，实时计算
     */
    void bindMetionReadStatusFromDb(IMessage message);

    /**
     * 根据服务端返回的数据，实时计算
     */
    void calculateMemberReciptPercent(IMessage message);

    void checkAndCalculateMetionedReadStatus(IMessage message);

    /**
     * 当有群成员回执状态查询到时，刷新数据
     */
    boolean onMessageReceiptArrived(String posinfo, int userSource);

    void cancel();

    WrappedGroupMemberPositionInfo getLatestGroupMemberPosition();


    /**
     * 用冒泡类型，更新计算类
     */
    boolean startCalculateReciptDetail(IMessage iMessage);

    IMessage getIMessage();

    boolean isCanceled();
}
