/*
 * Handles command-type messages inside the interceptor chain: intercept checks the body type and
 * hands a command message to dispatchCommand, which stamps the command body with the message's
 * sent time, logs it and passes it to its own CommandDispatcher, whose boolean becomes the chain
 * result; any other message goes on through chain.process.
 */
package com.dortefen.mobile.imkit.message.messagehandler.interceptor.rong;

import com.dortefen.mobile.imkit.message.messagehandler.CommandDispatcher;
import com.dortefen.mobile.imkit.message.messagehandler.ICommandConstant;
import com.dortefen.mobile.imkit.message.messagehandler.Interceptor;
import com.dortefen.mobile.imlib.model.message.IMessage;
import com.dortefen.mobile.imlib.model.message.IMessageCommandBody;
import com.dortefen.mobile.imlib.model.message.base.IMessageBodyType;
import com.dortefen.mobile.imlib.util.IMLogger;

/**
 * 命令消息类
 */
public class CommandMessageIntercept implements ICommandConstant, Interceptor<IMessage> {
    private static final String TAG = "CommandMessageIntercept";
    private CommandDispatcher dispatcher = new CommandDispatcher();

    public CommandMessageIntercept() {
    }


    private boolean dispatchCommand(IMessage message) {
        // The cast relies on intercept calling this only for MESSAGE_COMMAND_TYPE messages.
        IMessageCommandBody command = (IMessageCommandBody) message.getMessageBody();
        command.setTimeStamp(message.getSentTime());
        IMLogger.logMessageCommand(TAG, command);
        return dispatcher.dispatch(command);
    }


    @Override
    public boolean intercept(Chain<IMessage> chain) {
        IMessage message = chain.getMessage();

        if (message.getMessageBodyType() == IMessageBodyType.MESSAGE_COMMAND_TYPE) {
            return dispatchCommand(message);
        }

        // Non-command messages are left for the next interceptor in the chain.
        return chain.process(message);
    }
}
