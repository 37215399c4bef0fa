/*
 * Shows a calendar above a scrollable schedule list and keeps the two in step. The list is loaded
 * in six-week windows through ScheduleFragmentNewViewModel, extended backward on pull-down and
 * forward on load-more, then scrolled to the checked day. The loaded span is kept in
 * startTime/endTime, and each non-null view-model result is merged into scheduleList by its scroll
 * type: "0" replaces, "1" prepends, "2" appends. Calendar selections are classified against that
 * span, and any load they need is posted through a handler with a 200 ms delay so that a newer
 * selection can cancel it. Schedule and book change events reload the window around the checked
 * day.
 */
package com.dortefen.mis.schedule.ui.main.list;

import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.haibin.calendarview.CalendarView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.dortefen.mis.schedule.R;
import com.dortefen.mis.schedule.model.list.ListDataTransmitModel;
import com.dortefen.mis.schedule.model.schedule.PPersonSchedule;
import com.dortefen.mis.schedule.ui.main.ScheduleMainFragment;
import com.dortefen.mis.schedule.util.RxView;
import com.dortefen.mis.schedule.util.ScheduleDataTranslateNewRebuild;
import com.dortefen.mis.schedule.util.ScheduleSpUtil;
import com.dortefen.mis.schedule.util.ScheduleUtils;
import com.dortefen.mis.schedule.util.eventbus.BookIdUpdateEvent;
import com.dortefen.mis.schedule.util.eventbus.ScheduleEventBus;
import com.dortefen.mis.schedule.util.eventbus.ScheduleEventBusEvent;
import com.dortefen.mobile.base.app.BaseFragment;
import com.dortefen.mobile.lib.analysis.AnalysisCenter;
import com.dortefen.mobile.loadingview.LoadingView;
import com.dortefen.mobile.middle.mis.base.route.Router;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class ScheduleListNewFragment extends BaseFragment implements View.OnClickListener, CalendarView.OnCalendarSelectListener, OnRefreshListener, OnLoadmoreListener, ScheduleMainFragment.OnDateChangeListener, LoadingView.OnFreshListener, RxView.Action1<View> {
    /**
     * Lower and upper limits, in epoch milliseconds, for requested ranges; loadBackward never asks
     * for data before MIN_DATE_MILLIS and loadForward never past MAX_DATE_MILLIS.
     */
    private static final long MIN_DATE_MILLIS = 946224000000L;
    private static final long MAX_DATE_MILLIS = 2146147200000L;
    /**
     * Last scroll state reported by the list's scroll listener; onCalendarSelect reads it to tell
     * selections made while the list is moving from taps made while it is idle.
     */
    private static int scrollState;
    private CalendarView calendarView;
    private RecyclerView recyclerView;
    private ScheduleListNewAdapter adapter;
    private ArrayList<PPersonSchedule> scheduleList = new ArrayList<>();
    /**
     * Start-of-day millis of the day the list should be positioned on; 0 means none yet, and
     * reLoadData then falls back to today.
     */
    private long checkedTime;
    private LoadingView loadingView;
    private SmartRefreshLayout refreshLayout;
    private ScheduleFragmentNewViewModel viewModel;
    /**
     * Book ids read from ScheduleSpUtil; while empty, requestSchedules sends nothing.
     */
    private String bookIds = "";
    /**
     * Bounds of the data now held in scheduleList; a type "0" result sets both, and "1"/"2"
     * results only widen them.
     */
    private long startTime, endTime;
    private ImageButton todayButton;
    private LinearLayoutManager layoutManager;
    /**
     * Runs the delayed loads queued by sendLoadMessage: type 2 loads forward, 1 backward, 0
     * reloads the window around "time". checkedTime is set first, so the scrollToTime call after
     * the result arrives targets the chosen day.
     */
    private final Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            Bundle bundle = (Bundle) msg.obj;
            checkedTime = bundle.getLong("checkedTime");
            int type = bundle.getInt("type");
            if (type == 2) {
                loadForward(bookIds);
            } else if (type == 1) {
                loadBackward(bookIds);
            } else if (type == 0) {
                loadWeek(bookIds, bundle.getLong("time"));
            }
            // Returning false lets the Handler fall through to its own handleMessage, which does
            // nothing here.
            return false;
        }
    });

    public ScheduleListNewFragment() {
        checkedTime = 0;
    }

    private void loadBookIds() {
        bookIds = ScheduleSpUtil.getBookIds();
    }

    private void observeViewModel() {
        viewModel = new ViewModelProvider(this).get(ScheduleFragmentNewViewModel.class);
        // Merges each loaded block into scheduleList and the calendar marks, then redraws the list
        // and scrolls to checkedTime.
        viewModel.getListMutableLiveData().observe(getViewLifecycleOwner(), new Observer<ListDataTransmitModel>() {
            @Override
            public void onChanged(@Nullable ListDataTransmitModel listDataTransmitModel) {
                // Both spinners are stopped on every result, whichever gesture started the load.
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadmore();
                if (listDataTransmitModel != null) {
                    hideErrorView();
                    long mStartTime = listDataTransmitModel.getStartTime();
                    long mEndTime = listDataTransmitModel.getEndTime();
                    String scrollType = listDataTransmitModel.getScrollType();
                    // Flattens the result's map into the ordered rows the adapter shows.
                    List<PPersonSchedule> listData = ScheduleDataTranslateNewRebuild.getWeekList(listDataTransmitModel.getMap());
                    switch (scrollType) {
                        //刷新
                        case "0":
                            // A reload replaces the span and the rows; the calendar marks are
                            // cleared here and set again further down.
                            startTime = mStartTime;
                            endTime = mEndTime;
                            scheduleList.clear();
                            calendarView.setSchemeDate(null);
                            scheduleList.addAll(listData);
                            break;
                        //刷新  列表头部插入数据
                        case "1":
                            // startTime only moves earlier, so a prepend can never shrink the
                            // loaded span.
                            if (mStartTime <= startTime) {
                                startTime = mStartTime;
                            }
                            // When the old first row has the same month as the last row of the new
                            // block, the old row is removed before the prepend, so that month
                            // keeps only one such row at the join.
                            if (scheduleList.size() > 0 && scheduleList.get(0) != null && listData.size() > 0) {
                                PPersonSchedule headSchedule = listData.get(listData.size() - 1);
                                if (headSchedule != null && scheduleList.get(0).getMonth() == headSchedule.getMonth()) {
                                    scheduleList.remove(0);
                                }
                            }
                            scheduleList.addAll(0, listData);
                            break;
                        //加载更多 列表尾部追加数据
                        case "2":
                            if (mEndTime >= endTime) {
                                endTime = mEndTime;
                            }
                            if (scheduleList.size() > 0 && scheduleList.get(scheduleList.size() - 1) != null
                                    && listData.size() > 0) {
                                // For appends the check is on the new block's first row: if it has
                                // view type 2 and the same month as the current last row, it is
                                // dropped. For example, a list ending in a March row followed by a
                                // block that starts with a type-2 March row loses that block row.
                                PPersonSchedule headSchedule = listData.get(0);
                                if (headSchedule != null && headSchedule.getViewType() == 2) {
                                    if (scheduleList.get(scheduleList.size() - 1).getMonth() == headSchedule.getMonth()) {
                                        listData.remove(0);
                                    }
                                }
                            }
                            scheduleList.addAll(listData);
                            break;
                    }
                    // Marks are replaced on a reload and merged into the existing ones on a
                    // prepend or append; an empty mark map leaves the calendar as it is.
                    if (!listDataTransmitModel.getCalendarDateMap().isEmpty()) {
                        if (listDataTransmitModel.getScrollType() != null && TextUtils.equals(listDataTransmitModel.getScrollType(), "0")) {
                            calendarView.setSchemeDate(listDataTransmitModel.getCalendarDateMap());
                        } else {
                            calendarView.addSchemeDate(listDataTransmitModel.getCalendarDateMap());
                        }
                    }
                    adapter.setData(scheduleList);
                    adapter.notifyDataSetChanged();
                    // Runs after every merge, so a prepend, which shifts every index, still lands
                    // on the checked day.
                    scrollToTime(checkedTime);
                }
            }
        });
        // The full error view appears only when there is nothing to show; otherwise a toast
        // reports the error and the loaded rows stay visible.
        viewModel.getErrorMsg().observe(getViewLifecycleOwner(), new Observer<String>() {
            @Override
            public void onChanged(@Nullable String s) {
                if (scheduleList.size() <= 0) {
                    showErrorView();
                } else {
                    Toast.makeText(mContext, s, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Swaps the toggle icon for the calendar's month or week mode; the analytics event is logged
     * only when switching to month view.
     */
    private void updateViewChangeIcon(ImageView lineView, boolean isMonthView) {
        if (isMonthView) {
            lineView.setImageResource(R.mipmap.schedule_calendar_arrow);
            AnalysisCenter.onEvent(getContext(), "schedule_list_switch_month");
        } else {
            lineView.setImageResource(R.mipmap.schedule_calendar_line);
        }
    }

    /**
     * Logs an analytics event each time the calendar moves to another week.
     */
    private void trackWeekScroll(List<com.haibin.calendarview.Calendar> weekCalendars) {
        AnalysisCenter.onEvent(getContext(), "schedule_list_week_scroll");
    }

    /**
     * Logs an analytics event each time the calendar moves to another month.
     */
    private void trackMonthScroll(int year, int month) {
        AnalysisCenter.onEvent(getContext(), "schedule_list_month_scroll");
    }

    private void scrollToPosition(int position) {
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        // Offset 0 places the target row at the very top of the list.
        layoutManager.scrollToPositionWithOffset(position, 0);
    }

    private void initView(View view) {
        ImageView calendarLineView = view.findViewById(R.id.calendar_line);
        calendarView = view.findViewById(R.id.month_schedule_calender);
        calendarView.setOnCalendarSelectListener(this);
        calendarView.setOnViewChangeListener(isMonthView -> updateViewChangeIcon(calendarLineView, isMonthView));
        calendarView.setOnWeekChangeListener(weekCalendars -> trackWeekScroll(weekCalendars));
        calendarView.setOnMonthChangeListener((year, month) -> trackMonthScroll(year, month));
        recyclerView = view.findViewById(R.id.rv);
        refreshLayout = view.findViewById(R.id.home_refreshLayout);
        // Load-more stays allowed when the rows do not fill the screen, so a short window can
        // still be extended forward.
        refreshLayout.setEnableLoadmoreWhenContentNotFull(true);
        refreshLayout.setOnLoadmoreListener(this);
        refreshLayout.setOnRefreshListener(this);
        ImageButton addButton = view.findViewById(R.id.schedule_main_add);
        RxView.setOnClickListeners(this, addButton);
        todayButton = view.findViewById(R.id.schedule_main_today);
        RxView.setOnClickListeners(this, addButton, todayButton);
        loadingView = view.findViewById(R.id.layout_error);
        loadingView.setFreshListener(this);
        // Registers this fragment for the bus events handled by the two onEvent methods.
        ScheduleEventBus.getInstance().register(this);
        layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);

        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                // Adds a 30 px gap above every row.
                outRect.top = 30;
            }
        });
        adapter = new ScheduleListNewAdapter(getContext());
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                // Recorded before onCalendarSelect can run, so a selection caused by this scroll
                // sees the non-idle state.
                scrollState = newState;
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Calls with no vertical movement, such as those after a layout pass, are ignored.
                if (dy == 0) {
                    return;
                }
                // findFirstVisibleItemPosition returns -1 when nothing is visible, so the index is
                // clamped to 0.
                int position = Math.max(layoutManager.findFirstVisibleItemPosition(), 0);
                if (scheduleList.size() > 0) {
                    long time = scheduleList.get(position).getTimeMillisecond();
                    Calendar calendar = Calendar.getInstance();
                    calendar.clear();
                    calendar.setTimeInMillis(time);
                    // The calendar is moved only when the top row's day differs from the checked
                    // one; any selection it reports while the list is moving is only recorded by
                    // onCalendarSelect.
                    if (time != checkedTime) {
                        calendarView.scrollToCalendar(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1,
                                calendar.get(Calendar.DAY_OF_MONTH));
                    }
                }
            }
        });

    }

    /**
     * The selected calendar month is compared as 1-based, hence the +1 on Calendar.MONTH; the
     * today button is hidden only when the selection is today's date.
     */
    private void setTodayButton() {
        com.haibin.calendarview.Calendar calendar = calendarView.getSelectedCalendar();
        int year = calendar.getYear();
        int month = calendar.getMonth();
        int day = calendar.getDay();
        Calendar current = Calendar.getInstance();
        current.setTime(new Date());
        int cYear = current.get(Calendar.YEAR);
        int cMonth = current.get(Calendar.MONTH) + 1;
        int cDay = current.get(Calendar.DAY_OF_MONTH);
        if (year == cYear && month == cMonth && day == cDay) {
            todayButton.setVisibility(View.GONE);
        } else {
            todayButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Every message uses what = 1, so a single removeMessages(1) in onCalendarSelect drops any
     * load still pending. Only type 0 carries "time", because the forward and backward loads start
     * from endTime or startTime.
     */
    private void sendLoadMessage(int type, long timeInMillis, long checkedTime) {
        Message message = Message.obtain();
        message.what = 1;
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        bundle.putLong("checkedTime", checkedTime);
        if (type == 0) {
            bundle.putLong("time", timeInMillis);
        }
        message.obj = bundle;
        handler.sendMessageDelayed(message, 200);
    }

    /**
     * Returns midnight of the same day in the default time zone, for example 14:35:20.500 becomes
     * 00:00:00.000, so times taken at different moments of one day compare equal.
     */
    private long getDayStartMillis(long timeInMillis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timeInMillis);
        calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    private void requestSchedules(String bookIds, long startTime, long endTime, int type) {
        // Nothing is requested before observeViewModel has created the view model or while no book
        // ids are known.
        if (viewModel == null || TextUtils.isEmpty(bookIds)) {
            return;
        }
        viewModel.getData(bookIds, startTime, endTime, type);
    }

    //上拉
    private void loadForward(String books) {
        // Requests the 42 days that follow endTime, clipped at MAX_DATE_MILLIS. When endTime has
        // already reached the limit, a toast is shown and the load-more spinner is stopped,
        // because no result will arrive to stop it.
        long start = endTime;
        long end;
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.setTimeInMillis(start);
        calendar.add(Calendar.DAY_OF_MONTH, 6 * 7);
        long timeInMillis = calendar.getTimeInMillis();
        if (timeInMillis > MAX_DATE_MILLIS) {
            if (start >= MAX_DATE_MILLIS) {
                Toast.makeText(mContext, "超过最大可选日期", Toast.LENGTH_SHORT).show();
                refreshLayout.finishLoadmore();
                return;
            } else {
                end = MAX_DATE_MILLIS;
            }
        } else {
            end = timeInMillis;
        }
        requestSchedules(books, start, end, 2);
    }

    //下拉
    private void loadBackward(String books) {
        // Mirror of loadForward: requests the 42 days before startTime, clipped at
        // MIN_DATE_MILLIS, and stops the refresh spinner when the limit has already been reached.
        long end = startTime;
        long start;
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.setTimeInMillis(end);
        calendar.add(Calendar.DAY_OF_MONTH, -(6 * 7));
        long timeInMillis = calendar.getTimeInMillis();
        if (timeInMillis < MIN_DATE_MILLIS) {
            if (end <= MIN_DATE_MILLIS) {
                Toast.makeText(mContext, "超过最小可选日期", Toast.LENGTH_SHORT).show();
                refreshLayout.finishRefresh();
                return;
            } else {
                start = MIN_DATE_MILLIS;
            }
        } else {
            start = timeInMillis;
        }
        requestSchedules(books, start, end, 1);
    }

    /**
     * Builds a six-week window for the month containing timeInMillis: midnight on the 1st, moved
     * back by ScheduleUtils to the start of that day's week, then 42 days on. A day on the 17th
     * therefore loads from the week holding the 1st of its month.
     */
    private void loadWeek(String books, long timeInMillis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timeInMillis);
        calendar.setFirstDayOfWeek(Calendar.MONDAY);
        calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), 1, 0, 0, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        long firstDayOfWeek = ScheduleUtils.getFirstDayOfWeek(calendar.getTimeInMillis());
        calendar.clear();
        calendar.setTimeInMillis(firstDayOfWeek);
        calendar.add(Calendar.DAY_OF_MONTH, 6 * 7);
        // Type 0 makes the observer replace the list and the span instead of merging.
        requestSchedules(books, firstDayOfWeek, calendar.getTimeInMillis(), 0);
    }

    /**
     * Scans the rows in order and scrolls to the first row whose time equals the target or,
     * failing that, to the row just before the first later one (row 0 if that is the first row).
     * With rows on the 1st, 3rd and 5th, a target on the 4th scrolls to the 3rd; a target after
     * every row scrolls nowhere.
     */
    private void scrollToTime(long time) {
        for (int i = 0; i < scheduleList.size(); i++) {
            if (time == scheduleList.get(i).getTimeMillisecond()) {
                scrollToPosition(i);
                break;
            } else if (time < scheduleList.get(i).getTimeMillisecond()) {
                if (i - 1 < 0) {
                    scrollToPosition(0);
                } else {
                    scrollToPosition(i - 1);
                }
                break;
            }
        }
    }

    //点击日历执行跳转
    @Override
    public void onCalendarSelect(com.haibin.calendarview.Calendar calendar, boolean isClick) {
        // Cancels any load still waiting from an earlier selection, so only the latest one fetches
        // data.
        handler.removeMessages(1);
        ScheduleEventBus.getInstance().post("CALENDAR_DATE_CHANGE", new Date(calendar.getTimeInMillis()));
        // Normalised to midnight so it can be compared with checkedTime and with today.
        long time = getDayStartMillis(calendar.getTimeInMillis());
        long currentActual = getDayStartMillis(System.currentTimeMillis());
        if (time != currentActual) {
            todayButton.setVisibility(View.VISIBLE);
        } else {
            todayButton.setVisibility(View.GONE);
        }
        // 点击 已经选中的日期 并滑动日历不做操作
        if (checkedTime != time) {
            //不再滑动状态
            if (scrollState == RecyclerView.SCROLL_STATE_IDLE) {
                //查找日历选中范围
                int pos = searchCalendarSelect(time);
                // 0 reloads the window around the picked day, 1 extends backward, 2 extends
                // forward, and 3 means the data is already loaded, so the list scrolls at once and
                // the day is recorded. Cases 1 and 2 pass 0 as the time because the handler reads
                // it only for type 0.
                switch (pos) {
                    case 0:
                        sendLoadMessage(0, calendar.getTimeInMillis(), time);
                        break;
                    case 1:
                        sendLoadMessage(1, 0, time);
                        break;
                    case 2:
                        sendLoadMessage(2, 0, time);
                        break;
                    case 3:
                        scrollToTime(time);
                        checkedTime = time;
                        break;
                }
            } else {
                // While the list is scrolling, the selection came from that scroll, so the day is
                // only recorded and no load or scroll is started.
                checkedTime = time;
            }
        }
    }

    @Override
    public void onCalendarOutOfRange(com.haibin.calendarview.Calendar calendar) {

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Restores the checked day and the loaded span under the same keys that
        // onSaveInstanceState writes.
        if (savedInstanceState != null) {
            checkedTime = savedInstanceState.getLong("checkedDay");
            startTime = savedInstanceState.getLong("mStartTime");
            endTime = savedInstanceState.getLong("mEndTime");
        }
        return inflater.inflate(R.layout.shedule_list_fragment_layout, container, false);
    }

    /*
    * 主Fragment传递过来 的 日期 变化
    * */
    @Override
    public void onDateChange(String dateChangeType, Object updateObj) {
        // Only a CURRENT_SELECTED_DATE change with a Date payload is handled; it moves the
        // calendar to that day.
        if ("CURRENT_SELECTED_DATE".equals(dateChangeType) && updateObj != null) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime((Date) updateObj);
            int year = calendar.get(Calendar.YEAR);
            int month = calendar.get(Calendar.MONTH) + 1;
            int day = calendar.get(Calendar.DATE);
            calendarView.scrollToCalendar(year, month, day);
        }
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe
    public void onEvent(BookIdUpdateEvent newEvent) {
        // Reloads only when the local update succeeded and a book id was given.
        if (newEvent.isSuccesUpdateLocal() && !TextUtils.isEmpty(newEvent.getBookId())) {
            reLoadData();
        }
    }

    @Override
    public void onFresh() {
        // Retry from the error view reloads the window around the checked day.
        reLoadData();
    }

    @Override
    public void onLoadmore(RefreshLayout refreshLayout) {
        // Load-more, at the bottom of the list, extends the data forward in time.
        loadForward(bookIds);
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // Pull-to-refresh, at the top of the list, extends the data backward in time.
        loadBackward(bookIds);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keys must match those read back in onCreateView.
        outState.putLong("checkedDay", checkedTime);
        outState.putLong("mStartTime", startTime);
        outState.putLong("mEndTime", endTime);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initView must run before observeViewModel, because the observers use the views it looks
        // up.
        initView(view);
        loadBookIds();
        observeViewModel();
    }

    /**
     * Re-reads the book ids, falls back to today when no day is checked, and reloads the six-week
     * window of the checked day's month; with no book ids it does nothing.
     */
    public void reLoadData() {
        loadBookIds();
        if (TextUtils.isEmpty(bookIds)) {
            return;
        }
        if (checkedTime == 0) {
            checkedTime = getDayStartMillis(System.currentTimeMillis());
        }
        loadWeek(bookIds, checkedTime);
    }

    /*
    * 日历选中事件 变化  在不同触发点处理日历数据加载 以及 跳转日历的不同策略
    * 0 : 重新加载
    * 1 ：向下
    * 2 : 向上
    * 3 ：滚动到选中列
    * */
    public int searchCalendarSelect(long checkedTime) {
        // Sets the checked day to the 1st of its month and takes that day's week start as the
        // window start, with requestEnd 42 days later. It returns 3 when that window lies within
        // startTime..endTime, 2 when requestEnd is past endTime by at most 42 days, and 1 when the
        // window start is before startTime by at most 42 days; anything farther away returns 0.
        // For example, picking a day next month whose window ends two weeks after endTime returns
        // 2, so one loadForward step covers it.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(checkedTime);
        calendar.set(Calendar.MILLISECOND, 0);
        calendar.set(Calendar.DATE, 1);
        long checkedFirstDayOfWeek = ScheduleUtils.getFirstDayOfWeek(calendar.getTimeInMillis());
        calendar.clear();
        calendar.setTimeInMillis(checkedFirstDayOfWeek);
        calendar.add(Calendar.DAY_OF_MONTH, 6 * 7);
        long requestEnd = calendar.getTimeInMillis();
        Calendar startCalendar = Calendar.getInstance();
        startCalendar.setTimeInMillis(startTime);
        // The span is widened by 42 days on each side, the amount a single loadBackward or
        // loadForward adds, to tell which days one step can reach.
        startCalendar.add(Calendar.DAY_OF_MONTH, -(6 * 7));
        startCalendar.set(Calendar.MILLISECOND, 0);
        Calendar endCalendar = Calendar.getInstance();
        endCalendar.setTimeInMillis(endTime);
        endCalendar.add(Calendar.DAY_OF_MONTH, 6 * 7);
        endCalendar.set(Calendar.MILLISECOND, 0);

        if (checkedFirstDayOfWeek >= startTime && requestEnd <= endTime) {
            return 3;
        } else if (requestEnd >= endTime && requestEnd <= endCalendar.getTimeInMillis()) {
            return 2;
        } else if (checkedFirstDayOfWeek < startTime && checkedFirstDayOfWeek >= startCalendar.getTimeInMillis()) {
            return 1;
        }
        return 0;
    }

    public void showErrorView() {
        // Pull gestures are turned off while the error view replaces the list; hideErrorView turns
        // them back on.
        refreshLayout.setEnableLoadmore(false);
        refreshLayout.setEnableRefresh(false);
        loadingView.setVisibility(View.VISIBLE);
        loadingView.showFresh();
        recyclerView.setVisibility(View.GONE);
    }

    public void hideErrorView() {
        refreshLayout.setEnableLoadmore(true);
        refreshLayout.setEnableRefresh(true);
        loadingView.hideAll();
        loadingView.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.schedule_main_add) {
            // Opens the schedule creation screen through the router.
            Router.build("mis://schedule/createSchedule").go(mContext);
        } else if (v.getId() == R.id.schedule_main_today) {
            Calendar today = Calendar.getInstance();
            today.setTimeInMillis(System.currentTimeMillis());
            // Moves the calendar to today; the resulting selection then loads or scrolls the list
            // like a tap would.
            calendarView.scrollToCalendar(today.get(Calendar.YEAR), today.get(Calendar.MONTH) + 1, today.get(Calendar.DATE));
        }
    }

    //日程或日历本变更时重新加载数据，日期变化时更新当前日期
    @Subscribe
    public void onEvent(ScheduleEventBusEvent event) {
        if (event != null) {
            if ("DELETE_SCHEDULE".equals(event.tag) ||
                    "EDIT_SCHEDULE".equals(event.tag) ||
                    "CREATE_SCHEDULE".equals(event.tag)
                    || TextUtils.equals("EDIT_BOOK_COLOR", event.tag)
                    || TextUtils.equals("EDIT_SCHEDULE_STATUS", event.tag)) {
                // Changes to schedules, book colours or schedule status reload the window around
                // the checked day, provided book ids are known.
                if (TextUtils.isEmpty(bookIds)) {
                    return;
                }
                loadWeek(bookIds, checkedTime);
            } else if ("current_day_changed".equals(event.tag)) {
                // On a day change, the calendar's idea of today is refreshed and the today button
                // is shown or hidden to match.
                calendarView.updateCurrentDate();
                setTodayButton();
            }
        }
    }
}
