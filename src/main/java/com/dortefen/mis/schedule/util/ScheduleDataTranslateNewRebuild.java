/*
 * Expands raw schedule events into per-day display items for a time range, then regroups those
 * days into weeks with month and week header items. getDayDataMap builds a TreeMap with one list
 * per midnight, fills it with single events (makeNormalData) and repeating events (makeRepeatData,
 * which steps each event through dataJoint), and finally sorts every day's list. getWeekList feeds
 * that day map through getWeekDataMap, which collects Monday-to-Sunday runs of days, and flattens
 * the weeks into one list with header items. Day lists are shared and mutated in place by both
 * stages, so the week stage also changes the day map it is given.
 */
package com.dortefen.mis.schedule.util;

import com.google.gson.Gson;
import com.dortefen.mis.schedule.model.schedule.DPersonSchedule;
import com.dortefen.mis.schedule.model.schedule.PPersonSchedule;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * 新建日程,数据重构
 *
 */
public class ScheduleDataTranslateNewRebuild {
	/**
	 * 处理重复数据
	 *
	 * @param dPersonSchedule
	 * @param startDate
	 * @param endDate
	 * @param pPersonScheduleTreeMap
	 * @param addPos
	 * @param addNum
	 * @param repeatEvent 1-->每天 2-->每周一至周五 3-->每周 4-->每两周 5-->每月 6-->每年
	 * @param viewType 3-->月视图
	 */
	private static void dataJoint(DPersonSchedule dPersonSchedule, Long startDate, Long endDate,
			TreeMap<Long, List<PPersonSchedule>> pPersonScheduleTreeMap, int addPos, int addNum, int repeatEvent, int viewType) {

		// Walks one repeating event from its own first day (not from startDate) up to endDate, one
		// step per iteration, and hands each accepted occurrence to the view-specific builder;
		// startDate only filters inside the non-month builder.
		long startTimeMillis = ScheduleUtils.getZeroTime(dPersonSchedule.getStartTime());

		boolean sameDay = false;
		long endTimeMillis;

		// An end exactly at midnight does not occupy that day. For example, start day 1 10:00 and
		// end day 3 00:00 gives a last covered day of day 2 and sets sameDay so the builders add
		// the day back when rebuilding the end time.
		if (ScheduleUtils.getZeroTime(dPersonSchedule.getEndTime()) == dPersonSchedule.getEndTime()) {
			sameDay = true;
			endTimeMillis = dPersonSchedule.getEndTime() - 86400000L;
		} else {
			endTimeMillis = ScheduleUtils.getZeroTime(dPersonSchedule.getEndTime());
		}

		// An event that covers no whole day, such as one starting and ending at the same midnight,
		// yields nothing.
		if (endTimeMillis < startTimeMillis) {
			return;
		}

		// Number of days one occurrence spans, inclusive: day 1 to day 2 gives 2.
		int dDaySpaceNum = (int) ((endTimeMillis - startTimeMillis) / 86400000L) + 1;

		Calendar startDateCalendar = ScheduleUtils.changeZeroTime(dPersonSchedule.getStartTime());

		// Kept so monthly and yearly steps can reject dates whose day of month was clamped by
		// Calendar.add.
		int startDateCalendarDayOfMonth = startDateCalendar.get(Calendar.DAY_OF_MONTH);

		int count = 0;
		// The bound is inclusive, so an occurrence starting exactly at endDate is still visited.
		while (startDateCalendar.getTimeInMillis() <= endDate) {

			if (judgeRepeatKindExist(startDateCalendar, startDateCalendarDayOfMonth, repeatEvent, count)) {

				long everyDayMills = startDateCalendar.getTimeInMillis();
				// Occurrence timestamp from jointTime, used for the exclude-date match and the
				// repeat-end cutoff.
				long everyDayJointMills = ScheduleUtils.jointTime(everyDayMills, dPersonSchedule.getStartTime());

				// Exclusion is a substring match of the SDF_YMD text against the string form of
				// the exclude dates. An excluded occurrence still advances the step and count, so
				// later dates keep their spacing.
				if (dPersonSchedule.getExcludeDates() != null &&
						dPersonSchedule.getExcludeDates().toString().contains(ScheduleUtils.SDF_YMD.format(everyDayJointMills))) {
					// Monthly and yearly steps are recomputed from the original start plus count+1
					// units instead of added cumulatively. From Jan 31, one month gives Feb 28 or
					// 29, but the next step is Jan 31 plus 2 months, i.e. Mar 31, not Mar 28.
					if (addNum == -1) {
						startDateCalendar.clear();
						startDateCalendar.setTimeInMillis(startTimeMillis);
						startDateCalendar.set(Calendar.MILLISECOND, 0);
						startDateCalendar.add(addPos, count + 1);
					} else {
						startDateCalendar.add(addPos, addNum);
					}
					count++;
					continue;
				}
				// A repeat end of 0 means no end. Reaching the end stops the whole expansion,
				// since later occurrences are only later.
				if (dPersonSchedule.getRepeatEndTime() != 0 && everyDayJointMills >= dPersonSchedule.getRepeatEndTime()) {
					return;
				}

				// View type 3 gets one item per occurrence; other views get one item per covered
				// day.
				if (viewType != 3) {
					makeRepeatOtherViewData(pPersonScheduleTreeMap, dPersonSchedule, startDate, endDate, everyDayMills,
							dDaySpaceNum, sameDay, startDateCalendar);
				} else {
					makeRepeatMonthViewData(pPersonScheduleTreeMap, dPersonSchedule, everyDayMills, dDaySpaceNum, sameDay,
							startDateCalendar);
				}
			}

			// The step runs whether or not the filter accepted the day, so count counts steps, not
			// shown occurrences.
			if (addNum == -1) {
				startDateCalendar.clear();
				startDateCalendar.setTimeInMillis(startTimeMillis);
				startDateCalendar.set(Calendar.MILLISECOND, 0);
				startDateCalendar.add(addPos, count + 1);
			} else {
				startDateCalendar.add(addPos, addNum);
			}
			count++;

		}

	}

