/*
 * Hosts the schedule screen's header and one of three child views, day, list or month, chosen by
 * the tab saved in SpHelper under KEY_SELECT_TAB. lazyInit finds or creates the child fragments,
 * shows the saved tab, and sets the selected date and the book-list view model. Before lazyInit
 * runs, refresh and date forwarding do nothing. selectedDate is shared state: the month picker and
 * CALENDAR_DATE_CHANGE events update it, the header shows its year and month, and it is handed to
 * the visible child when the tab changes. Each time the fragment becomes visible, it refreshes
 * subscriptions, logs the current view and checks whether the day has rolled over.
 */
package com.dortefen.mis.schedule.ui.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProvider;

import com.bumptech.glide.Glide;
import com.dortefen.mis.schedule.R;
import com.dortefen.mis.schedule.constants.AppConstants;
import com.dortefen.mis.schedule.ui.book.ScheduleBookListActivity;
import com.dortefen.mis.schedule.ui.book.viewmodel.ScheduleBookListViewModel;
import com.dortefen.mis.schedule.ui.main.day.DayScheduleFragment;
import com.dortefen.mis.schedule.ui.main.list.ScheduleListNewFragment;
import com.dortefen.mis.schedule.ui.main.month.MonthScheduleFragment;
import com.dortefen.mis.schedule.util.eventbus.ScheduleEventBus;
import com.dortefen.mis.schedule.util.eventbus.ScheduleEventBusEvent;
import com.dortefen.mis.schedule.widget.month.SelectYearAndMonthView;
import com.dortefen.mobile.base.app.BaseFragment;
import com.dortefen.mobile.base.common.utils.SpHelper;
import com.dortefen.mobile.base.common.utils.StatusBarUtil;
import com.dortefen.mobile.imlib.event.MyEventBusEvent;
import com.dortefen.mobile.imlib.model.user.IMUser;
import com.dortefen.mobile.lib.analysis.AnalysisCenter;
import com.dortefen.mobile.middle.mis.base.route.Router;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Properties;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The month widget's OnDateChangeListener delivers year and month picks from the picker. The
 * nested OnDateChangeListener at the end of this class is a different interface, one that the
 * children implement.
 */
