package com.dortefen.android.wrtckit.model;

import com.dortefen.android.wrtckit.command.WRTCCallCommand;

/**
 * The current call as WRTCManager keeps it. stateCode: 7 inviting, 8 invite sent or answered,
 * 9 connected; the final codes are 0 cancelled, 1 refused, 2 no answer, 3 hung up, 5 busy,
 * 6 failed, 10 aborted. callType: 1 audio, 2 video, 3 IP call.
 */
public class State {
    public WRTCCallCommand callCommand;
    public int callType;
    public boolean initiator;
    public boolean finished;
    public int stateCode;
    public int statusCode;
    public String errorMessage;
    public int connectStage;
    public int duration;
    public String pid;
    public boolean muted;
    public boolean ringing;
    public boolean mixedRunning;
    public boolean frontCamera = true;
    public int networkStatus;
    public int audioMode;
    public boolean muteRingtone;
    public boolean skipIpCallSwitch;

    public State(String callType) {
        if (WRTCCallCommand.CALL_TYPE_VIDEO.equals(callType)) {
            this.callType = 2;
        } else if (WRTCCallCommand.CALL_TYPE_FREECALL.equals(callType)) {
            this.callType = 3;
        } else {
            this.callType = 1;
        }
    }

    @Override
    public String toString() {
        return "State{stateCode=" + stateCode + ", statusCode=" + statusCode + ", callType=" + callType
                + ", initiator=" + initiator + ", finished=" + finished + ", duration=" + duration
                + ", errorMessage='" + errorMessage + "', callCommand=" + callCommand + '}';
    }
}
