/*
 * Plain holder for an event command's type, info text, user and push flag.
 */
package com.dortefen.mobile.imlib.model.message.command;

public class IMessageEventCommand {
    public String eventInfo;
    public String eventType;
    public String userId;
    public int userSource;
    public boolean needOfflinePush;
}
