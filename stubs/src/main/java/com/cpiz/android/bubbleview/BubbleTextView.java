// Stand-in for BubbleView's BubbleTextView (com.cpiz.android:bubbleview, not served): a TextView
// that remembers which side its arrow points to.
package com.cpiz.android.bubbleview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class BubbleTextView extends TextView implements BubbleStyle {
    private ArrowDirection arrowDirection = ArrowDirection.None;

    public BubbleTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setArrowDirection(ArrowDirection direction) {
        arrowDirection = direction;
    }

    public ArrowDirection getArrowDirection() {
        return arrowDirection;
    }
}
