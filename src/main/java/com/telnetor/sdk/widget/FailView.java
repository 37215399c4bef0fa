/*
 * Error panel with a single finish button, whose click is forwarded to an optional listener. Both
 * constructors inflate the layout into the view itself and wire the button, and onClick calls
 * onFinish only for that button's id.
 */
package com.telnetor.sdk.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.telnetor.sdk.R;

public class FailView extends LinearLayout implements View.OnClickListener {
    private OnEventClickListener eventListener;
    private Button finishButton;

    public FailView(Context context) {
        super(context);
        init(context);
    }

    public FailView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Inflating with this as the root attaches the layout's children directly, so the finish
     * button is found inside this view.
     */
    private void init(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.pay58sdk_fail_view, this);
        finishButton = view.findViewById(R.id.pay58sdk_fail_finish);
        finishButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() != R.id.pay58sdk_fail_finish) {
            return;
        }

        // When no listener has been set, the click is ignored.
        if (eventListener != null) {
            eventListener.onFinish();
        }
    }

    public void setOnEventListener(OnEventClickListener listener) {
        this.eventListener = listener;
    }


    public interface OnEventClickListener {
        void onFinish();
    }
}
