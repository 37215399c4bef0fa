package com.dortefen.mobile.firmim.logic.widget.bubble;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

/**
 * The spring that runs between two bubbles: the foot stays on the bubble left behind, the pull on
 * the bubble it leaves from, and the head moves with the drag. Each is drawn as a circle of its
 * colour, joined by a band from the pull to the head.
 */
class SpringView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Point footPoint;
    private final Point headPoint;
    private final Point pullPoint;

    SpringView(Context context, float y, float radius, int color) {
        super(context);
        footPoint = new Point(0, y, radius, color);
        headPoint = new Point(0, y, radius, color);
        pullPoint = new Point(0, y, radius, color);
    }

    Point getFootPoint() {
        return footPoint;
    }

    Point getHeadPoint() {
        return headPoint;
    }

    Point getPullPoint() {
        return pullPoint;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        paint.setColor(pullPoint.getColor());
        paint.setStrokeWidth(headPoint.getRadius());
        canvas.drawLine(pullPoint.getX(), pullPoint.getY(), headPoint.getX(), headPoint.getY(), paint);
        canvas.drawCircle(pullPoint.getX(), pullPoint.getY(), pullPoint.getRadius(), paint);
        paint.setColor(footPoint.getColor());
        canvas.drawCircle(footPoint.getX(), footPoint.getY(), footPoint.getRadius(), paint);
        paint.setColor(headPoint.getColor());
        canvas.drawCircle(headPoint.getX(), headPoint.getY(), headPoint.getRadius(), paint);
    }
}
