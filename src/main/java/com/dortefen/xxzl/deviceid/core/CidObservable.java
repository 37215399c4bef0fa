/*
 * Holds the cid listeners and the last known cid, and calls each listener with every cid passed to
 * notifyCid.
 */
package com.dortefen.xxzl.deviceid.core;

import com.dortefen.xxzl.deviceid.CidEventListener;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The cid listeners; a listener added after the cid is known hears it at once.
 */
public class CidObservable {

    private final CopyOnWriteArrayList<CidEventListener> listeners = new CopyOnWriteArrayList<>();
    /**
     * volatile, so addObserver on another thread sees the latest cid.
     */
    private volatile String cid;

    public void addObserver(CidEventListener listener) {
        // addIfAbsent blocks duplicates, so a listener added twice hears the cid only once. If no
        // cid is known yet, the listener waits for notifyCid.
        if (listener != null && listeners.addIfAbsent(listener) && cid != null) {
            listener.onCidReceived(cid);
        }
    }

    public void deleteObserver(CidEventListener listener) {
        listeners.remove(listener);
    }

    /**
     * Stores the cid before calling listeners, so listeners added later still get it at once.
     */
    public void notifyCid(String cid) {
        this.cid = cid;
        for (CidEventListener listener : listeners) {
            listener.onCidReceived(cid);
        }
    }
}
