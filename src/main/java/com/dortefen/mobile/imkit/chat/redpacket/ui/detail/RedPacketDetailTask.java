/*
 * Use case that fetches one page of a red packet's detail. executeUseCase passes the packet id,
 * cursor, page, page size and user id from RequestValues, plus getUseCaseCallback, to
 * getRedPacketDetail on a TasksRepository created in the constructor. The presenter builds a new
 * instance for every request.
 */
package com.dortefen.mobile.imkit.chat.redpacket.ui.detail;

import com.dortefen.mobile.imkit.chat.redpacket.request.TasksDataSource;
import com.dortefen.mobile.imkit.chat.redpacket.request.TasksRepository;
import com.dortefen.mobile.imkit.chat.redpacket.usecase.UseCase;

public class RedPacketDetailTask extends UseCase<RedPacketDetailTask.RequestValues, RedPacketDetailTask.ResponseValue> {

    private TasksDataSource dataSource;

    public RedPacketDetailTask() {
        dataSource = new TasksRepository();
    }

    @Override
    protected void executeUseCase(RequestValues requestValues) {
        dataSource.getRedPacketDetail(requestValues.redpacketId,requestValues.lastLuckes,requestValues.page,requestValues.pageSize,requestValues.userId,getUseCaseCallback());
    }

    public static class RequestValues implements UseCase.RequestValues{

        protected String redpacketId;
        protected String lastLuckes;
        protected String userId;
        protected int page;
        protected int pageSize;

        /**
         * Parameters come in the same order getRedPacketDetail receives them; the presenter passes
         * its PAGE_SIZE of 20 as pageSize.
         */
        public RequestValues(String redpacketId, String lastLuckes, int page, int pageSize, String userId) {
            this.redpacketId = redpacketId;
            this.lastLuckes = lastLuckes;
            this.pageSize = pageSize;
            this.userId = userId;
            this.page = page;
        }
    }

    public static class ResponseValue implements UseCase.ResponseValue {

    }
}
