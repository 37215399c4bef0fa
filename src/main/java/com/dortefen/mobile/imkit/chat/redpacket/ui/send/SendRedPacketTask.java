/*
 * Use case that sends a red packet: executeUseCase forwards the request fields to a
 * TasksRepository-backed data source and hands it this use case's own callback, so the repository
 * reports the result directly to whoever ran the task. The request carries amount, type, greeting,
 * count and target, and the constructor takes them in a different order from the one sendRedPacket
 * receives.
 */
package com.dortefen.mobile.imkit.chat.redpacket.ui.send;

import com.dortefen.mobile.imkit.chat.redpacket.domain.SendRedPacket;
import com.dortefen.mobile.imkit.chat.redpacket.request.TasksDataSource;
import com.dortefen.mobile.imkit.chat.redpacket.request.TasksRepository;
import com.dortefen.mobile.imkit.chat.redpacket.usecase.UseCase;

public class SendRedPacketTask extends UseCase<SendRedPacketTask.RequestValues,
        SendRedPacketTask.ResponseValue> {

    private TasksDataSource tasksDataSource;

    /**
     * Each task instance builds its own repository.
     */
    public SendRedPacketTask() {
        this.tasksDataSource = new TasksRepository();
    }


    @Override
    protected void executeUseCase(RequestValues values) {
        // The callback comes from the UseCase base, set when the task is run.
        tasksDataSource.sendRedPacket(values.type, values.greeting, values.amount, values.count, values.target, getUseCaseCallback());
    }

    public static class ResponseValue implements UseCase.ResponseValue {
        public SendRedPacket redPacket;
    }

    public static class RequestValues implements UseCase.RequestValues {
        protected int count;
        protected int type;
        protected String greeting;
        protected String target;
        /**
         * Boxed and final; the value is passed to the repository unchanged.
         */
        protected final Double amount;

        /**
         * Argument order is amount, type, greeting, count, target.
         */
        public RequestValues(Double amount, int type, String greeting, int count, String target) {
            this.amount = amount;
            this.target = target;
            this.type = type;
            this.greeting = greeting;
            this.count = count;
        }
    }

}
