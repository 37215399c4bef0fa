/*
 * Holds the sender and amount details shown when a red packet is opened.
 */
package com.dortefen.mobile.imkit.chat.redpacket.domain;

import java.io.Serializable;

/**
 * 打开红包：红包信息
 */
public class OpenRedPacket implements Serializable{
    
    public String senderPortrait ; //头像
    public String senderRealName; //昵称
    public String randomMoney; //金额
    public String redpacketDesc;  //红包描述

    /**
     * Quotes all four fields; an unset field prints as 'null' inside the quotes.
     */
    @Override
    public String toString() {
        return "OpenRedPacket{" +
                "senderPortrait='" + senderPortrait + '\'' +
                ", senderRealName='" + senderRealName + '\'' +
                ", randomMoney='" + randomMoney + '\'' +
                ", redpacketDesc='" + redpacketDesc + '\'' +
                '}';
    }
}
