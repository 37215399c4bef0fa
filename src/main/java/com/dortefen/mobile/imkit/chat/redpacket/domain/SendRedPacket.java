/*
 * Carries the id of a sent red packet together with an app parameter string.
 */
package com.dortefen.mobile.imkit.chat.redpacket.domain;

import java.io.Serializable;

public class SendRedPacket implements Serializable {

    public String appParam;
    public String redpacketId;

    /**
     * Prints both fields in single quotes.
     */
    @Override
    public String toString() {
        return "SendRedPacket{" +
                "appParam='" + appParam + '\'' +
                ", redpacketId='" + redpacketId + '\'' +
                '}';
    }
}
