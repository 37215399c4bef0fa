package com.dortefen.mobile.firmim.logic.widget.bubble;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.util.ArrayList;

/**
 * The refresh header's four bubbles in a row, with the spring that jumps from one to the next
 * while refreshing. The interval (the gap between bubbles) follows the pull; BubbleState moves
 * the spring's points and colours as the head passes each bubble.
 */
public class BubbleContainer extends FrameLayout {
    private static final int[] COLORS = {0xFF42A5F5, 0xFF66BB6A, 0xFFFFCA28, 0xFFEF5350};
    private static final float RADIUS = 8f;

    private final ArrayList<BubbleView> bubbleViews = new ArrayList<>();
    private final SpringView springView;
    private final BubbleState bubbleState;
    private ValueAnimator animator;
    private int interval;

    public BubbleContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        for (int color : COLORS) {
            BubbleView bubble = new BubbleView(context, color);
            bubbleViews.add(bubble);
            addView(bubble, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        springView = new SpringView(context, 0, RADIUS, COLORS[0]);
        addView(springView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        bubbleState = new BubbleState(springView);
        layoutBubbles();
    }

    /**
     * Spreads the bubbles by the given gap (negative gaps close them up).
     */
    public void setBubbleInterval(int interval) {
        this.interval = Math.max(0, interval);
        layoutBubbles();
    }

    /**
     * Runs the spring's head from the first bubble to the last and back, over and over.
     */
    public void startBubbleAnimation() {
        stopAnimation();
        float start = bubbleViews.get(0).getBubbleX();
        float end = bubbleViews.get(bubbleViews.size() - 1).getBubbleX();
        animator = ValueAnimator.ofFloat(start, end);
        animator.setDuration(900);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setRepeatMode(ValueAnimator.REVERSE);
        animator.addUpdateListener(animation -> {
            float x = (float) animation.getAnimatedValue();
            springView.getHeadPoint().setX(x);
            bubbleState.onDrag(x);
            springView.invalidate();
        });
        bubbleState.pullToStart();
        animator.start();
    }

    public void stopAnimation() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
    }

    /**
     * Puts the spring back on the first bubble.
     */
    public void reset() {
        layoutBubbles();
    }

    private void layoutBubbles() {
        float gap = RADIUS * 3 + interval;
        float first = -gap * (bubbleViews.size() - 1) / 2f;
        for (int i = 0; i < bubbleViews.size(); i++) {
            bubbleViews.get(i).setBubbleX(first + gap * i);
        }
        bubbleState.setBubbles(bubbleViews);
        springView.getHeadPoint().setX(first);
        springView.getFootPoint().setX(first);
        springView.getPullPoint().setX(first);
        springView.invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Bubble x values are from the centre; the children draw from their left edge.
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setTranslationX(w / 2f);
            getChildAt(i).setTranslationY(0);
        }
        springView.setTranslationY(h / 2f);
    }
}
