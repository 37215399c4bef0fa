/*
 * Feeds a RecyclerView of attendee avatars and names followed by one trailing "more" tile, capping
 * the whole row at maxCount cells. updateAttendee replaces the backing list and refreshes.
 * getItemCount and getItemViewType decide which positions hold attendees, and taps on the trailing
 * tile go to the OnItemListener.
 */
package com.dortefen.mis.schedule.ui.make;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.dortefen.mis.schedule.R;
import com.dortefen.mis.schedule.model.AttendeeModel;
import com.dortefen.mobile.base.common.utils.SpHelper;
import com.dortefen.mobile.router_base.addressbook.IContact;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class ScheduleAttendeeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;

    private ArrayList<IContact> models;

    private OnItemListener onItemListener;

    private final int viewTypeItem = 0;

    private final int viewTypeMore = 1;

    private String userTag;

    /**
     * Counts all visible cells including the more tile, so at most maxCount - 1 attendees are
     * shown.
     */
    private int maxCount = 8;

    public ScheduleAttendeeAdapter(Context context) {
        this.context = context;
        models = new ArrayList<>();
        userTag = SpHelper.getInstance().getString("userTag");
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == viewTypeMore) {
            return new MoreItemVH(LayoutInflater
                    .from(context)
                    .inflate(R.layout.schedule_item_more, parent, false));
        }
        return new ScheduleItemVH(LayoutInflater
                .from(context)
                .inflate(R.layout.schedule_item_participate, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        // The more tile needs no binding. Because the tile is always the last cell, every attendee
        // position is below models.size().
        if (getItemViewType(position) == viewTypeItem) {
            ScheduleItemVH scheduleItemVH = (ScheduleItemVH) holder;
            IContact model = models.get(position);
            scheduleItemVH.setHeader(model.getHeadUrl()).setName(model.getName());
        }
    }

    @Override
    public int getItemCount() {
        // One extra cell is added for the more tile, then the total is capped. 3 attendees give 4
        // cells, the last being the tile. 10 attendees with the default cap of 8 give cells 0–6 as
        // attendees and cell 7 as the tile. No attendees give just the tile.
        int size = models != null ? models.size() : 0;
        size++;
        return Math.min(size, maxCount);
    }

    @Override
    public int getItemViewType(int position) {
        if (position == getItemCount() - 1) {
            return viewTypeMore;
        }
        return viewTypeItem;
    }

    /**
     * Clears first, so a null or empty list leaves only the more tile; AttendeeModel entries are
     * stored as IContact.
     */
    public void updateAttendee(List<AttendeeModel> attendees) {
        models.clear();
        if (attendees != null && attendees.size() > 0) {
            models.addAll(attendees);
        }
        notifyDataSetChanged();
    }

    /**
     * Returns the live backing list, not a copy, and changing it does not notify the RecyclerView.
     */
    public ArrayList<IContact> getModels() {
        return models;
    }

    public void setOnItemClickListener(OnItemListener onItemListener) {
        this.onItemListener = onItemListener;
    }

    public class MoreItemVH extends RecyclerView.ViewHolder {

        public MoreItemVH(View itemView) {
            super(itemView);
            // Delegates to the adapter's OnItemListener, which must be set before the tile is
            // tapped.
            itemView.setOnClickListener(this::onMoreClicked);
        }

        private void onMoreClicked(View view) {
            onItemListener.OnItemClickListener();
        }
    }

    public static class ScheduleItemVH extends RecyclerView.ViewHolder {

        private CircleImageView avatarView;
        private TextView nameView;

        public ScheduleItemVH(View view) {
            super(view);
            avatarView = view.findViewById(R.id.meeting_avatar_iv);
            nameView = view.findViewById(R.id.meeting_user_name_tv);

        }

        public ScheduleItemVH setHeader(String header) {
            // Glide shows the default avatar while loading and when the image fails to load.
            Glide.with(avatarView.getContext())
                    .load(header)
                    .placeholder(R.mipmap.schedule_icon_avatar)
                    .error(R.mipmap.schedule_icon_avatar)
                    .into(avatarView);
            return this;
        }

        public ScheduleItemVH setName(String name) {
            nameView.setText(name);
            return this;
        }

    }

    public interface OnItemListener {
        void OnItemClickListener();
    }

    /**
     * Refreshes the whole list because the cap changes both the item count and which position
     * holds the more tile.
     */
    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
        notifyDataSetChanged();
    }

    public int getMaxCount() {
        return maxCount;
    }

}
