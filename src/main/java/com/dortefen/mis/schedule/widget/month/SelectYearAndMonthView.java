/*
 * Shows a popup for choosing a year on a wheel and a month from twelve radio buttons, and reports
 * each change through OnDateChangeListener with a zero-based month. The constructor inflates the
 * content view once, while the PopupWindow is built lazily on the first showAsDropDown, so style
 * and dim options set before that first show take effect. mYear and mMonth (one-based) hold the
 * selection and are shared by both listeners and by selectYearAndMonth. When dimming is on, the
 * host window's alpha fades down on show and back up on dismiss.
 */
package com.dortefen.mis.schedule.widget.month;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.RadioButton;

import com.dortefen.mis.schedule.R;
import com.dortefen.mis.schedule.widget.MutilRadioGroup;
import com.dortefen.mobile.lib.analysis.AnalysisCenter;

import java.util.ArrayList;
import java.util.Calendar;

public class SelectYearAndMonthView {
    private static final int DEFAULT_ANIM_STYLE = R.style.SelectYearStyle;

    private Activity mContext;
    private PopupWindow mPopupWindow;
    private View content;

    private YearWheelView mYearWheel;
    private MutilRadioGroup mMonthGroup;

    /**
     * Indexed by zero-based month, so ids[0] is month_1.
     */
    private int[] ids = new int[]{
            R.id.month_1, R.id.month_2, R.id.month_3, R.id.month_4,
            R.id.month_5, R.id.month_6, R.id.month_7, R.id.month_8,
            R.id.month_9, R.id.month_10, R.id.month_11, R.id.month_12,
    };

    private ArrayList<String> mYearList = new ArrayList<>();
    private OnDateChangeListener mDateChangeListener;

    private int mYear, mMonth;
    /**
     * The wheel's year range is inclusive: 38 entries from 2000 through 2037.
     */
    private int mStartYear = 2000;
    private int mEndYear = 2037;

    private boolean needAnimationStyle = true;
    private boolean dimBackground = true;
    /**
     * Window alpha used while the background is dimmed.
     */
    private float alpha = 0.75f;

    private int animationStyle;

    public SelectYearAndMonthView(Activity context) {
        this.mContext = context;
        init();
    }

    private void getPopupWindow() {
        mPopupWindow = new PopupWindow(mContext);
        mPopupWindow.setContentView(content);
        mPopupWindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        mPopupWindow.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        if (needAnimationStyle) {
            // A style of zero or less falls back to the default animation.
            mPopupWindow.setAnimationStyle(animationStyle <= 0 ? DEFAULT_ANIM_STYLE : animationStyle);
        }
        mPopupWindow.setFocusable(true);
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setBackgroundDrawable(new ColorDrawable());
        mPopupWindow.setOnDismissListener(() -> {
            if (dimBackground) {
                // Fades the host window back from 0.75 to fully opaque over 300 ms.
                setBackgroundAlpha(alpha, 1f, 300);
            }
        });
    }

    private void init() {
        content = LayoutInflater.from(mContext).inflate(R.layout.schedule_select_year_popup, null);
        mYearWheel = content.findViewById(R.id.select_year_recycler);
        mMonthGroup = content.findViewById(R.id.select_month_recycler);
        // The wheel starts on the current year; for 2024 the index is 2024 - 2000 = 24.
        mYear = Calendar.getInstance().get(Calendar.YEAR);
        for (int i = mStartYear; i <= mEndYear; i++) {
            mYearList.add(i + "年");
        }
        mYearWheel.setItems(mYearList);
        mYearWheel.selectIndex(mYear - mStartYear);

        mYearWheel.setOnWheelItemSelectedListener(new YearWheelView.OnWheelItemSelectedListener() {
            @Override
            public void onWheelItemChanged(YearWheelView wheelView, int position) {
            }

            @Override
            public void onWheelItemSelected(YearWheelView wheelView, int position) {
                // Drops the one-character suffix appended in init, turning the entry back into the
                // year number.
                String sY = mYearList.get(position).substring(0, mYearList.get(position).length() - 1);
                mYear = Integer.parseInt(sY);
                if (mDateChangeListener != null) {
                    // The stored month is one-based, so subtracting one gives the listener a
                    // zero-based month.
                    mDateChangeListener.onDateChange(mYear, mMonth - 1);
                }
            }
        });

        mMonthGroup.setOnCheckedChangeListener((group, checkedId) -> {
            RadioButton child = group.findViewById(checkedId);
            String sM = child.getText().toString();
            // The label's last character is dropped and the rest is parsed as the one-based month
            // number.
            mMonth = Integer.parseInt(sM.substring(0, sM.length() - 1));

            AnalysisCenter.onEvent(mContext, "schedule_fast_select_month_selected");
            if (mDateChangeListener != null) {
                mDateChangeListener.onDateChange(mYear, mMonth - 1);
            }
        });
    }

