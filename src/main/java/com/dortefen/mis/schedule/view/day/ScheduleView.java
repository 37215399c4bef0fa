/*
 * Represents one schedule entry in the day view, holding its start and end both as minutes within
 * the day (0 to 1440) and as absolute millisecond timestamps. The minute setters move the matching
 * timestamp by the same number of minutes, so the two stay in step while the item is dragged or
 * resized. Column layout state (indent level, column count, column index) sets the width given by
 * getMeasureWidth. Drawing and touch handling go to a ScheduleViewType built from the event type;
 * until one is set, nothing is drawn and touch falls back to View. The parent must implement
 * OnCalculatePositionListener to turn minutes into pixels.
 */
package com.dortefen.mis.schedule.view.day;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;

import com.dortefen.mis.schedule.R;
import com.dortefen.mis.schedule.util.CalendarUtil;
import com.dortefen.mis.schedule.view.day.listener.OnCalculatePositionListener;
import com.dortefen.mis.schedule.view.day.listener.OnClickEventListener;
import com.dortefen.mis.schedule.view.day.listener.OnEventDrageListener;
import com.dortefen.mis.schedule.view.day.listener.OnLongClickEventListener;
import com.dortefen.mis.schedule.view.day.type.CreateScheduleViewType;
import com.dortefen.mis.schedule.view.day.type.DragedScheduleViewType;
import com.dortefen.mis.schedule.view.day.type.ScheduleViewType;
import com.dortefen.mis.schedule.view.day.type.ScheduleViewTypeFactory;

public class ScheduleView extends View {
    /**
     * Turns a difference in minutes into the millisecond shift that setStartTime and setEndTime
     * add to the timestamps.
     */
    private static final long ONE_MINUTE_MILLIS = 60 * 1000L;

    private static final String TAG = ScheduleView.class.getSimpleName();

    /**
     * 创建日程时候最小的时间差
     */
    public static final int MIN_CREATE_TIME_DIFF = 30;

    /**
     * Minutes kept free at the end of the day by isEndTimeValid, and the time span that
     * getDragItemSize converts to pixels.
     */
    public static final int DRAG_ITEM_TIME = 15;

    /**
     * Minutes in a day (24 × 60); addEndTime rejects any end time beyond this.
     */
    private static final int MAX_TIME = 1440;

    /**
     * 该event的id
     */
    private String mScheduleId;

    /**
     * 左侧边距
     */
    private int mPaddingLeft;

    /**
     * Lower bound in pixels for getMeasureWidth, so that an item squeezed into many columns still
     * keeps some width.
     */
    private int minWidth;

    /**
     * 开始时间（minute）
     * 0   - 1440
     */
    private int mStartTime;
    /**
     * 结束时间（minute）
     * 0   - 1440
     */
    private int mEndTime;

    /**
     * 此event的开始时间戳(包括m月d日)（毫秒）
     */
    private long mStartTimeStamp;
    /**
     * 此event的结束时间戳(包括m月d日)（毫秒）
     */
    private long mEndTimeStamp;

    private int mTimeLineMarginTop;

    /**
     * view的缩进布局
     */
    private int mPaddingLevel;

    /**
     * 当前事件所占的总列数
     */
    private int mSplitNumber = 1;

    /**
     * 当前事件所在列的索引
     */
    private int mSplitIndex = 0;

    private int repeatEvent = 0;

    /**
     * 根据事件类型绘制界面
     */
    private ScheduleViewType mScheduleType;

    private ScheduleEvent mEvent;
    /**
     * The click and long-click listeners are only handed to the view type inside bindEvent, so
     * they must be set before it is called.
     */
    private OnClickEventListener mOnClickEventListener;
    private OnLongClickEventListener mOnLongClickEventListener;
    /**
     * 标识由创建或复制行为而生成的ScheduleView
     */
    private boolean mFromCopy;
    protected OnEventDrageListener mOnEventDrageListener;

    /**
     * Moves the whole item by dis minutes and keeps its length; there is no range check here,
     * while isStartTimeValid and isEndTimeValid test the same shift against the day bounds.
     */
    public void addDuration(int dis) {
        setStartTime(getStartTime() + dis);
        setEndTime(getEndTime() + dis);
    }

    public ScheduleView(Context context) {
        this(context, null);
    }

