/*
 * Receives a named event command together with its JSON string payload.
 */
package com.dortefen.mobile.router_base.im;

public interface EventCommandListener {
  public void onResult(String name, String json);
}
