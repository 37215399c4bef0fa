package com.dortefen.mis.schedule.util;

import com.dortefen.mis.schedule.model.conflict.ConflictModel;
import com.dortefen.mis.schedule.model.schedule.DPersonSchedule;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Who is busy when on one day: each minute of the day that someone's timed schedule covers, with
 * the ids of those people (all-day schedules take no time slot).
 */
public class CheckedPersonScheduleConflict {

    private static final long MINUTE = 60 * 1000L;

    public static HashMap<Long, List<String>> checkedConflict(long day, List<ConflictModel> people) {
        HashMap<Long, List<String>> busy = new HashMap<>();
        long dayStart = ScheduleUtils.getZeroTime(day);
        long dayEnd = dayStart + 24 * 60 * MINUTE;
        for (ConflictModel person : people) {
            if (person.getScheduleList() == null) continue;
            for (DPersonSchedule schedule : person.getScheduleList()) {
                if (schedule.getType() == 2) continue;
                long start = Math.max(dayStart, schedule.getStartTime() / MINUTE * MINUTE);
                long end = Math.min(dayEnd, schedule.getEndTime());
                for (long minute = start; minute < end; minute += MINUTE) {
                    List<String> ids = busy.get(minute);
                    if (ids == null) busy.put(minute, ids = new ArrayList<>());
                    if (!ids.contains(person.getUserId())) ids.add(person.getUserId());
                }
            }
        }
        return busy;
    }

    /** The people busy at some minute from startTime up to endTime. */
    public static List<String> getConflictIdList(long startTime, long endTime, Map<Long, List<String>> busy) {
        Set<String> ids = new LinkedHashSet<>();
        for (long minute = startTime / MINUTE * MINUTE; minute < endTime; minute += MINUTE) {
            List<String> atMinute = busy.get(minute);
            if (atMinute != null) ids.addAll(atMinute);
        }
        return new ArrayList<>(ids);
    }
}
