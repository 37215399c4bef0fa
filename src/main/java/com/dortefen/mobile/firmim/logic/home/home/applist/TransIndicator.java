/*
 * Draws a row of page dots for a ViewPager, plus one extra dot in paintColor that slides along the
 * row as pages scroll. setViewPager creates one ImageView dot per page and subscribes to page
 * changes. onLayout reads the screen positions of the first two dots to get the per-page step and
 * builds the path for the moving dot. onPageScrolled then shifts that path by the step times the
 * scroll progress and redraws. On the last page an optional tail view fades in, and the indicator
 * can hide itself. Positions are measured only when the screen is taller than it is wide.
 */
package com.dortefen.mobile.firmim.logic.home.home.applist;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import com.dortefen.mobile.base.common.utils.DisplayUtil;
import com.dortefen.mobile.firmim.R;

/**
 * 过渡的指示器
 */
public class TransIndicator extends LinearLayout implements ViewPager.OnPageChangeListener {

    /**
     * Values for the transIndicatorShape attribute; any value other than SHAPE_CIRCLE is drawn as
     * a rounded rectangle in onLayout.
     */
    private static final int SHAPE_CIRCLE = 0;
    private static final int SHAPE_ROUND_RECT = 1;

    private Context context;
    /**
     * Defaults to 20 px when the attribute is absent; it is applied as a left margin on every dot.
     */
    private int margin;        //dot之间的距离
    private int dotWidth = 8;     //dot的宽度
    private int dotHeight = 8;    //dot的高度
    private int[] startLocation = new int[2];   //第1个Dot在屏幕中的位置
    private int[] endLocation = new int[2];     //第2个Dot在屏幕中的位置
    private int[] windowLocation = new int[2];  //Indicator实际在窗口中的位置
    private int pageCount;                      //page的数量
    private int translateX = 0;                  //绘制位置
    /**
     * ARGB colour of the static dots.
     */
    private int dotColor = 0xb0cccccc;
    /**
     * The default has alpha 0, so the moving dot is invisible unless transIndicatorPaintColor is
     * set.
     */
    private int paintColor = 0x00ffffff;
    private boolean hideAtEnd;
    private int cornerRadius;
    private int shapeType;

    private View startDot;    //第1个Dot
    private View endDot;      //第2个Dot

    private RectF indicatorRect = new RectF();
    private Path path;
    private Paint paint;
    private View tailView;
    /**
     * Horizontal distance between the first and second dots, which is how far the moving dot
     * travels per page.
     */
    private int dotOffset;//两个dot之间的差值


    public TransIndicator(Context context) {
        this(context, null);
    }

    public TransIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TransIndicator(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;

        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.TransIndicator);
        margin = ta.getDimensionPixelSize(R.styleable.TransIndicator_transIndicatorMargin, 20);
        dotWidth = ta.getDimensionPixelSize(R.styleable.TransIndicator_transIndicatorWidth, dotWidth);
        dotHeight = ta.getDimensionPixelSize(R.styleable.TransIndicator_transIndicatorItemHeight, dotHeight);
        dotColor = ta.getColor(R.styleable.TransIndicator_transIndicatorColor, dotColor);
        paintColor = ta.getColor(R.styleable.TransIndicator_transIndicatorPaintColor, paintColor);
        hideAtEnd = ta.getBoolean(R.styleable.TransIndicator_transIndicatorHideAtEnd, false);
        shapeType = ta.getInteger(R.styleable.TransIndicator_transIndicatorShape, SHAPE_CIRCLE);
        cornerRadius = ta.getDimensionPixelSize(R.styleable.TransIndicator_transIndicatorRadius, 7);
        ta.recycle();

        setGravity(Gravity.CENTER);

        path = new Path();
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(paintColor);

