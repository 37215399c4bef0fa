/*
 * Forwards event-command listener registration and removal for a command string to the
 * WchatBusinessResultManager singleton; init does nothing.
 */
package com.dortefen.mobile.imkit.router;

import com.dortefen.mobile.annotation.Route;
import com.dortefen.mobile.imkit.message.messagehandler.wchat.WchatBusinessResultManager;
import com.dortefen.mobile.router_base.im.EventCommandListener;
import com.dortefen.mobile.router_base.im.IEventCommandService;

@Route(path = "/mis/im/business/result")
public class IMBusinessResultService implements IEventCommandService {

    private WchatBusinessResultManager resultManager;

    public IMBusinessResultService() {
        // Fetched once per service instance, so every register and unregister call on this
        // instance goes to the same manager object.
        resultManager = WchatBusinessResultManager.getInstance();
    }

    @Override
    public void init() {

    }

    @Override
    public void registerEventCommandListener(String command, EventCommandListener listener) {
        resultManager.registerListener(command, listener);
    }

    @Override
    public void unregisterEventCommandListener(String command, EventCommandListener listener) {
        resultManager.unRegisterListener(command, listener);
    }
}
