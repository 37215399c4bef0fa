/*
 * Use case that asks the data source's getBspWechats call for data, passing only the callback from
 * the UseCase base. The result is delivered through that callback, and the request values are not
 * read.
 */
package com.dortefen.mobile.imkit.chat.redpacket.record;

import com.dortefen.mobile.imkit.chat.redpacket.request.TasksDataSource;
import com.dortefen.mobile.imkit.chat.redpacket.request.TasksRepository;
import com.dortefen.mobile.imkit.chat.redpacket.usecase.UseCase;

public class GetBspWechatsTask extends UseCase<GetBspWechatsTask.RequestValues, GetBspWechatsTask.ResponseValue> {

    private TasksDataSource dataSource;

    public GetBspWechatsTask() {
        dataSource = new TasksRepository();
    }

    @Override
    protected void executeUseCase(RequestValues requestValues) {
        // No sign is passed here, unlike BspWechatsTask.
        dataSource.getBspWechats(getUseCaseCallback());
    }

    /**
     * Carries no data; it fills the UseCase request type parameter.
     */
    public static class RequestValues implements UseCase.RequestValues {
    }

    public static class ResponseValue implements UseCase.ResponseValue {
    }
}
