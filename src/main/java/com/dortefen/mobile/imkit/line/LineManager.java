/*
 * A process-wide singleton that holds the local user's presence code. The code is loaded lazily
 * from the "user_status" preference and published on MyEventBus whenever it changes. The values
 * used are 0 for online, 1 for offline, 3 for busy and 10 for connecting. setCurrentStatus,
 * resetStatus and resetStatusDirect go through setStatusInternal, which checks for a change and
 * for network, runs a connect or logout, then saves and publishes. The connecting, setOnline and
 * offLineNoSave methods change only the in-memory value.
 */
package com.dortefen.mobile.imkit.line;

import android.widget.Toast;

import com.dortefen.mobile.base.app.BaseApplication;
import com.dortefen.mobile.base.common.utils.Log4Utils;
import com.dortefen.mobile.base.common.utils.NetworkUtils;
import com.dortefen.mobile.base.common.utils.SpHelper;
import com.dortefen.mobile.imkit.R;
import com.dortefen.mobile.imlib.event.MyEventBus;

public class LineManager {

    // -1 means the status has not been loaded from preferences yet
    private int currentStatus          = -1;

    private LineManager() {
    }

    private void resumeConnection() {
        connectIfNeeded();
    }

    /**
     * A missing key defaults to "0". An unparsable string is logged and also yields 0, so bad data
     * reads as online.
     */
    private int loadSavedStatus() {
        String status = SpHelper.getInstance().getString("user_status", "0");
        int iStatus = 0;
        try {
            iStatus = Integer.parseInt(status);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        return iStatus;
    }

    private void logout() {
        LineUtil.logout();
    }

    private void goOnlineConnect() {
        connectIfNeeded();
    }

    private void connectIfNeeded() {
        // This runs before setStatusInternal assigns the new code, so it sees the previous status.
        // Going from 1 to 0 reconnects, while going from 3 to 0 does not, since a busy user is
        // still connected.
        int i = getCurrentStatus();
        if (i == 1 || i == -1) {
            LineUtil.connect();
        }
    }

    private void saveStatus(int status) {
        SpHelper.getInstance().put("user_status", String.valueOf(status), false);
    }

    private void setStatusInternal(int status, boolean forced) {
        // If the status is unchanged and not forced, nothing happens. resetStatusDirect passes
        // forced=true to re-run the connect or logout for the saved status.
        if (currentStatus == status && !forced) return;

        Log4Utils.e("status", "setCurrentStatusDirect = " + status);

        // With no network, a toast is shown and the change is abandoned. The old status stays both
        // in memory and in preferences.
        if (netDisconnect()) return;

        if (status == 0) {
            goOnlineConnect();
        } else if (status == 1) {
            logout();
        } else if (status == 3) {
            resumeConnection();
        } else if (status == 10) {
            MyEventBus.getInstance().changeStatus(currentStatus);
            return;
        } else {
            logout();
            return;
        }

        // The order is assign, then persist, then notify. Listeners therefore see a status that
        // getCurrentStatus will return and that survives a restart.
        currentStatus = status;
        saveStatus(currentStatus);
        MyEventBus.getInstance().changeStatus(currentStatus);
    }

    public static LineManager getInstance() {
        return Holder.instance;
    }

    /**
     * This method both tests the network and, when there is none, shows the toast to the user.
     */
    public static boolean netDisconnect() {
        boolean isConnect = NetworkUtils.isAvailable(BaseApplication.getAppContext());
        if (!isConnect) {
            Toast.makeText(BaseApplication.getAppContext(), R.string.can_not_use_net, Toast.LENGTH_SHORT).show();
            return true;
        }
        return false;
    }

    public void connect() {
        LineUtil.connect();
    }

    /**
     * This is memory-only and is never saved. A later resetStatus restores the persisted code.
     */
    public void connecting() {
        if (currentStatus == 10) return;
        currentStatus = 10;
        MyEventBus.getInstance().changeStatus(10);
    }

    public int getCurrentStatus() {
        if (currentStatus == -1) {
            currentStatus = loadSavedStatus();
        }
        return currentStatus;
    }

    public boolean isBusy() {
        return getCurrentStatus() == 3;
    }

    public boolean isOffline() {
        return getCurrentStatus() == 1;
    }

    /**
     * Marks the user offline for this session only. Preferences keep the previous choice.
     */
    public void offLineNoSave() {
        if (currentStatus == 1) return;
        currentStatus = 1;
        MyEventBus.getInstance().changeStatus(1);
    }

    public void resetStatus() {
        setStatusInternal(loadSavedStatus(), false);
    }

    public void resetStatusDirect() {
        setStatusInternal(loadSavedStatus(), true);
    }

    public void setCurrentStatus(int status) {
        setStatusInternal(status, false);
    }

    public void setOnline() {
        if (currentStatus == 0) return;
        currentStatus = 0;
        MyEventBus.getInstance().changeStatus(0);
    }

    /**
     * The holder class is initialised on the first getInstance call. JVM class initialisation
     * guarantees a single instance without locking.
     */
    private static final class Holder {
        private static final LineManager instance = new LineManager();
    }

}
