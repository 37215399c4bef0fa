/*
 * Lays out three equal-width text options, forward, to-do and delete in that order, each calling
 * the matching method of the listener set by setMenuListener. enableBtn turns all of them on or
 * off together and dims them while off.
 */
package com.dortefen.mobile.imkit.chat.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dortefen.mobile.imkit.R;

/**
 * The bar that replaces the input while messages are being picked: forward, make a to-do, delete.
 */
public class ChatMultiOptionFristStepView extends LinearLayout {

    public interface OnClickOptionMenuListener {
        void delOnClick();

        void forwardOnClick();

        void todoOnClick();
    }

    /**
     * Null until setMenuListener; taps are ignored while it is null, because addOption runs an
     * option's action only after checking it.
     */
    private OnClickOptionMenuListener menuListener;

    public ChatMultiOptionFristStepView(Context context) {
        this(context, null);
    }

    public ChatMultiOptionFristStepView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        addOption(R.string.forward, () -> menuListener.forwardOnClick());
        addOption(R.string.imkit_option_todo, () -> menuListener.todoOnClick());
        addOption(R.string.imkit_menu_delete, () -> menuListener.delOnClick());
    }

    public void setMenuListener(OnClickOptionMenuListener listener) {
        menuListener = listener;
    }

    /** The options act only while some messages are picked. */
    public void enableBtn(boolean enable) {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setEnabled(enable);
            // Disabled options are drawn at 40 percent opacity.
            getChildAt(i).setAlpha(enable ? 1f : 0.4f);
        }
    }

    /** Closes what the bar opened: nothing stays open, each option acts at once. */
    public void dismiss() {
    }

    private void addOption(int text, Runnable action) {
        TextView option = new TextView(getContext());
        option.setText(text);
        option.setGravity(Gravity.CENTER);
        // 14 dp top and bottom, converted to pixels and truncated.
        int padding = (int) (14 * getResources().getDisplayMetrics().density);
        option.setPadding(0, padding, 0, padding);
        option.setOnClickListener(v -> {
            if (menuListener != null) {
                action.run();
            }
        });
        // Width 0 with weight 1 gives each of the three options a third of the bar.
        addView(option, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
    }
}
