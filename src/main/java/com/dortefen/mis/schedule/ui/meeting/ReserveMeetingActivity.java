/*
 * Screen for picking a meeting room: it hosts two MeetingRoomFragment tabs in one container, shows
 * one and hides the other, and sends building, storey and search filters to whichever is visible.
 * A ReserveMeetingPresenter loads the building data on start. On success it sets the filter label
 * and the visible fragment's filter; on failure it shows the retry state, whose refresh sends the
 * request again. Tapping the filter label opens a ScheduleMeetingFilter built from that data, and
 * the user's choice comes back through onBuildingSelected. The activity keeps the current
 * buildingCode, storey and searchKeyword so that a newly shown tab can be given the same filter.
 */
package com.dortefen.mis.schedule.ui.meeting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.tabs.TabLayout;
import com.dortefen.mis.schedule.R;
import com.dortefen.mis.schedule.model.meeting.BuildingBean;
import com.dortefen.mis.schedule.ui.meeting.fragment.MeetingRoomFragment;
import com.dortefen.mobile.annotation.Route;
import com.dortefen.mobile.base.app.BaseActivity;
import com.dortefen.mobile.base.common.utils.ActivityUtils;
import com.dortefen.mobile.lib.analysis.AnalysisCenter;
import com.dortefen.mobile.loadingview.LoadingView;

/**
 * @name ReserveMeetingActivity
 * @description 选择会议室
 */
