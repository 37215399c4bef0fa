/*
 * Wraps a MultiScheduleLayout in a vertical ScrollView and forwards data, time-range and width
 * calls to it. The inflated layout supplies the inner view, so every method here depends on init
 * having found it.
 */
package com.dortefen.mis.schedule.view.multi;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ScrollView;

import androidx.recyclerview.widget.RecyclerView;

import com.dortefen.mis.schedule.R;
import com.dortefen.mis.schedule.view.day.ScheduleEvent;

import java.util.List;

public class MultiScheduleContainer extends ScrollView {

    public MultiScheduleLayout mScheduleMultiView;

    public MultiScheduleContainer(Context context) {
        this(context, null);
    }

    public MultiScheduleContainer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MultiScheduleContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Attaching to this makes the inflated layout the ScrollView's content; the id lookup
        // below must find a MultiScheduleLayout or the delegating methods fail.
        View inflate = inflater.inflate(R.layout.schedule_view_multi_person, this, true);
        mScheduleMultiView = inflate.findViewById(R.id.schedule_recycler_multi);
    }

    public int getItemWidth() {
        return mScheduleMultiView.getItemWidth();
    }

    public RecyclerView getRecyclerView() {
        return mScheduleMultiView.getRecyclerView();
    }

    /**
     * This one-argument overload scrolls the horizontal person list to a column index, not the
     * ScrollView vertically.
     */
    public void scrollTo(int position) {
        mScheduleMultiView.mEventRecycle.scrollToPosition(position);
    }

    public void setData(List<List<ScheduleEvent>> events) {
        mScheduleMultiView.setData(events);
    }

    public void setRangeTime(long startTime, long endTime) {
        mScheduleMultiView.setRangeTime(startTime, endTime);
    }
}
