/*
 * Holds the inputs for a new outgoing message: talk type, receiver Pair, optional at targets and
 * refer string.
 */
package com.dortefen.wchat.lib.msg;

import com.dortefen.wchat.lib.user.Pair;

public class MessageParam {

    /**
     * 会话类型
     */
    public int talkType;

    /**
     * 接收者 Pair
     */
    public Pair receiver;

    /**
     * at 信息
     */
    public Message.AtTarget[] atTargets;

    public String refer;

    public MessageParam(int type, Pair p) {
        talkType = type;
        receiver = p;
    }


}
