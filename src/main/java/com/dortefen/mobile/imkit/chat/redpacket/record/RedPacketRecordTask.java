/*
 * Use case that forwards a user id and a token to the data source's getRedPacketRecord call, along
 * with the UseCase base's callback. The record result comes back through that callback.
 */
package com.dortefen.mobile.imkit.chat.redpacket.record;

import com.dortefen.mobile.imkit.chat.redpacket.request.TasksDataSource;
import com.dortefen.mobile.imkit.chat.redpacket.request.TasksRepository;
import com.dortefen.mobile.imkit.chat.redpacket.usecase.UseCase;

public class RedPacketRecordTask extends UseCase<RedPacketRecordTask.RequestValues, RedPacketRecordTask.ResponseValue> {

    private TasksDataSource dataSource;

    public RedPacketRecordTask() {
        dataSource = new TasksRepository();
    }

    @Override
    protected void executeUseCase(RequestValues requestValues) {
        // The token fills the data source's sign parameter, so the order userId then token must
        // match getRedPacketRecord(userId, sign, callback).
        dataSource.getRedPacketRecord(requestValues.userId,requestValues.token,getUseCaseCallback());
    }

    public static class RequestValues implements UseCase.RequestValues {

        /**
         * Both values are stored as given; no null or empty check happens in this class.
         */
        protected final String userId;
        protected final String token;

        public RequestValues(String userId, String token) {
            this.userId = userId;
            this.token = token;
        }
    }

    public static class ResponseValue implements UseCase.ResponseValue {
    }
}
