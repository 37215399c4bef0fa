/*
 * Holds the type, description and outcome of a finished red packet payment; unlike the PayResult
 * in the pay package, its success flag is a string.
 */
package com.dortefen.mobile.imkit.chat.redpacket.domain;

import java.io.Serializable;

/**
 * 支付完成结果
 */
public class PayResult implements Serializable{

    public String redpacketTypeDesc;
    public String redpacketDesc;
    public String isSucceed ;          // 是否成功

    /**
     * Prints all three fields, each in single quotes.
     */
    @Override
    public String toString() {
        return "PayResult{" +
                "redpacketTypeDesc='" + redpacketTypeDesc + '\'' +
                ", redpacketDesc='" + redpacketDesc + '\'' +
                ", isSucceed='" + isSucceed + '\'' +
                '}';
    }
}
