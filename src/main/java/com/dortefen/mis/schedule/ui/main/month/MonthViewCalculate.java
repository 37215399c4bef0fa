/*
 * Lays out schedules as horizontal bars across consecutive day columns for a month grid.
 * calculateForDisplay drops schedules outside the range and sorts the rest. It gives each one a
 * row (indexInDay) from the first free slot on its start day and places a Gson-made copy in every
 * column it covers, marking week-segment heads and their lengths. A final pass settles which row-3
 * bars stay visible, and the columns come back keyed by day-start timestamp, with empty slots and
 * id-0 entries removed.
 */
package com.dortefen.mis.schedule.ui.main.month;

import com.google.gson.Gson;
import com.dortefen.mis.schedule.model.schedule.PPersonSchedule;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.TreeMap;

public class MonthViewCalculate {
    private static final String TAG = "MonthViewCalculate";
    private static final long MILLIS_PER_DAY = 86400000L;

    /**
     * A schedule plus its layout data; idx stays -1 until getIdx parses the schedule id.
     */
    public static class Scheme {
        PPersonSchedule schedule;

        long idx = -1;
        int indexInDay;
        int length;
        boolean head;
        boolean show;

        public Scheme() {
        }

        public Scheme(PPersonSchedule scheme) {
            this.schedule = scheme;
        }

        /**
         * Reads 0 when there is no schedule or the getter throws; getStartTime behaves the same
         * way.
         */
        public long getEndTime() {
            if (schedule != null) {
                try {
                    return schedule.getEndTime();
                } catch (Exception ignore) {
                }
            }
            return 0;
        }

        /**
         * Parses the id once and caches it: a null or unparsable id caches 0, while a null
         * schedule leaves -1.
         */
        public long getIdx() {
            if (idx == -1) {
                if (schedule != null) {
                    try {
                        idx = toLongOrZero(schedule.getId());
                    } catch (Exception ignore) {
                    }
                }
            }
            return idx;
        }

        public int getIndexInDay() {
            return indexInDay;
        }

        public int getLength() {
            return length;
        }

        public long getStartTime() {
            if (schedule != null) {
                try {
                    return schedule.getStartTime();
                } catch (Exception ignore) {
                }
            }
            return 0;
        }

        public boolean isHead() {
            return head;
        }

        public boolean isShow() {
            return show;
        }

        public void setHead(boolean head) {
            this.head = head;
        }

        public void setIndexInDay(int indexInDay) {
            this.indexInDay = indexInDay;
        }

        public void setLength(int length) {
            this.length = length;
        }

        public void setShow(boolean show) {
            this.show = show;
        }
    }

    private static long toLongOrZero(String value) {
        try {
            return Long.parseLong(value);
        } catch (Exception e) {
        }
        return 0;
    }

    /**
     * Ties on start put longer schedules first, so they claim lower rows in calculateForDisplay.
     */
    public static void sort(List<Scheme> scheduleList) {
        //按开始时间升序；开始时间相同则结束时间晚的在前，再按 id 升序
        Collections.sort(scheduleList, (schedule, t1) -> {
            if (schedule.getStartTime() < t1.getStartTime()) {
                return -1;
            } else if (schedule.getStartTime() > t1.getStartTime()) {
                return 1;

            } else {
                if (schedule.getEndTime() > t1.getEndTime()) {
                    return -1;
                } else if (schedule.getEndTime() < t1.getEndTime()) {
                    return 1;
                } else {
                    if (schedule.getIdx() < t1.getIdx()) {
                        return -1;
                    } else if (schedule.getIdx() > t1.getIdx()) {
                        return 1;
                    }
                    return 0;
                }
            }
        });
    }

    public static void filter(ArrayList<Scheme> scheduleList, long startTimestamps, long endTimestamps) {
        //移除与时间范围不相交的日程
        if (scheduleList == null || scheduleList.size() <= 0) {
            return;
        }

        // Walks backwards so a removal does not shift entries still to be visited. Both bounds are
        // inclusive, so a schedule ending exactly at startTimestamps is kept, and null entries are
        // left in place.
        for (int index = scheduleList.size() - 1; index >= 0; index--) {
            Scheme schedule = scheduleList.get(index);
            if (schedule != null) {

                if (schedule.getEndTime() < startTimestamps || schedule.getStartTime() > endTimestamps) {
                    scheduleList.remove(index);
                    continue;
                }
            }
        }

    }

