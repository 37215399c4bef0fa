/*
 * Binds a list of schedule events to all-day rows in a RecyclerView, styles each row by its event
 * type and passes row taps to a listener. The adapter owns the list: setEvents replaces it
 * wholesale and clearEvents empties it, and each is followed by a full data-set refresh. Each
 * ViewHolder registers itself as the click handler for its row and looks up the tapped event by
 * adapter position in that same list.
 */
package com.dortefen.mis.schedule.view.allday;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dortefen.mis.schedule.R;
import com.dortefen.mis.schedule.util.SafeColor;
import com.dortefen.mis.schedule.view.day.ScheduleEvent;
import com.dortefen.mis.schedule.view.day.ScheduleEventType;
import com.dortefen.mis.schedule.view.day.listener.OnClickEventListener;

import java.util.ArrayList;
import java.util.List;

class AllDayAdapter extends RecyclerView.Adapter<AllDayAdapter.ViewHolder> {
    /**
     * Holds the adapter's own list of the event references, so later changes to the list passed to
     * setEvents do not change what is shown until setEvents is called again.
     */
    private final ArrayList<ScheduleEvent> mEvents = new ArrayList<>();
    /**
     * Read only when a row is tapped, so it may be set before or after the events; while it is
     * null, taps do nothing.
     */
    private OnClickEventListener onClickEventListener;

    void clearEvents() {
        mEvents.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return mEvents.size();
    }

    /**
     * Replaces rather than appends, because the old entries are cleared first; a null list throws
     * at addAll.
     */
    void setEvents(List<ScheduleEvent> events) {
        mEvents.clear();
        mEvents.addAll(events);
        notifyDataSetChanged();
    }

    void setOnClickEventListener(OnClickEventListener listener) {
        this.onClickEventListener = listener;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        ScheduleEvent event = mEvents.get(position);
        // The row background must be a GradientDrawable from the item layout, or the cast fails;
        // only its stroke is changed here, and the fill goes on the text view.
        GradientDrawable drawable = (GradientDrawable) holder.background.getBackground();
        int color = Color.parseColor("#FF222223");
        // 预约状态
        if (event.getType() == ScheduleEventType.REFUSE) {
            color = Color.parseColor("#99222223");
            drawable.setStroke(3, Color.parseColor("#AAEFEFEF"));
            // setFlags replaces every paint flag, which also clears anti-aliasing, so
            // anti-aliasing is switched back on after the branches.
            holder.content.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            holder.content.setBackgroundColor(Color.parseColor("#AAEFEFEF"));
        } else if (event.getType() == ScheduleEventType.PENDING) {
            drawable.setStroke(3, SafeColor.parseColor(event.color));
            holder.content.getPaint().setFlags(0);
            holder.content.setBackgroundResource(R.drawable.schedule_pending_bg);
        } else {
            drawable.setStroke(3, SafeColor.parseColor(event.color));
            holder.content.getPaint().setFlags(0);
            holder.content.setBackgroundColor(SafeColor.parseColor(event.color));
        }
        // REFUSE rows get the lighter text color picked above, and all other types keep the
        // default.
        holder.content.setTextColor(color);
        holder.background.setBackground(drawable);
        holder.content.getPaint().setAntiAlias(true);
        // For book type 4 a book-name suffix is appended and coloured separately: content
        // "Meeting" (7 chars) and book "A" give a 12-char string, with chars 0–7 in the row color
        // and 7–12 in the fixed suffix color.
        if (event.getBookType() == 4) {
            String content = event.getContent() + " —来自" + event.getBookName();
            SpannableString spannableString = new SpannableString(content);
            spannableString.setSpan(new ForegroundColorSpan(color), 0, event.getContent().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#8F959E")),
                    event.getContent().length(), content.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.content.setText(spannableString);
        } else {
            holder.content.setText(event.getContent());
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View itemView = inflater.inflate(R.layout.schedule_item_all_day, parent, false);
        return new ViewHolder(itemView);
    }

    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView content;
        View background;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            content = itemView.findViewById(R.id.schedule_text_view_item_all_day);
            background = itemView.findViewById(R.id.schedule_view_item_all_day);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The position is -1 when the holder has no current adapter position, such as during
            // removal, so such taps are ignored instead of reading mEvents at -1.
            int pos = getAdapterPosition();
            if (onClickEventListener != null && pos > -1) {
                onClickEventListener.onClick(mEvents.get(pos));
            }
        }
    }
}
