/*
 * Carries the ids and names of a red packet's receiver and sender and renders them as JSON through
 * the shared Gson instance.
 */
package com.dortefen.mobile.imlib.model.request;

import com.dortefen.mobile.base.common.json.GSonHelper;
import com.dortefen.mobile.imlib.model.user.IMUser;

public class RedContentTip {
    String redpackReceiverId;
    String redpackReceiverName;
    String redpackSenderId;
    String redpackSenderName;

    public RedContentTip(IMUser receiver, IMUser sender) {
        // Both users must be non-null.
        redpackReceiverId = receiver.id;
        redpackReceiverName = receiver.username;
        redpackSenderId = sender.id;
        redpackSenderName = sender.username;
    }

    @Override
    public String toString() {
        return GSonHelper.getGSon().toJson(this);
    }

}
