// Stand-in for PickerView's (not served) confirm callback of the time picker (callers pass null).
package com.bigkoo.pickerview.listener;

import android.view.View;

import java.util.Date;

public interface OnTimeSelectListener {
    void onTimeSelect(Date date, View v);
}
