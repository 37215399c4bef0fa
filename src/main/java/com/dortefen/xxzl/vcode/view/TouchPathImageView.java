/*
 * An image view the user draws on with one finger. Touches become a smoothed stroke drawn over the
 * image, and each distinct point is stored in bitmap pixel coordinates with its time since
 * touch-down. getTrack serializes the stored points as "x,y,time" entries joined by "|", and reset
 * clears both the stroke and the points. The height is always set to 9/16 of the measured width,
 * and setImageBitmap derives the scale from that height, so a bitmap should be set after layout.
 */
package com.dortefen.xxzl.vcode.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import java.util.ArrayList;

public class TouchPathImageView extends ImageView {
    private boolean drawing;
    private MotionEvent lastEvent;
    private Paint paint;
    /**
     * The stroke in view coordinates, as drawn; points holds the same samples scaled to bitmap
     * pixels.
     */
    private Path path = new Path();
    private ArrayList<PathPoint> points = new ArrayList<PathPoint>();
    /**
     * Bitmap height divided by view height; stays 1 until setImageBitmap.
     */
    private float scale = 1;

    public TouchPathImageView(Context context) {
        super(context);
        initPaint();
    }

    private void onTouchDown(MotionEvent event) {
        startDrawing();
        addPoint(event);
        getParent().requestDisallowInterceptTouchEvent(true);
    }

    private void onTouchMove(MotionEvent event) {
        addPoint(event);
        invalidate();
    }

    /**
     * Skips a sample at the same integer pixel as the previous one. The first point after reset
     * starts the path, and later ones add a quadratic curve with the previous point as control and
     * the midpoint as end, which smooths the stroke; for example, previous (10, 10) and current
     * (30, 20) end the curve at (20, 15).
     */
    private void addPoint(MotionEvent event) {
        if (lastEvent == null || !((int) event.getX() == (int) lastEvent.getX() && (int) event.getY() == (int) lastEvent.getY())) {
            if (points.size() == 0) {
                path.moveTo(event.getX(), event.getY());
            } else if (lastEvent != null) {
                float cx = (lastEvent.getX() + event.getX()) / 2;
                float cy = (lastEvent.getY() + event.getY()) / 2;
                path.quadTo(lastEvent.getX(), lastEvent.getY(), cx, cy);
            }
            // With scale 0.5, a touch at (200, 100) is stored as (100, 50).
            points.add(new PathPoint(scale * event.getX(), scale * event.getY(), event.getEventTime() - event.getDownTime()));
            recycleLastEvent();
            lastEvent = MotionEvent.obtain(event);
        }
    }

    private void recycleLastEvent() {
        if (lastEvent != null) {
            lastEvent.recycle();
            lastEvent = null;
        }
    }

    private void initPaint() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        // A 30 px stroke with round caps.
        paint.setStrokeWidth(30);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setColor(Color.BLACK);
    }

    public void reset() {
        path.reset();
        points.clear();
        invalidate();
    }

    void startDrawing() {
        drawing = true;
    }

    void stopDrawing() {
        drawing = false;
    }

    /**
     * Two points serialize as, for example, "100,50,0|120,55,16"; with no points the result is an
     * empty string.
     */
    public String getTrack() {
        StringBuilder builder = new StringBuilder();
        for(PathPoint p : points) {
            if(builder.length() > 0) builder.append("|");
            builder.append(p.getX());
            builder.append(",");
            builder.append(p.getY());
            builder.append(",");
            builder.append(p.getTime());
        }
        return builder.toString();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawPath(path, paint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Example: a measured width of 320 gives a height of 180.
        int newHeight = getMeasuredWidth() * 9 / 16;
        setMeasuredDimension(getMeasuredWidth(), newHeight);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        // Touch-down at any position starts drawing, because ACTION_DOWN applies no position
        // check.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                onTouchDown(event);
                break;
            case MotionEvent.ACTION_MOVE:
                if (drawing) {
                    onTouchMove(event);
                }
                break;
            // UP falls through into CANCEL; drawing is already false by then, so only the saved
            // event is recycled and the view redrawn.
            case MotionEvent.ACTION_UP:
                if (drawing) {
                    onTouchMove(event);
                    stopDrawing();
                }
            case MotionEvent.ACTION_CANCEL: {
                if (drawing) {
                    addPoint(event);
                    stopDrawing();
                }
                recycleLastEvent();
                invalidate();
                break;
            }
        }
        return true;
    }

    /**
     * Example: a bitmap 180 px tall in a view measured 360 px tall gives scale 0.5.
     */
    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        scale = (float) bm.getHeight() / getMeasuredHeight();
    }

    /**
     * Coordinates are rounded to whole pixels at construction.
     */
    public static class PathPoint {
        private long time;
        private int x;
        private int y;

        public PathPoint(float x, float y, long time) {
            this.x = Math.round(x);
            this.y = Math.round(y);
            this.time = time;
        }

        public long getTime() {
            return time;
        }

        public int getX() {
            return x;
        }

        public int getY() {
            return y;
        }
    }

    public TouchPathImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public TouchPathImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPaint();
    }
}
