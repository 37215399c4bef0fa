/*
 * Orders messages oldest first by getSentTime, so sent times 7 and 3 put 3 first; a null on either
 * side compares as equal, which leaves such pairs unordered.
 */
package com.dortefen.mobile.imkit.conversation.list;

import com.dortefen.mobile.imlib.model.message.IMessage;

import java.util.Comparator;

public class MsgComparator implements Comparator<IMessage> {

    private static final int negativeOrder = -1;
    private static final int positiveOrder = 1;

    @Override
    public int compare(IMessage o1, IMessage o2) {
        if (null == o1 || null == o2) {
            return 0;
        }
        return o2.getSentTime() > o1.getSentTime() ? negativeOrder : (o2.getSentTime() < o1.getSentTime() ? positiveOrder : 0);
    }
}
