package com.dortefen.xxzl.deviceid;

/**
 * Hears a cid update together with its secret.
 */
@Deprecated
public interface UpdateListener {
    void onUpdate(String cid, String secret);
}
