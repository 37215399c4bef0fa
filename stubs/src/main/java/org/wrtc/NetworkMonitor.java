// Stand-in for the WebRTC fork's network monitor (org.wrtc, not served): one monitor for the
// process that reports the current connection type and tells its observers of a change.
package org.wrtc;

import android.content.Context;

import java.util.concurrent.CopyOnWriteArrayList;

public class NetworkMonitor {

    public interface NetworkObserver {
        void onConnectionTypeChanged(NetworkMonitorAutoDetect.ConnectionType connectionType);
    }

    private static NetworkMonitor instance;

    private final CopyOnWriteArrayList<NetworkObserver> observers = new CopyOnWriteArrayList<>();
    private final Context context;
    private NetworkMonitorAutoDetect.ConnectionType current;

    private NetworkMonitor(Context context) {
        this.context = context;
    }

    /**
     * The monitor exists once init has been given a context, as with the engine.
     */
    public static synchronized void init(Context context) {
        if (instance == null) {
            instance = new NetworkMonitor(context.getApplicationContext());
        }
    }

    public static synchronized NetworkMonitor getInstance() {
        return instance;
    }

    public NetworkMonitorAutoDetect.ConnectionType getCurrentConnectionType() {
        current = NetworkMonitorAutoDetect.detect(context);
        return current;
    }

    public void addNetworkObserver(NetworkObserver observer) {
        observers.add(observer);
    }

    public void removeNetworkObserver(NetworkObserver observer) {
        observers.remove(observer);
    }

    /**
     * Re-reads the type and tells the observers when it changed.
     */
    public void updateCurrentConnectionType() {
        NetworkMonitorAutoDetect.ConnectionType before = current;
        if (getCurrentConnectionType() != before) {
            for (NetworkObserver observer : observers) {
                observer.onConnectionTypeChanged(current);
            }
        }
    }
}
