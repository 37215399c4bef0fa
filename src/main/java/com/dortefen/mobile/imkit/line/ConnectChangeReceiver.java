/*
 * A broadcast receiver that starts an IM connection attempt whenever it fires and the network
 * reports as available.
 */
package com.dortefen.mobile.imkit.line;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dortefen.mobile.base.common.utils.NetworkUtils;

public class ConnectChangeReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {

        // The intent's action is not checked, so any broadcast delivered here triggers the check.
        // The connect call also bypasses LineManager's saved presence status.
        boolean networkAvailable = NetworkUtils.isAvailable(context);
        if (networkAvailable) {
            LineUtil.connect();
        }
    }
}