    public ScheduleView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Start and end minutes can come from XML attributes and default to 0; the timestamps start at
     * 0 until bindEvent or the timestamp setters fill them.
     */
    public ScheduleView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mPaddingLeft = dp2px(context, 25);
        minWidth = dp2px(context, 5);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.ScheduleView);
        mStartTime = ta.getInt(R.styleable.ScheduleView_start, 0);
        mEndTime = ta.getInt(R.styleable.ScheduleView_end, 0);
        ta.recycle();
    }

    /**
     * Example: width 700, left padding 100, 3 columns gives (700 − 100) / 3 = 200; a result under
     * minWidth is raised to minWidth.
     */
    public int getMeasureWidth(int width) {
        int measureWidth = (width - getPaddingLeftSize()) / getSplitNumber();
        if (measureWidth < minWidth) {
            measureWidth = minWidth;
        }
        return measureWidth;
    }

    public void setRepeatEvent(int b) {
        this.repeatEvent = b;
    }

    public int getRepeatEvent() {
        return repeatEvent;
    }

    public boolean isRepeatEvent() {
        return repeatEvent != 0;
    }

    /**
     * 此event的开始时间
     *
     * @return 从 0 开始，以分钟为单位的数字
     */
    public int getStartTime() {
        return mStartTime;
    }

    public void setStartTime(int startTime) {
        // The timestamp is shifted by the change before the field is overwritten, because the old
        // minute value is needed for the difference; e.g. 540 → 600 adds 60 × 60000 ms.
        addStartTimeStamp((startTime - this.mStartTime) * ONE_MINUTE_MILLIS);
        this.mStartTime = startTime;
    }


    /**
     * 此event的结束时间
     *
     * @return 从0开始，以分钟为单位的数字
     */
    public int getEndTime() {
        return mEndTime;
    }


    public void setEndTime(int endTime) {
        addEndTimeStamp((endTime - this.mEndTime) * ONE_MINUTE_MILLIS);
        this.mEndTime = endTime;
    }

    /**
     * 此Event的持续长度
     *
     * @return getEndTime() - getStartTime()
     */
    public int getDuration() {
        int result = getEndTime() - getStartTime();
        // If the end is before the start, the two are swapped through the setters, so the
        // timestamps are shifted by the same amounts.
        if (result < 0) {
            //防止开始时间晚与结束时间的情况
            int startTime = getStartTime();
            int endTime = getEndTime();
            setEndTime(startTime);
            setStartTime(endTime);
        }
        return result;
    }

    public long getStartTimeStamp() {
        return mStartTimeStamp;
    }

    public void setStartTimeStamp(long mStartTimeStamp) {
        this.mStartTimeStamp = mStartTimeStamp;
    }

    private void addStartTimeStamp(long time) {
        this.setStartTimeStamp(getStartTimeStamp() + time);
    }

    public long getEndTimeStamp() {
        return mEndTimeStamp;
    }

    public void setEndTimeStamp(long mEndTimeStamp) {
        this.mEndTimeStamp = mEndTimeStamp;
    }

    private void addEndTimeStamp(long endTime) {
        this.setEndTimeStamp(getEndTimeStamp() + endTime);
    }

    public String getScheduleId() {
        return mScheduleId;
    }

    public void setScheduleId(String mScheduleId) {
        this.mScheduleId = mScheduleId;
    }

    public int getTimeLineMarginTop() {
        return mTimeLineMarginTop;
    }

    public void setTimeLineMarginTop(int mTimeLineMarginTop) {
        this.mTimeLineMarginTop = mTimeLineMarginTop;
    }

    /**
     * 获取左侧边距，包含总缩进
     */
    public int getPaddingLeftSize() {
        // Indent is level times the per-level padding; e.g. level 2 with 25dp at density 2 (50px)
        // gives 100px, and level 0 gives no indent.
        return getPaddingLevel() * mPaddingLeft;
    }

    /**
     * 设置左侧边距，不包含总缩进
     */
    public void setPaddingLeftSize(int paddingLeft) {
        this.mPaddingLeft = paddingLeft;
    }

    public int getPaddingLevel() {
        return mPaddingLevel;
    }

    void setPaddingLevel(int level) {
        this.mPaddingLevel = level;
    }

    public void addPaddingLevel() {
        this.mPaddingLevel += 1;
    }

    public void setSplitNumber(int splitNumber) {
        // Zero and negative counts are ignored, which keeps the divisor in getMeasureWidth at
        // least 1.
        if (splitNumber > 0) {
            mSplitNumber = splitNumber;
        }
    }

    public void addSplitNumber() {
        this.mSplitNumber += 1;
    }

    public int getSplitNumber() {
        return mSplitNumber;
    }

    void setSplitIndex(int index) {
        mSplitIndex = index;
    }

    public void addSplitIndex(int splitIndex) {
        // Sets the index to one past the given index; it does not add to the current value.
        this.mSplitIndex = splitIndex + 1;
    }

    public int getSplitIndex() {
        return mSplitIndex;
    }

    public ScheduleEvent getEvent() {
        return mEvent;
    }

    public void setEvent(ScheduleEvent mEvent) {
        this.mEvent = mEvent;
    }

    public void setOnClickEventListener(OnClickEventListener listener) {
        this.mOnClickEventListener = listener;
    }

    public void setOnLongClickEventListener(OnLongClickEventListener listener) {
        this.mOnLongClickEventListener = listener;
    }

    public void bindEvent(ScheduleEvent event) {
        // The view type is built first because setContentText below only stores text when
        // mScheduleType is set.
        mScheduleType = ScheduleViewTypeFactory.build(getContext(), event.getType());
        mScheduleType.setIsExpired(event.isExpired());
        setScheduleId(event.getId());
        setStartTime(event.getStart());
        setEndTime(event.getEnd());
        // These explicit timestamps replace the values that setStartTime and setEndTime shifted
        // just before.
        setStartTimeStamp(event.getStartTimeStamp());
        setEndTimeStamp(event.getEndTimeStamp());
        // For book type 4 the book name is appended to the content text.
        if (event.getBookType() == 4) {
            setContentText(event.getContent() + " —来自" + event.getBookName());
        } else {
            setContentText(event.getContent());
        }
        setRepeatEvent(event.getRepeatEvent());
        mScheduleType.setOnClickEventListener(mOnClickEventListener);
        mScheduleType.setOnLongClickEventListener(mOnLongClickEventListener);
        if (mScheduleType instanceof DragedScheduleViewType) {
            ((DragedScheduleViewType) mScheduleType).setOnEventDragedListener(this.mOnEventDrageListener);
        }
    }

    public void setType(ScheduleEventType type) {
        mScheduleType = ScheduleViewTypeFactory.build(getContext(), type);
    }

    private static final int DEFAULT_COLOR = Color.parseColor("#FFFFF4F0");

    public void setColor(int color) {
        if (mScheduleType != null) {
            mScheduleType.setBackgroundColor(color);
        }
    }

    public void setContentText(String content) {
        if (mScheduleType != null) {
            mScheduleType.setContentTxt(content);
        }
    }

    public String getContent() {
        if (mScheduleType != null) {
            return mScheduleType.getContentTxt();
        }
        return "";
    }

    public void clear() {
        // Resets only the column and indent layout state to its defaults; times, event and view
        // type stay.
        mSplitIndex = 0;
        mSplitNumber = 1;
        mPaddingLevel = 0;
    }

    /**
     * Returns the raw minute value, the same as getStartTime.
     */
    public int getStartTimeString() {
        return mStartTime;
    }

    public int getEndTimeString() {
        return mEndTime;
    }

    /*
     *  将 dp 值转换为 px
     *
     *  @param context 上下文
     *  @param dpValue dp值
     *  @return px
     */
    int dp2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 rounds to the nearest pixel; e.g. 25dp at density 2.75 gives 68.75 + 0.5,
        // truncated to 69.
        return (int) (dpValue * scale + 0.5f);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (mScheduleType != null) {
            mScheduleType.onLayout(getMeasuredWidth(), getMeasuredHeight());
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mScheduleType != null) {
            mScheduleType.onDraw(canvas, getMeasuredWidth(), getMeasuredHeight());
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (mScheduleType != null) {
            // The view type sees every event before the normal dispatch, which goes on to call
            // onTouchEvent.
            mScheduleType.dispatchTouchEvent(event, this);
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mScheduleType != null) {
            // When a view type exists, it alone decides whether the event is consumed.
            return mScheduleType.onTouchEvent(event, this);
        }
        return super.onTouchEvent(event);
    }

    public boolean isEndTimeValid(int scroll) {
        // Example: end 1400 with scroll 30 gives 1430 > 1425 (1440 − 15), so the move is refused.
        return getEndTime() + scroll <= (MAX_TIME - DRAG_ITEM_TIME);
    }

    public boolean isStartTimeValid(int scroll) {
        return getStartTime() + scroll >= 0;
    }

    public boolean isCreateScheduleView() {
        return (mScheduleType != null) && (mScheduleType instanceof CreateScheduleViewType);
    }

    /**
     * 获取这个view拖动时的缩放尺寸
     */
    public int getDragItemSize() {
        // Casts the parent with no null check, so the view must be attached to a parent
        // implementing OnCalculatePositionListener.
        return ((OnCalculatePositionListener) getParent()).calculatePositionByTime(DRAG_ITEM_TIME);
    }

    /**
     * 克隆event
     */
    public ScheduleEvent toEvent() {
        // Builds a new event from the view's current minutes and timestamps, so a dragged or
        // resized position is carried over; the other fields come from the event set with
        // setEvent, if there is one.
        ScheduleEvent event = new ScheduleEvent(getStartTime(), getEndTime());
        event.setId(getScheduleId());
        event.setStartTimeStamp(getStartTimeStamp());
        event.setEndTimeStamp(getEndTimeStamp());
        event.setContent(getContent());
        event.setRepeatEvent(getRepeatEvent());
        // Without a set event, the new event keeps its own default type.
        event.setType(mEvent != null ? mEvent.getType() : event.getType());
        if (mEvent != null) {
            event.setMe(mEvent.isMe());
            event.setAllDay(mEvent.isAllDay());
            event.setScopeRange(mEvent.scopeRange);
            event.setExpired(mEvent.isExpired());
            event.currentUserRole = mEvent.currentUserRole;
            event.selectedDayStamp = mEvent.selectedDayStamp;
            event.color = mEvent.color;
            event.setDataSource(mEvent.getDataSource());
            event.setCurrentOwnerRealname(mEvent.getCurrentOwnerRealname());
            event.setCurrentUserBookRole(mEvent.getCurrentUserBookRole());
            event.setCurrentOwnerOaName(mEvent.getCurrentOwnerOaName());
            event.setCurrentOwnerId(mEvent.getCurrentOwnerId());
            event.setOwnerId(mEvent.getOwnerId());
        }
        return event;
    }

    public boolean isFromCopy() {
        return mFromCopy;
    }

    public void setFromCopy(boolean mFromCopy) {
        this.mFromCopy = mFromCopy;
    }

    @Override
    public String toString() {
        return "ScheduleView{" +
                "mScheduleId='" + mScheduleId + '\'' +
                ", mStartTimeStamp=" + CalendarUtil.formatDate(mStartTimeStamp) +
                ", mEndTimeStamp=" + CalendarUtil.formatDate(mEndTimeStamp) +
                ", mPaddingLevel=" + mPaddingLevel +
                ", mSplitNumber=" + mSplitNumber +
                ", mSplitIndex=" + mSplitIndex +
                ", mEvent=" + mEvent +
                ", mScheduleType=" + mScheduleType +
                ", mFromCopy=" + mFromCopy +
                '}';
    }

    public void setOnEventDragedListener(OnEventDrageListener listener) {
        this.mOnEventDrageListener = listener;
    }

    public int calculateSizeByTime(int time) {
        OnCalculatePositionListener parent = (OnCalculatePositionListener) getParent();
        // A detached view has a null parent; the cast of null succeeds and 0 is returned.
        if (parent != null) {
            return parent.calculatePositionByTime(time);
        } else {
            return 0;
        }
    }

    public void addStartTime(int dis) {
        if (getStartTime() + dis == getEndTime()) {
            return;
        }
        // Keeps at least MIN_CREATE_TIME_DIFF minutes before the end; e.g. start 600, end 660, dis
        // 45 gives 645 > 630, so the change is ignored. Rejected moves are dropped silently.
        if (getStartTime() + dis > getEndTime() - MIN_CREATE_TIME_DIFF) {
            return;
        }
        if (getStartTime() + dis < 0) {
            return;
        }
        setStartTime(getStartTime() + dis);
    }

    public void addEndTime(int dis) {
        if (getEndTime() + dis == getStartTime()) {
            return;
        }
        // Mirrors addStartTime: the end must stay at least 30 minutes after the start and not pass
        // MAX_TIME.
        if (getEndTime() + dis < getStartTime() + MIN_CREATE_TIME_DIFF) {
            return;
        }
        if (getEndTime() + dis > MAX_TIME) {
            return;
        }
        setEndTime(getEndTime() + dis);
    }

}