	/**
	 * 排序
	 */
	private static void dataSort(TreeMap<Long, List<PPersonSchedule>> map) {
		// Relies on PPersonSchedule's natural ordering; only the order inside each day changes,
		// since the TreeMap already orders the days.
		for (List<PPersonSchedule> list : map.values()) {
			Collections.sort(list);
		}
	}
	/**
	 * 以天为单位,处理数据,将数据放入TreeMap中
	 *
	 * @param startTime
	 * @param endTime
	 * @param normalEventList -->无重复的事件
	 * @param repeatEventList -->重复事件
	 * @param viewType 3-->月视图
	 * @return TreeMap<Long, List<PPersonSchedule>>
	 */
	public static TreeMap<Long, List<PPersonSchedule>> getDayDataMap(long startTime, long endTime,
			List<DPersonSchedule> normalEventList, List<DPersonSchedule> repeatEventList, int viewType) {

		// The map must exist before filling, because the builders mostly attach items only to days
		// already present as keys. Sorting runs last so single and repeating items end up
		// interleaved.
		TreeMap<Long, List<PPersonSchedule>> pPersonSchedulesTreeMap = makeMap(startTime, endTime);

		makeNormalData(startTime, normalEventList, pPersonSchedulesTreeMap, viewType);

		makeRepeatData(startTime, endTime, repeatEventList, pPersonSchedulesTreeMap, viewType);

		dataSort(pPersonSchedulesTreeMap);
		return pPersonSchedulesTreeMap;
	}

