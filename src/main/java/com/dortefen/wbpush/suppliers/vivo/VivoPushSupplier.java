package com.dortefen.wbpush.suppliers.vivo;

import android.content.Context;

import com.dortefen.wbpush.utils.PushUtils;
import com.dortefen.wbpush.utils.RomUtils;

/**
 * The vivo channel. It registers only on a vivo ROM; the registration id then comes back through
 * VPushMessageReceiver.onReceiveRegId. The vivo client SDK is not part of this build, so on a
 * vivo ROM the request is only logged.
 */
public class VivoPushSupplier {
    private static final String TAG = "VivoPushSupplier";
    private final Context context;

    public VivoPushSupplier(Context context) {
        this.context = context;
    }

    public void register() {
        if (context == null || !RomUtils.isRom("VIVO")) {
            PushUtils.logDebug(TAG, "not a vivo ROM, vivo push not registered");
            return;
        }
        PushUtils.logDebug(TAG, "vivo push registration asked: the vivo client SDK is not in this build");
    }
}
