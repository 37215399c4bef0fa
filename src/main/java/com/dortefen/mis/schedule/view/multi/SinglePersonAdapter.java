/*
 * Feeds one column per person to the horizontal RecyclerView, each bound to a
 * SinglePersonScheduleLayout showing that person's events. setData must come before setItemWidth,
 * because the width depends on the number of people.
 */
package com.dortefen.mis.schedule.view.multi;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dortefen.mis.schedule.R;
import com.dortefen.mis.schedule.view.common.ScheduleSizeUtil;
import com.dortefen.mis.schedule.view.day.ScheduleEvent;
import com.dortefen.mobile.base.common.utils.SizeUtils;

import java.util.ArrayList;
import java.util.List;

class SinglePersonAdapter extends RecyclerView.Adapter<SinglePersonAdapter.ViewHolder> {

    private final List<List<ScheduleEvent>> mPeopleEvents = new ArrayList<>();

    private int mItemWidth;

    private Context mContext;

    public SinglePersonAdapter(Context context) {
        mContext = context;
    }

    public void clearData() {
        mPeopleEvents.clear();
    }

    @Override
    public int getItemCount() {
        return mPeopleEvents.size();
    }

    public int getItemWidth() {
        return mItemWidth;
    }

    /**
     * Copies the outer list; an empty list leaves mItemWidth at its previous value, since
     * setItemWidth returns early.
     */
    public void setData(List<List<ScheduleEvent>> events) {
        mPeopleEvents.clear();
        mPeopleEvents.addAll(events);
    }

    /**
     *
     * @param itemWidth 传进来是多人行程的宽度
     */
    public void setItemWidth(int itemWidth) {
        int itemCount = mPeopleEvents.size();
        if (itemCount == 0) {
            return;
        }
        // At most four columns share the width, so with more people the list scrolls sideways. For
        // 930 px, three people and 2.5 dp as 8 px: (930 - 8 - 48) / 3 = 291 px after truncation.
        float count = itemCount <= 4 ? itemCount : 4;
        mItemWidth = (int) ((itemWidth - (1 +count)*2 - ScheduleSizeUtil.dp2px(mContext, 2.5f)*count*2 ) / count);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.mPersonScheduleLayout.setLayoutWidth(mItemWidth);
        int leftMargin = 0;
        // With three or more people the columns are narrower, so the inner left margin shrinks
        // from 25 dp to 10 dp.
        if (mPeopleEvents.size() >= 3) {
            leftMargin = SizeUtils.dp2px(holder.itemView.getContext(), 10);
        } else {
            leftMargin = SizeUtils.dp2px(holder.itemView.getContext(), 25);
        }
        holder.mPersonScheduleLayout.setSinglePersonSchedule(mPeopleEvents.get(position), leftMargin);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.schedule_item_multi_person, parent, false);
        return new ViewHolder(inflate);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        private SinglePersonScheduleLayout mPersonScheduleLayout;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            mPersonScheduleLayout = itemView.findViewById(R.id.schedule_Layout_single_person);
        }
    }
}
