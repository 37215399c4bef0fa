/*
 * Event code keys shared by RxBus senders and listeners.
 */
package com.dortefen.mobile.imkit.utils.rxbus;

public class RxCodeConstants {
    /**
     * sync userInfo
     */
    public static final String CHAT_SYNC_USERINFO_CODE = "CHAT_SYNC_USERINFO";

}
