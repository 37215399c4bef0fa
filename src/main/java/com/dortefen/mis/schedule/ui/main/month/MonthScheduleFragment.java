/*
 * Shows a month calendar above a list of the selected day's schedules, and routes taps to the
 * create and detail screens. Selecting a day updates the shared selectedDate, sets the global day
 * bounds in ScheduleTimeUtils and asks the presenter for that day's data. The contract's View
 * methods then rebuild the adapter with a single date-header group. selectedSchemes mirrors the
 * last list given to the view, so item clicks can find their scheme by position. Event-bus
 * registration happens in initView, reached from onViewCreated, and is undone in onDestroyView;
 * schedule edits and day rollover arrive through the bus.
 */
package com.dortefen.mis.schedule.ui.main.month;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.dortefen.mis.schedule.R;
import com.dortefen.mis.schedule.constants.AppConstants;
import com.dortefen.mis.schedule.model.schedule.DPersonSchedule;
import com.dortefen.mis.schedule.ui.main.ScheduleMainFragment;
import com.dortefen.mis.schedule.util.ScheduleTimeUtils;
import com.dortefen.mis.schedule.util.eventbus.BookIdUpdateEvent;
import com.dortefen.mis.schedule.util.eventbus.ScheduleEventBus;
import com.dortefen.mis.schedule.util.eventbus.ScheduleEventBusEvent;
import com.dortefen.mis.schedule.view.custom.group.BaseRecyclerAdapter;
import com.dortefen.mis.schedule.view.custom.group.GroupRecyclerView;
import com.dortefen.mis.schedule.view.month.ScheduleCalendar;
import com.dortefen.mis.schedule.view.month.ScheduleCalendar.Scheme;
import com.dortefen.mis.schedule.view.month.ScheduleLayout;
import com.dortefen.mis.schedule.view.month.ScheduleView;
import com.dortefen.mobile.base.app.BaseFragment;
import com.dortefen.mobile.lib.analysis.AnalysisCenter;
import com.dortefen.mobile.middle.mis.base.route.Router;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;

