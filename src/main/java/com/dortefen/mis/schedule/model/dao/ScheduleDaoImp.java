package com.dortefen.mis.schedule.model.dao;

import com.dortefen.mis.schedule.model.CalendarScheduleModel;
import com.dortefen.mis.schedule.model.MakeSchedule;
import com.dortefen.mobile.base.common.callback.IRequestCallBack;

import java.util.List;

/**
 * Implementation of IScheduleDao. Each save overload returns 0 here.
 */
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

    @Override
    public void loadScheduleById(String scheduleId, String remindTime, IRequestCallBack callBack) {

    }

    @Override
    public void saveBatchScheduleFromCalendar(List<CalendarScheduleModel> models, IRequestCallBack callBack) {

    }
}
