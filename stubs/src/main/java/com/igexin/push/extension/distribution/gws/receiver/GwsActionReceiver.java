// Stand-in for the Getui SDK (not served), GWS extension: receives the SDK's action broadcast and forwards it to the handler as message 3.
package com.igexin.push.extension.distribution.gws.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Message;

import com.igexin.push.extension.distribution.gws.core.AppContext;

public class GwsActionReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (AppContext.handler != null) {
            Message message = Message.obtain();
            message.what = 3;
            message.obj = intent;
            AppContext.handler.sendMessage(message);
        }
    }
}
