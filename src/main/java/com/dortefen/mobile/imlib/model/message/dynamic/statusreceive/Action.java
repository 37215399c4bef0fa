/*
 * Pairs a state string with a textual timestamp; CardStatusReceiveBean.getActionTime turns that
 * timestamp into a long through TypeUtils.
 */
package com.dortefen.mobile.imlib.model.message.dynamic.statusreceive;

public class Action {
    private String curState;

    private String timestamp;

    public String getCurState() {
        return curState;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setCurState(String curState) {
        this.curState = curState;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }
}
