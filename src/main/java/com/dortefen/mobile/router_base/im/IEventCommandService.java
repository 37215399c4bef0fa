/*
 * Keeps EventCommandListener registrations per command string; unregistering takes the same
 * command and listener pair.
 */
package com.dortefen.mobile.router_base.im;

import com.dortefen.mobile.middle.mis.base.route.IProvider;

public interface IEventCommandService extends IProvider {

  void registerEventCommandListener(String command, EventCommandListener listener);

  void unregisterEventCommandListener(String command, EventCommandListener listener);
}