	/**
	 * 以周为单位,处理数据,将数据放入Map中,组装周数据
	 *
	 * @param dayScheduleTreeMap
	 * @return Map<Long, List<PPersonSchedule>>
	 */
	public static Map<Long, List<PPersonSchedule>> getWeekDataMap(TreeMap<Long, List<PPersonSchedule>> dayScheduleTreeMap) {

		Map<Long, List<PPersonSchedule>> pPersonScheduleWeekMap = new TreeMap<>();

		// Today's midnight, used only to decide whether to add the empty-day placeholder below.
		long now = ScheduleUtils.getZeroTime(System.currentTimeMillis());
		long firstDay = 0;
		List<PPersonSchedule> weekList = new ArrayList<>();
		Calendar calendar = Calendar.getInstance();
		// Depends on ascending key order: a week is recognised by consecutive days sharing the
		// same getFirstDayOfWeek result.
		for (Map.Entry<Long, List<PPersonSchedule>> entry : dayScheduleTreeMap.entrySet()) {
			long p = entry.getKey();

			calendar.clear();
			calendar.setFirstDayOfWeek(Calendar.MONDAY);

			//每周一天碎片
			calendar.setTimeInMillis(p);
			// A new week start discards the previous run; its contents were already copied out
			// when its Sunday was reached.
			long tmp = ScheduleUtils.getFirstDayOfWeek(calendar.getTimeInMillis());
			if (firstDay != tmp) {
				weekList.clear();
				firstDay = tmp;
			}

			List<PPersonSchedule> pPersonSchedulesDayPiece = entry.getValue();

			// Marks the first item of each non-empty day, after sorting.
			if (pPersonSchedulesDayPiece != null && pPersonSchedulesDayPiece.size() != 0) {
				pPersonSchedulesDayPiece.get(0).setFirst(true);
			}

			//今天没有日程
			if (now == p && pPersonSchedulesDayPiece != null && pPersonSchedulesDayPiece.size() == 0) {
				PPersonSchedule pPersonSchedule = new PPersonSchedule();
				pPersonSchedule.setStartTime("" + p);
				pPersonSchedule.setTimeMillisecond(p);
				pPersonSchedule.setViewType(0);
				pPersonSchedule.setFirst(true);
				Calendar weekCalender = Calendar.getInstance();
				weekCalender.setTimeInMillis(p);
				pPersonSchedule.setWeek(ScheduleUtils.DayOfWeekTransform(weekCalender.get(Calendar.DAY_OF_WEEK)));
				pPersonSchedule.setDay(weekCalender.get(Calendar.DAY_OF_MONTH));
				pPersonSchedule.setMonth(weekCalender.get(Calendar.MONTH));
				pPersonSchedule.setWeekOfYear(weekCalender.get(Calendar.WEEK_OF_YEAR));
				pPersonSchedule.setCheckedDay(true);
				pPersonSchedulesDayPiece.add(pPersonSchedule);
			}

			//碎片当做列表
			weekList.addAll(pPersonSchedulesDayPiece);


			//周日
			if (calendar.get(Calendar.DAY_OF_WEEK) == 1) {
				List<PPersonSchedule> listTemp = null;
				try {
					listTemp = ScheduleUtils.deepCopy(weekList);
				} catch (IOException | ClassNotFoundException e) {
					e.printStackTrace();
				}
				pPersonScheduleWeekMap.put(firstDay, listTemp);
			}
		}

		return pPersonScheduleWeekMap;
	}

	/**
	 * 获取按周展现的日程列表
	 *
	 * @param dayScheduleTreeMap -->以天为单位使用TreeMap存储的日程
	 * @return List<PPersonSchedule>
	 */
	public static List<PPersonSchedule> getWeekList(TreeMap<Long, List<PPersonSchedule>> dayScheduleTreeMap) {

		// Output order per week: an optional month header (viewType 2), a week header (viewType
		// 1), then the week's items. A month header is inserted before items of a new month that
		// span weeks.
		Map<Long, List<PPersonSchedule>> weekMap = getWeekDataMap(dayScheduleTreeMap);

		List<PPersonSchedule> list = new ArrayList<>();
		Calendar calendar = Calendar.getInstance();

		int month = -1;
		for (Map.Entry<Long, List<PPersonSchedule>> entry : weekMap.entrySet()) {
			Long weekDayPersonScheduleTmp = entry.getKey();



			calendar.clear();
			calendar.setTimeInMillis(weekDayPersonScheduleTmp);
			calendar.setFirstDayOfWeek(Calendar.MONDAY);
			// A month header appears at a week start only if the week starts on day 1 to 7 and
			// that month has not been headed yet; month starts at -1, so a range starting on day
			// 15 gets no header for its first month.
			if (calendar.get(Calendar.DAY_OF_MONTH) <= 7 && month != calendar.get(Calendar.MONTH)) {
				month = calendar.get(Calendar.MONTH);
				list.add(makeMonthItemData(calendar));
			}

			list.add(makeWeekItemData(calendar));

			List<PPersonSchedule> pPersonSchedulesWeek = entry.getValue();

			// 518400000 is 6 days. When Monday and Sunday of the week fall in different months,
			// items are checked one by one for a month change.
			if (!ScheduleUtils.judgeDateSame((long) weekDayPersonScheduleTmp, (long) weekDayPersonScheduleTmp + 518400000L, Calendar.MONTH)) {
				for (int j = 0; j < pPersonSchedulesWeek.size(); j++) {

					Calendar calendarTmp = Calendar.getInstance();
					calendarTmp.clear();
					calendarTmp.setFirstDayOfWeek(Calendar.MONDAY);
					calendarTmp.setTimeInMillis(pPersonSchedulesWeek.get(j).timeMillisecond);
					calendarTmp.set(Calendar.MILLISECOND, 0);
					// For a week from Jan 29 to Feb 4, the February header goes before the first
					// February item, and the month variable then blocks a second header at the
					// next week start.
					if (calendarTmp.get(Calendar.DAY_OF_MONTH) <= 7 && month != calendarTmp.get(Calendar.MONTH)) {
						month = calendarTmp.get(Calendar.MONTH);
						list.add(makeMonthItemData(calendarTmp));
					}
					list.add(pPersonSchedulesWeek.get(j));
				}
			} else {
				list.addAll(pPersonSchedulesWeek);
			}
		}


		return list;

	}


