package com.dortefen.mobile.imkit.chat.redpacket.widget;

/**
 * Told by OpenRedPacketDialog how binding a WeChat account for the money ended.
 */
public interface BindWechatEvent {
    void onWechatBind(boolean success);
}
