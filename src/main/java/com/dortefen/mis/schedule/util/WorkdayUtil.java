/*
 * Stores a per-user workday setting and turns a WorkdayModel's holiday, vacation, work-day and
 * rest-day date lists into a map from hyphen-free date keys to WorkdayType markers. The four lists
 * are applied in a fixed order, and each later list reads what the earlier ones stored. That order
 * sets which marker wins when one date appears in several lists.
 */
package com.dortefen.mis.schedule.util;

import android.text.TextUtils;

import com.dortefen.mis.schedule.constants.AppConstants;
import com.dortefen.mis.schedule.model.schedule.WorkdayModel;
import com.dortefen.mis.schedule.model.schedule.WorkdayType;
import com.dortefen.mobile.base.common.utils.SpHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Set;

/**
 * \* Description:工作日工具类
 */
public class WorkdayUtil {

    /**
     * The key is KEY_WORKDAY with the stored "userTag" appended, so each user has a separate
     * value. getBookWorkday reads it back and falls back to 1.
     */
    public static void saveBookWorkday(int day) {
        String userTag = SpHelper.getInstance().getString("userTag");
        SpHelper.getInstance().put(AppConstants.KEY_WORKDAY + userTag, day, false);
    }

    public static int getBookWorkday() {
        String userTag = SpHelper.getInstance().getString("userTag");
        return SpHelper.getInstance().getInt(AppConstants.KEY_WORKDAY + userTag, 1);
    }

    /**
     * 根据节假日、休假、上班和休息数据生成日期标记
     */
    public static HashMap<String, WorkdayType> checkWorkday(WorkdayModel model) {
        HashMap<String, WorkdayType> data = new HashMap<>();
        if (model == null) return data;

        if (model.getHolidays() != null && model.getHolidays().size() > 0) {
            //筛选出节假日
            Set<String> holidays = model.getHolidays().keySet();
            for (String holiday : holidays) {
                String key = formatKey(holiday);
                // Holidays come first, so later lists can find them and refine them.
                data.put(key, new WorkdayType(100, "节", 0xFF01B218));
            }
        }

        if (model.getVacationDays() != null && model.getVacationDays().size() > 0) {
            //筛选出休假
            List<String> vacations = model.getVacationDays();
            for (String vacation : vacations) {
                String key = formatKey(vacation);
                // A vacation on a holiday becomes 106 and any other vacation becomes 105. A
                // vacation listed twice just rewrites its entry.
                if (data.containsKey(key)) {
                    //节假日休假
                    data.put(key, new WorkdayType(106, "假", 0xFF01B218));
                } else {
                    //休假
                    data.put(key, new WorkdayType(105, "假", 0xFF01B218));
                }
            }
        }

        if (model.getWorkDays() != null && model.getWorkDays().size() > 0) {
            //筛选出上班要求
            List<String> works = model.getWorkDays();
            for (String work : works) {
                String key = formatKey(work);
                if (data.containsKey(key)) {
                    //在节假日备注为上班
                    WorkdayType bean = data.get(key);
                    // Only a plain holiday (100) turns into a holiday work day (103). Vacation
                    // entries (105/106) keep their marker.
                    if (bean != null && bean.type == 100) {
                        data.put(key, new WorkdayType(103, "班", 0xFFFF7419));
                    }
                } else {
                    data.put(key, new WorkdayType(102, "班", 0xFFFF7419));
                }
            }
        }

        if (model.getRestDays() != null && model.getRestDays().size() > 0) {
            //筛选出休息要求
            List<String> rests = model.getRestDays();
            for (String rest : rests) {
                String key = formatKey(rest);
                if (data.containsKey(key)) {
                    //在节假日备注为休息
                    WorkdayType bean = data.get(key);
                    // Like the work-day pass, this only refines a plain holiday, to 104. A date
                    // already marked as a work day (102/103) or a vacation stays as it is, so rest
                    // days never override them.
                    if (bean != null && bean.type == 100) {
                        data.put(key, new WorkdayType(104, "休", 0xFF01B218));
                    }
                } else {
                    data.put(key, new WorkdayType(101, "休", 0xFF01B218));
                }
            }
        }

        return data;
    }

    /**
     * Removes every hyphen, so "a-b-c" and "abc" map to the same entry. Null or empty input gives
     * "", and such entries all share that one key.
     */
    private static String formatKey(String key) {
        if (TextUtils.isEmpty(key)) {
            return "";
        }
        return key.replace("-", "");
    }
}