	/**
	 * return true 有该种维度数据
	 */
	private static boolean judgeRepeatKindExist(Calendar calendar, int startDateCalendarDayOfMonth, int repeatKind, int count) {
		// Types 1, 3 and 4 accept every step because the step size already spaces them. Any value
		// other than 1 to 6 returns false.
		boolean repeatFlag = false;
		switch (repeatKind) {
			case 1:
			case 3:
			case 4:
				repeatFlag = true;
				break;
			case 2:
				// Weekday repeat: the first occurrence is kept even on a weekend; later days pass
				// only when DayOfWeekTransform gives a value below 6.
				if (count == 0) {
					repeatFlag = true;
				} else {
					if (ScheduleUtils.DayOfWeekTransform(calendar.get(Calendar.DAY_OF_WEEK)) < 6) {
						repeatFlag = true;
					}
				}
				break;
			case 6:
			case 5:
				// Monthly and yearly keep a date only when its day of month matches the start's,
				// so a 31st event skips months whose step was clamped to a shorter day.
				if (startDateCalendarDayOfMonth == calendar.get(Calendar.DAY_OF_MONTH)) {
					repeatFlag = true;
				}
				break;
		}

		return repeatFlag;
	}

	/**
	 * 拼装月视图日程数据
	 *
	 * @param calendar
	 * @return
	 */
	private static PPersonSchedule makeMonthItemData(Calendar calendar) {
		// Builds a month header item with view type 2.
		PPersonSchedule pPersonSchedule = new PPersonSchedule();
		//视图类型
		pPersonSchedule.setViewType(2);
		// Date fields come from the first day of the month; the topic text is formatted from the
		// passed calendar, which lies in the same month.
		Calendar calendarMonth = ScheduleUtils.getFirstDayOfMonth(calendar);
		pPersonSchedule.setStartTime(calendarMonth.getTimeInMillis() + "");
		//开始时间毫秒
		pPersonSchedule.setTimeMillisecond(calendarMonth.getTimeInMillis());
		//星期
		pPersonSchedule.setWeek(ScheduleUtils.DayOfWeekTransform(calendarMonth.get(Calendar.DAY_OF_WEEK)));
		//日
		pPersonSchedule.setDay(calendarMonth.get(Calendar.DAY_OF_MONTH));
		//月
		pPersonSchedule.setMonth(calendarMonth.get(Calendar.MONTH));
		//周
		pPersonSchedule.setWeekOfYear(calendarMonth.get(Calendar.WEEK_OF_YEAR));
		//文字显示
		pPersonSchedule.setTopic(ScheduleUtils.SDF_YM.format(calendar.getTimeInMillis()));

		return pPersonSchedule;

	}

	/**
	 * 构建既定的
	 *
	 * @param startDate
	 * @param endDate
	 * @return
	 */
	private static TreeMap<Long, List<PPersonSchedule>> makeMap(long startDate, long endDate) {
		// One empty list per midnight from startDate's day up to, but not including, endDate's
		// day.
		TreeMap<Long, List<PPersonSchedule>> map = new TreeMap<>();
		long startDay = ScheduleUtils.getZeroTime(startDate);
		long endDay = ScheduleUtils.getZeroTime(endDate);
		// When either bound's midnight is 0, the map stays empty.
		if (startDay != 0 && endDay != 0) {
			while (startDay < endDay) {
				List<PPersonSchedule> list = new ArrayList<>();
				map.put(startDay, list);
				// Keys advance by a fixed 24-hour step from the first midnight, not by calendar
				// days.
				startDay += 86400000L;
			}
		}
		return map;
	}

