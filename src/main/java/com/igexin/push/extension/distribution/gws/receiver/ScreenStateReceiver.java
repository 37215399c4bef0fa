/*
 * Turns user-present and screen-off broadcasts into what 5 messages for the shared AppContext
 * handler, telling the two apart by arg1 (51 or 52); any other action, or a missing handler, is
 * ignored.
 */
package com.igexin.push.extension.distribution.gws.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Message;

import com.igexin.push.extension.distribution.gws.core.AppContext;

public final class ScreenStateReceiver extends BroadcastReceiver {
    @Override // android.content.BroadcastReceiver
    public final void onReceive(Context context, Intent intent) {
        if (AppContext.handler != null) {
            if (Intent.ACTION_USER_PRESENT.equals(intent.getAction())) {
                Message obtain = Message.obtain();
                obtain.what = 5;
                obtain.arg1 = 51;
                obtain.obj = intent;
                AppContext.handler.sendMessage(obtain);
            } else if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
                // Screen-off messages carry no intent object, so the handler can only go by arg1
                // for this case.
                Message obtain2 = Message.obtain();
                obtain2.what = 5;
                obtain2.arg1 = 52;
                AppContext.handler.sendMessage(obtain2);
            }
        }
    }
}
