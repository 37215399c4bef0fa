package com.dortefen.mobile.firmim.common.widget;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.dortefen.mobile.base.app.BaseApplication;
import com.dortefen.mobile.base.common.utils.DisplayUtil;
import com.dortefen.mobile.firmim.R;
import com.dortefen.mobile.firmim.logic.skin.MisSkinManager;
import com.dortefen.mobile.firmim.logic.skin.SkinEvent;
import com.dortefen.mobile.firmim.logic.widget.ScheduleIcon;
import com.dortefen.mobile.lib.analysis.AnalysisCenter;
import com.dortefen.mobile.pluginappcenter.badgeicon.BadgeTextView;

import java.util.ArrayList;
import java.util.Properties;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BottomBar extends LinearLayout implements View.OnClickListener, View.OnTouchListener {

    private BadgeTextView homeTab;
    private BadgeTextView chatTab;
    private BadgeTextView lifeTab;
    private BadgeTextView contactTab;
    private BadgeTextViewEx calendarTab;
    private BadgeTextView todoTab;

    /**
     * A tab's position in this list is the index shared with the listener and the badge setters;
     * lifeTab is left out until showLife adds it.
     */
    private ArrayList<BadgeTextView> tabs;
    /**
     * Index into tabs of the checked tab. It starts at 0 to match homeTab being checked in
     * initView.
     */
    private int checkedIndex = 0;
    /**
     * Supplies the calendar tab's icon at setup, on skin changes and when the window becomes
     * visible.
     */
    private final ScheduleIcon scheduleIcon = new ScheduleIcon();


    public BottomBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
        EventBus.getDefault().register(this);
    }

    private void initView(Context context) {
        LinearLayout.inflate(context, R.layout.view_bottom_bar, this);
        setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setOrientation(HORIZONTAL);

        homeTab = findViewById(R.id.tab_home);
        chatTab = findViewById(R.id.tab_chat);
        lifeTab = findViewById(R.id.tab_life);
        contactTab = findViewById(R.id.tab_contact);
        calendarTab = findViewById(R.id.tab_calender);
        todoTab = findViewById(R.id.tab_todo);

        homeTab.setOnClickListener(this);
        chatTab.setOnClickListener(this);
        lifeTab.setOnClickListener(this);
        contactTab.setOnClickListener(this);
        calendarTab.setOnClickListener(this);
        calendarTab.setIconDrawable(scheduleIcon.iconRes());
        todoTab.setOnClickListener(this);

        // The 5 is only the initial capacity. Life is left out here, so the fixed indices in
        // onClick line up without it.
        tabs = new ArrayList<>(5);
        tabs.add(homeTab);
        tabs.add(chatTab);
        tabs.add(calendarTab);
        tabs.add(todoTab);
        tabs.add(contactTab);
        // Set directly rather than through setChecked, so no listener is called; checkedIndex
        // already holds 0.
        homeTab.setChecked(true);

        gestureDetector = new GestureDetector(context, new ChatGestureDetector());
        // Only the chat tab gets this touch listener, so double taps are detected on chat alone.
        chatTab.setOnTouchListener(this);

        // getElevation and setElevation exist only from Lollipop, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            applyElevation(context);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.tab_calender:
                setChecked(2);
                trackEvent("home_tabbar_calender");
                break;
            case R.id.tab_home:
                setChecked(0);
                trackEvent("v4_tabbar_home");
                break;
            case R.id.tab_contact:
                setChecked(4);
                trackEvent("v4_tabbar_addressbook");
                break;
            case R.id.tab_chat:
                setChecked(1);
                trackEvent("v4_tabbar_messages");
                break;
            case R.id.tab_life:
                // The last position is life, index 5, while it is listed, and contact, index 4,
                // when it is not.
                setChecked(tabs.size() - 1);
                trackEvent("v4_tabbar_MagicLife");
                break;

            case R.id.tab_todo:
                setChecked(3);
                trackTodoPage();
                break;
            default:
                break;
        }
    }

    private void trackEvent(String eventId) {
        AnalysisCenter.onEvent(BaseApplication.getAppContext(), eventId);
    }

    private void trackTodoPage() {
        Properties properties = new Properties();
        properties.setProperty("type", "mainIcon");
        AnalysisCenter.onEvent(BaseApplication.getAppContext(), "todo_page_show", properties);
    }

    private void setChecked(int index) {
        // Reselecting the current tab returns early, so the listener fires only on real changes.
        if (checkedIndex == index) {
            return;
        }
        if (index < 0) {
            return;
        }

        // Out-of-range indices are ignored, for example 5 while life is hidden.
        if (tabs == null || index >= tabs.size()) {
            return;
        }
        BadgeTextView checkedTab = tabs.get(index);
        // The new tab is checked before the old one is cleared.
        checkedTab.setChecked(true);
        // After hideLife shrinks the list, checkedIndex can lie past its end; this guard then
        // skips the unchecking.
        if (checkedIndex < tabs.size()) {
            tabs.get(checkedIndex).setChecked(false);
        }
        checkedIndex = index;
        if (checkedChangeListener != null) {
            checkedChangeListener.onCheckedChange(index);
        }
    }

    /**
     * Unlike setChecked, this sets every tab's state and notifies the listener even when the index
     * is unchanged. An index outside the list leaves all tabs unchecked but is still stored and
     * reported.
     */
    public void setCurrentItem(int index) {
        for (int i = 0; i < tabs.size(); i++) {
            tabs.get(i).setChecked(i == index);
        }

        checkedIndex = index;
        if (checkedChangeListener != null) {
            checkedChangeListener.onCheckedChange(index);
        }
    }

    public interface OnCheckedChangeListener {

        void onCheckedChange(int index);
    }

    private OnCheckedChangeListener checkedChangeListener;

    public void setCheckedChangeListener(OnCheckedChangeListener l) {
        checkedChangeListener = l;
    }

    /**
     * The last listed tab never takes a badge. Indices 0 to 3 pass while life is hidden, and 0 to
     * 4 after showLife.
     */
    public void setBadgeNumber(int index, int number) {
        if (index < tabs.size() - 1) {
            tabs.get(index).setBadgeNumber(number);
        }
    }

    /**
     * Uses the same index range as setBadgeNumber.
     */
    public void setBadgeType(int index, int type) {
        if (index < tabs.size() - 1) {
            tabs.get(index).setBadgeType(type);
        }
    }

    /**
     * If life was selected, selection moves to contact. tabs has already dropped to 5 entries, so
     * the stale index 5 fails the bounds check in setChecked; lifeTab is unchecked here instead.
     */
    public void hideLife() {
        // Removal is by object, so nothing changes if life is not listed.
        tabs.remove(lifeTab);
        lifeTab.setVisibility(GONE);
        if (checkedIndex == 5) {
            lifeTab.setChecked(false);
            setChecked(4); // 如果当前tab为生活页面，则切换到通讯录 tab
        }
    }

    public void showLife() {
        // add(5, …) needs at least five entries or it throws IndexOutOfBoundsException. With the
        // usual five it appends, giving life index 5, the value hideLife checks.
        tabs.add(5, lifeTab);
        lifeTab.setVisibility(VISIBLE);
    }

    public boolean isCalenderChecked() {
        return calendarTab.isChecked();
    }

    public boolean isTodoChecked() {
        return todoTab.isChecked();
    }

    /*
     * feature: double tap chat tab
     * */
    private GestureDetector gestureDetector;

    public interface OnDoubleTapListener {
        void onDoubleTap();
    }

    private OnDoubleTapListener doubleTapListener;

    public void setDoubleTapListener(OnDoubleTapListener listener) {
        this.doubleTapListener = listener;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // When the detector reports the event as handled, returning true skips the tab's own touch
        // handling for that event, and so its click handling too.
        return gestureDetector.onTouchEvent(event);
    }

    private class ChatGestureDetector extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onDoubleTap(MotionEvent e) {
            // With no listener, the super call returns false, so the tap falls through to normal
            // click handling.
            if (doubleTapListener != null) {
                doubleTapListener.onDoubleTap();
                return true;
            }
            return super.onDoubleTap(e);
        }
    }

    /**
     * Delivered on the main thread; this view registers in the constructor and on each attach, and
     * unregisters in onDetachedFromWindow.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSkinChanged(SkinEvent skinEvent) {
        applySkin();
    }

    private void applySkin() {
        if (MisSkinManager.getSkinAttrs() == MisSkinManager.SkinSYTLE.SIQING) {
            homeTab.setIconDrawable(R.drawable.selector_home_bottom_home_siqing);
            homeTab.setTextColor(getResources().getColorStateList(R.color.bottombar_text_selector_siqing));
            chatTab.setIconDrawable(R.drawable.selector_home_bottom_chat_siqing);
            chatTab.setTextColor(getResources().getColorStateList(R.color.bottombar_text_selector_siqing));
            lifeTab.setIconDrawable(R.drawable.selector_home_bottom_life_siqing);
            lifeTab.setTextColor(getResources().getColorStateList(R.color.bottombar_text_selector_siqing));
            contactTab.setIconDrawable(R.drawable.selector_home_bottom_contact_siqing);
            contactTab.setTextColor(getResources().getColorStateList(R.color.bottombar_text_selector_siqing));
            calendarTab.setIconDrawable(R.drawable.selector_home_bottom_calendar_siqing);
            calendarTab.setTextColor(getResources().getColorStateList(R.color.bottombar_text_selector_siqing));
            todoTab.setTextColor(getResources().getColorStateList(R.color.bottombar_text_selector_siqing));
        } else {
            homeTab.setIconDrawable(R.drawable.selector_home_bottom_home_default);
            chatTab.setIconDrawable(R.drawable.selector_home_bottom_chat_default);
            lifeTab.setIconDrawable(R.drawable.selector_home_bottom_life_default);
            contactTab.setIconDrawable(R.drawable.selector_home_bottom_contact_default);
            // The calendar icon comes from scheduleIcon rather than a fixed drawable, the same
            // source updateScheduleIcon uses.
            calendarTab.setIconDrawable(scheduleIcon.iconRes());
            todoTab.setIconDrawable(R.drawable.selector_home_bottom_todo_default);
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private void applyElevation(Context context) {
        float elevation = getElevation();
        // The negated test also catches NaN. The fallback is the default_elevation dimension, and
        // either value is already in pixels.
        if (!(elevation > 0)) {
            elevation = getResources().getDimensionPixelSize(R.dimen.default_elevation);
        }
        setElevation(elevation);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The constructor has already registered, and EventBus throws when the same subscriber
        // registers twice, so the check prevents that on the first attach and allows registration
        // again after a detach.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // After detaching, skin events are no longer delivered until the view is attached again.
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        // Runs each time the window becomes visible again, so the calendar icon is read again when
        // the screen comes back.
        if (visibility == VISIBLE) {
            updateScheduleIcon();
        }
    }

    public void updateScheduleIcon() {
        // Only the DEFAULT skin uses scheduleIcon; under SIQING the fixed calendar selector set by
        // applySkin is kept.
        if (MisSkinManager.getSkinAttrs() == MisSkinManager.SkinSYTLE.DEFAULT) {
            calendarTab.setIconDrawable(scheduleIcon.iconRes());
        }
    }
}
