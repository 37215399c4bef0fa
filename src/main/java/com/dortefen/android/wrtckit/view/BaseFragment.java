package com.dortefen.android.wrtckit.view;

import android.app.Fragment;
import android.widget.TextView;

import com.dortefen.android.wrtckit.command.WRTCCallCommand;

/**
 * A call screen inside WRTCRoomActivity. The activity hands it the connection status line, the
 * call time, the audio route and the peer's name as they change.
 */
public abstract class BaseFragment extends Fragment {

    protected WRTCCallCommand callCommand;
    protected String connectionStatus;
    protected TextView statusText;
    protected TextView inviteStatusText;

    /**
     * Kept for the status view, which may not exist yet.
     */
    public void setConnectionStatus(String status) {
        connectionStatus = status;
    }

    public void chatTimeCounting(String timeStr) {
    }

    public void updateAudioMode(int mode) {
    }

    public void updateOtherName(String name) {
    }
}
