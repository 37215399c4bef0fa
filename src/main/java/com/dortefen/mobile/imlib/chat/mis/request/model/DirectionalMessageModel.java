/*
 * Holds one directional message that Gson serializes as the messageBody of a send request. Either
 * constructor takes the sender from the current IM user and sets the session type from whether the
 * conversation is a group. The target and recipients come from the constructor's arguments.
 */
package com.dortefen.mobile.imlib.chat.mis.request.model;

import com.dortefen.mobile.imlib.model.IPair;
import com.dortefen.mobile.imlib.model.conversation.IConversation;
import com.dortefen.mobile.imlib.model.request.RedPackDirectMsgReqDate;
import com.dortefen.mobile.imlib.model.user.IMUser;
import com.dortefen.mobile.imlib.util.helper.IMUserHelper;

import java.util.ArrayList;

public class DirectionalMessageModel extends BaseChatRequestModel {

    /**
     * 1 for a one-to-one conversation; either constructor changes it to 2 when the conversation is
     * a group.
     */
    private int sessionType = 1;
    /**
     * The first constructor overwrites this with its type argument, while the second keeps this
     * default.
     */
    private String type = "MIS:RedpackReceive";
    private String senderId;
    private String content;
    private String targetId;
    private ArrayList<String> toUsers;

    public DirectionalMessageModel(String content, String type,
                                   ArrayList<IPair> pairs, IConversation conversation) {
        IMUser user = IMUserHelper.getInstance().getCurrentUser();
        if (user != null) {
            // When there is no current user, senderId stays null.
            senderId = user.id;
        }
        if (conversation.isGroup()) {
            sessionType = 2;
        }
        this.content = content;
        this.type = type;
        this.targetId = conversation.getTargetId();
        this.toUsers = pairsToJson(pairs);
    }

    /**
     * Collects each pair's getPairString value in the pairs' order; a null pairs list throws
     * NullPointerException.
     */
    private ArrayList<String> pairsToJson(ArrayList<IPair> pairs) {
        ArrayList<String> list = new ArrayList<String>(pairs.size());
        for (IPair pair : pairs) {
            list.add(pair.getPairString());
        }
        return list;
    }

    public DirectionalMessageModel(RedPackDirectMsgReqDate data) {
        IMUser user = IMUserHelper.getInstance().getCurrentUser();
        if (user != null) {
            senderId = user.id;
        }
        if (data.conversation.isGroup()) {
            sessionType = 2;
        }
        this.content = data.content;
        this.targetId = data.getConId();
        // The recipient list is assigned from data directly rather than built from pairs.
        this.toUsers = data.toUsers;
    }
}
