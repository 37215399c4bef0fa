/*
 * Use case that passes a caller-supplied sign string to the data source's bspWechats call. The
 * callback from the UseCase base goes along with it, so the result travels back through that
 * callback.
 */
package com.dortefen.mobile.imkit.chat.redpacket.record;

import com.dortefen.mobile.imkit.chat.redpacket.request.TasksDataSource;
import com.dortefen.mobile.imkit.chat.redpacket.request.TasksRepository;
import com.dortefen.mobile.imkit.chat.redpacket.usecase.UseCase;

public class BspWechatsTask extends UseCase<BspWechatsTask.RequestValues, BspWechatsTask.ResponseValue> {

    private TasksDataSource dataSource;

    public BspWechatsTask() {
        // A new TasksRepository is created for each task; this is the only place the field is set.
        dataSource = new TasksRepository();
    }

    @Override
    protected void executeUseCase(RequestValues requestValues) {
        dataSource.bspWechats(requestValues.sign,getUseCaseCallback());
    }

    public static class RequestValues implements UseCase.RequestValues {

        /**
         * Sent unchanged as the only argument besides the callback.
         */
        protected final String sign;

        public RequestValues(String sign) {
            this.sign = sign;
        }
    }

    public static class ResponseValue implements UseCase.ResponseValue {
    }
}