	/**
	 * 处理普通数据逻辑
	 *
	 * @param startDate
	 * @param normalEventList
	 * @param pPersonScheduleTreeMap
	 * @param viewType 3-->月视图
	 */
	private static void makeNormalData(long startDate, List<DPersonSchedule> normalEventList, TreeMap<Long, List<PPersonSchedule>> pPersonScheduleTreeMap, int viewType) {
		// Skips events with no covered day or whose last covered day lies before startDate.
		// startDate here is the raw range start, not its midnight.
		if (null != normalEventList && normalEventList.size() > 0) {
			for (int i = 0; i < normalEventList.size(); i++) {
				long startTimeMillis = ScheduleUtils.getZeroTime(normalEventList.get(i).getStartTime());

				long endTimeMillis;

				// Same end-at-midnight rule as dataJoint.
				if (ScheduleUtils.getZeroTime(normalEventList.get(i).getEndTime()) == normalEventList.get(i).getEndTime()) {
					endTimeMillis = normalEventList.get(i).getEndTime() - 86400000L;
				} else {
					endTimeMillis = ScheduleUtils.getZeroTime(normalEventList.get(i).getEndTime());
				}

				if (endTimeMillis < startTimeMillis || endTimeMillis < startDate) {
					continue;
				}
				if (viewType == 3) {
					makeNormalMonthViewData(pPersonScheduleTreeMap, normalEventList.get(i));
				} else {
					makeNormalOtherData(pPersonScheduleTreeMap, normalEventList.get(i), startTimeMillis, endTimeMillis);
				}
			}
		}
	}

	/**
	 * 处理非月视图普通数据,按天拆分,处理逻辑类似于重复
	 *
	 * @param pPersonScheduleTreeMap
	 * @param dPersonSchedule
	 * @param startTimeMillis
	 * @param endTimeMillis
	 */
	private static void makeNormalOtherData(TreeMap<Long, List<PPersonSchedule>> pPersonScheduleTreeMap, DPersonSchedule dPersonSchedule, long startTimeMillis, long endTimeMillis) {

		Calendar startDateCalendar = ScheduleUtils.changeZeroTime(dPersonSchedule.getStartTime());
		// Here the count is days minus one. Day 1 10:00 to day 3 09:00 gives 2, so the loop makes
		// 3 items, labelled 1 of 3 to 3 of 3.
		int dDaySpaceNum = (int) ((endTimeMillis - startTimeMillis) / 86400000L);
		//按天遍历
		for (int d = 0; d < dDaySpaceNum + 1; d++) {
			//打天为当天0点的毫秒
			if (pPersonScheduleTreeMap.containsKey(startDateCalendar.getTimeInMillis())) {
				List<PPersonSchedule> pPersonSchedules = pPersonScheduleTreeMap.get(startDateCalendar.getTimeInMillis());

				// Only reached when a key exists but maps to null; a new list is stored under it.
				if (pPersonSchedules == null) {
					pPersonSchedules = new ArrayList<>();
					pPersonScheduleTreeMap.put(startDateCalendar.getTimeInMillis(), pPersonSchedules);
				}

				PPersonSchedule pPersonSchedule = new PPersonSchedule(dPersonSchedule);

				pPersonSchedule.setWeekOfYear(startDateCalendar.get(Calendar.WEEK_OF_YEAR));
				pPersonSchedule.setMonth(startDateCalendar.get(Calendar.MONTH));
				pPersonSchedule.setWeek(ScheduleUtils.DayOfWeekTransform(startDateCalendar.get(Calendar.DAY_OF_WEEK)));
				pPersonSchedule.setYear(startDateCalendar.get(Calendar.YEAR));
				pPersonSchedule.setTimeMillisecond(startDateCalendar.getTimeInMillis());
				pPersonSchedule.setDay(startDateCalendar.get(Calendar.DAY_OF_MONTH));

				// Multi-day pieces get a suffix giving the piece number and the total day count.
				if (dDaySpaceNum > 0) {
					pPersonSchedule.setTopic(pPersonSchedule.getTopic() +
							" (" + "第" + (d + 1) + "天，" + " 共" + (dDaySpaceNum + 1) + "天" + ")");
				}

				// Passes the event's raw start and end, the total day count, this piece index and
				// the event's start midnight.
				pPersonSchedule.setTimeShowTitle(makeShowTime(dPersonSchedule.getStartTime(), dPersonSchedule.getEndTime(),
						dDaySpaceNum + 1, d, startTimeMillis));

				pPersonSchedules.add(pPersonSchedule);
			}
			startDateCalendar.add(Calendar.DAY_OF_MONTH, 1);
		}
	}

