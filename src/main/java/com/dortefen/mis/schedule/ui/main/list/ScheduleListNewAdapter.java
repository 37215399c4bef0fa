/*
 * Shows a list of PPersonSchedule rows in a RecyclerView, where each row's getViewType selects the
 * layout: 0 is a schedule row, 1 is a week header, and any other value is a month header.
 * onBindViewHolder fills schedule rows with the day labels, content text, background style and
 * time. Header rows take their text from the schedule's topic. Each schedule row's content area
 * stores its adapter position as a tag, and onClick uses that position to open the create screen
 * or the detail screen. setData swaps the list reference without notifying the adapter of any
 * change.
 */
package com.dortefen.mis.schedule.ui.main.list;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dortefen.mis.schedule.R;
import com.dortefen.mis.schedule.constants.AppConstants;
import com.dortefen.mis.schedule.model.schedule.PPersonSchedule;
import com.dortefen.mis.schedule.util.RxView;
import com.dortefen.mis.schedule.util.SafeColor;
import com.dortefen.mobile.lib.analysis.AnalysisCenter;
import com.dortefen.mobile.middle.mis.base.route.Router;

import java.util.List;

/***
 * 日程列表适配器, 包含三类条目:
 * 日程条目(周标题, 日期, 日程内容, 日程时间), 周标题, 月份标题
 */
public class ScheduleListNewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements RxView.Action1<View> {

    /**
     * Used to inflate layouts, resolve resources and colours, and start navigation.
     */
    private Context context;
    /**
     * Null until setData is called; getItemCount then reports 0, so no other method reads it.
     */
    private List<PPersonSchedule> schedules;

