/*
 * Carries a list of message identifiers for an urgent-message acknowledgement. Each MsgIds entry
 * names a message by id together with its sender and recipient as id and source pairs. The class
 * only stores values through getters and setters and does no validation.
 */
package com.dortefen.wchat.lib.urgent;

import java.util.List;

public class AckUrgentRequestBean {
    private List<MsgIds> msg_ids;

    public List<MsgIds> getMsg_ids() {
        return msg_ids;
    }

    /**
     * Keeps the passed list itself, so later changes to that list show here.
     */
    public void setMsg_ids(List<MsgIds> ids) {
        msg_ids = ids;
    }

    /**
     * Until set, the primitive fields read 0 and the string fields read null.
     */
    public static class MsgIds {
        private long msg_id;
        private String sender_id;
        private int sender_source;
        private String to_id;
        private int to_source;

        public long getMsg_id() {
            return msg_id;
        }

        public String getSender_id() {
            return sender_id;
        }

        public int getSender_source() {
            return sender_source;
        }

        public String getTo_id() {
            return to_id;
        }

        public int getTo_source() {
            return to_source;
        }

        public void setMsg_id(long msg_id) {
            this.msg_id = msg_id;
        }

        public void setSender_id(String sender_id) {
            this.sender_id = sender_id;
        }

        public void setSender_source(int sender_source) {
            this.sender_source = sender_source;
        }

        public void setTo_id(String to_id) {
            this.to_id = to_id;
        }

        public void setTo_source(int to_source) {
            this.to_source = to_source;
        }
    }
}
