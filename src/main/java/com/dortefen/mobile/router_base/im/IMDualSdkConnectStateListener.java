/*
 * Connection-state callbacks for the dual IM SDK, including an invalid-token message.
 */
package com.dortefen.mobile.router_base.im;

public interface IMDualSdkConnectStateListener {

  void onConnecting();

  void onConnected();

  void onDisConnected();

  void onKickOff();

  void onConnectionTokenInvalid(String msg);

}
