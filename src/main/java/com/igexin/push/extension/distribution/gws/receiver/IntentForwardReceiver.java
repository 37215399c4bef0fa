/*
 * Forwards each received broadcast to the shared AppContext handler as message what 3, with the
 * intent attached.
 */
package com.igexin.push.extension.distribution.gws.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Message;

import com.igexin.push.extension.distribution.gws.core.AppContext;

public final class IntentForwardReceiver extends BroadcastReceiver {
    @Override // android.content.BroadcastReceiver
    public final void onReceive(Context context, Intent intent) {
        // The handler is a static field that may not be set yet, and broadcasts that arrive then
        // are dropped rather than queued.
        if (AppContext.handler != null) {
            // hand the received intent over to the handler
            Message message = new Message();
            message.what = 3;
            message.obj = intent;
            AppContext.handler.sendMessage(message);
        }
    }
}
