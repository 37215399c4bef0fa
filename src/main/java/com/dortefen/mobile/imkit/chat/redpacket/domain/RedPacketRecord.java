/*
 * Summarises a user's received red packets: the totals, WeChat binding state and profile, plus one
 * Record per entry.
 */
package com.dortefen.mobile.imkit.chat.redpacket.domain;

import java.io.Serializable;
import java.util.List;

/**
 * 红包领取记录
 */
public class RedPacketRecord implements Serializable {

    /**
     * Amounts, counts and flags here are strings, not numbers, so any arithmetic or comparison
     * needs parsing first.
     */
    public String totalMoney;           //总金额
    public String totalNumber;
    public String hasBoundWechat;      //是否绑定微信
    public String nickName;            //微信昵称
    public String portrait;
    public String realName;
    public List<Record> records;

    /**
     * Record is a non-static inner class, so creating one needs an enclosing RedPacketRecord
     * instance; openedNumber against totalNumber gives how many sub-packets of that packet have
     * been taken.
     */
    public class Record {
        public String redpacketId;  //收到的红包id
        public String senderBspId;  //发送者id
        public String senderRealName;   //发送者昵称
        public String senderPortrait;   //发送者头像
        public String money;           //红包金额
        public String fromBspId;   // 红包来源用户id
        public String fromRealName; //from用户名称
        public String time;
        public String typeDesc;     // 类型描述
        public String receiveStatus;  // 红包领取状态
        public String subpacketId;   //该领取记录的subpacketId
        public String transferAccountsStatus;   //转账状态
        public String totalNumber;  //  总数
        public String openedNumber; //已经被拆走的数量
    }
}
