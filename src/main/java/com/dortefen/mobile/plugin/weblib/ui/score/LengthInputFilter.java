/*
 * Limits a text field to a fixed number of UTF-16 chars. Input is cut to the room left, never
 * between a surrogate pair, and a toast warns once the field is already full.
 */
package com.dortefen.mobile.plugin.weblib.ui.score;

import android.text.InputFilter;
import android.text.Spanned;
import android.widget.Toast;

import com.dortefen.mobile.base.app.BaseApplication;

public class LengthInputFilter implements InputFilter {


    private final int mMax;


    public LengthInputFilter(int max) {
        this.mMax = max;
    }


    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart,
                               int dend) {

        // keep is the room left after the replaced range: with max 100, 98 chars present and none
        // replaced, keep is 2, so pasting "abcde" inserts "ab".
        int keep = mMax - (dest.length() - (dend - dstart));

        if (keep <= 0) {
            Toast.makeText(BaseApplication.getAppContext(), "字数不能超过" + mMax, Toast.LENGTH_SHORT).show();
            return "";
        } else if (keep >= end - start) {
            return null; // keep original
        } else {

            keep += start;
            if (Character.isHighSurrogate(source.charAt(keep - 1))) {
                --keep;

                if (keep == start) {

                    return "";
                }
            }
            return source.subSequence(start, keep);
        }

    }


}
