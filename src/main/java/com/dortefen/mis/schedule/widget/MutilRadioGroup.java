/*
 * Hooks every RadioButton found anywhere below the group once it is inflated, so checking any of
 * them routes to check. check unchecks all other buttons, checks the chosen one, updates the
 * group's own state, and then calls the listener kept here. The updating flag stops the
 * checked-change callbacks fired during that work from re-entering check.
 */
package com.dortefen.mis.schedule.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

/**
 * A radio group whose buttons may sit in rows nested inside it: checking one unchecks the others
 * and tells the group's checked-change listener.
 */
public class MutilRadioGroup extends RadioGroup {

    private OnCheckedChangeListener listener;
    private boolean updating;

    public MutilRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        // Kept here rather than handed to RadioGroup, so only check reports changes.
        this.listener = listener;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Buttons added after inflation are not hooked.
        hook(this);
    }

    private void hook(View view) {
        if (view instanceof RadioButton) {
            ((RadioButton) view).setOnCheckedChangeListener((button, isChecked) -> {
                if (isChecked) check(button.getId());
            });
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) hook(((ViewGroup) view).getChildAt(i));
        }
    }

    @Override
    public void check(int id) {
        // The setChecked call below fires the hooked listener again; this guard ends that nested
        // call.
        if (updating) return;
        updating = true;
        uncheckOthers(this, id);
        View button = findViewById(id);
        if (button instanceof RadioButton) ((RadioButton) button).setChecked(true);
        super.check(id);
        updating = false;
        // Called after the flag is cleared, once for each check call, even if the id was already
        // checked; NO_ID is not reported.
        if (listener != null && id != View.NO_ID) listener.onCheckedChanged(this, id);
    }

    private void uncheckOthers(View view, int id) {
        if (view instanceof RadioButton) {
            if (view.getId() != id) ((RadioButton) view).setChecked(false);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) uncheckOthers(((ViewGroup) view).getChildAt(i), id);
        }
    }
}
