/*
 * Runs a time picker for a schedule's start and end, where a tab chooses which of the two the day,
 * hour and minute wheels edit. show() loads the dates from the view model and builds the picker,
 * and the picker library calls customLayout to bind the wheels and labels. Each wheel change runs
 * onTimeSelectChanged, which rebuilds the edited date, lets adjustEndTime keep the end in step and
 * refreshes the left (start) and right (end) labels. Switching tabs moves the wheels to the other
 * date. Dismissing the picker validates the pair and writes it back to the view model.
 */
package com.dortefen.mis.schedule.ui.make;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.View;

import androidx.lifecycle.LiveData;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnDismissListener;
import com.bigkoo.pickerview.listener.OnTimeSelectChangeListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.contrarywind.adapter.WheelAdapter;
import com.contrarywind.view.WheelView;
import com.google.android.material.tabs.TabLayout;
import com.dortefen.mis.schedule.R;
import com.dortefen.mis.schedule.model.MakeSchedule;
import com.dortefen.mis.schedule.model.MakeScheduleExt;
import com.dortefen.mis.schedule.util.ScreenUtils;
import com.dortefen.mis.schedule.view.AutoTextView;
import com.dortefen.mis.schedule.widget.DayStepWheelAdapter;
import com.dortefen.mis.schedule.widget.HalfWheelViewAdapter;
import com.dortefen.mis.schedule.widget.MinuteStepWheelAdapter;
import com.dortefen.mobile.base.app.util.MisToast;
import com.dortefen.mobile.base.app.util.StatusBarUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

public class ScheduleTimePicker implements CustomListener, OnTimeSelectChangeListener, TabLayout.OnTabSelectedListener, OnDismissListener {


    private static final String KEY_BOTTOM = "bottom";
    private static final String KEY_TOP = "top";

    private Context context;

    private WheelView dayWheel;
    private WheelView hourWheel;
    private WheelView minuteWheel;

    private TimePickerView pickerView;

    private TimePickerBuilder pickerBuilder;

    private boolean isAllDay;

    /**
     * Indexed by Calendar.DAY_OF_WEEK, which runs from 1 (Sunday) to 7 (Saturday), so slot 0 is
     * only filler.
     */
    private String[] weekNames = new String[]{" ", "周日", "周一", "周二", "周三", "周四", "周五", "周六"};

    private SimpleDateFormat dateCnFormat = new SimpleDateFormat("yyyy年MM月dd日", Locale.CHINA);
    /**
     * Must match the text DayStepWheelAdapter.getDate returns, because onTimeSelectChanged parses
     * that text with it.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
    private SimpleDateFormat monthDayFormat = new SimpleDateFormat("MM月dd日", Locale.CHINA);
    private SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm", Locale.CHINA);

    private MakeScheduleViewModel viewModel;

    private AutoTextView leftTopView;
    private AutoTextView leftBottomView;
    private AutoTextView rightTopView;
    private AutoTextView rightBottomView;

    // 0: 开始 1: 结束
    private int tabIndex = 0;

    /**
     * The length kept between start and end starts at 2 hours (7,200,000 ms) until show or an
     * end-tab edit replaces it.
     */
    private long durationMillis = 60 * 60 * 2 * 1000;

    private Date endDate = null;
    private Date startDate = null;

    private WheelAdapter minuteAdapter = new MinuteStepWheelAdapter();
    private DayStepWheelAdapter dayAdapter = new DayStepWheelAdapter();

    public ScheduleTimePicker(Context context) {
        this.context = context;
    }


    /**
     * True only when both start and end fall in the current year, which selects the shorter
     * month-day label for both sides; both dates must already be set.
     */
    private boolean isSameYear() {
        Calendar instance = Calendar.getInstance();
        int currentYear = instance.get(Calendar.YEAR);
        instance.setTime(startDate);
        int startYear = instance.get(Calendar.YEAR);
        instance.setTime(endDate);
        int endYear = instance.get(Calendar.YEAR);
        return currentYear == startYear && currentYear == endYear;
    }


