/*
 * Draws a drawable inline in text and reports its size, so that the line's font metrics grow to
 * fit the image under the chosen vertical alignment. getSize rewrites the line's ascent, descent,
 * top and bottom for the image, and draw moves the canvas to the computed top edge of the image
 * and paints it there. Values 3 and 4 are this class's own baseline and center modes. The
 * inherited bottom and baseline values are also handled, and draw treats any other value as bottom
 * alignment.
 */
package com.dortefen.mobile.imkit.chat.chatholder.span;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.style.DynamicDrawableSpan;
import android.text.style.ImageSpan;

import androidx.annotation.IntDef;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dortefen.mobile.base.app.BaseApplication;
import com.dortefen.mobile.base.common.utils.SizeUtils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.ref.WeakReference;

public class ReadStatusImageSpan extends ImageSpan {
    @IntDef({ALIGN_BASELINE, ALIGN_CENTER})
    @Retention(RetentionPolicy.SOURCE)
    public @interface Alignment {
    }
    /**
     * Within this class ALIGN_BASELINE resolves to this value, 3, and hides the inherited
     * constant, so the framework's baseline mode must be written as
     * DynamicDrawableSpan.ALIGN_BASELINE, as both switches do.
     */
    public static final int ALIGN_BASELINE = 3;
    public static final int ALIGN_CENTER = 4;
    /**
     * Weak cache for the drawable that getSize reads; once the collector clears it, getDrawable is
     * called again and the result is cached anew.
     */
    private WeakReference<Drawable> drawableRef;
    public ReadStatusImageSpan(Drawable b) {
        // Defaults to this class's centered mode rather than to the framework's bottom alignment.
        this(b, ALIGN_CENTER);
    }
    public ReadStatusImageSpan(Drawable b, int verticalAlignment) {
        super(b,verticalAlignment);
    }

    private Drawable getCachedDrawable() {
        WeakReference<Drawable> wr = drawableRef;
        Drawable d = null;
        if (wr != null)
            d = wr.get();
        if (d == null) {
            d = getDrawable();
            drawableRef = new WeakReference<>(d);
        }
        return d;
    }
    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        // Reads the drawable directly rather than through the weak cache that getSize uses.
        Drawable b = getDrawable();
        Rect bounds = b.getBounds();
        float tran_y;
        switch (mVerticalAlignment){
            case ALIGN_BASELINE:
                tran_y = top + paint.getFontMetrics().descent;
                break;
            case ALIGN_CENTER:
                // Centers the image in the line box, with integer division rounding down; for
                // example, top 0, bottom 40 and a 20-pixel image give tran_y 10.
                int textHeight = bottom - top;
                tran_y = (textHeight - bounds.height()) / 2 + top;
                break;
            case ALIGN_BOTTOM:
                tran_y = bottom - bounds.height();
                break;
            case DynamicDrawableSpan.ALIGN_BASELINE:
                tran_y = y - bounds.height();
                break;
            default:
                tran_y = (bottom - bounds.height());
                break;
        }
        // Saving and restoring keeps the translation from shifting anything drawn on this canvas
        // afterwards.
        canvas.save();
        canvas.translate(x, tran_y);
        b.draw(canvas);
        canvas.restore();
    }

    @Override
    public int getSize(@NonNull Paint paint, CharSequence text, int start, int end, @Nullable Paint.FontMetricsInt fm) {
        Drawable d = getCachedDrawable();
        Rect rect = d.getBounds();
        // fm is null when only the width is wanted; otherwise the metrics are changed so the line
        // is tall enough for the image.
        if(fm != null){
            Paint.FontMetrics metrics = paint.getFontMetrics();
            // These are the extra room above the ascent and below the descent, kept so that top
            // and bottom stay the same distance outside the new ascent and descent.
            float topHeight = metrics.top - metrics.ascent;
            float bottomHeight = metrics.bottom - metrics.descent;
            int imageHeight = rect.height();
            float topY,bottomY;
            switch (mVerticalAlignment){
                case DynamicDrawableSpan.ALIGN_BASELINE:
                    topY = -imageHeight;
                    fm.ascent = (int) topY;
                    fm.top = (int) (topY + topHeight);
                    break;
                case ALIGN_BASELINE:
                    bottomY = metrics.ascent + imageHeight;
                    fm.descent = (int) bottomY;
                    fm.bottom = (int) (bottomY + bottomHeight);
                    break;
                case ALIGN_CENTER:
                    // This is half the text height, and fontY is the midpoint between ascent and
                    // descent; for example, ascent -30 and descent 10 give fontY -10, so a
                    // 40-pixel image spans -30 to 10.
                    float fontHeight = (metrics.descent - metrics.ascent) / 2;
                    float fontY = metrics.descent - fontHeight;
                    topY = fontY- imageHeight/2;
                    bottomY = fontY + imageHeight /2;
                    fm.ascent = (int) topY;
                    fm.top = (int) (topY + topHeight);
                    fm.descent = (int) bottomY;
                    fm.bottom = (int) (bottomY + bottomHeight);
                    break;
                default:
                    topY = metrics.descent - imageHeight;
                    fm.ascent = (int) topY;
                    fm.top = (int) (topY + topHeight);
                    break;
            }
        }
        // The width is the right edge of the drawable's bounds plus 4 dp of spacing after the
        // image.
        return rect.right + SizeUtils.dp2px(BaseApplication.getAppContext(),4);
    }

}
