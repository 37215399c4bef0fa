/*
 * Command names that CommandDispatcher.dispatch switches on, and the what codes its main-thread
 * Handler reads.
 */
package com.dortefen.mobile.imkit.message.messagehandler;

public interface ICommandConstant {
    String USER_OFF = "userOff";
    String USER_DELETE = "userDelete";
    String LOGOUT_CHECK = "logoutCheck";
    String MIS_CALENDAR = "MIS:Calendar";
    String PUSH_VERSION = "push_1.0.0";


    int MSG_LOGOUT = 1;
    int MSG_PC_LOGIN = 2;
}
