// Stand-in for PickerView's (not served) dismiss callback; it gets the picker that closed.
package com.bigkoo.pickerview.listener;

public interface OnDismissListener {
    void onDismiss(Object o);
}
