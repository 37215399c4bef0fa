package com.dortefen.mobile.imkit.chat.detail.notice;

import android.text.InputFilter;

/** Caps the text at a number of characters: what is typed past it is cut off. */
public class MaxTextLengthFilter extends InputFilter.LengthFilter {
    public MaxTextLengthFilter(int max) {
        super(max);
    }
}