	/**
	 * 处理普通数据-月视图
	 *
	 * @param pPersonScheduleTreeMap
	 * @param normalEvent
	 */
	private static void makeNormalMonthViewData(TreeMap<Long, List<PPersonSchedule>> pPersonScheduleTreeMap, DPersonSchedule normalEvent) {
		// Month view shows a single event once, on its start day when that day is in the map.
		Calendar startDateCalendar = ScheduleUtils.changeZeroTime(normalEvent.getStartTime());
		List<PPersonSchedule> pPersonSchedules = null;
		//打天为当天0点的毫秒
		if (pPersonScheduleTreeMap.containsKey(startDateCalendar.getTimeInMillis())) {
			pPersonSchedules = pPersonScheduleTreeMap.get(startDateCalendar.getTimeInMillis());

		} else if (pPersonScheduleTreeMap.firstEntry() != null) {
			// An event starting after the last day is dropped. One starting before the first day
			// is shown on the first day, though its date fields still describe its real start day.
			if (startDateCalendar.getTimeInMillis() > pPersonScheduleTreeMap.lastKey()) {
				return;
			}
			pPersonSchedules = pPersonScheduleTreeMap.firstEntry().getValue();
		}

		// Only an empty map reaches here with no list; the event then creates its own day key.
		if (pPersonSchedules == null) {
			pPersonSchedules = new ArrayList<>();
			pPersonScheduleTreeMap.put(startDateCalendar.getTimeInMillis(), pPersonSchedules);
		}

		PPersonSchedule pPersonSchedule = new PPersonSchedule(normalEvent);

		pPersonSchedule.setWeekOfYear(startDateCalendar.get(Calendar.WEEK_OF_YEAR));
		pPersonSchedule.setMonth(startDateCalendar.get(Calendar.MONTH));
		pPersonSchedule.setWeek(ScheduleUtils.DayOfWeekTransform(startDateCalendar.get(Calendar.DAY_OF_WEEK)));
		pPersonSchedule.setYear(startDateCalendar.get(Calendar.YEAR));
		pPersonSchedule.setTimeMillisecond(startDateCalendar.getTimeInMillis());
		pPersonSchedule.setDay(startDateCalendar.get(Calendar.DAY_OF_MONTH));

		pPersonSchedules.add(pPersonSchedule);
	}


	/**
	 * 处理重复事件数据
	 *
	 * @param startDate
	 * @param endDate
	 * @param repeatList
	 * @param pPersonScheduleTreeMap
	 * @param viewType 3-->月视图
	 */
	private static void makeRepeatData(long startDate, long endDate, List<DPersonSchedule> repeatList, TreeMap<Long, List<PPersonSchedule>> pPersonScheduleTreeMap, int viewType) {
		// Maps repeat kinds to steps: 1 daily, 2 daily with a weekday filter, 3 every 7 days, 4
		// every 14 days, 5 and 6 by month or year. addNum -1 selects the recompute-from-start
		// stepping. Other kinds are ignored.
		if (null != repeatList && repeatList.size() > 0) {
			for (int i = 0; i < repeatList.size(); i++) {
				switch (repeatList.get(i).getRepeatEvent()) {
					case 1:
						dataJoint(repeatList.get(i), startDate, endDate, pPersonScheduleTreeMap, Calendar.DAY_OF_MONTH, 1, 1, viewType);
						break;
					case 2:
						dataJoint(repeatList.get(i), startDate, endDate, pPersonScheduleTreeMap, Calendar.DAY_OF_MONTH, 1, 2, viewType);
						break;
					case 3:
						dataJoint(repeatList.get(i), startDate, endDate, pPersonScheduleTreeMap, Calendar.DAY_OF_MONTH, 7, 3, viewType);
						break;
					case 4:
						dataJoint(repeatList.get(i), startDate, endDate, pPersonScheduleTreeMap, Calendar.DAY_OF_MONTH, 14, 4, viewType);
						break;
					case 5:
						dataJoint(repeatList.get(i), startDate, endDate, pPersonScheduleTreeMap, Calendar.MONTH, -1, 5, viewType);
						break;
					case 6:
						dataJoint(repeatList.get(i), startDate, endDate, pPersonScheduleTreeMap, Calendar.YEAR, -1, 6, viewType);
						break;
					default:
						break;
				}
			}
		}

	}

