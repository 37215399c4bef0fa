/*
 * Wraps a number-only edit field whose length is capped by a single length filter, and hands each
 * edit to one optional listener twice: first the raw change range, then the whole text once the
 * edit is applied. The listener can be swapped at any time, and clearCode goes through the same
 * watcher, so listeners see clearing too.
 */
package com.dortefen.loginsdk.views.widget;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * A digit field of a fixed number of boxes; the listener hears every change and the code.
 */
public class CodeInputView extends AppCompatEditText {

    public interface OnCodeChangeListener {
        void onTextChanged(CharSequence s, int start, int before, int count);

        void onCodeChanged(CharSequence s);
    }

    private OnCodeChangeListener listener;

    public CodeInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setInputType(InputType.TYPE_CLASS_NUMBER);
        // Six boxes by default; setBoxCount replaces every filter on the field, so a maxLength
        // from the layout is dropped here.
        setBoxCount(6);
        // The watcher is added after super(...), so text set from the layout comes before it and
        // reaches no listener.
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (listener != null) {
                    listener.onTextChanged(s, start, before, count);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (listener != null) {
                    listener.onCodeChanged(s);
                }
            }
        });
    }

    public void setVerifyCodeChangeListener(OnCodeChangeListener listener) {
        this.listener = listener;
    }

    public void setBoxCount(int count) {
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(count)});
    }

    public String getTextString() {
        return getText() == null ? "" : getText().toString();
    }

    public void clearCode() {
        setText("");
    }
}
