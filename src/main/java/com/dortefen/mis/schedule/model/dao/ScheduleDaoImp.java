/*
 * Implements IScheduleDao, where loadScheduleById requests one schedule's detail through the
 * ScheduleApi singleton. It converts the returned ScheduleModel into a Schedule before handing it
 * to the caller's callback. The request's success and failure both arrive on the UI thread through
 * IRequestUICallBack. Both are then passed on to the caller's IRequestCallBack with the same
 * request id and extra map.
 */
package com.dortefen.mis.schedule.model.dao;

import com.dortefen.mis.schedule.model.CalendarScheduleModel;
import com.dortefen.mis.schedule.model.MakeSchedule;
import com.dortefen.mis.schedule.http.ScheduleApi;
import com.dortefen.mis.schedule.model.ScheduleModel;
import com.dortefen.mobile.base.common.callback.IRequestCallBack;
import com.dortefen.mobile.base.common.callback.IRequestUICallBack;

import java.util.HashMap;
import java.util.List;

public class ScheduleDaoImp implements IScheduleDao {
    @Override
    public void loadAll(String userId, IRequestCallBack callBack) {

    }

    @Override
    public void deleteAll(IRequestCallBack callBack) {

    }

    @Override
    public void deleteSchedule(Schedule dbSchedule, IRequestCallBack callBack) {

    }

    @Override
    public long saveSchedule(Schedule schedule, IRequestCallBack callBack) {
        return 0;
    }

    @Override
    public long saveSchedule(MakeSchedule schedule, IRequestCallBack callBack) {
        return 0;
    }

    @Override
    public void saveBatchSchedule(List<MakeSchedule> schedules, IRequestCallBack callBack) {

    }

    /**
     * Its caller (the alarm receiver) passes a request tag first and the schedule's id second; the
     * schedule is read from the schedule server, with its owner as host.
     */
    @Override
    public void loadScheduleById(String tag, String scheduleId, IRequestCallBack callBack) {
        // The tag is passed as both of the first two arguments.
        ScheduleApi.getInstance().getScheduleDetail(tag, tag, scheduleId, null, null, new IRequestUICallBack() {
            @Override
            public void onUIThreadSuccess(String requestId, Object result, HashMap extra) {
                // Assumes the result is a ScheduleModel; any other type throws ClassCastException
                // here on the UI thread.
                ScheduleModel model = (ScheduleModel) result;
                // Maps meetingRoom to location, description to remark, the owner's real name to
                // host and userScheduleState to userStatus, with the video flag set to 0 and
                // remind null.
                callBack.onSuccess(requestId, new Schedule(model.getId(), model.getTopic(), model.getMeetingRoom(),
                        model.getStartTime(), model.getEndTime(), 0, model.getDescription(),
                        model.getOwnerRealName(), null, model.getUserScheduleState()), extra);
            }

            @Override
            public void onUIThreadFail(String requestId, String code, String msg, HashMap extra) {
                // Failures are forwarded unchanged, with the same code and message.
                callBack.onFail(requestId, code, msg, extra);
            }
        });
    }

    @Override
    public void saveBatchScheduleFromCalendar(List<CalendarScheduleModel> models, IRequestCallBack callBack) {

    }
}