    // 比较开始和结束时间
    private int compareDates(Date leftDate, Date rightDate) {
        Calendar startDate = Calendar.getInstance();
        Calendar endDate = Calendar.getInstance();
        startDate.setTime(leftDate);
        if (isAllDay) {
            startDate.set(Calendar.HOUR_OF_DAY, 0);
            startDate.set(Calendar.MINUTE, 0);
            startDate.set(Calendar.SECOND, 0);
            startDate.set(Calendar.MILLISECOND, 0);
        }
        endDate.setTime(rightDate);
        if (isAllDay) {
            endDate.set(Calendar.HOUR_OF_DAY, 0);
            endDate.set(Calendar.MINUTE, 0);
            endDate.set(Calendar.SECOND, 0);
            endDate.set(Calendar.MILLISECOND, 0);
        }
        return endDate.compareTo(startDate);
    }

    /**
     * All-day labels put the date on top and the weekday below. Timed labels put HH:mm on top and
     * the date plus weekday below.
     */
    private HashMap<String, String> buildLabels(long millis) {
        Calendar instance = Calendar.getInstance();
        instance.setTimeInMillis(millis);
        String bottom = "";
        String top = "";
        Date date = instance.getTime();
        if (isAllDay) {
            top = (isSameYear() ? monthDayFormat : dateCnFormat).format(date);
            bottom = weekNames[instance.get(Calendar.DAY_OF_WEEK)];
        } else {
            bottom = (isSameYear() ? monthDayFormat : dateCnFormat).format(date) + " "
                    + weekNames[instance.get(Calendar.DAY_OF_WEEK)];
            top = this.timeFormat.format(millis);
        }
        HashMap<String,String> map = new HashMap<>();
        map.put(KEY_BOTTOM,bottom);
        map.put(KEY_TOP,top);
        return map;
    }


    /**
     * The picker library calls this with the inflated custom layout during build(), so the wheel
     * and label fields exist only after show() has built the picker.
     */
    @Override
    public void customLayout(View v) {
        dayWheel = v.findViewById(R.id.day);
        hourWheel = v.findViewById(R.id.hour);
        minuteWheel = v.findViewById(R.id.min);
        dayWheel.setMaxTextLength("yyyy年MM月dd日 周x");
        Typeface font = Typeface.defaultFromStyle(Typeface.BOLD);
        dayWheel.setTypeface(font);
        hourWheel.setTypeface(font);
        minuteWheel.setTypeface(font);

        leftTopView = v.findViewById(R.id.schedule_make_left_top);
        leftBottomView = v.findViewById(R.id.schedule_make_left_bottom);
        rightTopView = v.findViewById(R.id.schedule_make_right_top);
        rightBottomView = v.findViewById(R.id.schedule_make_right_bottom);
        // If the font asset cannot be loaded, the labels keep the default typeface.
        try {
            Typeface typeface = Typeface.createFromAsset(context.getAssets(), "don58-Regular.ttf");
            rightTopView.setTypeface(typeface);
            leftTopView.setTypeface(typeface);
        } catch (Exception e) {
            e.printStackTrace();
        }

        TabLayout tab = v.findViewById(R.id.schedule_make_time_tab);
        tab.addOnTabSelectedListener(this);
        // Needs startDate and endDate already set, which show() does before build() when the view
        // model has schedule data.
        initTabs(tab);
        v.findViewById(R.id.btnSubmit).setOnClickListener(this::onSubmitClicked);
    }

    private void initTabs(TabLayout tab) {
        if (tab != null && tab.getTabAt(tabIndex) != null) {
            tab.getTabAt(tabIndex).select();
        }
        updateLeftLabels(startDate.getTime());
        updateRightLabels(endDate.getTime());
        updateTabColors();
    }

    private void onSubmitClicked(View v) {
        pickerView.dismiss();
    }

