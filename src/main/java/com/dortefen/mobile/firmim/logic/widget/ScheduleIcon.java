/*
 * Supplies the tab-bar schedule icon that matches today's day of the month, either as a raw
 * resource id in one style or as a single drawable that switches images by view state. Two
 * parallel 31-entry tables hold the unchecked and checked images. Each method reads the current
 * date itself, subtracts one and uses the result as the index, so the 1st maps to entry 0 and the
 * 31st to entry 30. Nothing is cached, so the icon follows the date at the moment of each call.
 */
package com.dortefen.mobile.firmim.logic.widget;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

import com.dortefen.mobile.base.app.BaseApplication;
import com.dortefen.mobile.firmim.R;

import java.util.Calendar;

public class ScheduleIcon {
    /**
     * Position i holds the unchecked image for day i + 1; the order must match checkedResIds entry
     * for entry, because both tables are read with the same index.
     */
    private static int[] uncheckedResIds = {
            R.mipmap.icon_home_tabbar_schedule_unchecked_01,
            R.mipmap.icon_home_tabbar_schedule_unchecked_02,
            R.mipmap.icon_home_tabbar_schedule_unchecked_03,
            R.mipmap.icon_home_tabbar_schedule_unchecked_04,
            R.mipmap.icon_home_tabbar_schedule_unchecked_05,
            R.mipmap.icon_home_tabbar_schedule_unchecked_06,
            R.mipmap.icon_home_tabbar_schedule_unchecked_07,
            R.mipmap.icon_home_tabbar_schedule_unchecked_08,
            R.mipmap.icon_home_tabbar_schedule_unchecked_09,
            R.mipmap.icon_home_tabbar_schedule_unchecked_10,
            R.mipmap.icon_home_tabbar_schedule_unchecked_11,
            R.mipmap.icon_home_tabbar_schedule_unchecked_12,
            R.mipmap.icon_home_tabbar_schedule_unchecked_13,
            R.mipmap.icon_home_tabbar_schedule_unchecked_14,
            R.mipmap.icon_home_tabbar_schedule_unchecked_15,
            R.mipmap.icon_home_tabbar_schedule_unchecked_16,
            R.mipmap.icon_home_tabbar_schedule_unchecked_17,
            R.mipmap.icon_home_tabbar_schedule_unchecked_18,
            R.mipmap.icon_home_tabbar_schedule_unchecked_19,
            R.mipmap.icon_home_tabbar_schedule_unchecked_20,
            R.mipmap.icon_home_tabbar_schedule_unchecked_21,
            R.mipmap.icon_home_tabbar_schedule_unchecked_22,
            R.mipmap.icon_home_tabbar_schedule_unchecked_23,
            R.mipmap.icon_home_tabbar_schedule_unchecked_24,
            R.mipmap.icon_home_tabbar_schedule_unchecked_25,
            R.mipmap.icon_home_tabbar_schedule_unchecked_26,
            R.mipmap.icon_home_tabbar_schedule_unchecked_27,
            R.mipmap.icon_home_tabbar_schedule_unchecked_28,
            R.mipmap.icon_home_tabbar_schedule_unchecked_29,
            R.mipmap.icon_home_tabbar_schedule_unchecked_30,
            R.mipmap.icon_home_tabbar_schedule_unchecked_31};

    /**
     * Checked images in the same day order as uncheckedResIds; 31 entries cover the largest value
     * Calendar.DATE can return.
     */
    private static int[] checkedResIds = {
            R.mipmap.icon_home_tabbar_schedule_checked_01,
            R.mipmap.icon_home_tabbar_schedule_checked_02,
            R.mipmap.icon_home_tabbar_schedule_checked_03,
            R.mipmap.icon_home_tabbar_schedule_checked_04,
            R.mipmap.icon_home_tabbar_schedule_checked_05,
            R.mipmap.icon_home_tabbar_schedule_checked_06,
            R.mipmap.icon_home_tabbar_schedule_checked_07,
            R.mipmap.icon_home_tabbar_schedule_checked_08,
            R.mipmap.icon_home_tabbar_schedule_checked_09,
            R.mipmap.icon_home_tabbar_schedule_checked_10,
            R.mipmap.icon_home_tabbar_schedule_checked_11,
            R.mipmap.icon_home_tabbar_schedule_checked_12,
            R.mipmap.icon_home_tabbar_schedule_checked_13,
            R.mipmap.icon_home_tabbar_schedule_checked_14,
            R.mipmap.icon_home_tabbar_schedule_checked_15,
            R.mipmap.icon_home_tabbar_schedule_checked_16,
            R.mipmap.icon_home_tabbar_schedule_checked_17,
            R.mipmap.icon_home_tabbar_schedule_checked_18,
            R.mipmap.icon_home_tabbar_schedule_checked_19,
            R.mipmap.icon_home_tabbar_schedule_checked_20,
            R.mipmap.icon_home_tabbar_schedule_checked_21,
            R.mipmap.icon_home_tabbar_schedule_checked_22,
            R.mipmap.icon_home_tabbar_schedule_checked_23,
            R.mipmap.icon_home_tabbar_schedule_checked_24,
            R.mipmap.icon_home_tabbar_schedule_checked_25,
            R.mipmap.icon_home_tabbar_schedule_checked_26,
            R.mipmap.icon_home_tabbar_schedule_checked_27,
            R.mipmap.icon_home_tabbar_schedule_checked_28,
            R.mipmap.icon_home_tabbar_schedule_checked_29,
            R.mipmap.icon_home_tabbar_schedule_checked_30,
            R.mipmap.icon_home_tabbar_schedule_checked_31};

    public int checkedResId() {
        // Calendar.DATE is the day of the month in the default time zone, 1 to 31, so subtracting
        // one gives a valid index: on the 15th, index 14 selects the _15 image.
        int day = Calendar.getInstance().get(Calendar.DATE);
        int index = day - 1;
        return checkedResIds[index];
    }

    public Drawable iconRes() {
        StateListDrawable stateListDrawable = new StateListDrawable();
        // Resources come from the application context, so no view or activity is needed to build
        // the icon.
        Resources resources = BaseApplication.getAppContext().getResources();
        // The day is read separately from checkedResId and unCheckedResId, so calls made on either
        // side of midnight can return images for different days.
        int day = Calendar.getInstance().get(Calendar.DATE);
        int index = day - 1;
        int unCheckedId = uncheckedResIds[index];
        int checkedId = checkedResIds[index];
        // StateListDrawable uses the first entry whose states all match. A selected view therefore
        // takes the checked image whether or not it is also checked, and a checked but unselected
        // view takes it from the second entry. The last entry, with both states negated, matches
        // only when neither is set, so every combination resolves to exactly one image.
        stateListDrawable.addState(new int[]{android.R.attr.state_selected},
                resources.getDrawable(checkedId));
        stateListDrawable.addState(new int[]{android.R.attr.state_checked},
                resources.getDrawable(checkedId));
        stateListDrawable.addState(new int[]{-android.R.attr.state_checked,
                        -android.R.attr.state_selected},
                resources.getDrawable(unCheckedId));
        return stateListDrawable;
    }

    public int unCheckedResId() {
        // Same day-to-index rule as checkedResId, read from the unchecked table.
        int day = Calendar.getInstance().get(Calendar.DATE);
        int index = day - 1;
        return uncheckedResIds[index];
    }
}
