package com.dortefen.xxzl.deviceid;

/**
 * Hears the device's cid once the SDK has it.
 */
public interface CidEventListener {
    void onCidReceived(String cid);
}
