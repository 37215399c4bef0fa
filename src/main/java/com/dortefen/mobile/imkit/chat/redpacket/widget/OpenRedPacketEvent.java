package com.dortefen.mobile.imkit.chat.redpacket.widget;

/**
 * Told by OpenRedPacketDialog when the packet was opened.
 */
public interface OpenRedPacketEvent {
    void onOpenSuccess(boolean needSendReceiveMessage);
}
