/*
 * Keeps one process-wide list of target ids that callers mark for interception. The holder class
 * creates the instance the first time getInstance runs. Adding skips ids already present, so each
 * id appears at most once.
 */
package com.dortefen.mobile.imkit.chat.helper;

import java.util.ArrayList;

public class MessageInterceptor {
    private ArrayList<String> targetIds = new ArrayList<>();

    private static class Holder {
        static final MessageInterceptor instance = new MessageInterceptor();
    }

    public static MessageInterceptor getInstance() {
        return Holder.instance;
    }

    /**
     * Checks membership with a linear scan of the list.
     */
    boolean isIntercepted(String targetId) {
        if (targetIds.contains(targetId)) {
            return true;
        } else {
            return false;
        }
    }

    public void addTargetId(String targetId) {
        if (!targetIds.contains(targetId)) {
            targetIds.add(targetId);
        }
    }

    /**
     * Removes the first matching entry; an id that is not present leaves the list unchanged.
     */
    public void removeId(String id) {
        if (targetIds != null && targetIds.size() > 0) {
            targetIds.remove(id);
        }
    }
}
