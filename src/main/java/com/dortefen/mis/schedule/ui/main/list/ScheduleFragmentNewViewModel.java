/*
 * Turns a server schedule response for one time range into per-day schedule lists and calendar
 * markers, and publishes them to observers. getData registers the range's scroll type under a
 * "start-end" key and sends the request with that key as its tag. When the request succeeds,
 * requestCallback uses the same key to recover the range and scroll type, groups the schedules by
 * day, and merges day markers with workday markers in getCalendarDate. The resulting model goes to
 * listLiveData; a failure sends its message to errorMsgLiveData.
 */
package com.dortefen.mis.schedule.ui.main.list;

import android.annotation.SuppressLint;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.haibin.calendarview.Calendar;
import com.dortefen.mis.schedule.http.ScheduleApi;
import com.dortefen.mis.schedule.model.ScheduleListData;
import com.dortefen.mis.schedule.model.list.ListDataTransmitModel;
import com.dortefen.mis.schedule.model.schedule.DPersonSchedule;
import com.dortefen.mis.schedule.model.schedule.PPersonSchedule;
import com.dortefen.mis.schedule.model.schedule.WorkdayType;
import com.dortefen.mis.schedule.util.SafeColor;
import com.dortefen.mis.schedule.util.ScheduleDataTranslateNewRebuild;
import com.dortefen.mis.schedule.util.WorkdayUtil;
import com.dortefen.mobile.base.common.callback.IRequestUICallBack;
import com.dortefen.mobile.lib.net.ParamsArrayList;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public class ScheduleFragmentNewViewModel extends ViewModel {

    public static final String TAG = "ScheduleFragmentNewViewModel";

    /**
     * Request tag ("start-end") to scroll type as a string; getData writes it and the success
     * callback reads it. Requesting the same range again replaces the earlier scroll type under
     * the same key.
     */
    private HashMap<String, String> requestScrollTypes = new HashMap<>();

    MutableLiveData<ListDataTransmitModel> listLiveData = new MutableLiveData<>();

    MutableLiveData<String> errorMsgLiveData = new MutableLiveData<>();

    IRequestUICallBack requestCallback = new IRequestUICallBack() {
        @Override
        @SuppressLint("LongLogTag")
        public void onUIThreadSuccess(String s, Object o, HashMap hashMap) {
            // Only responses whose tag was registered by getData are handled; any other success is
            // ignored.
            if (requestScrollTypes.containsKey(s)) {
                ScheduleListData data = (ScheduleListData) o;
                String scrollType = requestScrollTypes.get(s);
                // The tag is rebuilt from the range, e.g. start 1000 and end 2000 give
                // "1000-2000", which splits back into "1000" and "2000"; if a part fails to parse,
                // that bound stays 0.
                String[] split = s.split("-");
                long startTime = 0;
                try {
                    startTime = Long.parseLong(split[0]);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                long endTime = 0;
                try {
                    endTime = Long.parseLong(split[1]);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Builds the ordered day-to-schedules map for the requested range; the TreeMap
                // keeps day keys ascending for the calendar pass below.
                TreeMap<Long, List<PPersonSchedule>> dayDataMap = ScheduleDataTranslateNewRebuild.getDayDataMap(startTime, endTime, data.getNoRepeat(), data.getRepeat(), 1);
                Map<String, Calendar> calendarDate = getCalendarDate(dayDataMap, WorkdayUtil.checkWorkday(data.getKaoqin()));
                ListDataTransmitModel model = new ListDataTransmitModel();
                model.setMap(dayDataMap);
                model.setCalendarDateMap(calendarDate);
                model.setScrollType(scrollType);
                model.setStartTime(startTime);
                model.setEndTime(endTime);
                // postValue lets observers receive the model from whichever thread runs this
                // callback.
                listLiveData.postValue(model);
            }
        }

        @Override
        @SuppressLint("LongLogTag")
        public void onUIThreadFail(String s, String s1, String s2, HashMap hashMap) {
            errorMsgLiveData.postValue(s2);
        }
    };

    /**
     * Builds calendar markers in two passes: one marker per day that has schedules, then one
     * workday scheme per workday entry, added to a matching day or to a new empty day. Workday
     * keys are parsed as yyyyMMdd and merge with a day marker only when they equal that marker's
     * toString() key.
     */
    public Map<String, Calendar> getCalendarDate(TreeMap<Long, List<PPersonSchedule>> map, HashMap<String, WorkdayType> yearMonthWorkdayType) {
        //首先将schedule 转换为 Calendar 然后创建Scheme 放入并集合并
        Map<String, Calendar> calendarList = new HashMap<>();
        // One reusable java.util.Calendar converts each millisecond key or parsed date into day,
        // month and year fields.
        java.util.Calendar mCalendar = java.util.Calendar.getInstance();
        Set<Long> startKeySet = map.keySet();
        for (Long startKey : startKeySet) {
            List<PPersonSchedule> startSchedules = map.get(startKey);
            // Days with a null or empty list get no marker from this pass.
            if (startSchedules != null && startSchedules.size() > 0) {
                //使用第0个日程放置Calendar上面
                DPersonSchedule schedule = startSchedules.get(0);
                mCalendar.setTimeInMillis(startKey);
                int tempColor = SafeColor.parseColor(schedule.color);
                Calendar calendar = new Calendar();
                calendar.setDay(mCalendar.get(java.util.Calendar.DAY_OF_MONTH));
                // java.util.Calendar months start at 0, so 1 is added (January is 0 and becomes
                // 1).
                calendar.setMonth(mCalendar.get(java.util.Calendar.MONTH) + 1);
                calendar.setYear(mCalendar.get(java.util.Calendar.YEAR));
                calendar.setSchemeColor(tempColor);
                //创建Scheme 放入Calendar中
                Calendar.Scheme scheme = new Calendar.Scheme();
                scheme.setShcemeColor(tempColor);
                scheme.setScheme(schedule.topic);
                scheme.setType(1);
                ArrayList<Calendar.Scheme> schemeList = new ArrayList<>();
                schemeList.add(scheme);
                calendar.setSchemes(schemeList);
                calendarList.put(calendar.toString(), calendar);
            }
        }
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
        Set<String> keySet = yearMonthWorkdayType.keySet();
        for (String key : keySet) {
            // If the day has no marker yet, an empty one with colour 0 and a mutable scheme list
            // is created, so the addAll below always has a list to add to.
            if (!calendarList.containsKey(key)) {
                try {
                    // If parsing fails, the helper keeps the date it held from the previous step,
                    // and the new marker takes that date.
                    mCalendar.setTime(simpleDateFormat.parse(key));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                Calendar workCalendar = new Calendar();
                workCalendar.setDay(mCalendar.get(java.util.Calendar.DAY_OF_MONTH));
                workCalendar.setMonth(mCalendar.get(java.util.Calendar.MONTH) + 1);
                workCalendar.setYear(mCalendar.get(java.util.Calendar.YEAR));
                workCalendar.setSchemeColor(0);
                workCalendar.setSchemes(new ArrayList<Calendar.Scheme>());
                calendarList.put(key, workCalendar);
            }
            List<Calendar.Scheme> schemeList = new ArrayList<>();
            Calendar.Scheme scheme = new Calendar.Scheme();
            scheme.setShcemeColor(yearMonthWorkdayType.get(key).getColor());
            scheme.setScheme(yearMonthWorkdayType.get(key).getName());
            scheme.setType(yearMonthWorkdayType.get(key).getType());
            schemeList.add(scheme);
            calendarList.get(key).getSchemes().addAll(schemeList);
        }
        return calendarList;
    }

    /**
     * Requests one range of schedules for the given book ids; the result comes back through
     * requestCallback. The "start-end" tag must be registered before the request is sent, so the
     * callback can find it.
     */
    public void getData(String bookIds, long startTime, long endTime, int scrollType) {
        ParamsArrayList params = new ParamsArrayList();
        params.addString("queryType", "1");
        params.addString("bookIds", bookIds);
        params.addString("startTime", startTime + "");
        params.addString("endTime", endTime + "");
        String keyTag = startTime + "-" + endTime;
        requestScrollTypes.put(keyTag, scrollType + "");
        ScheduleApi.getInstance().getPersonScheduleNew(keyTag, TAG, params, null, requestCallback);
    }

    public MutableLiveData<String> getErrorMsg() {
        return errorMsgLiveData;
    }

    public MutableLiveData<ListDataTransmitModel> getListMutableLiveData() {
        return listLiveData;
    }

}
