/*
 * Use case that hands a password string to the data source's validatePassword call with the
 * UseCase base's callback, so the outcome of the check is delivered through that callback.
 */
package com.dortefen.mobile.imkit.chat.redpacket.record;

import com.dortefen.mobile.imkit.chat.redpacket.request.TasksDataSource;
import com.dortefen.mobile.imkit.chat.redpacket.request.TasksRepository;
import com.dortefen.mobile.imkit.chat.redpacket.usecase.UseCase;

public class ValidatePasswordTask extends UseCase<ValidatePasswordTask.RequestValues, ValidatePasswordTask.ResponseValue> {

    private TasksDataSource dataSource;

    public ValidatePasswordTask() {
        dataSource = new TasksRepository();
    }

    @Override
    protected void executeUseCase(RequestValues requestValues) {
        // The password is the only input forwarded; the data source decides how it is checked.
        dataSource.validatePassword(requestValues.password, getUseCaseCallback());
    }

    public static class RequestValues implements UseCase.RequestValues {
        /**
         * Passed on as given, with no trimming or null check in this class.
         */
        protected final String password;

        public RequestValues(String password) {
            this.password = password;
        }
    }

    public static class ResponseValue implements UseCase.ResponseValue {
    }
}
