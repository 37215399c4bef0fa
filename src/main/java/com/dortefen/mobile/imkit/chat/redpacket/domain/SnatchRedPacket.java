/*
 * Holds the outcome of an attempt to grab a red packet: an int result code, its text, and the
 * sender and packet type shown beside it.
 */
package com.dortefen.mobile.imkit.chat.redpacket.domain;

import java.io.Serializable;

public class SnatchRedPacket implements Serializable{

    //抢红包结果
    public int snatchResult;
    public String snatchResultDesc;   //结果描述
    public String senderPortrait ;
    public String senderRealName;
    public String redpacketTypeDesc;  //红包类型描述

    /**
     * Prints snatchResult bare as an int and every string field quoted, so an unset string appears
     * as 'null'.
     */
    @Override
    public String toString() {
        return "SnatchRedPacket{" +
                "snatchResult=" + snatchResult +
                ", snatchResultDesc='" + snatchResultDesc + '\'' +
                ", senderPortrait='" + senderPortrait + '\'' +
                ", senderRealName='" + senderRealName + '\'' +
                ", redpacketTypeDesc='" + redpacketTypeDesc + '\'' +
                '}';
    }
}
