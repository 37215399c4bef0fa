// Stand-in for PickerView's (not served) two-level options picker: wheel "options1" lists the first
// level, wheel "options2" the second level of the item chosen on the first.
package com.bigkoo.pickerview.view;

import android.content.Context;

import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectChangeListener;
import com.contrarywind.adapter.WheelAdapter;
import com.contrarywind.view.WheelView;

import java.util.List;

public class OptionsPickerView<T> extends BasePickerView {

    private final WheelView options1;
    private final WheelView options2;
    private final OnOptionsSelectChangeListener changeListener;
    private List<List<T>> secondLevel;
    private int select1;
    private int select2;

    public OptionsPickerView(Context context, int layoutRes, CustomListener customListener, boolean outSideCancelable,
                             OnOptionsSelectChangeListener changeListener, int select1, int select2) {
        super(context, layoutRes, customListener, outSideCancelable);
        this.changeListener = changeListener;
        this.select1 = select1;
        this.select2 = select2;
        options1 = wheel("options1");
        options2 = wheel("options2");
    }

    /**
     * Takes only two levels; PickerView also offers a three-level setPicker that fills a third
     * wheel.
     */
    public void setPicker(List<T> first, List<List<T>> second) {
        this.secondLevel = second;
        if (options1 == null) {
            return;
        }
        options1.setAdapter(new ListAdapter<>(first));
        options1.setCurrentItem(select1);
        fillSecond(options1.getCurrentItem());
        if (options2 != null) {
            options2.setCurrentItem(select2);
            options2.setOnItemSelectedListener(index -> notifyChange());
        }
        options1.setOnItemSelectedListener(index -> {
            fillSecond(index);
            notifyChange();
        });
    }

    private void fillSecond(int first) {
        if (options2 != null && secondLevel != null && first >= 0 && first < secondLevel.size()) {
            options2.setAdapter(new ListAdapter<>(secondLevel.get(first)));
        }
    }

    private void notifyChange() {
        if (changeListener != null) {
            // The third index is always 0 here, where PickerView reports the third wheel's
            // position.
            changeListener.onOptionsSelectChanged(options1.getCurrentItem(),
                    options2 == null ? 0 : options2.getCurrentItem(), 0);
        }
    }

    public void setSelectOptions(int option1, int option2) {
        select1 = option1;
        select2 = option2;
        if (options1 != null && options1.getAdapter() != null) {
            options1.setCurrentItem(option1);
            fillSecond(options1.getCurrentItem());
            if (options2 != null) {
                options2.setCurrentItem(option2);
            }
        }
    }

    static class ListAdapter<T> implements WheelAdapter<T> {
        private final List<T> items;

        ListAdapter(List<T> items) {
            this.items = items;
        }

        @Override
        public int getItemsCount() {
            return items == null ? 0 : items.size();
        }

        @Override
        public T getItem(int index) {
            return items.get(index);
        }

        @Override
        public int indexOf(T o) {
            return items.indexOf(o);
        }
    }
}
