// Stand-in for the Getui SDK (not served), GWS extension: the handler on the GWS thread. A refresh message (2, 6, 16) marks its
// timer as refreshed now; the others are logged.
package com.igexin.push.extension.distribution.gws.init;

import android.os.Handler;
import android.os.Message;

import com.igexin.push.extension.distribution.gws.timer.task.LastRefreshTimer;
import com.igexin.push.extension.distribution.gws.timer.task.RealTimeTimer;
import com.igexin.push.extension.distribution.gws.util.Logger2;

public class GwsHandler extends Handler {
    @Override
    public void handleMessage(Message message) {
        long now = System.currentTimeMillis();
        if (message.what == 2 && message.arg1 == 21) {
            RealTimeTimer.getInstance().setLastRefreshTime(now);
        } else if (message.what == 6) {
            LastRefreshTimer.getInstance().setLastRefreshTime(now);
        } else {
            Logger2.debug("gws_Handler", "message " + message.what + "/" + message.arg1);
        }
    }
}
