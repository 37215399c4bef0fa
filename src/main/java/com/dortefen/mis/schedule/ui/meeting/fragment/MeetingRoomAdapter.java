/*
 * Shows meeting rooms in a RecyclerView, one row per room with its address, capacity, name and the
 * user who first booked it. Each row reports a click only as its position, and the adapter turns
 * that position into the MeetingBean at that index before calling the outer listener. That
 * listener comes from the constructor or from setOnMeetingRoomClickListener. setMeetingRoom
 * replaces the whole list.
 */
package com.dortefen.mis.schedule.ui.meeting.fragment;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.dortefen.mis.schedule.R;
import com.dortefen.mis.schedule.model.meeting.MeetingBean;
import com.dortefen.mis.schedule.model.meeting.MeetingBookBean;
import com.dortefen.mis.schedule.ui.meeting.OnMeetingRoomClickListener;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;

public class MeetingRoomAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
        implements OnMeetingRoomClickListener {

    /**
     * Owned by the adapter: setMeetingRoom copies the caller's elements into it, so later changes
     * to the caller's list do not show until it is set again.
     */
    private ArrayList<MeetingBean> beans = new ArrayList<>();

    /**
     * Receives the position and the resolved room; while null, row clicks are dropped.
     */
    private OnMeetingRoomClickListener roomClickListener;

    @Override
    public int getItemCount() {
        return beans.size();
    }

    @Override
    public void onBindViewHolder(@NonNull @NotNull RecyclerView.ViewHolder holder, int position) {
        MeetingBean room = beans.get(position);
        String user = "";
        // With no bookings the booker text stays empty; otherwise it is the first booking's user
        // name with its oaName in parentheses, plus "等" if there are more bookings, e.g. two
        // bookings whose first has name A and oaName B give "A(B)等".
        if (room.getBooks() != null && room.getBooks().size() > 0) {
            StringBuilder sb = new StringBuilder();
            MeetingBookBean book = room.getBooks().get(0);
            sb.append(book.getUserName()).append("(").append(book.getOaName()).append(")");
            if (room.getBooks().size() > 1) {
                sb.append("等");
            }
            user = sb.toString();
        }
        ((RoomHolderView) holder).setAddress(room.getBuildingName() + "-" + room.getStorey())
                .setCount(room.getCapacity())
                .setName(room.getName())
                .setUser(user)
                .setOnMeetingRoomClickListener(this);
    }

    public MeetingRoomAdapter() {
    }

    @NonNull
    @NotNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull @NotNull ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView attaches the row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.schedule_item_reserve_meeting, parent, false);
        return new RoomHolderView(view);
    }

    /**
     * Holds one row's views and passes clicks on it to the adapter; setters return this so
     * onBindViewHolder can chain them.
     */
    static class RoomHolderView extends RecyclerView.ViewHolder implements View.OnClickListener {
        private ImageView imageView;
        private TextView nameView;
        private TextView addressView;
        private TextView countView;
        private AppCompatTextView userView;
        private OnMeetingRoomClickListener clickListener;


        public RoomHolderView(@NonNull @NotNull View itemView) {
            super(itemView);
            // Only the rl_item_book_list container listens for clicks, not itemView itself.
            itemView.findViewById(R.id.rl_item_book_list).setOnClickListener(this);
            imageView = itemView.findViewById(R.id.schedule_reserve_meeting_img);
            nameView = itemView.findViewById(R.id.schedule_reserve_meeting_name);
            addressView = itemView.findViewById(R.id.schedule_reserve_meeting_position);
            countView = itemView.findViewById(R.id.schedule_reserve_meeting_size);
            userView = itemView.findViewById(R.id.schedule_reserve_meeting_user);
        }


        public RoomHolderView setAddress(String address) {
            addressView.setText(address);
            return this;
        }

        public RoomHolderView setCount(String count) {
            countView.setText(count);
            return this;
        }

        public RoomHolderView setName(String name) {
            nameView.setText(name);
            return this;
        }

        public RoomHolderView setOnMeetingRoomClickListener(OnMeetingRoomClickListener listener) {
            this.clickListener = listener;
            return this;
        }


        /**
         * Both branches set the text and the icon, so a recycled row never keeps an earlier room's
         * booker; an empty string shows the empty icon, any other value shows the occupied icon
         * and the "预订人：" prefix.
         */
        public RoomHolderView setUser(String user) {
            if (TextUtils.isEmpty(user)) {
                userView.setText("");
                imageView.setImageResource(R.mipmap.schedule_reserve_meeting_empty);
            } else {
                userView.setText("预订人：" + user);
                imageView.setImageResource(R.mipmap.schedule_reserve_meeting_occupy);
            }
            return this;
        }

        @Override
        public void onClick(View v) {
            // The room is passed as null; the adapter looks it up by position.
            // getAbsoluteAdapterPosition gives -1 for an unbound holder, and the adapter's range
            // check drops it.
            if (v.getId() == R.id.rl_item_book_list) {
                if (clickListener != null) {
                    clickListener.onMeetingRoom(getAbsoluteAdapterPosition(), null);
                }
            }
        }
    }

    /**
     * 会议室条目点击
     *
     * @param id   条目位置
     * @param room
     */
    @Override
    public void onMeetingRoom(int id, MeetingBean room) {
        // The range check drops -1 and positions past the end of a list that has since shrunk, and
        // the bean at the index is what the outer listener receives.
        if (roomClickListener != null && id >= 0 && id < beans.size()) {
            roomClickListener.onMeetingRoom(id, beans.get(id));
        }
    }

    public void setMeetingRoom(ArrayList<MeetingBean> meetings) {
        this.beans.clear();
        if (meetings != null) {
            this.beans.addAll(meetings);
        }
        // Every row is rebound, including after the list is cleared by a null argument.
        notifyDataSetChanged();
    }

    public void setOnMeetingRoomClickListener(OnMeetingRoomClickListener listener) {
        this.roomClickListener = listener;
    }

    /**
     * Wires the outer listener at construction, which is what MeetingRoomFragment uses.
     */
    public MeetingRoomAdapter(OnMeetingRoomClickListener listener) {
        this.roomClickListener = listener;
    }
}