    public ScheduleListNewAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return schedules != null ? schedules.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // The list element decides which of the three holders onCreateViewHolder builds.
        return schedules.get(position).getViewType();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") int position) {
        PPersonSchedule schedule = schedules.get(position);
        if (holder instanceof ScheduleListNewAdapter.NormalVH) {
            String color;
            // Only the first row of a day shows the week and day labels.
            if (schedule.isFirst()) {
                ((NormalVH) holder).weekTitleView.setVisibility(View.VISIBLE);
                ((NormalVH) holder).dayNumberView.setVisibility(View.VISIBLE);
                ((NormalVH) holder).setWeekTitle(schedule.getWeek());
                ((NormalVH) holder).setDayNumber(schedule.getDay());
                if (schedule.isCheckedDay()) {
                    ((NormalVH) holder).weekTitleView.setTextColor(context.getResources().getColor(R.color.color_FF5319));
                    ((NormalVH) holder).dayNumberView.setTextColor(context.getResources().getColor(R.color.color_FF5319));
                    // On the highlighted day with no schedules, white is chosen, but that row's
                    // content area is styled by setContentLayoutTodayNoData, which ignores this
                    // colour.
                    color = "#FFFFFF";
                } else {
                    ((NormalVH) holder).weekTitleView.setTextColor(context.getResources().getColor(R.color.color_333333));
                    ((NormalVH) holder).dayNumberView.setTextColor(context.getResources().getColor(R.color.color_333333));
                    color = schedule.getColor();
                }
            } else {
                ((NormalVH) holder).weekTitleView.setVisibility(View.INVISIBLE);
                ((NormalVH) holder).dayNumberView.setVisibility(View.INVISIBLE);
                color = schedule.getColor();
            }
            ((NormalVH) holder).contentLayout.setTag(position);
            RxView.setOnClickListeners(this, ((NormalVH) holder).contentLayout);
            //设置标题 时间 背景内容
            if (schedule.isCheckedDay()) {
                //已经选中的说明无日程显示
                SpannableStringBuilder sb = new SpannableStringBuilder("暂无日程，" + " 创建日程");
                ForegroundColorSpan blackSpan = new ForegroundColorSpan(SafeColor.parseColor("#888888"));
                ForegroundColorSpan greenSpan = new ForegroundColorSpan(SafeColor.parseColor("#FF5319"));
                // The text has ten characters: the first five, which include the full-width comma,
                // get grey; index 5 is the space and stays uncoloured; indices 6 to 10 get the
                // accent colour.
                sb.setSpan(blackSpan, 0, 5, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                sb.setSpan(greenSpan, 6, 10, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                ((NormalVH) holder).contentView.setText(sb);
                ((NormalVH) holder).timeView.setVisibility(View.GONE);
                ((NormalVH) holder).setContentLayoutTodayNoData();
            } else {
                ((NormalVH) holder).timeView.setVisibility(View.VISIBLE);
                // Book type 4 always uses the accepted style and appends the source book name to
                // the topic, with everything after the topic shown in grey.
                if (schedule.getBookType() == 4) {
                    ((NormalVH) holder).setBackgroundStyle(1, color);
                    String scheduleText = schedule.getTopic() + " —" + "来自" + schedule.getBookName();
                    final SpannableString sp = new SpannableString(scheduleText);
                    sp.setSpan(null, 0, schedule.getTopic().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    sp.setSpan(new ForegroundColorSpan(Color.parseColor("#8F959E")), schedule.getTopic().length(), scheduleText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    ((NormalVH) holder).setScheduleContent(sp);
                } else {
                    // Role 1 shows the bare topic; roles 2 and 3 prefix the owner's name. Both
                    // styles follow the accept result.
                    switch (schedule.getCurrentUserBookRole()) {
                        case 1:
                            String sp2 = schedule.getTopic();
                            ((NormalVH) holder).setBackgroundStyle(schedule.getAcceptResult(), color);
                            ((NormalVH) holder).setScheduleContent(sp2);
                            break;
                        case 2:
                        case 3:
                            ((NormalVH) holder).setBackgroundStyle(schedule.getAcceptResult(), color);
                            ((NormalVH) holder).setScheduleContent(schedule.getCurrentOwnerRealname() + " " + schedule.getTopic());
                            break;
                        default:
                            ((NormalVH) holder).setBackgroundStyle(1, color);
                            // Other roles use the accepted style. When the user's role is 3 and
                            // the authority limit is "2", the owner's name is followed by a fixed
                            // escaped string instead of the topic.
                            if (schedule.getCurrentUserRole() == 3 && TextUtils.equals(schedule.getAuthorityLimit(), "2")) {
                                ((NormalVH) holder).setScheduleContent(schedule.getCurrentOwnerRealname() + " \u5FD9\u788C");
                            } else {
                                ((NormalVH) holder).setScheduleContent(schedule.getCurrentOwnerRealname() + " " + schedule.getTopic());
                            }
                            break;
                    }
                }
            }
            // Type 2 schedules show a fixed all-day label instead of a time range.
            if (schedule.getType() == 2) {
                ((NormalVH) holder).setScheduleTime("全天");
            } else {
                ((NormalVH) holder).setScheduleTime(schedule.getTimeShowTitle());
            }
        } else if (holder instanceof ScheduleListNewAdapter.WeekVH) {
            ((WeekVH) holder).setWeekTitle(schedule.getTopic());
        } else if (holder instanceof ScheduleListNewAdapter.MonthVH) {
            ((MonthVH) holder).setMonthTitle(schedule.getTopic());
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The view types match getItemViewType: 0 inflates the schedule row, 1 the week header,
        // and anything else the month header.
        if (viewType == 0) {
            return new ScheduleListNewAdapter.NormalVH(LayoutInflater
                    .from(context).inflate(R.layout.normal_list_item_new_layout
                            , parent, false));
        } else if (viewType == 1) {
            return new ScheduleListNewAdapter.WeekVH(LayoutInflater
                    .from(context).inflate(R.layout.week_list_item_layout
                            , parent, false));
        } else {
            return new ScheduleListNewAdapter.MonthVH(LayoutInflater
                    .from(context).inflate(R.layout.month_list_item_layout
                            , parent, false));
        }
    }

    /**
     * Replaces the list reference only; the caller must notify the adapter so the rows refresh.
     */
    public void setData(List<PPersonSchedule> schedules) {
        this.schedules = schedules;
    }

    @Override
    public void onClick(View view) {
        // Reads the position stored during bind; the tag is an Integer, so it unboxes to int.
        int position = (int) view.getTag();
        PPersonSchedule schedule = schedules.get(position);
        if (schedule != null) {
            // Tapping the highlighted no-schedule row opens the create screen and records an
            // analytics event.
            if (schedule.isCheckedDay()) {
                Router.build("mis://schedule/createSchedule").go(context);
                AnalysisCenter.onEvent(context, "schedule_create_from_list");
            } else {
                // When dataSource is 0, a non-repeating schedule passes the owner's name and no
                // schedule object, and a repeating one passes the whole schedule object without
                // the name. Any other source passes both.
                if (schedule.dataSource == 0) {
                    if (schedule.getRepeatEvent() == 0) {
                        Router.build("mis://schedule/scheduleDetail").with(AppConstants.KEY_ID, schedule.getId())
                                .with(AppConstants.KEY_CURRENT_OWNER_ID, schedule.getCurrentOwnerId())
                                .with(AppConstants.KEY_CURRENT_OWNER_NAME, schedule.getCurrentOwnerRealname())
                                .with(AppConstants.KEY_FROM, "schedule")
                                .with(AppConstants.KEY_DETAIL_BACKGROUND, schedule.getDetailColor())
                                .go(context);
                    } else {
                        Router.build("mis://schedule/scheduleDetail").with(AppConstants.KEY_ID, schedule.getId())
                                .with(AppConstants.KEY_CURRENT_OWNER_ID, schedule.getCurrentOwnerId())
                                .with(AppConstants.KEY_SCHEDULE_OBJECT, schedule)
                                .with(AppConstants.KEY_FROM, "schedule")
                                .with(AppConstants.KEY_DETAIL_BACKGROUND, schedule.getDetailColor())
                                .go(context);
                    }
                } else {
                    Router.build("mis://schedule/scheduleDetail").with(AppConstants.KEY_ID, schedule.getId())
                            .with(AppConstants.KEY_CURRENT_OWNER_ID, schedule.getCurrentOwnerId())
                            .with(AppConstants.KEY_CURRENT_OWNER_NAME, schedule.getCurrentOwnerRealname())
                            .with(AppConstants.KEY_SCHEDULE_OBJECT, schedule)
                            .with(AppConstants.KEY_FROM, "schedule")
                            .with(AppConstants.KEY_DETAIL_BACKGROUND, schedule.getDetailColor())
                            .go(context);
                }
            }
        }
    }

    //仅仅是周标题
    static class WeekVH extends RecyclerView.ViewHolder {

        /**
         * Week header row whose text is the schedule's topic.
         */
        private TextView weekText;

        public WeekVH(@NonNull View itemView) {
            super(itemView);
            weekText = itemView.findViewById(R.id.schedule_list_week_text);
        }

        public void setWeekTitle(String titleText) {
            weekText.setText(titleText);
        }
    }

    //仅仅是月份标题
    static class MonthVH extends RecyclerView.ViewHolder {

        /**
         * Month header row whose text is the schedule's topic.
         */
        private TextView monthText;

        public MonthVH(@NonNull View itemView) {
            super(itemView);
            monthText = itemView.findViewById(R.id.schedule_list_month_text);
        }

        public void setMonthTitle(String titleText) {
            monthText.setText(titleText);
        }
    }

    //正常需要显示的几个内容都通过View显示
    static class NormalVH extends RecyclerView.ViewHolder {

        private RelativeLayout contentLayout;//内容显示的主布局
        private TextView weekTitleView;//显示周标题的textView
        private TextView dayNumberView; //显示日的布局
        private TextView contentView;//显示日程内容布局
        private TextView timeView;//显示日程内容时间
        private ImageView backgroundView;//背景view

        public NormalVH(@NonNull View itemView) {
            super(itemView);
            weekTitleView = itemView.findViewById(R.id.week_title);
            dayNumberView = itemView.findViewById(R.id.number_day);
            contentLayout = itemView.findViewById(R.id.content_layout);
            contentView = itemView.findViewById(R.id.schedule_content);
            timeView = itemView.findViewById(R.id.schedule_time);
            backgroundView = itemView.findViewById(R.id.schedule_bg);
        }

        /**
         * Maps 1 to 7 onto Monday to Sunday labels; any other value gets a fallback label.
         */
        public void setWeekTitle(int week) {
            String realWeek;
            switch (week) {
                case 1:
                    realWeek = "周一";
                    break;
                case 2:
                    realWeek = "周二";
                    break;
                case 3:
                    realWeek = "周三";
                    break;
                case 4:
                    realWeek = "周四";
                    break;
                case 5:
                    realWeek = "周五";
                    break;
                case 6:
                    realWeek = "周六";
                    break;
                case 7:
                    realWeek = "周日";
                    break;
                default:
                    realWeek = "有问题";
                    break;
            }
            weekTitleView.setText(realWeek);
        }

        public void setDayNumber(int number) {
            String dayNumber;
            // Pads single digits to two characters: 7 becomes "07", and 12 stays "12".
            if (number < 10) {
                dayNumber = "0" + number;
            } else {
                dayNumber = number + "";
            }
            // The font asset is loaded again on every bind that shows a day number.
            Typeface typeface = Typeface.createFromAsset(itemView.getContext().getAssets(), "don58-Regular.ttf");
            dayNumberView.setTypeface(typeface);
            dayNumberView.setText(dayNumber);
        }

        public void setScheduleContent(String scheduleText) {
            contentView.setText(scheduleText);
        }

        public void setScheduleContent(SpannableString scheduleText) {
            contentView.setText(scheduleText);
        }

        public void setScheduleTime(String timeText) {
            timeView.setText(timeText);
        }

        private int dpToPx(Context context, float dp) {
            float density = context.getResources().getDisplayMetrics().density;
            // Adds 0.5 before truncating to round to the nearest pixel: 1dp at density 2.75 gives
            // 3.25, which becomes 3.
            return (int) (dp * density + 0.5f);
        }

        /**
         * Result 3 uses the refused style, 2 the pending style, and any other value, including 1,
         * the accepted style.
         */
        public void setBackgroundStyle(int acceptResult, String scheduleColor) {
            switch (acceptResult) {
                case 3:
                    setContentLayoutRefuse();
                    break;
                case 2:
                    setContentLayoutUndetermined(scheduleColor);
                    break;
                default:
                    setContentLayoutAccept(scheduleColor);
                    break;
            }
        }

        public void setContentLayoutAccept(String scheduleColor) {
            GradientDrawable background = new GradientDrawable();
            background.setColor(SafeColor.parseColor(scheduleColor));
            background.setCornerRadius(dpToPx(itemView.getContext(), 1));
            contentLayout.setBackground(background);
            //移除删除线
            contentView.setPaintFlags(contentView.getPaintFlags() & (~Paint.STRIKE_THRU_TEXT_FLAG));
            backgroundView.setVisibility(View.GONE);
        }

        public void setContentLayoutTodayNoData() {
            // Plain white background for the highlighted empty day; the strike bit is cleared and
            // the overlay hidden so no earlier style shows through.
            contentLayout.setBackgroundColor(itemView.getResources().getColor(R.color.white));
            contentView.setPaintFlags(contentView.getPaintFlags() & (~Paint.STRIKE_THRU_TEXT_FLAG));
            backgroundView.setVisibility(View.GONE);
        }


        public void setContentLayoutUndetermined(String scheduleColor) {
            GradientDrawable background = new GradientDrawable();
            background.setCornerRadius(dpToPx(itemView.getContext(), 1));
            // The schedule colour becomes a 1dp outline drawn on the overlay view, while the
            // content area gets the repeating pattern.
            background.setStroke(dpToPx(itemView.getContext(), 1), SafeColor.parseColor(scheduleColor));
            Bitmap bitmapImg = BitmapFactory.decodeResource(itemView.getResources(), R.mipmap.schedule_bg_event_pending);
            BitmapDrawable bitmapDrawable = new BitmapDrawable(itemView.getResources(), bitmapImg);
            // The target density controls how the pattern bitmap is scaled before it is tiled.
            bitmapDrawable.setTargetDensity(300);
            bitmapDrawable.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
            bitmapDrawable.setDither(true);
            contentLayout.setBackground(bitmapDrawable);
            contentView.setPaintFlags(contentView.getPaintFlags() & (~Paint.STRIKE_THRU_TEXT_FLAG));
            // Only the pending style shows the overlay view; every other style hides it.
            backgroundView.setVisibility(View.VISIBLE);
            backgroundView.setBackground(background);
        }

        public void setContentLayoutRefuse() {
            GradientDrawable background = new GradientDrawable();
            background.setColor(SafeColor.parseColor("#E3E4E6"));
            background.setCornerRadius(dpToPx(itemView.getContext(), 1));
            contentLayout.setBackground(background);
            // Adds strike-through plus anti-alias to the existing paint flags. The other
            // styles clear only the strike-through bit.
            contentView.setPaintFlags(contentView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
            backgroundView.setVisibility(View.GONE);
        }

    }

}
