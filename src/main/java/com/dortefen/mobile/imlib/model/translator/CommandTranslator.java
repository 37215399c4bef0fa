/*
 * Copies the five event fields (user id, user source, offline-push flag, event type and event
 * info) between wchat EventCommand and IMessageEventCommand, one method for each direction.
 */
package com.dortefen.mobile.imlib.model.translator;

import com.dortefen.mobile.imlib.model.message.command.IMessageEventCommand;
import com.dortefen.wchat.lib.command.Command;
import com.dortefen.wchat.lib.command.EventCommand;

/**
 * Description:imlib event消息和wchat事件消息转化器
 */
class CommandTranslator {
    public static IMessageEventCommand translate(Command command){
        IMessageEventCommand messageEventCommand = new IMessageEventCommand();
        // Any command that is not an EventCommand, null included, yields an IMessageEventCommand
        // with default field values rather than null, so callers always get an object back.
        if(!(command instanceof EventCommand)){
            return messageEventCommand;
        }

        EventCommand eventCommand = (EventCommand) command;
        messageEventCommand.userId = eventCommand.userId;
        messageEventCommand.userSource = eventCommand.userSource;
        messageEventCommand.needOfflinePush = eventCommand.needOfflinePush;
        messageEventCommand.eventType = eventCommand.eventType;
        messageEventCommand.eventInfo = eventCommand.eventInfo;
        return messageEventCommand;
    }

    static EventCommand translateToWChat(IMessageEventCommand messageEventCommand){
        // Always builds a new EventCommand; the argument is not null-checked, so a null one throws
        // on the first field read.
        EventCommand eventCommand = new EventCommand();
        eventCommand.userId = messageEventCommand.userId;
        eventCommand.userSource = messageEventCommand.userSource;
        eventCommand.needOfflinePush = messageEventCommand.needOfflinePush;
        eventCommand.eventType = messageEventCommand.eventType;
        eventCommand.eventInfo = messageEventCommand.eventInfo;

        return eventCommand;
    }
}
