/*
 * Use case that snatches a red packet. executeUseCase passes the packet id and user id from
 * RequestValues, together with getUseCaseCallback, to snatchRedPacket on a TasksRepository built
 * in the constructor, so the reply reaches the caller's callback.
 */
package com.dortefen.mobile.imkit.chat.redpacket.request.usecase;

import com.dortefen.mobile.imkit.chat.redpacket.request.TasksDataSource;
import com.dortefen.mobile.imkit.chat.redpacket.request.TasksRepository;
import com.dortefen.mobile.imkit.chat.redpacket.usecase.UseCase;

public class SnatchRedPacketTask extends UseCase<SnatchRedPacketTask.RequestValues, SnatchRedPacketTask.ResponseValue> {

    private TasksDataSource dataSource;

    public SnatchRedPacketTask() {
        this.dataSource = new TasksRepository();
    }

    @Override
    protected void executeUseCase(RequestValues requestValues) {
        // Only packetId and userId are sent; the constructor sets no other request field.
        dataSource.snatchRedPacket(requestValues.packetId, requestValues.userId, getUseCaseCallback());
    }

    public static class RequestValues implements UseCase.RequestValues {

        protected String packetId;

        protected String userId;

        protected String extra;

        public RequestValues(String packetId, String userId) {
            this.userId = userId;
            this.packetId = packetId;
        }
    }

    public static class ResponseValue implements UseCase.ResponseValue {
    }
}