    @Override
    public void onTimeSelectChanged(Date date) {
        String dayText = this.dayAdapter.getDate(dayWheel.getCurrentItem());
        Calendar calendar = Calendar.getInstance();
        try {
            calendar.setTime(dateFormat.parse(dayText));
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (!isAllDay) {
            Integer hour = (Integer) hourWheel.getAdapter().getItem(hourWheel.getCurrentItem());
            String minute = (String) minuteAdapter.getItem(minuteWheel.getCurrentItem());
            calendar.set(Calendar.MINUTE, Integer.parseInt(minute));
            calendar.set(Calendar.HOUR_OF_DAY, hour);
        }

        // Editing the start carries its new day onto the end while keeping the end's time of day.
        // Start moved to 10:00 on another day with an end of 11:30 gives an end at 11:30 on that
        // new day, before adjustEndTime runs.
        if (tabIndex == 0) {
            this.startDate = calendar.getTime();
            int year = calendar.get(Calendar.YEAR);
            int month = calendar.get(Calendar.MONTH);
            int day = calendar.get(Calendar.DAY_OF_MONTH);

            //end time update from start day time
            calendar.setTime(this.endDate);
            calendar.set(Calendar.YEAR, year);
            calendar.set(Calendar.MONTH, month);
            calendar.set(Calendar.DAY_OF_MONTH, day);
        }

        this.endDate = calendar.getTime();
        // adjustEndTime may replace this.endDate, so the labels are refreshed only afterwards.
        adjustEndTime(this.startDate, this.endDate);

        calendar.setTime(this.endDate);
        updateRightLabels(calendar.getTimeInMillis());

        calendar.setTime(this.startDate);
        updateLeftLabels(calendar.getTimeInMillis());
    }

    /**
     * When isEditing() is true, a start change always pushes the end to start + durationMillis
     * (10:00 + 2h = 12:00), and a valid end change stores the new length for later start changes.
     * Otherwise a start change moves the end only when the end is not after the start. Invalid end
     * choices only show a toast and stay in endDate, and saveSchedule checks them again on
     * dismiss.
     */
    private void adjustEndTime(Date startDate, Date endDate) {
        if (viewModel.isEditing()) {
            if (tabIndex == 0) {
                this.endDate = new Date(startDate.getTime() + durationMillis);
            } else {
                int compare = compareDates(startDate, endDate);
                if (compare == 0) {
                    MisToast.show(R.string.schedule_make_same);
                } else if (compare == -1) {
                    MisToast.show(R.string.schedule_make_validate);
                } else {
                    this.durationMillis = endDate.getTime() - startDate.getTime();
                }
            }
        } else {
            if (tabIndex == 0) {
                if (startDate.getTime() >= endDate.getTime()) {
                    this.endDate = new Date(startDate.getTime() + durationMillis);
                }
            } else {
                if (compareDates(startDate, endDate) < 0 || (!isAllDay && startDate.getTime() >= endDate.getTime())) {
                    MisToast.show(R.string.schedule_make_validate);
                }
            }
        }
    }

    @Override
    public void onDismiss(Object o) {
        saveSchedule();
        ScreenUtils.showNavigationBar(context);
        StatusBarUtil.setStatusColor(((Activity) context), false, true, R.color.white);
    }

    private void saveSchedule() {
        // A compare of 1 means the end is later. An all-day range ending on its start day is also
        // accepted, while equal timed moments or an earlier end only show a toast and leave the
        // view model unchanged.
        int compare = compareDates(startDate, endDate);
        if (compare == 1 || (compare == 0 && isAllDay)) {
            this.viewModel.editScheduleTime(startDate, endDate);
        } else if (compare == 0) {
            MisToast.show(R.string.schedule_make_same);
        } else {
            MisToast.show(R.string.schedule_make_validate);
        }
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // Only the newly selected side's label is refreshed, then the wheels jump to that side's
        // date so further scrolling edits it.
        tabIndex = tab.getPosition();
        switch (tabIndex) {
            case 0:
                updateLeftLabels(startDate.getTime());
                break;
            case 1:
                updateRightLabels(endDate.getTime());
                break;
        }
        syncWheelsToDate();
        updateTabColors();
    }


    private void updateRightLabels(long target) {
        HashMap<String, String> labels = buildLabels(target);
        rightBottomView.setText(labels.get(KEY_BOTTOM));
        rightTopView.setText(labels.get(KEY_TOP));
    }

    private void updateLeftLabels(long target) {
        HashMap<String, String> labels = buildLabels(target);
        leftBottomView.setText(labels.get(KEY_BOTTOM));
        leftTopView.setText(labels.get(KEY_TOP));
    }

    private void updateTabColors() {
        if (tabIndex == 0) {
            leftTopView.setTextColor(context.getResources().getColor(R.color.color_FF5319));
            rightTopView.setTextColor(context.getResources().getColor(R.color.color_333333));
        } else {
            leftTopView.setTextColor(context.getResources().getColor(R.color.color_333333));
            rightTopView.setTextColor(context.getResources().getColor(R.color.color_FF5319));
        }
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    /**
     * Positions the wheels on startDate or endDate according to tabIndex. The day text looked up
     * is month-day for the current year and the full date otherwise, plus a space and the weekday,
     * and indexOf finds it only if the day adapter holds exactly that text. The hour position is
     * the hour itself (0–23), and the minute is looked up as two digits, so 5 becomes "05".
     */
    private void syncWheelsToDate() {
        Calendar instance = Calendar.getInstance();
        int currentYear = instance.get(Calendar.YEAR);
        instance.setTime(tabIndex == 0 ? startDate : endDate);
        int time2Year = instance.get(Calendar.YEAR);
        Date time = instance.getTime();
        String weekday = weekNames[instance.get(Calendar.DAY_OF_WEEK)];
        String fmt = (time2Year == currentYear ? monthDayFormat : dateCnFormat).format(time);
        int index = this.dayAdapter.indexOf(fmt + " " + weekday);
        dayWheel.setCurrentItem(index);

        if (!isAllDay) {
            int hour = instance.get(Calendar.HOUR_OF_DAY);
            hourWheel.setCurrentItem(hour);
            int minute = instance.get(Calendar.MINUTE);
            String minuteFmt = String.format(Locale.CHINA, "%02d", minute);
            int minuteIndex = this.minuteAdapter.indexOf(minuteFmt);
            minuteWheel.setCurrentItem(minuteIndex);
        }
    }

    /**
     * Takes effect at the next show(), where the minute wheel gets its adapter.
     */
    public void changeWheelAdapter(boolean isHalf) {
        this.minuteAdapter = isHalf ? new HalfWheelViewAdapter() : new MinuteStepWheelAdapter();
    }


    public void show(MakeScheduleViewModel viewModel) {
        if (viewModel == null) {
            return;
        }
        this.viewModel = viewModel;

        this.isAllDay = viewModel.isAllDay();
        // The builder is kept across calls, while setType is reapplied each time. All-day mode
        // shows only the day column and timed mode adds hour and minute; the flags run year,
        // month, day, hour, minute, second.
        if (pickerBuilder == null) {
            pickerBuilder = new TimePickerBuilder(context, null)
                    .setContentTextSize(16)
                    .setItemVisibleCount(5)
                    .setOutSideCancelable(true)
                    .setLineSpacingMultiplier(2.5f)
                    .setTimeSelectChangeListener(this)
                    .setDividerColor(Color.TRANSPARENT)
                    .setTextColorOut(Color.parseColor("#DEDEDE"))
                    .setTextColorCenter(Color.parseColor("#333333"))
                    .setLayoutRes(R.layout.schedule_make_time, this)
                    .setLabel("年", "月", "", "", "", "");
        }
        pickerBuilder.setType(new boolean[]{false, false, true, !isAllDay, !isAllDay, false});

        // Without schedule data in the view model, startDate and endDate keep their values from an
        // earlier show().
        this.tabIndex = viewModel.getTimeTab();

        LiveData<MakeScheduleExt> scheduleDataLiveData = viewModel.getScheduleDate();
        if (scheduleDataLiveData != null && scheduleDataLiveData.getValue() != null) {
            MakeSchedule value = scheduleDataLiveData.getValue();
            startDate = new Date(value.startTime);
            endDate = new Date(value.endTime);
            // The stored length is taken from the loaded range only when saveSchedule's rule would
            // accept it; otherwise the previous value is kept.
            int compare = compareDates(startDate, endDate);
            if (compare == 1 || (compare == 0 && isAllDay)) {
                durationMillis = this.endDate.getTime() - this.startDate.getTime();
            }
        }

        pickerView = pickerBuilder.build();
        pickerView.setOnDismissListener(this);
        pickerView.setDate(viewModel.getCalendar(tabIndex));
        ScreenUtils.hideNavigationBar(context);

        //add adapter
        minuteWheel.setAdapter(minuteAdapter);
        dayWheel.setAdapter(this.dayAdapter);
        pickerView.show();
        syncWheelsToDate();
    }


}
