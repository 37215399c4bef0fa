/*
 * Draws a status badge bitmap on top of the circular avatar that the parent class paints.
 * setUserStatus picks the online, offline or busy bitmap from BitmapCache and requests a redraw,
 * hideStatus clears it, and onDraw places whatever bitmap is held on the circle's edge. The IM
 * user service is looked up once through the router in the constructor, and it can turn any status
 * into offline.
 */
package com.dortefen.mobile.plugin.contact.widget.headview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.dortefen.mobile.middle.mis.base.route.Router;
import com.dortefen.mobile.router_base.im.IIMUserService;
import com.dortefen.mobile.widget.utils.BitmapCache;

public class ContactOnlineStateView extends ContactCircleImageView {

    private Paint mBitmapPaint;
    private IIMUserService mIIMUserService;
    private Bitmap mBitmap;
    private double angle;

    public ContactOnlineStateView(Context context) {
        this(context, null);
    }

    public ContactOnlineStateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mBitmapPaint = new Paint();
        mBitmapPaint.setAntiAlias(true);
        // π/4 puts the badge on the diagonal. Because onDraw uses the same coordinate for x and y,
        // the badge lands at the lower right of the circle.
        angle = Math.PI / 4;

        mIIMUserService = (IIMUserService) Router.build("/mis/im/userinfo").navigation(context);
    }

    @Override
    public void hideStatus() {
        mBitmap = null;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // There is nothing to draw without a status bitmap, and a zero radius leaves no circle to
        // anchor the badge to.
        if (mBitmap == null || mDrawableRadius == 0) {
            return;
        }

        // l is the offset from the circle's center to its edge along the 45° line, and subtracting
        // half the bitmap width centers the badge on that point. With radius 50 and a 20-px
        // bitmap, l ≈ 35.36, w = 10 and left ≈ 75.36 for both x and y. The badge center then sits
        // at about (85.36, 85.36), which is the edge point of a circle centered at (50, 50).
        double l = mDrawableRadius * Math.cos(angle);
        int w = mBitmap.getWidth() / 2;
        float left = (float) (mDrawableRadius + l - w);

        canvas.drawBitmap(mBitmap, left, left, mBitmapPaint);
    }

    /**
     * Status "0" online, "1" offline, "3" busy; forced offline when the IM user service is offline.
     */
    @Override
    public void setUserStatus(String status) {
        // The service returned by the router may be null. When it exists and reports offline,
        // every status is shown as offline.
        if (mIIMUserService != null && mIIMUserService.isOffline()) {
            status = "1";
        }

        // A status other than these three leaves mBitmap unchanged, so the badge chosen earlier
        // stays.
        if (TextUtils.equals(status, "0")) {
            mBitmap = BitmapCache.getOnline(getContext());
        } else if (TextUtils.equals(status, "1")) {
            mBitmap = BitmapCache.getOffline(getContext());
        } else if (TextUtils.equals(status, "3")) {
            mBitmap = BitmapCache.getBusy(getContext());
        }
        // Redraws only when there is a badge; with a null bitmap, onDraw would skip drawing
        // anyway.
        if (mBitmap != null) {
            invalidate();
        }
    }
}
