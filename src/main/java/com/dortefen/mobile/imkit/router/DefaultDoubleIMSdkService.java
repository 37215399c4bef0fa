/*
 * Exposes dual IM SDK settings and connection state as a routed service. Config flags are read
 * from and written to IMConfigManager, login and forced logout set a status on LineManager, and
 * the connection status is read from IMClient.connectionAdapter. Callers register
 * IMDualSdkConnectStateListener objects into one static set shared by every instance of the
 * service. The first registration installs a single adapter listener that forwards each connection
 * event to a copy of that set. Unregistering only removes from the set, and the adapter listener
 * stays installed.
 */
package com.dortefen.mobile.imkit.router;

import com.dortefen.mobile.annotation.Route;
import com.dortefen.mobile.imkit.line.LineManager;
import com.dortefen.mobile.imlib.connection.IMConnectionInterface;
import com.dortefen.mobile.immanager.IMClient;
import com.dortefen.mobile.immanager.IMConfigManager;
import com.dortefen.mobile.router_base.im.IDoubleIMSdkConfigService;
import com.dortefen.mobile.router_base.im.IMDualSdkConnectStateListener;

import java.util.HashSet;

@Route(path = "/im/dualsdk/config")
public class DefaultDoubleIMSdkService implements IDoubleIMSdkConfigService {

    /**
     * Static, so all instances share one set, guarded by synchronizing on the set itself; being a
     * HashSet, adding the same listener twice still yields one callback per event, and one remove
     * undoes it.
     */
    private static final HashSet<IMDualSdkConnectStateListener> listeners = new HashSet<>();
    /**
     * Set to true after the adapter listener is added and never cleared in this class, so later
     * registrations only add to the set.
     */
    private static boolean connectListenerRegistered = false;

    /**
     * Copies the set under the lock so the event loops iterate the copy; a listener that registers
     * or unregisters from inside a callback changes the live set, not the one being iterated.
     */
    private static HashSet<IMDualSdkConnectStateListener> snapshot() {
        synchronized (listeners) {
            return new HashSet<>(listeners);
        }
    }

    @Override
    public void init() {

    }

    @Override
    public boolean forceImLogout() {
        // Returns false when netDisconnect() reports true; only the other path sets status 1 and
        // returns true.
        boolean result = LineManager.netDisconnect();
        if (result) {
            return false;
        } else {
            LineManager.getInstance().setCurrentStatus(1);
            return true;
        }
    }

    @Override
    public int getCurrentConnectState() {
        return IMClient.connectionAdapter.getConnectionStatus();
    }

    @Override
    public int getCurrentIMSdkConfig() {
        // Maps the main-SDK flag to a code: 1 when isRongMain() is true, 2 otherwise.
        return IMConfigManager.isRongMain() ? 1 : 2;
    }


    @Override
    public boolean isSdkConfigMannual() {
        return IMConfigManager.isIsMannual();
    }

    @Override
    public boolean isWchatMain() {
        return IMConfigManager.isWChatMain();
    }

    @Override
    public boolean loginDualImSdk() {
        // Only sets status 0 and always returns true; no connection call is made here.
        LineManager.getInstance().setCurrentStatus(0);
        return true;
    }

    @Override
    public void registerConnectService(IMDualSdkConnectStateListener listener) {
        // Added before the flag check, so even the first listener receives events from the adapter
        // listener installed just below.
        synchronized (listeners) { listeners.add(listener); }
        // the shared connection listener is registered with the client only once
        if (!connectListenerRegistered) {
            IMConnectionInterface.IMConnectListener connectListener = new IMConnectionInterface.IMConnectListener() {
                @Override
                public void connected() {
                    for (IMDualSdkConnectStateListener listener : snapshot()) {
                        listener.onConnected();
                    }
                }

                @Override
                public void connecting() {
                    for (IMDualSdkConnectStateListener listener : snapshot()) {
                        listener.onConnecting();
                    }
                }

                @Override
                public void connectionTokenInvalid(String from) {
                    for (IMDualSdkConnectStateListener listener : snapshot()) {
                        listener.onConnectionTokenInvalid(from);
                    }
                }

                @Override
                public void disConnected() {
                    for (IMDualSdkConnectStateListener listener : snapshot()) {
                        listener.onDisConnected();
                    }
                }

                @Override
                public void kickOff() {
                    for (IMDualSdkConnectStateListener listener : snapshot()) {
                        listener.onKickOff();
                    }
                }
            };
            IMClient.connectionAdapter.addConnectionStatusListener(connectListener);
            // Flag is set only after the adapter accepted the listener; unregistering every caller
            // leaves this listener forwarding to an empty set.
            connectListenerRegistered = true;
        }
    }

    @Override
    public void setImSdkConfigMannual(boolean isMannual) {
        IMConfigManager.setIsMannual(isMannual);
    }

    @Override
    public void unregisterConnnectService(IMDualSdkConnectStateListener listener) {
        // Removing a listener that was never added, or was already removed, changes nothing.
        synchronized (listeners) { listeners.remove(listener); }
    }

}
