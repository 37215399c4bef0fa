/*
 * Extends ScrollView and first passes its touch events to its only child, a ScheduleLayout, so the
 * layout can detect taps, long presses and movement. It then scrolls as normal.
 */
package com.dortefen.mis.schedule.view.day;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class ScheduleScrollView extends ScrollView{
	
	private static final String TAG = ScheduleScrollView.class.getSimpleName();
	private float mLastX;
	private float mLastY;

	public ScheduleScrollView(Context context) {
		this(context, null);
	}

	public ScheduleScrollView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ScheduleScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The cast requires the first child to be a ScheduleLayout.
		ScheduleLayout child = (ScheduleLayout) getChildAt(0);
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastX = event.getX();
			mLastY = event.getY();
			child.onTouchEvent(event);
			break;
		case MotionEvent.ACTION_MOVE:
			float xMoved = Math.abs(event.getX() - mLastX);
			float yMoved = Math.abs(event.getY() - mLastY);
			// A move is forwarded only after more than 3 px on either axis, which cancels the
			// layout's pending long-press message; smaller jitter keeps it pending.
			if (yMoved > 3 || xMoved > 3) {
				child.onTouchEvent(event);
			}
			break;
		case MotionEvent.ACTION_UP:
			xMoved = Math.abs(event.getX() - mLastX);
			yMoved = Math.abs(event.getY() - mLastY);
			// An ACTION_UP is forwarded when either axis moved less than 5 px.
			if (yMoved < 5 || xMoved < 5) {
				child.onTouchEvent(event);
			}
		}
		return super.onTouchEvent(event);
	}

}
