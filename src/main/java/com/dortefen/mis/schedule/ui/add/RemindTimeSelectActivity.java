/*
 * Shows a screen for picking one or more reminder offsets for a schedule and returns them to the
 * caller. onCreate runs initData before initView. initData reads the earlier choice and the
 * all-day flag from the intent and fills allPeriods with one of two option sets. initView hands
 * both lists to RemindTimeSelectAdapter, which owns the selection from then on. Each accepted
 * selection change calls back into onItemSelect, which rebuilds the summary text from the adapter;
 * a click on the save view returns the adapter's sorted selection as the result.
 */
package com.dortefen.mis.schedule.ui.add;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.ActionBar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dortefen.mis.schedule.R;
import com.dortefen.mis.schedule.job.remind.RemindEnum;
import com.dortefen.mis.schedule.model.TimePeriod;
import com.dortefen.mis.schedule.widget.RecycleViewDivider;
import com.dortefen.mobile.annotation.Route;
import com.dortefen.mobile.base.app.BaseActivity;
import com.dortefen.mobile.base.common.utils.ActivityUtils;
import com.dortefen.mobile.base.common.utils.DisplayUtil;

import java.util.ArrayList;
import java.util.List;

@Route(path = "mis://schedule/remindSchedule")
public class RemindTimeSelectActivity extends BaseActivity implements RemindTimeSelectAdapter.OnItemSelectListener, View.OnClickListener {
    /**
     * The same key is used both ways: the caller passes the current periods under it, and the
     * result intent carries the new selection under it.
     */
    public static final String KEY_TIME_SELECTED = "bundle_key_time_selected";

    // 全天标记，值为 1 时使用第一组提醒选项
    public static final String KEY_ALL_DAY = "bundle_key_all_day";

    private RemindTimeSelectAdapter adapter;

    /**
     * Every option shown in the list, built once in initData; the adapter copies it into its own
     * list, so later changes here do not reach the rows.
     */
    private ArrayList<TimePeriod> allPeriods = new ArrayList<>();

    private EditText remindText;

    /**
     * Preselected periods from the intent, passed to the adapter, which copies them into its own
     * set.
     */
    private ArrayList<TimePeriod> selectedPeriods = new ArrayList<>();

    /**
     * Joins the labels of the adapter's sorted selection with commas, e.g. chosen items labelled A
     * and B give "A,B". With nothing chosen, the adapter supplies its first option, so the text
     * shows that option's label.
     */
    private String buildSelectedText() {
        StringBuilder string = new StringBuilder();
        List<TimePeriod> items = adapter.getSelectItem();
        for (int i = 0; i < items.size(); i++) {
            string.append(items.get(i).period);
            if (i != items.size() - 1) {
                string.append(",");
            }
        }
        return string.toString();
    }

    private void updateRemindText() {
        remindText.setText(buildSelectedText());
    }

    private void initData() {
        Intent intent = getIntent();
        selectedPeriods.clear();
        List<TimePeriod> selectedTime = intent.getParcelableArrayListExtra(KEY_TIME_SELECTED);
        // A missing extra reads as 0, which falls to the else branch.
        boolean isAllDay = intent.getIntExtra(KEY_ALL_DAY,0) == 1;

        if (selectedTime != null && selectedTime.size() > 0)
            selectedPeriods.addAll(selectedTime);
        int[] minutes;
        // 全天日程使用以下时间段
        if (isAllDay) {
            // 提醒 -1：不提醒，0：日程开始时，5：5分钟前，15：15分组前，30：30分钟前    60：1小时前 ，120-2:00， 1天前-1440 ，2天前-2880， 1周前-10080
            minutes = new int[]{RemindEnum.NO_REMIND, RemindEnum.AT_EVENT_TIME, RemindEnum.REMIND_5_MIN,
                    RemindEnum.REMIND_15_MIN, RemindEnum.REMIND_30_MIN, RemindEnum.REMIND_1_HOUR,
                    RemindEnum.REMIND_2_HOURS, RemindEnum.REMIND_1_DAY, RemindEnum.REMIND_2_DAYS,
                    RemindEnum.REMIND_1_WEEK};
        }else{
            // In both sets the first entry is NO_REMIND, and the adapter treats position 0 as the
            // entry that excludes all others.
            minutes = new int[]{RemindEnum.NO_REMIND, RemindEnum.REMIND_DAY_9AM, RemindEnum.REMIND_1_DAY_9AM,
                    RemindEnum.REMIND_2_DAYS_9AM, RemindEnum.REMIND_1_WEEK_9AM};

        }
        // allPeriods is appended to and never cleared, so initData must run only once per instance
        // or the options would repeat.
        for (int minute : minutes) {
            allPeriods.add(new TimePeriod(new RemindEnum(minute)));
        }
    }

    private void initView() {
        ActivityUtils.initToolbar(this);
        ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null)
            supportActionBar.setTitle(R.string.schedule_remind_title);

        adapter = new RemindTimeSelectAdapter(allPeriods, selectedPeriods);
        adapter.setOnItemSelectListener(this);
        remindText = findViewById(R.id.remind_text);
        RecyclerView recyclerView = findViewById(R.id.rv_times);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        RecycleViewDivider divider = new RecycleViewDivider(this, 1);
        divider.setInset(DisplayUtil.dip2px(RemindTimeSelectActivity.this, 20));
        divider.setWidth(DisplayUtil.dip2px(RemindTimeSelectActivity.this, 0.5f));
        divider.setDrawable(R.drawable.schedule_view_divider);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.addItemDecoration(divider);
        recyclerView.setAdapter(adapter);
        // Fills the summary before any click, so a preselection from the intent is visible at
        // once.
        updateRemindText();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_schedule_remind_select_save) {
            Intent intent = new Intent();
            // The cast holds because getSelectItem builds a new ArrayList.
            intent.putParcelableArrayListExtra(KEY_TIME_SELECTED, (ArrayList<? extends Parcelable>) adapter.getSelectItem());
            setResult(Activity.RESULT_OK, intent);
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        useMisStyle();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.schedule_remind_time_select_activity);
        initData();
        initView();
    }

    @Override
    public void onItemSelect(int position) {
        // position is ignored; the whole summary is rebuilt from the adapter's current selection.
        updateRemindText();
    }
}
