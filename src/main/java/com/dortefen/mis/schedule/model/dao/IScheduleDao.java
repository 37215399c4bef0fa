/*
 * Declares schedule storage operations that report results through IRequestCallBack: loading,
 * deleting, saving single and batched schedules, and loading one by id.
 */
package com.dortefen.mis.schedule.model.dao;

import com.dortefen.mis.schedule.model.CalendarScheduleModel;
import com.dortefen.mis.schedule.model.MakeSchedule;
import com.dortefen.mobile.base.common.callback.IRequestCallBack;

import java.util.List;

public interface IScheduleDao {

    public void loadAll(String str, IRequestCallBack callBack);

    public void deleteAll(IRequestCallBack callBack);

    public void deleteSchedule(Schedule dbSchedule, IRequestCallBack callBack);

    public long saveSchedule(Schedule schedule, IRequestCallBack callBack);

    public long saveSchedule(MakeSchedule schedule, IRequestCallBack callBack);

    public void saveBatchSchedule(List<MakeSchedule> schedules, IRequestCallBack callBack);

    /**
     * In ScheduleDaoImp the first string is a request tag and the second the schedule id.
     */
    public void loadScheduleById(String str, String str2, IRequestCallBack callBack);

    public void saveBatchScheduleFromCalendar(List<CalendarScheduleModel> models, IRequestCallBack callBack);
}
