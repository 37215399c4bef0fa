/*
 * Keeps the update listeners in a copy-on-write list and passes each cid and secret to all of
 * them. Unlike the cid listeners, a listener added late is not told about earlier updates.
 */
package com.dortefen.xxzl.deviceid.core;

import com.dortefen.xxzl.deviceid.UpdateListener;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The update listeners.
 */
public class UpdateObservable {

    private final CopyOnWriteArrayList<UpdateListener> listeners = new CopyOnWriteArrayList<>();

    public void addObserver(UpdateListener listener) {
        if (listener != null) {
            // Null and duplicate listeners are ignored.
            listeners.addIfAbsent(listener);
        }
    }

    public void deleteObserver(UpdateListener listener) {
        listeners.remove(listener);
    }

    public void notifyUpdate(String cid, String secret) {
        for (UpdateListener listener : listeners) {
            listener.onUpdate(cid, secret);
        }
    }
}
