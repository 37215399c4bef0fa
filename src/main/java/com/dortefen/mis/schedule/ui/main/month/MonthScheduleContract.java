/*
 * Pairs the month schedule screen's view and presenter. The presenter loads schedules for a chosen
 * day and looks up single entries. The view receives calendar marks, the day's list, the selected
 * day's schemes and short messages.
 */
package com.dortefen.mis.schedule.ui.main.month;

import com.dortefen.mis.schedule.model.schedule.PPersonSchedule;
import com.dortefen.mis.schedule.view.month.ScheduleCalendar;
import com.dortefen.mobile.base.app.BasePresenter;
import com.dortefen.mobile.base.app.BaseView;

import java.util.List;
import java.util.Map;

public interface MonthScheduleContract {

    interface View extends BaseView<Presenter> {
        void setCalendarScheme(Map<String, ScheduleCalendar> map);

        void setScheduleView(List<ScheduleCalendar.Scheme> list);

        void setSelectedSchemeList(ScheduleCalendar calendar);

        void showTips(String tips);
    }

    interface Presenter extends BasePresenter {
        /**
         * The fragment calls this with the selected day as epoch milliseconds.
         */
        void getScheduleList(long selectedDateTime, boolean needUIThreadUpdate);

        PPersonSchedule getScheduleById(long calendarId, int localId);

        com.dortefen.mis.schedule.view.month.ScheduleCalendar getCalendarById(String key);
    }
}
