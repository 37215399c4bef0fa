/*
 * Moves the points of a spring view between the first four bubbles as a horizontal offset is
 * dragged across them, and tints those points with bubble colours. setBubbles must run first: it
 * keeps the bubble list and caches the x of bubbles 0 to 3 as segment borders. onDrag then takes
 * one of two paths chosen by the expanding flag. Pulling pairs the pull point with the higher
 * bubble of each segment until the offset reaches the fourth border, which sets the flag.
 * Retracting reverses each pair until the offset falls to the first border, which clears the flag.
 */
package com.dortefen.mobile.firmim.logic.widget.bubble;

import android.animation.ValueAnimator;
import android.view.animation.LinearInterpolator;

import java.util.ArrayList;

class BubbleState {
    private Point footPoint;
    private Point headPoint;
    private Point pullPoint;

    /**
     * Segment borders: the x of bubbles 0 to 3, cached by setBubbles.
     */
    private float anchorX0;
    private float anchorX1;
    private float anchorX2;
    private float anchorX3;
    private ArrayList<BubbleView> bubbleViews;
    /**
     * False while pulling, true once the offset has reached anchorX3; onDrag uses it to choose
     * between pulling and retracting.
     */
    private boolean expanding;
    private ValueAnimator colorAnimator;

    /**
     * The foot, head and pull points come from the spring view once, here; this class only changes
     * their x and colour afterwards.
     */
    BubbleState(SpringView springView) {
        this.footPoint = springView.getFootPoint();
        this.headPoint = springView.getHeadPoint();
        this.pullPoint = springView.getPullPoint();
    }

    private void retractByOffset(float bubbleOffsetX) {
        // Retracting reverses each pair: with borders at 0, 100, 200 and 300, an offset of 150
        // puts the pull point on bubble 1 and the foot point on bubble 2. An offset at or past the
        // last border matches no branch and changes nothing.
        if (anchorX0 < bubbleOffsetX && bubbleOffsetX < anchorX1) {
            applyRetractStage0();
        } else if (anchorX1 <= bubbleOffsetX && bubbleOffsetX < anchorX2) {
            applyRetractStage1();
        } else if (anchorX2 <= bubbleOffsetX && bubbleOffsetX < anchorX3) {
            applyRetractStage2();
        } else if (bubbleOffsetX <= anchorX0) {
            // Falling to the first border parks both points on bubble 0 and lets the next drag
            // pull again.
            applyRestState();
            expanding = false;
        }
    }