    private void setBackgroundAlpha(float from, float to, int duration) {
        // The same LayoutParams object is changed on every animation frame and written back, so
        // each update sets the window's alpha.
        WindowManager.LayoutParams lp = mContext.getWindow().getAttributes();
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(from, to);
        valueAnimator.setDuration(duration);
        valueAnimator.addUpdateListener(animation -> {
            lp.alpha = (float) animation.getAnimatedValue();
            mContext.getWindow().setAttributes(lp);
        });
        valueAnimator.start();
    }

    public SelectYearAndMonthView dimBackground(boolean dim) {
        dimBackground = dim;
        return this;
    }

    public void dismiss() {
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }
    }

    public SelectYearAndMonthView needAnimationStyle(boolean needAnimation) {
        this.needAnimationStyle = needAnimation;
        return this;
    }

    public void selectYearAndMonth(int year, int month) {
        if (mMonthGroup != null) {
            // month is zero-based here: 0 checks month_1.
            mMonthGroup.check(ids[month]);
        }
        if (mYearWheel != null) {
            for (int i = 0; i < mYearList.size(); i++) {
                // Matches by substring, so year 2024 selects the entry built from 2024 plus its
                // suffix; a year outside 2000 to 2037 leaves the wheel where it was.
                if (mYearList.get(i).contains(year + "")) {
                    mYearWheel.selectIndex(i);
                    break;
                }
            }
        }
        // Stored one-based, so selectYearAndMonth(2024, 0) leaves mMonth at 1 and later callbacks
        // report month 0.
        mMonth = month + 1;
        mYear = year;
    }

    public SelectYearAndMonthView setAnimationStyle(int animationStyle) {
        this.animationStyle = animationStyle;
        return this;
    }

    public SelectYearAndMonthView setOnDateChangeListener(OnDateChangeListener listener) {
        mDateChangeListener = listener;
        return this;
    }

    public SelectYearAndMonthView showAsDropDown(View anchor) {
        return showAsDropDown(anchor, 0, 0);
    }

    public SelectYearAndMonthView showAsDropDown(View anchor, int xOff, int yOff) {
        if (mPopupWindow == null) {
            getPopupWindow();
        }

        if (!mPopupWindow.isShowing()) {
            // From API 24 the popup is placed in the decor view at the anchor's bottom edge in
            // window coordinates, and yOff is not used; older versions drop down from the anchor
            // with both offsets.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                int[] location = new int[2];
                anchor.getLocationInWindow(location);
                mPopupWindow.showAtLocation(mContext.getWindow().getDecorView(), Gravity.TOP | Gravity.CENTER, xOff, location[1] + anchor.getHeight());
            } else {
                mPopupWindow.showAsDropDown(anchor, xOff, yOff, Gravity.TOP | Gravity.CENTER);
            }
            if (dimBackground) {
                // Dims the host window from opaque to 0.75 over 240 ms.
                setBackgroundAlpha(1f, alpha, 240);
            }
        }
        return this;
    }
}
