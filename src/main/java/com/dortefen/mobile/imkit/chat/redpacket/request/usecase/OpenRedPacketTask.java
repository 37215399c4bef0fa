/*
 * Use case that opens a red packet. executeUseCase passes the packet id and user id from
 * RequestValues, together with the callback from getUseCaseCallback, to openRedPacket on a
 * TasksRepository created in the constructor. The data source's reply goes straight to whoever ran
 * the task.
 */
package com.dortefen.mobile.imkit.chat.redpacket.request.usecase;

import com.dortefen.mobile.imkit.chat.redpacket.request.TasksDataSource;
import com.dortefen.mobile.imkit.chat.redpacket.request.TasksRepository;
import com.dortefen.mobile.imkit.chat.redpacket.usecase.UseCase;

public class OpenRedPacketTask extends UseCase<OpenRedPacketTask.RequestValues, OpenRedPacketTask.ResponseValue> {

    private TasksDataSource dataSource;

    public OpenRedPacketTask() {
        this.dataSource = new TasksRepository();
    }

    @Override
    protected void executeUseCase(RequestValues requestValues) {
        dataSource.openRedPacket(requestValues.packetId, requestValues.userId, getUseCaseCallback());
    }

    public static class RequestValues implements UseCase.RequestValues {

        protected String packetId;

        protected String userId;

        /**
         * Parameters come packet id first, then user id, the same order openRedPacket receives
         * them.
         */
        public RequestValues( String packetId, String userId) {
            this.userId = userId;
            this.packetId = packetId;
        }

    }

    public static class ResponseValue implements UseCase.ResponseValue {
    }
}
