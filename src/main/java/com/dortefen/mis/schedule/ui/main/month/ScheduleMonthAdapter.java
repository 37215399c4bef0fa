/*
 * Renders a month view's schedule as a grouped list, with MonthDateHeader groups and
 * ScheduleCalendar.Scheme rows. setSchemeList passes the header order and each header's rows to
 * the base class through resetGroups. getItemViewType then sorts each item into a scheme row or an
 * empty placeholder row, and onCreateDefaultViewHolder inflates the matching layout.
 * onBindViewHolder styles scheme rows by event state. Every time label goes through one HH:mm
 * formatter created in the constructor.
 */
package com.dortefen.mis.schedule.ui.main.month;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.dortefen.mis.schedule.R;
import com.dortefen.mis.schedule.view.custom.group.GroupRecyclerAdapter;
import com.dortefen.mis.schedule.view.day.ScheduleEventType;
import com.dortefen.mis.schedule.view.month.ScheduleCalendar;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;

public class ScheduleMonthAdapter extends GroupRecyclerAdapter<MonthDateHeader,ScheduleCalendar.Scheme> {
    /**
     * onBindViewHolder passes contextRef.get() straight to ContextCompat.getDrawable when it loads
     * each row's shape.
     */
    private WeakReference<Context> contextRef;
    private LayoutInflater inflater;
    /**
     * getItemViewType returns one of these two codes. onCreateDefaultViewHolder gives the scheme
     * layout only to SCHEME_TYPE, and every other code gets the empty layout.
     */
    private static final int SCHEME_TYPE = 10;
    private static final int EMPTY_TYPE = 11;
    private final String timePattern = "HH:mm";
    /**
     * formatTimeRange is the only user of this instance, and every bind reuses it.
     * SimpleDateFormat keeps mutable state between calls.
     */
    private SimpleDateFormat timeFormat;

    @SuppressLint("SimpleDateFormat")
    public ScheduleMonthAdapter(Context context) {
        super(context);
        contextRef = new WeakReference<>(context);
        inflater = LayoutInflater.from(context);
        timeFormat = new SimpleDateFormat(timePattern);
    }

    /**
     * Formats both epoch-millisecond values in the device's default time zone and joins them with
     * a hyphen. For example, 09:00 to 10:30 local time gives "09:00-10:30". Only the clock time is
     * shown, so a range that crosses midnight reads like "23:00-01:00" with no date.
     */
    private String formatTimeRange(long beginDate, long endDate) {
        Calendar beginTime = Calendar.getInstance();
        beginTime.setTimeInMillis(beginDate);
        Date beginDateTime = beginTime.getTime();
        String subOrderBegin = timeFormat.format(beginDateTime);

        Calendar endTime = Calendar.getInstance();
        endTime.setTimeInMillis(endDate);
        Date endDateTime = endTime.getTime();
        String subOrderEnd = timeFormat.format(endDateTime);

        return subOrderBegin + "-" + subOrderEnd;
    }