public class ScheduleMainFragment extends BaseFragment implements View.OnClickListener,
        com.dortefen.mis.schedule.widget.month.OnDateChangeListener {
    private ImageView userIcon;
    private ImageView sloganView;
    /**
     * Time of the last accepted click in onClick; it starts at 0, so the first click always
     * passes.
     */
    private long lastClickTime;
    private ScheduleListNewFragment listFragment;
    private DayScheduleFragment dayFragment;
    private MonthScheduleFragment monthFragment;
    /**
     * The child now shown; null until switchFragment runs in lazyInit.
     */
    private BaseFragment currentFragment;
    private SelectYearAndMonthView yearMonthView;
    private static final int MIN_CLICK_INTERVAL = 500;//最小的点击间隔
    private TextView monthText;
    /**
     * Restored from saved state in onCreateView; initData sets it to the current time when
     * lazyInit runs.
     */
    private Date selectedDate;
    /**
     * The day the fragment last saw, compared against the clock in checkDayChanged.
     */
    private Date today;
    private ScheduleBookListViewModel viewModel;

    public ScheduleMainFragment() {
        this.lastClickTime = 0l;
        // Default tab until switchFragment reads the saved one.
        viewType = "day";
        selectedDate = new Date();
        today = new Date();
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.schedule_fragment_main, container, false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            view.setPadding(0, StatusBarUtil.getStatusBarHeight(getContext()), 0, 0);
        }
        if (savedInstanceState != null) {
            // Reads back the millisecond value that onSaveInstanceState stored under the same key.
            long dateLong = savedInstanceState.getLong("mSelectDate");
            selectedDate = new Date(dateLong);
        }
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        setLazyInitDelay(1003, 4000);
    }

    private void trackCurrentView() {
        // Logs a different analytics event for each tab; an unrecognised viewType logs nothing.
        if ("day".equals(viewType)) {
            AnalysisCenter.onEvent(getContext(), "schedule_day");
        } else if ("list".equals(viewType)) {
            AnalysisCenter.onEvent(getContext(), "schedule_list");
        } else if ("month".equals(viewType)) {
            AnalysisCenter.onEvent(getContext(), "schedule_month");
        }
    }

    @Override
    public void onVisibilityChangedToUser(boolean isVisible, boolean isFirstVisible) {
        super.onVisibilityChangedToUser(isVisible, isFirstVisible);
        if (isVisible) {
            refresh();
            trackCurrentView();

            // 检查天是否变化
            checkDayChanged();
        }
    }

    private void notifyChildDateChange() {
        // This is the nested OnDateChangeListener, not the month widget's interface that this
        // class implements; children that do not implement it get no update.
        if (currentFragment instanceof OnDateChangeListener) {
            // A missing or zero (epoch) date is replaced by the current time before it is handed
            // on.
            if (selectedDate == null || selectedDate.getTime() == 0) {
                selectedDate = new Date();
            }
            ((OnDateChangeListener) currentFragment).onDateChange("CURRENT_SELECTED_DATE", selectedDate);
        }
    }


    /**
     * 用来根据模式加载不同的Fragment
     */
    private String viewType;

    private void switchFragment() {
        // Re-reads the tab on every call, so a change saved elsewhere and announced by
        // KEY_CHANGE_TAB takes effect; "day" is the default.
        viewType = SpHelper.getInstance().getString(AppConstants.KEY_SELECT_TAB, "day");
        FragmentManager fm = getChildFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        // Hides the old child first so that only one is visible; if the tab string matches none of
        // the three, the old child stays selected and is shown again.
        if (currentFragment != null) {
            transaction.hide(currentFragment);
        }
        if (TextUtils.equals(viewType, "day")) {
            currentFragment = dayFragment;
        } else if (TextUtils.equals(viewType, "list")) {
            currentFragment = listFragment;
        } else if (TextUtils.equals(viewType, "month")) {
            currentFragment = monthFragment;
        }
        // Children are tagged with their viewType, so a child already held by the child
        // FragmentManager is shown rather than added twice.
        if (fm.findFragmentByTag(viewType) == null) {
            transaction.add(R.id.schedule_main_layout, currentFragment, viewType);
        }
        transaction.show(currentFragment);
        // commitAllowingStateLoss lets the switch run from an event even after the state has been
        // saved.
        transaction.commitAllowingStateLoss();
    }


    private void createFragments() {
        FragmentManager fm = getChildFragmentManager();
        // Looks up each child by the same tags that switchFragment uses, reuses the instances the
        // FragmentManager already holds, and creates only the missing ones.
        listFragment = (ScheduleListNewFragment) fm.findFragmentByTag("list");
        if (listFragment == null) listFragment = new ScheduleListNewFragment();
        dayFragment = (DayScheduleFragment) fm.findFragmentByTag("day");
        if (dayFragment == null) dayFragment = new DayScheduleFragment();
        monthFragment = (MonthScheduleFragment) fm.findFragmentByTag("month");
        if (monthFragment == null) monthFragment = new MonthScheduleFragment();
    }


    private void updateMonthTitle(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        int year = calendar.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, so a MONTH value of 2 is shown as "3月" in the title.
        int month = calendar.get(Calendar.MONTH) + 1;
        monthText.setText(year + "年" + month + "月");
    }

    private void initData() {
        selectedDate = Calendar.getInstance().getTime();
        // The view model is scoped to this fragment, so the same instance is returned for the
        // fragment's whole life.
        viewModel = new ViewModelProvider(this).get(ScheduleBookListViewModel.class);
        updateMonthTitle(selectedDate);
    }

    private void initView(@NonNull View view) {
        // Paired with the unregister in onDestroyView.
        ScheduleEventBus.getInstance().register(this);
        userIcon = view.findViewById(R.id.schedule_main_user_icon);
        sloganView = view.findViewById(R.id.schedule_main_user_slogan);
        ImageButton viewById = view.findViewById(R.id.schedule_main_more);
        monthText = view.findViewById(R.id.schedule_main_cur_month);
        monthText.setOnClickListener(this);
        userIcon.setOnClickListener(this);
        viewById.setOnClickListener(this);
        // Shows the cached head image when the view is built; an empty value keeps the layout's
        // default image.
        loadUserIcon(SpHelper.getInstance().getString("headImg"));
        // A long press opens the e-card page and logs headImgEnterEvent with the source
        // Calendar_profilephoto.
        userIcon.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                Router.build("mis://personalCenter/eCard").go(getContext());
                Properties params = new Properties();
                params.setProperty("source", "Calendar_profilephoto");
                AnalysisCenter.onEvent(mContext, headImgEnterEvent, params);
                return true;
            }
        });
    }

    private void showYearMonthPicker() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(selectedDate);
        int curYear = calendar.get(Calendar.YEAR);
        int curMonth = calendar.get(Calendar.MONTH);
        // The picker is built once and reused; it reports picks back through onDateChange(int,
        // int).
        if (yearMonthView == null) {
            yearMonthView = new SelectYearAndMonthView(getActivity());
            yearMonthView.setOnDateChangeListener(this);
            yearMonthView.dimBackground(true);
        }
        // Passes the zero-based month straight from Calendar.
        yearMonthView.selectYearAndMonth(curYear, curMonth);
        yearMonthView.showAsDropDown(monthText);
    }

    private void checkDayChanged() {
        // Comparing yyyyMMdd strings ignores the time of day, so only a change of calendar day
        // fires the event; today is then reset, so the event fires once per change.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
        String todayStr = formatter.format(today);
        String fixedDayStr = formatter.format(new Date());
        if (!TextUtils.equals(fixedDayStr, todayStr)) {
            today = new Date();
            ScheduleEventBus.getInstance().post("current_day_changed");
        }
    }

    private final String headImgEnterEvent = "ecard_headimg_enter";

    @Override
    public void onClick(View v) {
        long clickTime = System.currentTimeMillis();
        // Drops clicks that come within 500 ms of the last accepted one. For example, with clicks
        // at 1000, 1300 and 1600 ms, the one at 1300 is ignored (300 ≤ 500) and the one at 1600
        // passes (600 > 500), because only accepted clicks move lastClickTime.
        if (clickTime - lastClickTime > MIN_CLICK_INTERVAL) {
            lastClickTime = clickTime;
            int vId = v.getId();
            if (vId == R.id.schedule_main_cur_month) {
                AnalysisCenter.onEvent(getContext(), "schedule_fast_select_month");
                showYearMonthPicker();
            } else if (vId == R.id.schedule_main_user_icon) {
                Router.build("mis://home/me").with("from", "main_schedule").go(getContext());
            } else if (vId == R.id.schedule_main_more) {
                // 日程订阅
                Activity activity = getActivity();
                if (activity != null) {
                    Intent intent = new Intent(activity, ScheduleBookListActivity.class);
                    // Passes the current tab so the subscription list knows which view opened it.
                    intent.putExtra("selectTab", viewType);
                    activity.startActivity(intent);
                }
            }
        }
    }

    @Override
    protected void lazyInit() {
        // Order matters: initData sets viewModel and selectedDate, and switchFragment chooses
        // among the fields that createFragments fills.
        initData();
        createFragments();
        switchFragment();
    }

    @Override
    public void onDateChange(int year, int month) {
        Calendar calendar = Calendar.getInstance();
        // Keeps the day and time of the current selection and changes only the year and month;
        // Calendar expects a zero-based month, the same form showYearMonthPicker passes to the
        // picker.
        calendar.setTime(selectedDate);
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month);
        Date changedDate = calendar.getTime();
        selectedDate = changedDate;
        if (currentFragment instanceof OnDateChangeListener) {
            ((OnDateChangeListener) currentFragment).onDateChange("CURRENT_SELECTED_DATE", changedDate);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ScheduleEventBus.getInstance().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ScheduleEventBusEvent event) {
        if (event == null) return;
        // The date arrives in the event's object and is cast to Date; only the header title is
        // updated here.
        if (TextUtils.equals(event.tag, "CALENDAR_DATE_CHANGE")) {
            selectedDate = (Date) event.object;
            updateMonthTitle(selectedDate);
        } else if (AppConstants.KEY_CHANGE_TAB.equals(event.tag)) {
            // Re-reads the saved tab, shows that child and then hands it the current selection.
            switchFragment();
            notifyChildDateChange();
        }
    }

    private void loadUserIcon(String urlStr) {
        // An empty URL leaves the current image. The default male icon serves as both the
        // placeholder and the error image, and a loaded image is cropped to a circle.
        if (!TextUtils.isEmpty(urlStr))
            Glide.with(this)
                    .asBitmap()
                    .load(urlStr)
                    .circleCrop()
                    .placeholder(R.mipmap.icon_schedule_male)
                    .error(R.mipmap.icon_schedule_male)
                    .into(userIcon);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Hiding or showing this fragment is forwarded to the visible child, so the child sees the
        // same change.
        if (currentFragment != null) {
            currentFragment.onHiddenChanged(hidden);
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putLong("mSelectDate", selectedDate.getTime());
    }

    public void refresh() {
        if (viewModel != null) {
            viewModel.bookSelects();
        }
    }

    public void setSlogan(@DrawableRes int res) {
        Activity activity = getActivity();
        // Skips the update when the activity is gone or destroyed, and does nothing while
        // sloganView has not been found yet.
        if (activity == null || activity.isDestroyed()) return;
        if (sloganView != null) {
            // A resource id of 0 hides the slogan but keeps its space (INVISIBLE); any other id is
            // set and shown.
            if (res == 0) {
                sloganView.setVisibility(View.INVISIBLE);
            } else {
                sloganView.setImageResource(res);
                sloganView.setVisibility(View.VISIBLE);
            }
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MyEventBusEvent message) {
        if (message == null) {
            return;
        }
        // Only update_avatar events are handled; their data is an IMUser, and its portraituri is
        // loaded as the new icon.
        if (TextUtils.equals(message.type, "update_avatar")) {
            IMUser user = (IMUser) message.data;
            if (user != null) {
                loadUserIcon(user.portraituri);
            }
        }
    }

    /**
     * Implemented by child fragments that want the selected date; this fragment calls it with the
     * type "CURRENT_SELECTED_DATE" and a Date value.
     */
    public interface OnDateChangeListener {
        /**
         * 时间选择器选择的时间发生改变
         *
         * @param type   类型，比如说是当前选择的时间发生变化之类的
         * @param object 值
         */
        void onDateChange(String type, Object object);
    }
}
