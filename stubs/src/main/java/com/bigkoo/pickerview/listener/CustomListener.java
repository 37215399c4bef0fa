// Stand-in for PickerView's (com.contrarywind:Android-PickerView, not served) custom-layout callback:
// the picker hands it the view it inflated from the caller's layout.
package com.bigkoo.pickerview.listener;

import android.view.View;

public interface CustomListener {
    void customLayout(View v);
}
