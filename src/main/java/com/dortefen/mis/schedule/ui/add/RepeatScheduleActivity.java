/*
 * Shows a single-choice list of repeat rules and returns the one tapped. initData builds the fixed
 * option list and reads the current rule from the intent, falling back to no repeat. initView
 * passes both to RepeatScheduleAdapter, which marks the current rule. A tap on any row finishes
 * the activity at once with RESULT_OK and the tapped option, even when that option is already the
 * chosen one.
 */
package com.dortefen.mis.schedule.ui.add;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.ActionBar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dortefen.mis.schedule.R;
import com.dortefen.mis.schedule.job.remind.RepeatEnum;
import com.dortefen.mis.schedule.widget.RecycleViewDivider;
import com.dortefen.mobile.annotation.Route;
import com.dortefen.mobile.base.app.BaseActivity;
import com.dortefen.mobile.base.common.utils.ActivityUtils;
import com.dortefen.mobile.base.common.utils.DisplayUtil;

import java.util.ArrayList;

@Route(path = "mis://schedule/repeatSchedule")
public class RepeatScheduleActivity extends BaseActivity implements RepeatScheduleAdapter.OnItemClickListener {
    /**
     * The same key carries the incoming current rule and the returned choice.
     */
    public static final String KEY_REPEAT_SELECTED = "bundle_key_repeat_selected";
    private ArrayList<RepeatEnum> repeatOptions = new ArrayList<>();
    /**
     * Overwritten in initData, so this initializer only matters before onCreate runs.
     */
    private RepeatEnum selected = new RepeatEnum(RepeatEnum.REPEAT_NONE);


    private void initData() {
        Intent intent = getIntent();
        selected = new RepeatEnum(RepeatEnum.REPEAT_NONE);
        // A missing extra keeps the no-repeat default, which the adapter matches by type to the
        // first option.
        RepeatEnum repeatSelected = intent.getParcelableExtra(KEY_REPEAT_SELECTED);
        if (repeatSelected != null)
            selected = repeatSelected;
        // This order is the display order, and onItemClick maps the clicked position straight back
        // into this list. The list is appended to and never cleared, so initData must run only
        // once per instance.
        repeatOptions.add(new RepeatEnum(RepeatEnum.REPEAT_NONE));
        repeatOptions.add(new RepeatEnum(RepeatEnum.REPEAT_WORKDAY));
        repeatOptions.add(new RepeatEnum(RepeatEnum.REPEAT_DAILY));
        repeatOptions.add(new RepeatEnum(RepeatEnum.REPEAT_WEEKLY));
        repeatOptions.add(new RepeatEnum(RepeatEnum.REPEAT_BIWEEKLY));
        repeatOptions.add(new RepeatEnum(RepeatEnum.REPEAT_MONTHLY));
        repeatOptions.add(new RepeatEnum(RepeatEnum.REPEAT_YEARLY));
    }

    private void initView() {
        ActivityUtils.initToolbar(this);
        ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null)
            supportActionBar.setTitle(R.string.schedule_repeat_title);

        RecyclerView recyclerView = findViewById(R.id.rv_repeat);
        RepeatScheduleAdapter adapter = new RepeatScheduleAdapter(repeatOptions, selected);
        adapter.setOnItemClickListener(this);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        RecycleViewDivider divider = new RecycleViewDivider(this, 1);
        divider.setInset(DisplayUtil.dip2px(this, 20));
        divider.setWidth(DisplayUtil.dip2px(this, 0.5f));
        divider.setDrawable(R.drawable.schedule_view_divider);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.addItemDecoration(divider);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        useMisStyle();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.schedule_repeat_select_activity);
        initData();
        initView();
    }

    @Override
    public void onItemClick(int position) {
        Intent intent = new Intent();
        // Returns the tapped option from this activity's own list; the adapter's selected value is
        // not read.
        intent.putExtra(KEY_REPEAT_SELECTED, repeatOptions.get(position));
        setResult(Activity.RESULT_OK, intent);
        finish();
    }
}
