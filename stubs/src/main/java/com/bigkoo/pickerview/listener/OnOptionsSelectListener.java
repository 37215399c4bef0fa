// Stand-in for PickerView's (not served) confirm callback of the options picker (callers pass null).
package com.bigkoo.pickerview.listener;

import android.view.View;

public interface OnOptionsSelectListener {
    void onOptionsSelect(int options1, int options2, int options3, View v);
}