public class MonthScheduleFragment extends BaseFragment implements MonthScheduleContract.View, ScheduleView.OnCalendarSelectListener,
        View.OnClickListener, ScheduleMainFragment.OnDateChangeListener, BaseRecyclerAdapter.OnItemClickListener {
    private ScheduleView calendarView;
    private ScheduleLayout calendarLayout;

    private ImageButton todayButton;

    private GroupRecyclerView recyclerView;
    private ScheduleMonthAdapter adapter;
    private MonthSchedulePresenter presenter;
    /**
     * Full scheme list last passed to the view, indexed by onItemClick. It is cleared and refilled
     * rather than replaced, so the reference is never null.
     */
    private List<Scheme> selectedSchemes = new ArrayList<>();

    /**
     * Indexed by Calendar.DAY_OF_WEEK minus one, with Sunday first.
     */
    private final String[] weekDays = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};

    /**
     * Day shown in the list header and compared against today by setTodayButton. It is set from
     * the calendar's selection with the hour, minute and millisecond cleared.
     */
    private final Calendar selectedDate = Calendar.getInstance();

    private MonthDateHeader createDateHeader(Calendar cal) {
        // For day 5 of month 3 falling on a Sunday, this gives "3月5日 " followed by "周日", because
        // DAY_OF_WEEK 1 maps to index 0. countText starts empty for the caller to fill.
        SimpleDateFormat dateFormat = new SimpleDateFormat("M月d日 ", Locale.CHINA);
        String dateText = dateFormat.format(cal.getTime());
        dateText += weekDays[cal.get(Calendar.DAY_OF_WEEK) - 1];
        return new MonthDateHeader(dateText, "");
    }

    private void trackMonthSwitch(boolean isToggle) {
        // true logs the month-switch event and false logs the pop-switch event; the view-change
        // listener passes isMonthView here.
        if (isToggle) {
            AnalysisCenter.onEvent(getContext(), "schedule_month_switch_month");
        } else {
            AnalysisCenter.onEvent(getContext(), "schedule_month_pop_switch");
        }
    }

    private void scrollToToday() {
        int year;
        int month;
        int day;
        Calendar cal = Calendar.getInstance();
        year = cal.get(Calendar.YEAR);
        // Calendar.MONTH is 0-based, while scrollToCalendar receives a 1-based month, matching the
        // -1 applied when reading ScheduleCalendar.getMonth.
        month = cal.get(Calendar.MONTH) + 1;
        day = cal.get(Calendar.DAY_OF_MONTH);

        calendarView.scrollToCalendar(year, month, day);
    }

    /**
     * Builds the one-group list for the selected day from a calendar's schemes, keeping only types
     * 1 and 4, and the header count uses that filtered size. Both an empty filter result and a
     * null list still add one blank Scheme so the group has a row; for null the count text stays
     * empty.
     */
    private void setDaySchemes(List<Scheme> list) {

        LinkedHashMap<MonthDateHeader, List<Scheme>> itemsMap = new LinkedHashMap<>();
        MonthDateHeader header = createDateHeader(selectedDate);
        List<Scheme> list4LeftMap = new ArrayList<>();
        if (list != null) {
            for (Scheme scheme : list) {
                if (scheme.getType() == 1 || scheme.getType() == 4) {
                    list4LeftMap.add(scheme);
                }
            }
            // For example, three schemes of which two have type 1 or 4 give "2个日程".
            header.countText = list4LeftMap.size() + "个日程";

            if (list4LeftMap.size() == 0) {
                Scheme dummy = new Scheme();
                list4LeftMap.add(dummy);
            }
        } else {
            Scheme dummy = new Scheme();
            list4LeftMap.add(dummy);
        }

        itemsMap.put(header, list4LeftMap);
        List<MonthDateHeader> groupList = new ArrayList<>();
        groupList.add(header);
        selectedSchemes.clear();
        if (list != null) {
            selectedSchemes.addAll(list);
        }
        adapter.setSchemeList(groupList, itemsMap);
        recyclerView.notifyDataSetChanged();
    }

    /**
     * Wires up the views and listeners, seeds selectedDate from the calendar's current selection,
     * requests that day's schedules and then installs the empty placeholder group.
     */
    private void initView(View view) {

        // Paired with unregister in onDestroyView.
        ScheduleEventBus.getInstance().register(this);
        calendarLayout = view.findViewById(R.id.calendarLayout);
        calendarView = view.findViewById(R.id.calendarView);
        recyclerView = view.findViewById(R.id.recyclerView);
        todayButton = view.findViewById(R.id.schedule_main_today);
        ImageButton addButton = view.findViewById(R.id.schedule_main_add);

        calendarView.setOnCalendarSelectListener(this);
        calendarView.setOnViewChangeListener(isMonthView -> trackMonthSwitch(isMonthView));
        todayButton.setOnClickListener(this);
        addButton.setOnClickListener(this);

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.addItemDecoration(new DateItemDecoration(getContext()));

        adapter = new ScheduleMonthAdapter(getContext());
        adapter.setOnItemClickListener(this);

        recyclerView.setAdapter(adapter);

        ScheduleCalendar calendar = calendarView.getSelectedCalendar();
        // getMonth() is treated as 1-based, hence the -1 for Calendar's 0-based month; seconds are
        // zeroed here as well.
        selectedDate.set(calendar.getYear(), calendar.getMonth()-1, calendar.getDay(), 0, 0, 0);
        selectedDate.set(Calendar.MILLISECOND, 0);

        // The presenter receives this view directly. setPresenter is empty, so this field is the
        // only presenter reference the fragment uses.
        presenter = new MonthSchedulePresenter(this);
        presenter.getScheduleList(selectedDate.getTimeInMillis(), true);

        setDaySchemes(null);
    }

    /**
     * Publishes the day's start and end stamps through static ScheduleTimeUtils setters; the end
     * stamp comes from getEndTimeStamp.
     */
    private void setSelectedDayStartAndEndTime(long dayTimeStamp) {
        long endTime = ScheduleTimeUtils.getEndTimeStamp(dayTimeStamp);
        ScheduleTimeUtils.setNowDayStartTime(dayTimeStamp);
        ScheduleTimeUtils.setNowDayEndTime(endTime);
    }

    /**
     * Hides the today button when selectedDate's year, month and day equal the device's current
     * date, and shows it otherwise.
     */
    private void setTodayButton() {
        Calendar today = Calendar.getInstance();
        int realCurrentYear = today.get(Calendar.YEAR);
        int realCurrentMonth = today.get(Calendar.MONTH) + 1;
        int realCurrentDay = today.get(Calendar.DAY_OF_MONTH);

        int currentYear = selectedDate.get(Calendar.YEAR);
        int currentMonth = selectedDate.get(Calendar.MONTH) + 1;
        int currentDay = selectedDate.get(Calendar.DAY_OF_MONTH);
        if (currentYear == realCurrentYear &&
                currentMonth == realCurrentMonth &&
                currentDay == realCurrentDay) {
            todayButton.setVisibility(View.GONE);
        } else {
            todayButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Reload path for event-bus updates: it refreshes the global day bounds first, then requests
     * data with needUIThreadUpdate set to true.
     */
    private void updateScheduleList() {
        setSelectedDayStartAndEndTime(selectedDate.getTimeInMillis());
        presenter.getScheduleList(selectedDate.getTimeInMillis(), true);
    }

    @Override
    public void onCalendarOutOfRange(ScheduleCalendar calendar) {

    }

    /**
     * Broadcasts the new date, then updates selectedDate, the day bounds and the data in that
     * order. An expanded calendar collapses only when isClick is true, and the today button is
     * re-evaluated last.
     */
    @Override
    public void onCalendarSelect(ScheduleCalendar calendar, boolean isClick) {
        AnalysisCenter.onEvent(getContext(), "schedule_month_click_day");
        ScheduleEventBus.getInstance().post("CALENDAR_DATE_CHANGE", new Date(calendar.getTimeInMillis()));

        selectedDate.set(calendar.getYear(), calendar.getMonth()-1, calendar.getDay(), 0, 0);
        selectedDate.set(Calendar.MILLISECOND, 0);

        setSelectedDayStartAndEndTime(calendar.getTimeInMillis());
        // Passes false for needUIThreadUpdate, whereas initView and updateScheduleList pass true.
        presenter.getScheduleList(calendar.getTimeInMillis(), false);

        if (calendarLayout.isExpand()) {
            if (isClick) {
                calendarLayout.shrink();
            }
        }

        setTodayButton();
    }

    @Override
    public void onClick(View v) {
        // The today button scrolls the calendar to the current date; the add button opens the
        // create screen by route and logs where creation started.
        if (v.getId() == R.id.schedule_main_today) {
            scrollToToday();
        } else if (v.getId() == R.id.schedule_main_add) {
            Router.build("mis://schedule/createSchedule").go(this);
            AnalysisCenter.onEvent(getContext(), "schedule_create_from_add");
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.schedule_fragment_month, container, false);
    }

    @Override
    public void onDateChange(String type, Object data) {
        // Only "CURRENT_SELECTED_DATE" is handled, and its payload is cast to Date; null data is
        // ignored.
        if ("CURRENT_SELECTED_DATE".equals(type)) {
            if (data == null) {
                return;
            }

            Calendar tmpCal = Calendar.getInstance();
            tmpCal.setTime((Date) data);
            int year = tmpCal.get(Calendar.YEAR);
            int month = tmpCal.get(Calendar.MONTH) + 1;
            // Caps the 1-based month at 12 before scrolling.
            month = Math.min(month, 12);
            int day = tmpCal.get(Calendar.DAY_OF_MONTH);
            calendarView.scrollToCalendar(year, month, day);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the registration in initView, so a view recreated through onViewCreated
        // registers again without a duplicate.
        ScheduleEventBus.getInstance().unregister(this);
    }

    @Subscribe public void onEvent(BookIdUpdateEvent event) {
        // Reloads only when the local update succeeded.
        if (event.isSuccesUpdateLocal()) {
            updateScheduleList();
        }
    }

    @Subscribe
    public void onEventBus(ScheduleEventBusEvent eventBusEvent) {
        // Tags are compared with the null-safe TextUtils.equals. Any schedule or book-colour
        // change reloads the day, while a day rollover only refreshes the calendar's current date
        // and the today button.
        if (TextUtils.equals("CREATE_SCHEDULE", eventBusEvent.tag)
                || TextUtils.equals("EDIT_SCHEDULE", eventBusEvent.tag)
                || TextUtils.equals("DELETE_SCHEDULE", eventBusEvent.tag)
                || TextUtils.equals("EDIT_BOOK_COLOR", eventBusEvent.tag)
                || TextUtils.equals("EDIT_SCHEDULE_STATUS", eventBusEvent.tag)
        ) {
            updateScheduleList();
        } else if ("current_day_changed" .equals (eventBusEvent.tag)) {
            calendarView.updateCurrentDate();
            setTodayButton();
        }
    }

    @Override
    public void onItemClick(int position, long id) {
        // Returns early when no schemes are held or the position is negative.
        if (selectedSchemes == null || selectedSchemes.size() <= 0) {
            return;
        }

        if (position < 0) {
            return;
        }

        Scheme item = selectedSchemes.get(position);
        if (item == null) {
            return;
        }

        // Looks up the model using the scheme's getCurrentDate() value and the row position as the
        // two ids.
        DPersonSchedule model = presenter.getScheduleById(item.getCurrentDate(), position);
        if (model == null) {
            return;
        }

        // A dataSource of 0 with repeat 0 opens the detail screen by id alone. Repeat events and
        // other data sources also pass the whole model as KEY_SCHEDULE_OBJECT. Every route carries
        // the owner, source "schedule" and background colour.
        if(model.dataSource == 0) {
            if(model.getRepeatEvent() == 0) {
                //普通日程
                Router.build("mis://schedule/scheduleDetail")
                        .with(AppConstants.KEY_CURRENT_OWNER_NAME,model.getCurrentOwnerRealname())
                        .with(AppConstants.KEY_CURRENT_OWNER_ID,model.getCurrentOwnerId())
                        .with(AppConstants.KEY_ID,model.getId())
                        .with(AppConstants.KEY_FROM,"schedule")
                        .with(AppConstants.KEY_DETAIL_BACKGROUND,model.getDetailColor()).go(mContext);
            } else {
                //重复日程
                Router.build("mis://schedule/scheduleDetail")
                        .with(AppConstants.KEY_CURRENT_OWNER_NAME,model.getCurrentOwnerRealname())
                        .with(AppConstants.KEY_CURRENT_OWNER_ID,model.getCurrentOwnerId())
                        .with(AppConstants.KEY_ID,model.getId())
                        .with(AppConstants.KEY_SCHEDULE_OBJECT,model)
                        .with(AppConstants.KEY_FROM,"schedule")
                        .with(AppConstants.KEY_DETAIL_BACKGROUND,model.getDetailColor())
                        .go(mContext);
            }
        } else {
            Router.build("mis://schedule/scheduleDetail")
                    .with(AppConstants.KEY_CURRENT_OWNER_NAME,model.getCurrentOwnerRealname())
                    .with(AppConstants.KEY_CURRENT_OWNER_ID,model.getCurrentOwnerId())
                    .with(AppConstants.KEY_ID,model.id)
                    .with(AppConstants.KEY_SCHEDULE_OBJECT,model)
                    .with(AppConstants.KEY_FROM,"schedule")
                    .with(AppConstants.KEY_DETAIL_BACKGROUND,model.getDetailColor()).go(mContext);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
    }

    @Override
    public void setCalendarScheme(Map<String, ScheduleCalendar> schemeMap) {
        // Hands the date-keyed scheme map straight to the calendar for marking.
        calendarView.setSchemeDate(schemeMap);
    }

    @Override
    public void setScheduleView(List<ScheduleCalendar.Scheme> resultSchemes) {
        // Unlike setDaySchemes, this applies no type filter: the header counts every result. A
        // null or empty result shows one blank Scheme with empty count text.
        LinkedHashMap<MonthDateHeader, List<ScheduleCalendar.Scheme>> itemsMap = new LinkedHashMap<>();
        MonthDateHeader header = createDateHeader(selectedDate);
        if (resultSchemes == null || resultSchemes.size() <= 0) {
            header.countText = "";

            List<ScheduleCalendar.Scheme> list2Show = new ArrayList<>();
            list2Show.add(new ScheduleCalendar.Scheme());
            itemsMap.put(header, list2Show);

        } else {
            header.countText = resultSchemes.size() + "个日程";
            itemsMap.put(header, resultSchemes);
        }

        List<MonthDateHeader> groupList = new ArrayList<>();
        groupList.add(header);
        selectedSchemes.clear();
        if (resultSchemes != null) {
            selectedSchemes.addAll(resultSchemes);
        }

        adapter.setSchemeList(groupList, itemsMap);
        recyclerView.notifyDataSetChanged();
    }

    @Override
    public void setSelectedSchemeList(ScheduleCalendar calendar) {
        // A null calendar goes through setDaySchemes(null), which yields the placeholder row.
        if (calendar != null) {
            setDaySchemes(calendar.getSchemes());
        } else {
            setDaySchemes(null);
        }
    }

    @Override
    public void setPresenter(MonthScheduleContract.Presenter presenter) {

    }

    @Override
    public void showTips(String tips) {
        // Skips the toast when the fragment is detached, since getActivity() is then null, or when
        // the activity is finishing.
        if (getActivity() == null || getActivity().isFinishing()) return;
        Toast.makeText(getActivity(), tips, Toast.LENGTH_SHORT).show();
    }
}
