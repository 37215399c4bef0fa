/*
 * Backs a single-select list of RepeatEnum options. Options are compared by their type field
 * rather than by object, so a preselected value built elsewhere still marks the matching row. Each
 * holder stores its bound position, and a click calls selectSpecificItem. That method moves the
 * selection when the type differs, redraws, and then notifies the listener whether or not the
 * selection changed. Binding uses the holder's chaining setters to write the label, the check mark
 * and the position.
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
import com.dortefen.mis.schedule.job.remind.RepeatEnum;
import com.dortefen.mobile.base.app.BaseApplication;

import java.util.ArrayList;
import java.util.List;

public class RepeatScheduleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private OnItemClickListener listener;
    private List<RepeatEnum> items = new ArrayList<>();
    private RepeatEnum selected = new RepeatEnum(RepeatEnum.REPEAT_NONE);

    /**
     * A null or empty option list also discards repeatEnumSelected, keeping the no-repeat default.
     * A null selection with options present keeps that default too.
     */
    public RepeatScheduleAdapter(List<RepeatEnum> timePeriods, RepeatEnum repeatEnumSelected) {
        items.clear();
        if (timePeriods == null || timePeriods.size() <= 0)
            return;
        if (repeatEnumSelected != null)
            selected = repeatEnumSelected;
        items.addAll(timePeriods);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public RepeatEnum getSelectItem() {
        return selected;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        RepeatPeriodViewHolder viewHolder = (RepeatPeriodViewHolder) holder;
        RepeatEnum repeatItem = items.get(position);
        // Compared by type, so e.g. a selected value of type REPEAT_WEEKLY marks the REPEAT_WEEKLY
        // row even if it is a different object.
        boolean isSelected = selected.type == repeatItem.type;
        viewHolder.setText(repeatItem.label).isSelected(isSelected).setPosition(position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Reuses the reminder item layout, so this holder looks up the same view ids as the
        // reminder adapter's holder.
        View view = LayoutInflater.from(BaseApplication.getAppContext()).inflate(R.layout.schedule_remind_time_select_item, parent, false);
        return new RepeatPeriodViewHolder(view);
    }

    /**
     * Out-of-range positions, including an unbound holder's -1, return without calling the
     * listener.
     */
    public void selectSpecificItem(int position) {
        if (this.items == null || this.items.size() <= 0 || position < 0 || position >= this.items.size())
            return;
        RepeatEnum repeatItem = this.items.get(position);
        // 选择
        if (selected.type != repeatItem.type) {
            selected = repeatItem;
            notifyDataSetChanged();
        }
        // Runs even when the selection did not change, so tapping the marked row still reaches the
        // listener.
        if (listener != null)
            listener.onItemClick(position);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    interface OnItemClickListener {
        void onItemClick(int position);
    }

    class RepeatPeriodViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private int position = -1;
        TextView titleView;
        ImageButton selectButton;
        RelativeLayout rootView;

        RepeatPeriodViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.tv_remind_title);
            selectButton = itemView.findViewById(R.id.ib_select);
            rootView = itemView.findViewById(R.id.rootView);
            rootView.setOnClickListener(this);
            selectButton.setOnClickListener(this);
        }

        public RepeatPeriodViewHolder isSelected(boolean isSelected) {
            selectButton.setVisibility(isSelected ? View.VISIBLE : View.GONE);
            return this;
        }

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.rootView || v.getId() == R.id.ib_select) {
                selectSpecificItem(position);
            }
        }

        public RepeatPeriodViewHolder setPosition(int position) {
            this.position = position;
            return this;
        }

        public RepeatPeriodViewHolder setText(String res) {
            titleView.setText(res);
            return this;
        }
    }
}
