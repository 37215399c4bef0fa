package com.baidu.location;

/**
 * Stand-in for the Baidu location SDK (not served here): receives position fixes and diagnostic messages (this stand-in sends none).
 */
public abstract class BDAbstractLocationListener {

    public abstract void onReceiveLocation(BDLocation location);

    public void onConnectHotSpotMessage(String connectWifiMac, int hotSpotState) {
    }

    public void onLocDiagnosticMessage(int locType, int diagnosticType, String diagnosticMessage) {
    }
}
