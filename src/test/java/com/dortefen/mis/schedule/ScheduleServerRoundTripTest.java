package com.dortefen.mis.schedule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.dortefen.mis.schedule.http.ScheduleApi;
import com.dortefen.mis.schedule.model.MakeResult;
import com.dortefen.mis.schedule.model.ScheduleListData;
import com.dortefen.mis.schedule.model.ScheduleModel;
import com.dortefen.mis.schedule.model.schedule.PPersonSchedule;
import com.dortefen.mis.schedule.util.CalendarUtil;
import com.dortefen.mis.schedule.util.ScheduleDataTranslateNewRebuild;
import com.dortefen.mobile.lib.net.ParamsArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import com.dortefen.mobile.base.app.BaseApplication;

import java.util.Calendar;
import java.util.List;
import java.util.TreeMap;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class ScheduleServerRoundTripTest extends ScheduleTestSupport {

    private static long at(int day, int hour) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(2026, Calendar.MARCH, day, hour, 0);
        return calendar.getTimeInMillis();
    }

    private String make(String topic, long start, long end, int repeat) {
        ParamsArrayList params = new ParamsArrayList();
        params.addString("type", "1");
        params.addString("topic", topic);
        params.addString("bookId", "b1");
        params.addString("repeatEvent", String.valueOf(repeat));
        params.addString("startTimeTimestamp", String.valueOf(start));
        params.addString("endTimeTimestamp", String.valueOf(end));
        params.addString("participants", "[]");
        Answer made = new Answer();
        ScheduleApi.getInstance().makeSchedule("make", "test", null, params, made);
        return ((MakeResult) made.await().result).id;
    }

    private TreeMap<Long, List<PPersonSchedule>> days(long from, long to) {
        ParamsArrayList params = new ParamsArrayList();
        params.addString("queryType", "1");
        params.addString("bookIds", "b1");
        params.addString("startTime", String.valueOf(from));
        params.addString("endTime", String.valueOf(to));
        Answer list = new Answer();
        ScheduleApi.getInstance().getPersonScheduleNew("list", "test", params, null, list);
        ScheduleListData data = (ScheduleListData) list.await().result;
        return ScheduleDataTranslateNewRebuild.getDayDataMap(from, to, data.getNoRepeat(), data.getRepeat(), 1);
    }

    private static int count(TreeMap<Long, List<PPersonSchedule>> days, long day) {
        List<PPersonSchedule> list = days.get(CalendarUtil.formatStartStamp(day));
        return list == null ? 0 : list.size();
    }

    @Test
    public void aMadeWeeklyScheduleShowsOnItsDaysAndItsDetailComesBack() {
        String id = make("Weekly sync", at(2, 10), at(2, 11), 3);
        make("Once", at(4, 9), at(4, 10), 0);

        TreeMap<Long, List<PPersonSchedule>> days = days(at(1, 0), at(31, 23));
        assertEquals(1, count(days, at(2, 0)));
        assertEquals(1, count(days, at(9, 0)));
        assertEquals(1, count(days, at(16, 0)));
        assertEquals(0, count(days, at(3, 0)));
        assertEquals(1, count(days, at(4, 0)));
        assertEquals(0, count(days, at(11, 0)));

        Answer detail = new Answer();
        ScheduleApi.getInstance().getScheduleDetail("detail", "test", id, null, null, detail);
        ScheduleModel model = (ScheduleModel) detail.await().result;
        assertNotNull(model);
        assertEquals("Weekly sync", model.getTopic());
        assertEquals(at(2, 10), model.getStartTime());
    }

    @Test
    public void deletingRemovesTheScheduleAndAnUnknownOneFails() {
        String id = make("Gone", at(5, 10), at(5, 11), 0);
        ParamsArrayList params = new ParamsArrayList();
        params.addString("id", id);
        params.addString("scopeRange", "0");
        Answer deleted = new Answer();
        ScheduleApi.getInstance().deleteSchedule("delete", "test", null, params, deleted);
        deleted.await();
        assertEquals(null, deleted.code);
        assertEquals(0, count(days(at(1, 0), at(31, 23)), at(5, 0)));

        Answer again = new Answer();
        ScheduleApi.getInstance().deleteSchedule("delete", "test", null, params, again);
        assertTrue(again.await().code != null);
    }
}