    /**
     * Returns null when the input is null, empty, or empty after filtering. Each column is one day
     * from startTimestamps, and duration adds one column beyond the whole days in the span; for
     * example, a 42-day span gives 43 columns.
     */
    public static TreeMap<Long, List<Scheme>> calculateForDisplay(ArrayList<Scheme> dataList, long startTimestamps, long endTimestamps) {
        if (dataList == null) return null;
        if (dataList.size() == 0) return null;
        filter(dataList, startTimestamps, endTimestamps);
        if (dataList.size() == 0) return null;
        int duration = (int) ((endTimestamps - startTimestamps) / MILLIS_PER_DAY) + 1;
        sort(dataList);

        ArrayList<ArrayList<Scheme>> calendarAdapterList = new ArrayList<>();
        for (int i = 0; i < duration; i++) {
            calendarAdapterList.add(new ArrayList<Scheme>());
        }
        Gson gson = new Gson();
        for (Scheme scheme : dataList) {
            int startIndex;
            // Start and end are clamped to the first and last column; a column index is the whole
            // number of days from startTimestamps.
            if (scheme.getStartTime() < startTimestamps) {
                startIndex = 0;
            } else {
                startIndex = (int) ((scheme.getStartTime() - startTimestamps) / MILLIS_PER_DAY);
            }
            int endIndex;
            if (scheme.getEndTime() > endTimestamps) {
                endIndex = duration - 1;
            } else {
                endIndex = (int) ((scheme.getEndTime() - startTimestamps) / MILLIS_PER_DAY);
            }
            // 在起始日中找第一个空位作为该日程的行号
            ArrayList<Scheme> schemeList = calendarAdapterList.get(startIndex);
            // An empty start-day list skips this loop and indexInDay stays 0. A full list with no
            // null slot gives the next row after its last entry.
            for (int index = 0; index < schemeList.size(); index++) {
                if (schemeList.get(index) == null) {
                    scheme.setIndexInDay(index);
                    break;
                }
                if (index == schemeList.size() - 1) {
                    scheme.setIndexInDay(schemeList.size());
                }
            }

            for (int column = startIndex; column <= endIndex; column++) {
                // Rows 0 to 3 are shown and deeper rows are hidden. The Gson round trip gives each
                // column its own copy, so head and length can differ per day.
                scheme.setShow(scheme.getIndexInDay() < 4);
                Scheme schemeNew = gson.fromJson(gson.toJson(scheme), Scheme.class);
                // 起始日或每周第一天为一段的开头，长度不超过本周剩余天数
                if (column == startIndex || column % 7 == 0) {
                    schemeNew.setHead(true);
                    // Example: a bar spanning columns 5 to 9 gets a head at 5 with length min(7-5,
                    // 5) = 2 and a head at 7 with length min(7, 3) = 3. Columns 6, 8 and 9 hold
                    // copies with head false and length 0.
                    schemeNew.setLength(Math.min(7 - (column == startIndex ? column % 7 : 0), endIndex - column + 1));
                }
                schemeNew.toString();
                // set replaces whatever this column already holds at that row.
                if (calendarAdapterList.get(column).size() > schemeNew.getIndexInDay()) {
                    calendarAdapterList.get(column).set(schemeNew.getIndexInDay(), schemeNew);
                } else {
                    // Pads with nulls up to the row so the bar lands exactly at index indexInDay.
                    int missNum = schemeNew.getIndexInDay() - calendarAdapterList.get(column).size();
                    for (int missIndex = 0; missIndex < missNum; missIndex++) {
                        calendarAdapterList.get(column).add(null);
                    }
                    calendarAdapterList.get(column).add(schemeNew);
                }
            }

        }

        // Backwards pass over the days for row 3: a day with more than four entries hides its
        // row-3 bar. Otherwise a row-3 bar that continues into the next day takes that day's show
        // flag, so hiding spreads leftwards along the same bar.
        for (int row = calendarAdapterList.size() - 1; row >= 0; row--) {
            if (calendarAdapterList.get(row).size() > 3) {
                if (calendarAdapterList.get(row).get(3) != null) {
                    if (calendarAdapterList.get(row).size() > 4) {
                        calendarAdapterList.get(row).get(3).setShow(false);
                    } else {
                        if (row + 1 < calendarAdapterList.size()) {
                            if (calendarAdapterList.get(row + 1).size() > 3) {
                                if (calendarAdapterList.get(row + 1).get(3).getIdx() == calendarAdapterList.get(row).get(3).getIdx()) {
                                    calendarAdapterList.get(row).get(3).setShow(calendarAdapterList.get(row + 1).get(3).isShow());
                                }
                            }
                        }
                    }
                }
            }
        }

        TreeMap<Long, List<Scheme>> result = new TreeMap<>();
        for (ArrayList<Scheme> schemeArrayList : calendarAdapterList) {
            if (schemeArrayList != null && schemeArrayList.size() > 0) {
                for (int i = schemeArrayList.size() - 1; i >= 0; i--) {
                    // Removes padding and entries whose idx is 0 (missing, zero or unparsable id).
                    // The remaining entries keep their indexInDay even though their list positions
                    // close up.
                    if (schemeArrayList.get(i) == null || schemeArrayList.get(i).getIdx() == 0) {
                        schemeArrayList.remove(i);
                    }
                }
            }
            // Every column gets a key, empty ones included, at startTimestamps plus whole days.
            result.put(startTimestamps, schemeArrayList);
            startTimestamps += MILLIS_PER_DAY;
        }
        return result;
    }
}
