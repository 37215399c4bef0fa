/*
 * Gives every IMessageHandler step for Command an empty body, so a subclass overrides only the
 * steps it needs and any step left alone does nothing; no step calls another, so an overridden
 * handle does not reach pretreatment, dispatchMessage or notificationMessage unless it calls them
 * itself.
 */
package com.dortefen.mobile.imkit.message.messagehandler;

import androidx.annotation.NonNull;

import com.dortefen.wchat.lib.command.Command;

import java.util.List;

public abstract class AbstractCommandHandler implements IMessageHandler<Command> {
    @Override
    public void dispatchMessage(@NonNull List<Command> dataList, int direction) {

    }

    @Override
    public void handle(@NonNull Command msg, int direction) {

    }

    @Override
    public void handle(@NonNull Command command) {

    }

    @Override
    public void pretreatment(@NonNull List<Command> dataList) {

    }

    @Override
    public void handle(@NonNull List<Command> dataList) {

    }

    @Override
    public void notificationMessage(List<Command> dataList) {

    }

    @Override
    public void packageMessage(@NonNull Command msg) {

    }

    @Override
    public void handle(String msg) {

    }
}
