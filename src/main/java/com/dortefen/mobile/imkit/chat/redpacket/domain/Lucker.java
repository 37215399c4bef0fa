/*
 * Describes one person who grabbed a red packet, as a single entry in a list of grabbers.
 */
package com.dortefen.mobile.imkit.chat.redpacket.domain;

import java.io.Serializable;

public class Lucker implements Serializable{
    
    //头像
    public String portrait;
    //昵称
    public String realName;
    //抢包时间
    public String opendAt;
    //抢包金额
    public String money;
    //标识最佳
    public int best;
    //红包的subpacketId
    public String subpacketId;

    /**
     * Sets every field except best, which keeps the int default 0 until it is assigned separately.
     */
    public Lucker(String portrait, String realName, String opendAt, String money, String subpacketId) {
        this.portrait = portrait;
        this.realName = realName;
        this.opendAt = opendAt;
        this.money = money;
        this.subpacketId = subpacketId;
    }

    /**
     * Puts each string field in single quotes and prints best bare, so an unset string shows as
     * 'null'.
     */
    @Override
    public String toString() {
        return "Lucker{" +
                "portrait='" + portrait + '\'' +
                ", realName='" + realName + '\'' +
                ", opendAt='" + opendAt + '\'' +
                ", money='" + money + '\'' +
                ", best=" + best +
                ", subpacketId='" + subpacketId + '\'' +
                '}';
    }
}
