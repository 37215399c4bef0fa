package com.dortefen.wbpush.suppliers.hms;

import android.app.Activity;
import android.content.Context;

import com.dortefen.wbpush.utils.PushUtils;

/**
 * The Huawei (HMS) channel, made only on EMUI. The HMS SDK is not part of this build, so
 * connecting only records that it was asked for; no HMS token arrives.
 */
public class HmsPushSupplier {
    private static final String TAG = "HmsPushSupplier";
    private final Context context;
    private volatile boolean connected;

    public HmsPushSupplier(Context context) {
        this.context = context;
    }

    /**
     * True once a connection was made, so a launcher activity does not connect again.
     */
    public boolean isConnectAllowed() {
        return connected;
    }

    public void connect(Activity activity) {
        connected = true;
        PushUtils.logDebug(TAG, "connect HMS from " + activity.getClass().getName() + ": the HMS SDK is not in this build");
    }
}