    /**
     * 动画改变颜色
     */
    private void animateColor(int fromValue, int toValue) {
        // A request made while a colour animation is running is dropped, not queued. Otherwise a
        // 1800 ms linear fade, interpolated in HSV, writes each frame's colour into the head
        // point.
        if (colorAnimator != null && colorAnimator.isRunning()) {
            return;
        }
        colorAnimator = ValueAnimator.ofInt(fromValue, toValue);
        colorAnimator.setDuration(1800);
        colorAnimator.setInterpolator(new LinearInterpolator());
        colorAnimator.setEvaluator(HsvEvaluator.getInstance());
        colorAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int color = (int) animation.getAnimatedValue();
                headPoint.setColor(color);
            }
        });
        colorAnimator.start();
    }

    private void pullByOffset(float bubbleOffsetX) {
        // With borders at 0, 100, 200 and 300, an offset of 150 falls in the second segment and
        // puts the pull point on bubble 2 and the foot point on bubble 1.
        if (anchorX0 < bubbleOffsetX && bubbleOffsetX < anchorX1) {
            applyPullStage0();
        } else if (anchorX1 <= bubbleOffsetX && bubbleOffsetX < anchorX2) {
            applyPullStage1();
        } else if (anchorX2 <= bubbleOffsetX && bubbleOffsetX < anchorX3) {
            applyPullStage2();
        } else if (bubbleOffsetX >= anchorX3) {
            applyPullStage3();
            expanding = true;
        }

    }

    private void updatePullColors(BubbleView start, BubbleView end) {
        updateHeadColor(start, end);
        // The head colour is updated on every call, but the pull and foot colours change together
        // and only when the pull point's colour differs from the start bubble's.
        if (start.getBubbleColor() == pullPoint.getColor()) {
            return;
        }
        pullPoint.setColor(start.getBubbleColor());
        footPoint.setColor(end.getBubbleColor());
    }

    private void updateHeadColor(BubbleView start, BubbleView end) {
        // The head takes the end bubble's colour once it is within its own radius of that bubble's
        // x, and otherwise takes the start bubble's colour.
        if (Math.abs(headPoint.getX() - end.getBubbleX()) > headPoint.getRadius()) {
            headPoint.setColor(start.getBubbleColor());
        } else {
            headPoint.setColor(end.getBubbleColor());
        }
    }

    private void updatePositions(BubbleView start, BubbleView end) {
        updatePullX(start, end);
        updatePullColors(start, end);
    }

    private void updatePullX(BubbleView start, BubbleView end) {
        // The foot x moves only together with the pull x, so when the pull point already sits on
        // the start bubble the foot keeps its x even if the end bubble has changed.
        if (start.getBubbleX() == pullPoint.getX()) {
            return;
        }
        pullPoint.setX(start.getBubbleX());
        footPoint.setX(end.getBubbleX());
    }

    private void applyPullStage0() {
        BubbleView anchor0 = bubbleViews.get(0);
        BubbleView anchor1 = bubbleViews.get(1);
        updatePositions(anchor1, anchor0);
    }

    private void applyPullStage1() {
        BubbleView anchor1 = bubbleViews.get(1);
        BubbleView anchor2 = bubbleViews.get(2);
        updatePositions(anchor2, anchor1);
    }

    private void applyPullStage2() {
        BubbleView anchor2 = bubbleViews.get(2);
        BubbleView anchor3 = bubbleViews.get(3);
        updatePositions(anchor3, anchor2);
    }

    private void applyPullStage3() {
        BubbleView anchor3 = bubbleViews.get(3);
        updatePositions(anchor3, anchor3);
    }

    private void applyRetractStage2() {
        BubbleView anchor2 = bubbleViews.get(2);
        BubbleView anchor3 = bubbleViews.get(3);
        updatePositions(anchor2, anchor3);
    }

    private void applyRetractStage1() {
        BubbleView anchor1 = bubbleViews.get(1);
        BubbleView anchor2 = bubbleViews.get(2);
        updatePositions(anchor1, anchor2);
    }

    private void applyRetractStage0() {
        BubbleView anchor0 = bubbleViews.get(0);
        BubbleView anchor1 = bubbleViews.get(1);
        updatePositions(anchor0, anchor1);
    }

    private void applyRestState() {
        BubbleView anchor0 = bubbleViews.get(0);
        updatePositions(anchor0, anchor0);
    }

    /**
     * Places the points as the first pull segment does, without touching the expanding flag.
     */
    void pullToStart() {
        applyPullStage0();
    }

    void setBubbles(ArrayList<BubbleView> bubbleViews) {
        this.bubbleViews = bubbleViews;
        // Needs at least four bubbles. The list reference itself is kept, so later changes to that
        // list are seen by the stage methods, while the border values stay as cached here.
        this.anchorX0 = bubbleViews.get(0).getBubbleX();
        this.anchorX1 = bubbleViews.get(1).getBubbleX();
        this.anchorX2 = bubbleViews.get(2).getBubbleX();
        this.anchorX3 = bubbleViews.get(3).getBubbleX();
    }

    void onDrag(float bubbleOffsetX) {
        if (expanding) {
            retractByOffset(bubbleOffsetX);
        } else {
            pullByOffset(bubbleOffsetX);
        }
    }

}