	/**
	 * 处理月视图重复数据
	 *
	 * @param pPersonScheduleTreeMap
	 * @param dPersonSchedule
	 * @param everyDayMills
	 * @param dDaySpaceNum
	 * @param sameDay true-->结束时间为0点 false-->非0点结束的重复
	 * @param startDateCalendar
	 */
	private static void makeRepeatMonthViewData(TreeMap<Long, List<PPersonSchedule>> pPersonScheduleTreeMap, DPersonSchedule dPersonSchedule, long everyDayMills, int dDaySpaceNum, boolean sameDay, Calendar startDateCalendar) {
		// If the occurrence day is not a key, the item goes into this new list, which is never
		// stored, so it is not shown.
		List<PPersonSchedule> pPersonSchedules = new ArrayList<>();
		pPersonSchedules = pPersonScheduleTreeMap.get(everyDayMills) != null ? pPersonScheduleTreeMap.get(everyDayMills) : pPersonSchedules;

		Gson gson = ScheduleUtils.gson;
		// A JSON round trip converts the event into a display item by matching field names.
		PPersonSchedule pPersonSchedule = gson.fromJson(gson.toJson(dPersonSchedule), PPersonSchedule.class);

		pPersonSchedule.setStartTime(ScheduleUtils.jointTime(startDateCalendar.getTimeInMillis(), dPersonSchedule.getStartTime()) + "");
		// The end lands dDaySpaceNum-1 days after the occurrence day, plus one more day when
		// sameDay. Day 1 10:00 to day 3 00:00 gives 2 days, so the end is rebuilt two days after
		// the occurrence day.
		pPersonSchedule.setEndTime(((sameDay) ? ScheduleUtils.jointTime(startDateCalendar.getTimeInMillis() + (dDaySpaceNum - 1) * 86400000L + 86400000L, dPersonSchedule.getEndTime()) :
				ScheduleUtils.jointTime(startDateCalendar.getTimeInMillis() + (dDaySpaceNum - 1) * 86400000L, dPersonSchedule.getEndTime())) + "");

		pPersonSchedule.setMonth(startDateCalendar.get(Calendar.MONTH));
		pPersonSchedule.setWeekOfYear(startDateCalendar.get(Calendar.WEEK_OF_YEAR));
		pPersonSchedule.setYear(startDateCalendar.get(Calendar.YEAR));
		pPersonSchedule.setTimeMillisecond(startDateCalendar.getTimeInMillis());
		pPersonSchedule.setWeek(ScheduleUtils.DayOfWeekTransform(startDateCalendar.get(Calendar.DAY_OF_WEEK)));
		pPersonSchedule.setDay(startDateCalendar.get(Calendar.DAY_OF_MONTH));


		pPersonSchedules.add(pPersonSchedule);
	}


	/**
	 * 处理重复事件-非月视图数据
	 *
	 * @param pPersonScheduleTreeMap
	 * @param dPersonSchedule
	 * @param startDate
	 * @param endDate
	 * @param everyDayMills
	 * @param dDaySpaceNum
	 * @param sameDay true-->结束时间为0点 false-->非0点结束的重复
	 * @param startDateCalendar
	 */
	private static void makeRepeatOtherViewData(TreeMap<Long, List<PPersonSchedule>> pPersonScheduleTreeMap, DPersonSchedule dPersonSchedule, Long startDate, Long endDate, long everyDayMills, int dDaySpaceNum, boolean sameDay, Calendar startDateCalendar) {

		// Splits one occurrence into dDaySpaceNum daily pieces starting at its first day.
		for (int d = 0; d < dDaySpaceNum; d++) {
			// Keeps only pieces whose midnight is at or after the raw startDate, before endDate,
			// and present as a key.
			if (everyDayMills >= startDate && everyDayMills < endDate && pPersonScheduleTreeMap.containsKey(everyDayMills)) {

				List<PPersonSchedule> pPersonSchedules = new ArrayList<>();
				pPersonSchedules = (pPersonScheduleTreeMap.get(everyDayMills) != null) ?
						pPersonScheduleTreeMap.get(everyDayMills) : pPersonSchedules;

				Calendar calendar = Calendar.getInstance();
				calendar.clear();
				calendar.setFirstDayOfWeek(Calendar.MONDAY);
				calendar.setTimeInMillis(everyDayMills);

				Gson gson = ScheduleUtils.gson;
				// A fresh JSON-based copy per piece, so the pieces do not share state.
				PPersonSchedule pPersonSchedule = gson.fromJson(gson.toJson(dPersonSchedule), PPersonSchedule.class);

				long startTime = ScheduleUtils.jointTime(startDateCalendar.getTimeInMillis(), dPersonSchedule.getStartTime());
				pPersonSchedule.setStartTime(startTime + "");
				// Start and end describe the whole occurrence, computed from its first day; the
				// same rule is used for the month view.
				long endTime = (sameDay) ? ScheduleUtils.jointTime(startDateCalendar.getTimeInMillis() + (dDaySpaceNum - 1) * 86400000L + 86400000L, dPersonSchedule.getEndTime()) :
						ScheduleUtils.jointTime(startDateCalendar.getTimeInMillis() + (dDaySpaceNum - 1) * 86400000L, dPersonSchedule.getEndTime());
				pPersonSchedule.setEndTime(endTime + "");

				// Date fields describe this piece's day, unlike the start and end times.
				pPersonSchedule.setMonth(calendar.get(Calendar.MONTH));
				pPersonSchedule.setWeekOfYear(calendar.get(Calendar.WEEK_OF_YEAR));
				pPersonSchedule.setYear(calendar.get(Calendar.YEAR));
				pPersonSchedule.setTimeMillisecond(calendar.getTimeInMillis());
				pPersonSchedule.setWeek(ScheduleUtils.DayOfWeekTransform(calendar.get(Calendar.DAY_OF_WEEK)));
				pPersonSchedule.setDay(calendar.get(Calendar.DAY_OF_MONTH));

				if (dDaySpaceNum > 1) {
					pPersonSchedule.setTopic(dPersonSchedule.getTopic() + " (" + "第" + (d + 1) + "天，" + " 共" + (dDaySpaceNum) + "天" + ")");
				}

				// Passes the occurrence's first midnight so single-day items can detect an end at
				// the next midnight.
				pPersonSchedule.setTimeShowTitle(makeShowTime(startTime, endTime, dDaySpaceNum, d, startDateCalendar.getTimeInMillis()));


				pPersonSchedules.add(pPersonSchedule);
			}
			everyDayMills += 86400000L;
		}
	}


