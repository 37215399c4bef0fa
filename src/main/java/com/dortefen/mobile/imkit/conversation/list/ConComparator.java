/*
 * Orders conversations newest first by getSortTime, puts null entries after all non-null ones and
 * counts two nulls as equal; for example, sort times 9 and 5 put 9 first.
 */
package com.dortefen.mobile.imkit.conversation.list;

import com.dortefen.mobile.imlib.model.conversation.IConversation;

import java.util.Comparator;

class ConComparator implements Comparator<IConversation> {
    private static final int negativeOrder = -1;
    private static final int positiveOrder = 1;

    @Override
    public int compare(IConversation o1, IConversation o2) {
        if (null == o1 && null == o2) {
            return 0;
        }
        if (null == o1) {
            return positiveOrder;
        }
        if (null == o2) {
            return negativeOrder;
        }
        // A larger sort time returns -1, which places o1 earlier.
        if (o1.getSortTime() > o2.getSortTime()) {
            return negativeOrder;
        } else if (o1.getSortTime() == o2.getSortTime()) {
            return 0;
        }
        return positiveOrder;
    }
}