        // With clipping off, the moving dot can be drawn past the children's bounds and into the
        // padding.
        setClipChildren(false);
        setClipToPadding(false);
    }

    /**
     * Any context that is not an Activity counts as not portrait, so onLayout then skips building
     * the path.
     */
    private boolean isPortrait() {
        if (getContext() instanceof Activity) {
            Activity activity = (Activity)getContext();
            int width = DisplayUtil.getScreenWidth(activity);
            int height = DisplayUtil.getScreenHeight(activity);
            if (height > width) return true;
            else return false;
        }
        return false;
    }

    /**
     * The tail view fades in over 500 ms on the last page and is hidden on every other page. When
     * hideAtEnd is set, the dots swap visibility with it, but only when a tail view exists.
     */
    private void updateTailView(int position) {
        if (position == pageCount - 1) {
            if (tailView != null) {
                tailView.setVisibility(VISIBLE);
                ObjectAnimator animator = ObjectAnimator.ofFloat(tailView, "alpha", 0, 1);
                animator.setDuration(500);
                animator.setInterpolator(new AccelerateDecelerateInterpolator());
                animator.start();
                if (hideAtEnd) setVisibility(GONE);
            }
        } else {
            if (tailView != null) {
                tailView.setVisibility(GONE);
                if (hideAtEnd) setVisibility(VISIBLE);
            }
        }
    }


    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        canvas.save();
        // Translating the canvas lets one path, built once in onLayout, serve every scroll
        // position.
        canvas.translate(translateX, 0);
        canvas.drawPath(path, paint);
        canvas.restore();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (isPortrait()) {
            // With fewer than two pages endDot is never set here, so no step can be measured.
            if (startDot == null || endDot == null) return;
            startDot.getLocationOnScreen(startLocation); //View在屏幕中的位置（会随着窗口的移动，而位置发生改变）
            endDot.getLocationOnScreen(endLocation);
            // Example: a first dot at screen x 100 and a second at 136 give a dotOffset of 36.
            dotOffset = endLocation[0] - startLocation[0];
            getLocationInWindow(windowLocation);         //Indicator在窗口中的位置
            // The first dot's screen x minus the indicator's window x gives the moving dot's
            // starting left edge.
            final int left = startLocation[0] - windowLocation[0];
            path.reset();
            if (shapeType == SHAPE_CIRCLE) {
                // The static oval dots are dotWidth*2 wide, so dotWidth serves as the radius;
                // centring at left+dotWidth lines the moving dot up over the first dot.
                path.addCircle(dotWidth + left, getHeight() / 2, dotWidth, Path.Direction.CW);
            } else {
                indicatorRect.left = left;
                indicatorRect.top = (getHeight() - dotHeight) / 2;
                indicatorRect.right = left + dotWidth;
                indicatorRect.bottom = (getHeight() + dotHeight) / 2;
                path.addRoundRect(indicatorRect, cornerRadius, cornerRadius, Path.Direction.CW);
            }
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (pageCount <= 0) return;

        // Scrolling onward from the last page resets the moving dot to the first dot. Otherwise,
        // with dotOffset 36, position 1 and offset 0.5 give 1*36 + 0.5*36 = 54.
        if (position % pageCount == pageCount - 1 && positionOffset > 0) {
            translateX = 0;
        } else {
            translateX = (int) (position % pageCount * dotOffset + positionOffset * dotOffset);
        }
        invalidate();
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageSelected(int position) {
        // position % pageCount maps any position onto a dot index before the tail view is updated.
        updateTailView(position % pageCount);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    /**
     * 按页数创建指示点并监听页面切换
     *
     * @param viewPager 要监听的ViewPager
     * @param pageCount 页数
     */
    public void setViewPager(ViewPager viewPager, int pageCount) {

        if (viewPager == null) return;
        // pageCount is stored before the zero check, so onPageScrolled's guard also sees a count
        // of 0.
        this.pageCount = pageCount;

        if (pageCount == 0) return;

        // The same layout params and drawable are shared by every dot.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.setMargins(margin, 0, 0, 0);
        GradientDrawable drawable = new GradientDrawable();
        if (shapeType == SHAPE_ROUND_RECT) {
            drawable.setShape(GradientDrawable.RECTANGLE);
            drawable.setSize(dotWidth, dotHeight);
            drawable.setCornerRadius(cornerRadius);
        } else {
            drawable.setShape(GradientDrawable.OVAL);
            // The oval is drawn at twice dotWidth and dotHeight, which matches the radius used for
            // the moving dot in onLayout.
            drawable.setSize(dotWidth * 2, dotHeight * 2);
        }
        drawable.setColor(dotColor);

        // Clears dots from any earlier call so that repeated calls do not stack rows of dots.
        removeAllViews();

        for (int i = 0; i < this.pageCount; i++) {
            ImageView dot = new ImageView(context);
            dot.setBackground(drawable);
            dot.setLayoutParams(params);
            if (i == 0) startDot = dot;   //取第1个dot
            if (i == 1) endDot = dot;
            addView(dot);
        }

        // Removing the listener before adding it keeps only one registration when setViewPager is
        // called again with the same pager.
        viewPager.removeOnPageChangeListener(this);
        viewPager.addOnPageChangeListener(this);

    }

}