	/**
	 * make time title
	 *
	 * @param startTimeL
	 * @param endTimeL
	 * @param daySpaceNum
	 * @param index
	 */
	private static String makeShowTime(long startTimeL, long endTimeL, int daySpaceNum, int index, long everyDayMillsCalendar) {

		// For multi-day items the first piece shows the start time plus 开始, the last shows the end
		// time plus 结束, and middle pieces show 全天.
		if (daySpaceNum > 1) {
			if (index == 0) {

				return ScheduleUtils.SDF_HM.format(startTimeL) + "开始";

			} else if (index + 1 == daySpaceNum) {

				return ScheduleUtils.SDF_HM.format(endTimeL) + "结束";

			} else {
				return "全天";
			}
		} else {

			// A single-day item ending exactly at the next midnight shows its end with a date,
			// including the year only when the year differs; otherwise both times use SDF_HM.
			if (everyDayMillsCalendar + 86400000L == endTimeL) {

				if (!ScheduleUtils.judgeDateSame(startTimeL, endTimeL, Calendar.YEAR)) {
					return ScheduleUtils.SDF_HM.format(startTimeL) + " - " + ScheduleUtils.SDF_YMDHM.format(endTimeL);
				} else {
					return ScheduleUtils.SDF_HM.format(startTimeL) + " - " + ScheduleUtils.SDF_MDHM.format(endTimeL);
				}
			} else {
				SimpleDateFormat format = ScheduleUtils.SDF_HM;
				return format.format(startTimeL) + " - " + format.format(endTimeL);
			}
		}

	}


	/**
	 * 拼装周视图日程数据
	 *
	 * @param calendar
	 * @return
	 */
	private static PPersonSchedule makeWeekItemData(Calendar calendar) {
		// Builds a week header item (view type 1) titled with the week number and the dates from
		// this day to 6 days later (518400000 ms).
		long libMillis = calendar.getTimeInMillis();
		PPersonSchedule pPersonSchedule = new PPersonSchedule();
		//视图类型
		pPersonSchedule.setViewType(1);
		//文字显示
		pPersonSchedule.setTopic("第" + calendar.get(Calendar.WEEK_OF_YEAR) + "周，" + " " + ScheduleUtils.SDF_MD.format(libMillis) + " - " + ScheduleUtils.SDF_MD.format(libMillis + 518400000L));
		//开始时间毫秒
		pPersonSchedule.setStartTime(libMillis + "");
		//开始时间毫秒
		pPersonSchedule.setTimeMillisecond(libMillis);
		//星期
		pPersonSchedule.setWeek(ScheduleUtils.DayOfWeekTransform(calendar.get(Calendar.DAY_OF_WEEK)));
		//日
		pPersonSchedule.setDay(calendar.get(Calendar.DAY_OF_MONTH));
		//月
		pPersonSchedule.setMonth(calendar.get(Calendar.MONTH));
		//周
		pPersonSchedule.setWeekOfYear(calendar.get(Calendar.WEEK_OF_YEAR));

		return pPersonSchedule;

	}


}
