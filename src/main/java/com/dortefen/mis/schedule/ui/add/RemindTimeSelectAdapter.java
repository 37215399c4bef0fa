/*
 * Backs a multi-select list of reminder options. items is the fixed list in display order, and
 * selected is a set of chosen TimePeriod objects, looked up by TimePeriod's equals and hashCode.
 * Each row's holder keeps its bound position and, on a click, calls selectSpecificItem. That
 * method toggles membership under the first-item rules, tells the listener and redraws.
 * onBindViewHolder shows the check button only for chosen items, and getSelectItem is how callers
 * read the result.
 */
package com.dortefen.mis.schedule.ui.add;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dortefen.mis.schedule.R;
import com.dortefen.mis.schedule.job.remind.RemindEnum;
import com.dortefen.mis.schedule.model.TimePeriod;
import com.dortefen.mobile.base.app.BaseApplication;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

public class RemindTimeSelectAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private OnItemSelectListener listener;
    private List<TimePeriod> items = new ArrayList<>();
    private HashSet<TimePeriod> selected = new HashSet<>();

    /**
     * When timePeriods is null or empty, the preselection is dropped too, leaving an empty list
     * with nothing chosen.
     */
    public RemindTimeSelectAdapter(List<TimePeriod> timePeriods, List<TimePeriod> timePeriodsSelected) {
        items.clear();
        if (timePeriods == null || timePeriods.size() <= 0) return;
        if (timePeriodsSelected != null && timePeriodsSelected.size() > 0)
            selected.addAll(timePeriodsSelected);
        items.addAll(timePeriods);
    }

    /**
     * position is not used. An item that fails this test is ignored by selectSpecificItem, so its
     * row never toggles and the listener is not told.
     */
    private boolean isSelectable(int position, TimePeriod timePeriodItem) {
        // 只有值不小于 -1 或等于 -540 的选项可以选择
        return timePeriodItem.value >= -1 || timePeriodItem.value == RemindEnum.REMIND_DAY_9AM;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Returns a new list, so callers may keep or change it without touching the set. With nothing
     * chosen it falls back to items.get(0), which throws when the adapter has no items.
     */
    public List<TimePeriod> getSelectItem() {
        List<TimePeriod> selectedList = new ArrayList<>(selected);
        if (selectedList.size() == 0)
            selectedList.add(items.get(0));
        Collections.sort(selectedList, (o1, o2) -> {
            // Ascending by value, e.g. chosen values 30, -1 and 5 come back as -1, 5, 30.
            return o1.value - o2.value;
        });
        return selectedList;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        RemindTimePeriodViewHolder viewHolder = (RemindTimePeriodViewHolder) holder;
        TimePeriod timePeriodItem = items.get(position);
        viewHolder.titleView.setText(timePeriodItem.period);
        viewHolder.setPosition(position);
        boolean isSelected = selected.contains(timePeriodItem);
        viewHolder.selectButton.setVisibility(isSelected ? View.VISIBLE : View.GONE);

    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(BaseApplication.getAppContext()).inflate(R.layout.schedule_remind_time_select_item, parent, false);
        return new RemindTimePeriodViewHolder(view);
    }

    /**
     * Clicking a chosen item unselects it, which can leave the set empty. Clicking item 0 clears
     * every other choice first. Clicking any other item adds it and drops item 0 if present, so
     * item 0 never shares the set with another item. Example: with {0} chosen, clicking position 3
     * gives {3}, and clicking 0 then gives {0} again.
     */
    public void selectSpecificItem(int position) {
        // Also rejects the -1 position of a holder that was never bound.
        if (this.items == null || this.items.size() <= 0 || position < 0 || position >= this.items.size())
            return;
        TimePeriod timePeriods = this.items.get(position);
        // 选择
        if (isSelectable(position, timePeriods)) {
            if (selected.contains(timePeriods)) {
                selected.remove(timePeriods);
            } else {
                if (position == 0)
                    selected.clear();
                selected.add(timePeriods);
                TimePeriod noRemindItem = this.items.get(0);
                if (selected.size() > 1 && selected.contains(noRemindItem))
                    selected.remove(noRemindItem);
            }
            if (listener != null)
                listener.onItemSelect(position);
            notifyDataSetChanged();
        }
    }

    public void setOnItemSelectListener(OnItemSelectListener listener) {
        this.listener = listener;
    }

    interface OnItemSelectListener {
        void onItemSelect(int position);
    }

    class RemindTimePeriodViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        /**
         * Stays -1 until onBindViewHolder sets it; rebinding on reuse keeps it matched to the item
         * shown.
         */
        private int position = -1;
        TextView titleView;
        ImageButton selectButton;
        RelativeLayout rootView;

        RemindTimePeriodViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.tv_remind_title);
            selectButton = itemView.findViewById(R.id.ib_select);
            rootView = itemView.findViewById(R.id.rootView);
            rootView.setOnClickListener(this);
            selectButton.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.rootView || v.getId() == R.id.ib_select) {
                selectSpecificItem(position);
                notifyDataSetChanged();
            }
        }

        public void setPosition(int position) {
            this.position = position;
        }
    }
}
