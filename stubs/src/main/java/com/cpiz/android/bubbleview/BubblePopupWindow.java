// Stand-in for BubbleView's BubblePopupWindow (com.cpiz.android:bubbleview, not served): a popup
// shown next to an anchor with the bubble's arrow towards it, optionally closing itself later.
package com.cpiz.android.bubbleview;

import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

public class BubblePopupWindow extends PopupWindow {
    private final BubbleStyle bubbleView;
    private long cancelLater;
    private boolean cancelOnTouch = true;

    public BubblePopupWindow(View contentView, BubbleStyle bubbleView) {
        super(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        this.bubbleView = bubbleView;
        contentView.setOnClickListener(v -> {
            if (cancelOnTouch) {
                dismiss();
            }
        });
    }

    public void setCancelOnTouch(boolean cancel) {
        cancelOnTouch = cancel;
    }

    public void setCancelOnTouchOutside(boolean cancel) {
        setOutsideTouchable(cancel);
        setFocusable(cancel);
    }

    public void setCancelOnLater(long delayMillis) {
        cancelLater = delayMillis;
    }

    /** Shows the popup below (Up) or above (Down) the anchor, its arrow pointing at it. */
    public void showArrowTo(View anchor, BubbleStyle.ArrowDirection direction) {
        bubbleView.setArrowDirection(direction);
        int yOff = direction == BubbleStyle.ArrowDirection.Down ? -anchor.getHeight() * 2 : 0;
        showAsDropDown(anchor, 0, yOff);
        if (cancelLater > 0) {
            anchor.postDelayed(() -> {
                if (isShowing()) {
                    dismiss();
                }
            }, cancelLater);
        }
    }
}