@Route(path = "mis://schedule/reserveMeeting")
public class ReserveMeetingActivity extends BaseActivity implements View.OnClickListener,
        TabLayout.OnTabSelectedListener, TextWatcher, OnBuildingSelectedListener, LoadingView.OnFreshListener {

    // 搜索编辑框
    private EditText searchEdit;
    // 筛选	选项
    private TextView filterText;
    /**
     * Assigned in initData, so the tab and building callbacks use a non-null presenter as the sign
     * that initialisation has run.
     */
    private ReserveMeetingPresenter presenter;
    /**
     * Built on the first filter tap once the presenter has building data, then reused for later
     * taps with that same data.
     */
    private ScheduleMeetingFilter meetingFilter;
    /**
     * Whichever of the two tab fragments is shown; search text and filter changes go only to it.
     */
    private MeetingRoomFragment currentFragment;
    private MeetingRoomFragment firstTabFragment;
    private MeetingRoomFragment secondTabFragment;
    // 加载中
    private LoadingView loadingView;

    /**
     * Last building code, storey and search text, applied again to a fragment when its tab becomes
     * visible.
     */
    private String buildingCode;
    private String storey;
    private String searchKeyword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        useMisStyle();

        super.onCreate(savedInstanceState);
        setContentView(R.layout.schedule_activity_reserve_meeting);
        // Views are looked up before initData starts the building request, because that request's
        // callbacks write to filterText and loadingView.
        initView();
        initData();
    }

    private void initView() {
        ActivityUtils.initToolbar(this);
        ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.setTitle(R.string.schedule_reserve_meeting);
        }

        searchEdit = findViewById(R.id.schedule_reserve_meeting_search_edit);
        filterText = findViewById(R.id.schedule_reserve_meeting_filter_text);
        loadingView = findViewById(R.id.schedule_reserve_meeting_loading);
        TabLayout tabLayout = findViewById(R.id.schedule_reserve_meeting_tab);

        searchEdit.addTextChangedListener(this);
        filterText.setOnClickListener(this);
        tabLayout.addOnTabSelectedListener(this);
        loadingView.setFreshListener(this);
    }

    /**
     * Missing extras fall back to 0 for both times, but ownerId stays an empty string only when
     * there is no intent at all; getStringExtra returns null when the extra is absent.
     */
    private void initData() {
        presenter = new ReserveMeetingPresenter(this);
        presenter.init();

        Intent intent = getIntent();
        long startTime = 0L;
        long endTime = 0L;
        String ownerId = "";
        if (intent != null) {
            startTime = intent.getLongExtra("startTime", 0);
            endTime = intent.getLongExtra("endTime", 0);
            ownerId = intent.getStringExtra("ownerId");
        }

        // Looks up fragments by tag first, so that when the fragment manager restores them after
        // the activity is recreated they are reused instead of being added a second time.
        firstTabFragment = (MeetingRoomFragment) getSupportFragmentManager().findFragmentByTag("tab_1");
        secondTabFragment = (MeetingRoomFragment) getSupportFragmentManager().findFragmentByTag("tab_0");

        FragmentTransaction beginTransaction = this.getSupportFragmentManager().beginTransaction();
        // Tag "tab_1" carries tabId "1" and is shown for tab position 0; tag "tab_0" carries tabId
        // "0" and is shown for position 1.
        if (firstTabFragment == null) {
            firstTabFragment = createRoomFragment("1", startTime, endTime, ownerId);
            beginTransaction.add(R.id.schedule_reserve_meeting_fragment, firstTabFragment, "tab_1");
        }
        if (secondTabFragment == null) {
            secondTabFragment = createRoomFragment("0", startTime, endTime, ownerId);
            beginTransaction.add(R.id.schedule_reserve_meeting_fragment, secondTabFragment, "tab_0");
        }
        // At start the first-tab fragment is the one shown and the one that receives search and
        // filter calls.
        currentFragment = firstTabFragment;

        beginTransaction.show(firstTabFragment);
        beginTransaction.hide(secondTabFragment);
        beginTransaction.commit();
    }

    /**
     * The tab id, time range and owner reach the fragment only through this arguments Bundle.
     */
    private MeetingRoomFragment createRoomFragment(String tabId, long startTime, long endTime, String ownerId) {
        MeetingRoomFragment fragment = new MeetingRoomFragment();
        Bundle bundle = new Bundle();
        bundle.putString("tabId", tabId);
        bundle.putLong("endTime", endTime);
        bundle.putLong("startTime", startTime);
        bundle.putString("ownerId", ownerId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.schedule_reserve_meeting_filter_text) {
            // The keyboard is hidden before the picker opens; the event is logged on every tap,
            // including when there is no data and only a new request is started.
            hideSoftKeyboard();
            showTimePicker();
            AnalysisCenter.onEvent(ReserveMeetingActivity.this, "schedule_filter_meeting");
        }
    }

    // 隐藏软键盘
    private void hideSoftKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
    }

    // 展示地点筛选器，无地点数据时重新请求
    private void showTimePicker() {
        if (presenter != null) {
            if (presenter.getMeetingBean() != null) {
                if (meetingFilter == null) {
                    // This constructor loads no options, so setData must follow before show has
                    // anything to display; with no buildings, show returns without opening.
                    meetingFilter = new ScheduleMeetingFilter(ReserveMeetingActivity.this, this);
                    meetingFilter.setData(presenter.getMeetingBean());
                }
                meetingFilter.show();
            } else {
                presenter.getMeetingBuilding();
                Toast.makeText(ReserveMeetingActivity.this, "地点信息为空，请重试", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Retry hook of the LoadingView, which the presenter shows after a failed request; it sends
     * the same building request again.
     */
    @Override
    public void onFresh() {
        presenter.getMeetingBuilding();
    }

    @Override
    public void onBuildingSelected(BuildingBean buildingBean, String storey) {
        if (buildingBean != null) {
            setFilterText(buildingBean.getBuildingName(), storey);
            buildingCode = buildingBean.getBuildingCode();
            this.storey = storey;
            if (presenter != null) {
                currentFragment.setFilter(buildingCode, storey);
            }
        }
    }

    /**
     * Example: building "A" and storey "3" give "A  |  3", with two spaces on each side of the
     * bar; a null argument is formatted as "null".
     */
    public void setFilterText(String buildingName, String storey) {
        String templet = "%s  |  %s";
        String text = String.format(templet, buildingName, storey);
        filterText.setText(text);
    }

    /**
     * Called by the presenter with the default building and storey after a successful load; it
     * stores them for later tab switches and applies them to the visible fragment if there is one.
     */
    public void setFilter(String buildingCode, String storey) {
        this.buildingCode = buildingCode;
        this.storey = storey;
        if (currentFragment != null) {
            currentFragment.setFilter(buildingCode, storey);
        }
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        if (presenter != null) {
            FragmentTransaction beginTransaction = getSupportFragmentManager().beginTransaction();
            if (tab.getPosition() == 0) {
                currentFragment = firstTabFragment;
                beginTransaction.show(firstTabFragment);
                beginTransaction.hide(secondTabFragment);
            } else if (tab.getPosition() == 1) {
                currentFragment = secondTabFragment;
                beginTransaction.hide(firstTabFragment);
                beginTransaction.show(secondTabFragment);
            }

            beginTransaction.commit();
            currentFragment.setFilter(buildingCode, storey, searchKeyword);
        }
    }

    /**
     * Called after a failed building request; the LoadingView's fresh listener is onFresh.
     */
    public void showFresh() {
        loadingView.showFresh();
    }

    public void hideLoading() {
        loadingView.hideAll();
    }

    public void showToast(String text) {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence text, int start, int before, int count) {
        if (text != null && text.length() > 0) {
            searchKeyword = text.toString();
        } else {
            searchKeyword = "";
        }

        if (currentFragment != null) {
            currentFragment.meetingSearch(searchKeyword);
            AnalysisCenter.onEvent(ReserveMeetingActivity.this, "schedule_search_meeting");
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
