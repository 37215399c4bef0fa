/*
 * Use case that triggers the data source's deleteBspWechats call, passing only the callback from
 * the UseCase base. Whatever the data source reports reaches that callback; executeUseCase never
 * reads its request values.
 */
package com.dortefen.mobile.imkit.chat.redpacket.record;

import com.dortefen.mobile.imkit.chat.redpacket.request.TasksDataSource;
import com.dortefen.mobile.imkit.chat.redpacket.request.TasksRepository;
import com.dortefen.mobile.imkit.chat.redpacket.usecase.UseCase;

public class DeleteBspWechatsTask extends UseCase<DeleteBspWechatsTask.RequestValues, DeleteBspWechatsTask.ResponseValue> {

    private TasksDataSource dataSource;

    /**
     * Each task builds its own TasksRepository as its data source.
     */
    public DeleteBspWechatsTask() {
        dataSource = new TasksRepository();
    }

    @Override
    protected void executeUseCase(RequestValues requestValues) {
        dataSource.deleteBspWechats(getUseCaseCallback());
    }

    /**
     * Carries no data; it fills the UseCase request type parameter.
     */
    public static class RequestValues implements UseCase.RequestValues {
    }

    public static class ResponseValue implements UseCase.ResponseValue {
    }
}