    /**
     * Binds only SchemeViewHolder rows that have a non-null item, so empty rows keep their
     * inflated layout as is. The style branch compares getState() with the ScheduleEventType
     * ordinals: PENDING, REFUSE, or any other state.
     */
    @Override
    protected void onBindViewHolder(RecyclerView.ViewHolder holder, ScheduleCalendar.Scheme item, int position) {
        if (holder instanceof SchemeViewHolder){
            SchemeViewHolder schemeViewHolder = ((SchemeViewHolder) holder);
            if (item != null) {
                int titleTextColor = 0xFF222223 ;
                // mutate() gives this row its own drawable state. Without it, setColor would
                // recolour the shared constant state that other rows loaded from the same resource
                // also draw.
                GradientDrawable gradientDrawable = (GradientDrawable) ContextCompat.getDrawable(contextRef.get(), R.drawable.schedule_pending_solid);
                if (gradientDrawable != null) {
                    gradientDrawable = (GradientDrawable) gradientDrawable.mutate();
                }

                // Pending rows get the theme colour fill, the pending background image, a normal
                // title and dark date text.
                if (item.getState() == ScheduleEventType.PENDING.ordinal()) {
                    if(gradientDrawable != null) {
                        gradientDrawable.setColor(item.getThemeColor());
                    }
                    schemeViewHolder.backgroundView.setBackgroundResource(R.drawable.schedule_pending_bg);
                    // Clearing the strike-through flag removes a strike-through left behind by a
                    // recycled refused row.
                    schemeViewHolder.titleView.getPaint().setFlags((schemeViewHolder.titleView.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG) | Paint.ANTI_ALIAS_FLAG);
                    schemeViewHolder.dateView.setTextColor(0xff333333);
                } else if (item.getState() == ScheduleEventType.REFUSE.ordinal()) {
                    if(gradientDrawable != null) {
                        gradientDrawable.setColor(0xffe3e4e6);
                    }
                    schemeViewHolder.backgroundView.setBackground(null);
                    schemeViewHolder.titleView.getPaint().setAntiAlias(true);
                    schemeViewHolder.titleView.getPaint().setStyle(Paint.Style.FILL);
                    schemeViewHolder.titleView.getPaint().setColor(0xffaaaaaa);
                    schemeViewHolder.titleView.getPaint().setStrokeWidth(3);
                    // setFlags replaces the whole flag set, so a refused title keeps only
                    // strike-through and anti-aliasing.
                    schemeViewHolder.titleView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                    schemeViewHolder.dateView.setTextColor(0xff808080);
                    titleTextColor = 0xff808080;
                } else {
                    if(gradientDrawable != null) {
                        gradientDrawable.setColor(item.getThemeColor());
                    }
                    schemeViewHolder.backgroundView.setBackground(null);
                    schemeViewHolder.titleView.getPaint().setFlags((schemeViewHolder.titleView.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG) | Paint.ANTI_ALIAS_FLAG);
                    schemeViewHolder.dateView.setTextColor(0x80333333);
                }
                // Runs after the branch so the tint for the row's state is already applied. If the
                // resource failed to load, null clears the background.
                schemeViewHolder.contentView.setBackground(gradientDrawable);
                // titleTextColor keeps its dark default except on refused rows, where it was set
                // to grey.
                schemeViewHolder.titleView.setTextColor(titleTextColor);
                if (TextUtils.isEmpty(item.getTitle())) {
                    schemeViewHolder.titleView.setText("无主题");
                } else {
                    schemeViewHolder.titleView.setText(item.getTitle());
                }
                schemeViewHolder.dateView.setText(formatTimeRange(item.getBeginDate(), item.getEndDate()));

                // Type 4 items get a two-colour title: the title (or the placeholder) in
                // titleTextColor, then " —来自" and getTypeName() in grey #8F959E. For example,
                // title "A" and type name "B" give "A —来自B", with the first span covering index 0
                // to 1 and the grey span running from 1 to the end.
                if (item.getType() == 4){
                    String title = TextUtils.isEmpty(item.getTitle()) ? "无主题" : item.getTitle();
                    String IMmsg = title + " —来自" + item.getTypeName();
                    SpannableString spannableString = new SpannableString(IMmsg);
                    spannableString.setSpan(new ForegroundColorSpan(titleTextColor), 0, title.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    int start = title.length();
                    int end = IMmsg.length();
                    spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#8F959E")), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    schemeViewHolder.titleView.setText(spannableString);
                } else if (!TextUtils.isEmpty(item.getTitle())) {
                    schemeViewHolder.titleView.setText(item.getTitle());
                }
            }
        }
    }

    /**
     * An item is a scheme row only if it is non-null and has a nonzero getIdx(). A null mItems, a
     * null item or idx 0 all give the empty row.
     */
    @Override
    public int getItemViewType(int position) {
        if (mItems!=null){
            ScheduleCalendar.Scheme item = mItems.get(position);
            if (item != null && item.getIdx() != 0) {
                return SCHEME_TYPE;
            }
        }
        return EMPTY_TYPE;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateDefaultViewHolder(ViewGroup parent, int viewType) {
        // Both layouts are inflated with attachToRoot false, because RecyclerView attaches the
        // item views itself.
        if (viewType == SCHEME_TYPE) {
            return new SchemeViewHolder(this.inflater.inflate(R.layout.schedule_item_list_scheme, parent, false));
        } else {
            return new EmptyViewHolder(this.inflater.inflate(R.layout.schedule_item_list_null, parent, false));
        }
    }

    /**
     * 初始化日程分组
     */
    public void setSchemeList(List<MonthDateHeader> listGroup, LinkedHashMap<MonthDateHeader, List<ScheduleCalendar.Scheme>> selectedScheduleMap) {
        // resetGroups takes the per-header map first and the header list second, the reverse of
        // this method's parameters.
        this.resetGroups(selectedScheduleMap,listGroup);
    }

    /**
     * Looks up the four views once per holder so that binding needs no findViewById calls.
     */
    public static class SchemeViewHolder extends RecyclerView.ViewHolder {
        public TextView dateView;
        public TextView titleView;
        public ImageView backgroundView;
        public ConstraintLayout contentView;

        private SchemeViewHolder(View view) {
            super(view);
            this.dateView = ((TextView) view.findViewById(R.id.tv_date));
            this.titleView = ((TextView) view.findViewById(R.id.tv_title));
            this.backgroundView = ((ImageView) view.findViewById(R.id.iv_background));
            this.contentView = ((ConstraintLayout) view.findViewById(R.id.content_view));
        }
    }

    /**
     * Holds the placeholder layout, which onBindViewHolder never binds.
     */
    public static class EmptyViewHolder extends RecyclerView.ViewHolder {
        public EmptyViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }
}
