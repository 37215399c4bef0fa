/*
 * Process-wide registry that maps string keys to lists of EventCommandListener and delivers
 * results to them. registerListener adds a listener under a non-empty key, creating the key's list
 * with putIfAbsent so concurrent first registrations share one list; notifyBusinessResult calls
 * onResult on each non-null listener for the key; unRegisterListener removes one. All three ignore
 * an empty key, and a null result is never delivered.
 */
package com.dortefen.mobile.imkit.message.messagehandler.wchat;

import android.text.TextUtils;

import com.dortefen.mobile.router_base.im.EventCommandListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class WchatBusinessResultManager {

    /**
     * volatile lets the double-checked locking in getInstance publish a fully built instance.
     */
    private static volatile WchatBusinessResultManager instance;

    private ConcurrentHashMap<String, List<EventCommandListener>> listenersByKey = new ConcurrentHashMap<>();

    public static WchatBusinessResultManager getInstance() {
        if (null == instance) {
            synchronized (WchatBusinessResultManager.class) {
                if (null == instance) {
                    instance = new WchatBusinessResultManager();
                }
            }
        }
        return instance;
    }

    private WchatBusinessResultManager() {
    }

    public void notifyBusinessResult(String key, String result) {
        if (TextUtils.isEmpty(key) || null == result) {
            return;
        }

        List<EventCommandListener> eventCommandListeners = listenersByKey.get(key);

        if (null != eventCommandListeners && eventCommandListeners.size() > 0) {
            // Iterating over a copy lets listeners register or unregister during the callback
            // without a ConcurrentModificationException.
            for (EventCommandListener listener : new ArrayList<>(eventCommandListeners)) {
                if (null != listener) {
                    listener.onResult(key, result);
                }
            }
        }

    }

    public void registerListener(String key, EventCommandListener listener) {
        if (TextUtils.isEmpty(key)) {
            return;
        }

        List<EventCommandListener> eventCommandListeners = listenersByKey.get(key);

        if (null == eventCommandListeners) {
            eventCommandListeners = Collections.synchronizedList(new ArrayList<EventCommandListener>());
            // If another thread stored a list first, that list is used so neither registration is
            // lost.
            List<EventCommandListener> existing = listenersByKey.putIfAbsent(key, eventCommandListeners);
            if (null != existing) {
                eventCommandListeners = existing;
            }
        }
        // Duplicates are kept: a listener registered twice receives each result twice, and remove
        // drops only one copy.
        eventCommandListeners.add(listener);
    }

    public void unRegisterListener(String key, EventCommandListener listener) {
        if (TextUtils.isEmpty(key)) {
            return;
        }

        List<EventCommandListener> eventCommandListeners = listenersByKey.get(key);

        if (null != eventCommandListeners && eventCommandListeners.size() > 0) {
            eventCommandListeners.remove(listener);
        }
    }
}
