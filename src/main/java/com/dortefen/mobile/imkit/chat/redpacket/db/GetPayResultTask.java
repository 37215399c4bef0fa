/*
 * A use case that asks TasksRepository for the pay result of one red packet by its id.
 * RedPacketHandler runs it through UseCaseHandler.
 */
package com.dortefen.mobile.imkit.chat.redpacket.db;

import com.dortefen.mobile.imkit.chat.redpacket.domain.PayResult;
import com.dortefen.mobile.imkit.chat.redpacket.request.TasksDataSource;
import com.dortefen.mobile.imkit.chat.redpacket.request.TasksRepository;
import com.dortefen.mobile.imkit.chat.redpacket.usecase.UseCase;

public class GetPayResultTask extends UseCase<GetPayResultTask.RequestValues, GetPayResultTask.ResponseValue> {

    private TasksDataSource repository;

    public GetPayResultTask() {
        this.repository = new TasksRepository();
    }

    @Override
    protected void executeUseCase(GetPayResultTask.RequestValues requestValues) {
        // The framework's callback is passed straight to the repository, so success and error both
        // come from the repository.
        repository.getPayResult(requestValues.redPacketId, getUseCaseCallback());
    }

    public static class RequestValues implements UseCase.RequestValues {
        /**
         * The id is set only through the constructor and is read once, in executeUseCase.
         */
        private String redPacketId;

        public RequestValues(String redPacketId) {
            this.redPacketId = redPacketId;
        }

    }

    public static class ResponseValue implements UseCase.ResponseValue {
        public PayResult payResult;
    }
}
