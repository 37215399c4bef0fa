// Stand-in for CZXing's ScanBoxView (not served): the frame drawn over the camera picture, with
// its border, corners and scan line in the colours it is given.
package me.devilsen.czxing.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import java.util.List;

public class ScanBoxView extends View {
    private final Paint paint = new Paint();
    private int cornerColor = 0xFF00FF00;
    private int borderColor = 0xFFFFFFFF;
    private List<Integer> scanLineColors;

    public ScanBoxView(Context context) {
        super(context);
    }

    public void setCornerColor(int color) {
        cornerColor = color;
        invalidate();
    }

    public void setBorderColor(int color) {
        borderColor = color;
        invalidate();
    }

    public void setScanLineColor(List<Integer> colors) {
        scanLineColors = colors;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int side = Math.min(getWidth(), getHeight()) * 2 / 3;
        float left = (getWidth() - side) / 2f;
        float top = (getHeight() - side) / 2f;
        float corner = side / 8f;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2);
        paint.setColor(borderColor);
        canvas.drawRect(left, top, left + side, top + side, paint);
        paint.setStrokeWidth(8);
        paint.setColor(cornerColor);
        for (int i = 0; i < 4; i++) {
            float x = i % 2 == 0 ? left : left + side;
            float y = i < 2 ? top : top + side;
            float dx = i % 2 == 0 ? corner : -corner;
            float dy = i < 2 ? corner : -corner;
            canvas.drawLine(x, y, x + dx, y, paint);
            canvas.drawLine(x, y, x, y + dy, paint);
        }
        if (scanLineColors != null && !scanLineColors.isEmpty()) {
            float step = (float) side / scanLineColors.size();
            for (int i = 0; i < scanLineColors.size(); i++) {
                paint.setColor(scanLineColors.get(i));
                canvas.drawLine(left + i * step, top + side / 2f, left + (i + 1) * step, top + side / 2f, paint);
            }
        }
    }
}
