/*
 * Shows all-day events in a vertical RecyclerView inside a horizontal LinearLayout and sizes
 * itself to the number of events. setEvents hands a non-empty list to an internal AllDayAdapter,
 * makes the view visible and sets its height to 25dp per event, capped at 3.3 rows. clearEvents
 * hides the view and empties the adapter, and the click listener goes straight through to the
 * adapter.
 */
package com.dortefen.mis.schedule.view.allday;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dortefen.mis.schedule.R;
import com.dortefen.mis.schedule.view.day.ScheduleEvent;
import com.dortefen.mis.schedule.view.day.listener.OnClickEventListener;

import java.util.List;

public class AllDayScheduleView extends LinearLayout {
    private AllDayAdapter mAdapter;

    public AllDayScheduleView(Context context) {
        this(context, null);
    }

    public AllDayScheduleView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AllDayScheduleView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // With attachToRoot true, inflate returns this view, so the lookup below searches the
        // newly inflated children.
        View inflate = LayoutInflater.from(context).inflate(R.layout.schedule_view_all_day, this, true);
        RecyclerView recyclerView = inflate.findViewById(R.id.schedule_recycler_all_day);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setHasFixedSize(true);
        mAdapter = new AllDayAdapter();
        recyclerView.setAdapter(mAdapter);
    }

    /**
     * Height is rows times 25dp in pixels: at density 2.0 one row is 50px (25×2+0.5, truncated), 2
     * events give 100px, and 5 events give 3.3×50 = 165px, so only part of a fourth row fits.
     */
    private void setViewHeight(List<ScheduleEvent> events) {
        float mHeight;
        if (events.size() > 3) {
            mHeight = 3.3f;
        } else {
            mHeight = events.size();
        }
        int mDefaultSingleEventHeight = dipToPx(getContext(), 25);
        // getLayoutParams is null until the view has a parent, so a non-empty setEvents may only
        // run after the view has been added to one.
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        layoutParams.height = (int) (mHeight * mDefaultSingleEventHeight);
        setLayoutParams(layoutParams);
    }

    public void clearEvents() {
        setVisibility(GONE);
        mAdapter.clearEvents();
    }

    public void setEvents(List<ScheduleEvent> scheduleEvents) {
        // A null or empty list returns early and leaves the earlier events and visibility as they
        // were; clearEvents is the way to hide the view.
        if (scheduleEvents == null || scheduleEvents.size() == 0) {
            return;
        }
        mAdapter.setEvents(scheduleEvents);
        setVisibility(VISIBLE);
        setViewHeight(scheduleEvents);
    }

    public void setOnClickEventListener(OnClickEventListener listener) {
        if (mAdapter != null) {
            mAdapter.setOnClickEventListener(listener);
        }
    }

    /**
     * Adding 0.5 before the int cast rounds positive values to the nearest pixel instead of down.
     */
    private static int dipToPx(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
