package com.dortefen.mobile.imkit.utils;

import android.text.InputFilter;

/** The note sent with a forward: at most MAX_LENGTH characters. */
public class ForwardInputFilter extends InputFilter.LengthFilter {

    public static final int MAX_LENGTH = 500;

    public ForwardInputFilter() {
        super(MAX_LENGTH);
    }
}
