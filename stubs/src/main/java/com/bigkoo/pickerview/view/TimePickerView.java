// Stand-in for PickerView's (not served) time picker: the caller's layout holds wheels named year,
// month, day, hour, min and second; the ones its type shows get number items (hour and minute from
// 0, month and day from 1), are set from setDate, and each turn reports the date they make (a
// wheel whose adapter the caller replaced keeps the date's own field).
package com.bigkoo.pickerview.view;

import android.content.Context;
import android.view.View;

import com.bigkoo.pickerview.listener.CustomListener;
import com.contrarywind.adapter.WheelAdapter;
import com.contrarywind.view.WheelView;

import java.util.Calendar;
import java.util.Date;

public class TimePickerView extends BasePickerView {

    /** The custom-layout callback under the picker's own name. */
    public interface CustomLayoutListener extends CustomListener {
    }

    /** The change callback under the picker's own name. */
    public interface OnTimeSelectChangeListener extends com.bigkoo.pickerview.listener.OnTimeSelectChangeListener {
    }

    private static final String[] NAMES = {"year", "month", "day", "hour", "min", "second"};
    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};
    private final WheelView[] wheels = new WheelView[6];
    private final NumberAdapter[] adapters = new NumberAdapter[6];
    private final Calendar date = Calendar.getInstance();
    private final com.bigkoo.pickerview.listener.OnTimeSelectChangeListener changeListener;

    public TimePickerView(Context context, int layoutRes, CustomListener customListener, boolean outSideCancelable,
                          boolean[] type, com.bigkoo.pickerview.listener.OnTimeSelectChangeListener changeListener) {
        super(context, layoutRes, null, outSideCancelable);
        this.changeListener = changeListener;
        for (int i = 0; i < 6; i++) {
            wheels[i] = wheel(NAMES[i]);
            if (wheels[i] == null) {
                continue;
            }
            boolean shown = type == null || type[i];
            wheels[i].setVisibility(shown ? View.VISIBLE : View.GONE);
            int from = i == 0 ? 1900 : (i == 1 || i == 2 ? 1 : 0);
            int to = i == 0 ? 2100 : (i == 1 ? 12 : (i == 2 ? 31 : (i == 3 ? 23 : 59)));
            adapters[i] = new NumberAdapter(from, to);
            wheels[i].setAdapter(adapters[i]);
            wheels[i].setOnItemSelectedListener(index -> onWheelTurned());
        }
        if (customListener != null) {
            customListener.customLayout(contentView);
        }
    }

    public void setDate(Calendar calendar) {
        if (calendar != null) {
            date.setTimeInMillis(calendar.getTimeInMillis());
        }
        for (int i = 0; i < 6; i++) {
            if (wheels[i] != null && wheels[i].getAdapter() == adapters[i]) {
                int value = date.get(FIELDS[i]) + (i == 1 ? 1 : 0);
                wheels[i].setCurrentItem(adapters[i].indexOf(value));
            }
        }
    }

    private void onWheelTurned() {
        for (int i = 0; i < 6; i++) {
            if (wheels[i] != null && wheels[i].getAdapter() == adapters[i] && wheels[i].getVisibility() == View.VISIBLE) {
                int value = adapters[i].getItem(wheels[i].getCurrentItem());
                date.set(FIELDS[i], i == 1 ? value - 1 : value);
            }
        }
        if (changeListener != null) {
            changeListener.onTimeSelectChanged(new Date(date.getTimeInMillis()));
        }
    }

    static class NumberAdapter implements WheelAdapter<Integer> {
        private final int from;
        private final int to;

        NumberAdapter(int from, int to) {
            this.from = from;
            this.to = to;
        }

        @Override
        public int getItemsCount() {
            return to - from + 1;
        }

        @Override
        public Integer getItem(int index) {
            return from + index;
        }

        @Override
        public int indexOf(Integer o) {
            return o == null || o < from || o > to ? -1 : o - from;
        }
    }
}
