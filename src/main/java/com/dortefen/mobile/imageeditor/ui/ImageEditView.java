/*
 * Holds the image being edited and everything drawn on it. Doodle and mosaic strokes are Paths in
 * image pixels, text stickers are StickerView children positioned in view pixels, and the clip
 * window lives in the coordinates of the image turned by clipRotation. displayMatrix and fitMatrix
 * map image coordinates into the view, and touches are mapped back through their inverses, so
 * strokes and the window keep their place on the image at any view size. render redraws image,
 * strokes and stickers at the image's size, and both doClip and saveImage start from that bitmap.
 */
package com.dortefen.mobile.imageeditor.ui;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.dortefen.mobile.imageeditor.IEditSaveCallBack;
import com.dortefen.mobile.imageeditor.ImageEditorManager;
import com.dortefen.mobile.imageeditor.bean.EditMode;
import com.dortefen.mobile.imageeditor.bean.StickerText;
import com.dortefen.mobile.imageeditor.clip.IClipRender;
import com.dortefen.mobile.imageeditor.mosaic.MosaicMode;
import com.dortefen.mobile.imageeditor.sticker.StickerView;
import com.dortefen.mobile.imageeditor.util.BitmapUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The edit canvas. The image is fitted into the view; doodle and mosaic strokes are kept in image
 * coordinates, text stickers are child views. CLIP mode shows a window whose corners the finger
 * drags and a rotation in quarter turns; doClip bakes everything into a new image. saveImage
 * writes the result through BitmapUtil off the main thread.
 */
public class ImageEditView extends FrameLayout {

    /**
     * Edge length in image pixels of each classical mosaic block; blur downsamples by twice this.
     */
    private static final int MOSAIC_BLOCK = 16;

    private Bitmap image;
    private final List<Stroke> strokes = new ArrayList<>();
    /**
     * The stroke of the gesture in progress; it is already in strokes, so it draws while the
     * finger moves.
     */
    private Stroke current;
    private EditMode mode = EditMode.NONE;
    private MosaicMode mosaicMode = MosaicMode.BLUR;
    private int penColor = ImageEditorManager.getInstance().getDefaultCheckedColor();
    private float penSize = ImageEditorManager.getInstance().getDefaultDoodleWidth();
    private IOnTouchListener touchListener;
    /**
     * Downscaled copies of the image built on first use by strokePaint and dropped when the image
     * changes.
     */
    private Bitmap blurSource;
    private Bitmap classicalSource;

    /**
     * Target rotation in degrees. Each left turn steps it through 0, 270, 180, 90, then back to 0.
     */
    private int clipRotation;
    /**
     * The angle actually drawn in CLIP mode; while an animation runs it trails clipRotation and
     * may be negative.
     */
    private float shownRotation;
    /**
     * The crop window in the coordinates of rotatedBounds(clipRotation), not in view pixels.
     */
    private RectF clipWindow;
    /**
     * Index of the dragged corner in the order left-top, right-top, right-bottom, left-bottom, or
     * -1 when no corner is dragged.
     */
    private int dragCorner = -1;
    private ValueAnimator rotateAnimator;

    public ImageEditView(Context context) {
        this(context, null);
    }

    public ImageEditView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A FrameLayout otherwise skips onDraw, and the image is painted there.
        setWillNotDraw(false);
    }

    private static class Stroke {
        final Path path = new Path();
        final Paint paint;
        /**
         * Lets undo remove only strokes of the current tool.
         */
        final boolean mosaic;

        Stroke(Paint paint, boolean mosaic) {
            this.paint = paint;
            this.mosaic = mosaic;
        }
    }

    public void setImageBitmap(Bitmap bitmap) {
        image = bitmap;
        // Old strokes are in the previous image's coordinates, so they are dropped along with the
        // cached mosaic sources.
        strokes.clear();
        blurSource = null;
        classicalSource = null;
        invalidate();
    }

    public void setOnTouchListener(IOnTouchListener listener) {
        touchListener = listener;
    }

    public EditMode getCurrentMode() {
        return mode;
    }

    /**
     * Entering CLIP opens the window on the whole image, unrotated.
     */
    public void setCurrentMode(EditMode mode) {
        // The window is reset only on entering CLIP from another mode, so setting CLIP again keeps
        // the current window.
        if (mode == EditMode.CLIP && this.mode != EditMode.CLIP && image != null) {
            clipRotation = 0;
            shownRotation = 0;
            clipWindow = rotatedBounds(0);
        }
        this.mode = mode;
        invalidate();
    }

    public MosaicMode getCurrentMosaicMode() {
        return mosaicMode;
    }

    public void setCurrentMosaicMode(MosaicMode mosaicMode) {
        this.mosaicMode = mosaicMode;
    }

    public void setPenColor(int color) {
        penColor = color;
    }

    /**
     * The width on screen; strokes keep it whatever the image's scale.
     */
    public void setPenSize(float size) {
        penSize = size;
    }

    /**
     * Removes the last stroke of the current tool (doodle or mosaic).
     */
    public void undo() {
        for (int i = strokes.size() - 1; i >= 0; i--) {
            // In MOSAIC mode this removes the newest mosaic stroke; in any other mode, NONE and
            // CLIP included, it removes the newest doodle stroke.
            if (strokes.get(i).mosaic == (mode == EditMode.MOSAIC)) {
                strokes.remove(i);
                invalidate();
                return;
            }
        }
    }

    public void addStickerText(StickerText stickerText, boolean isModify) {
        if (stickerText == null || stickerText.isEmpty()) {
            return;
        }
        // Each sticker starts centred in the view, above any earlier ones.
        addView(new StickerView(getContext(), stickerText),
                new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public boolean isEditAnimRunning() {
        return rotateAnimator != null && rotateAnimator.isRunning();
    }

    /**
     * A quarter turn to the left; the window opens again on the whole turned image.
     */
    public void doRotate() {
        // Turns are refused while one is animating, so clipRotation and the animation stay in
        // step.
        if (mode != EditMode.CLIP || image == null || isEditAnimRunning()) {
            return;
        }
        float from = clipRotation;
        clipRotation = (clipRotation + 270) % 360;
        clipWindow = rotatedBounds(clipRotation);
        // Animating from the old angle down by 90 keeps the turn going left even where
        // clipRotation wraps: from 0 the animation runs from 0 to -90 while clipRotation becomes
        // 270, which is the same orientation.
        rotateAnimator = ValueAnimator.ofFloat(from, from - 90);
        rotateAnimator.setDuration(200);
        rotateAnimator.addUpdateListener(a -> {
            shownRotation = (float) a.getAnimatedValue();
            invalidate();
        });
        rotateAnimator.start();
    }

    public void cancelClip() {
        clipRotation = 0;
        shownRotation = 0;
        clipWindow = null;
        mode = EditMode.NONE;
        invalidate();
    }

    /**
     * Bakes strokes and stickers into the image, turns it and keeps what lies in the window.
     */
    public void doClip() {
        if (image == null || clipWindow == null) {
            cancelClip();
            return;
        }
        // Leaving CLIP first means render maps stickers through the fit without clip margins.
        mode = EditMode.NONE;
        Bitmap rendered = render();
        RectF bounds = rotatedBounds(clipRotation);
        // With no turn, the rendered bitmap is cropped as it is.
        Bitmap turned = clipRotation == 0 ? rendered : BitmapUtil.rotate(rendered, clipRotation, true);
        // The window's offset from the corner of the turned bounds gives the crop origin. Example:
        // a 400x300 image turned 270 has bounds (50, -50, 350, 350), so a window at left 100, top
        // 0 crops from (50, 50).
        int left = Math.max(0, Math.round(clipWindow.left - bounds.left));
        int top = Math.max(0, Math.round(clipWindow.top - bounds.top));
        // Width and height are clamped so the crop never runs past the turned bitmap; Math.max(1,
        // ...) below keeps createBitmap from getting a zero size.
        int width = Math.min(turned.getWidth() - left, Math.round(clipWindow.width()));
        int height = Math.min(turned.getHeight() - top, Math.round(clipWindow.height()));
        // Stickers are now baked into the new image, so the sticker views are removed.
        removeAllViews();
        setImageBitmap(Bitmap.createBitmap(turned, left, top, Math.max(1, width), Math.max(1, height)));
        // Resets rotation, window and mode for the new, unturned image.
        cancelClip();
    }

    /**
     * Calls back on the main thread: the saved path, or failure when nothing could be written.
     */
    public void saveImage(IEditSaveCallBack callBack) {
        if (image == null) {
            // With no image, the failure is reported at once on the calling thread.
            callBack.onSaveFailed();
            return;
        }
        // render runs on the calling thread because it reads the child views; only the write runs
        // on the new thread.
        Bitmap result = render();
        Context context = getContext().getApplicationContext();
        Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            String path = BitmapUtil.saveBitmap(context, result);
            main.post(() -> {
                if (TextUtils.isEmpty(path)) {
                    callBack.onSaveFailed();
                } else {
                    callBack.onSaveSuccess(path);
                }
            });
        }).start();
    }

    /**
     * The image with its strokes and stickers, at the image's own size.
     */
    private Bitmap render() {
        Bitmap out = Bitmap.createBitmap(image.getWidth(), image.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        canvas.drawBitmap(image, 0, 0, null);
        for (Stroke stroke : strokes) {
            canvas.drawPath(stroke.path, stroke.paint);
        }
        Matrix toImage = new Matrix();
        // Inverting the unrotated display fit maps view pixels to image pixels. mapRadius(1) is
        // then the image size of one view pixel: an image 2000 px wide shown 1000 px wide gives 2,
        // so stickers come out twice as large in pixels.
        displayMatrix(0).invert(toImage);
        float scale = toImage.mapRadius(1f);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (!(child instanceof StickerView)) {
                continue;
            }
            // getX and getY include the translation that dragging added, so the sticker's current
            // centre is used.
            float[] center = {child.getX() + child.getWidth() / 2f, child.getY() + child.getHeight() / 2f};
            toImage.mapPoints(center);
            canvas.save();
            // Move to the centre, scale, then step back by half the view size, so the sticker is
            // drawn centred at the mapped point and at the mapped size.
            canvas.translate(center[0], center[1]);
            canvas.scale(scale, scale);
            canvas.translate(-child.getWidth() / 2f, -child.getHeight() / 2f);
            ((StickerView) child).drawContent(canvas);
            canvas.restore();
        }
        return out;
    }

    private RectF rotatedBounds(float rotation) {
        // Turns the image rectangle about its centre; a quarter turn swaps width and height around
        // the same centre.
        RectF bounds = new RectF(0, 0, image.getWidth(), image.getHeight());
        Matrix rotate = new Matrix();
        rotate.setRotate(rotation, image.getWidth() / 2f, image.getHeight() / 2f);
        rotate.mapRect(bounds);
        return bounds;
    }

    /**
     * Image coordinates to view coordinates: turned by rotation, then fitted inside the margins
     * (a larger bottom margin while clipping, for the clip bar).
     */
    private Matrix displayMatrix(float rotation) {
        Matrix matrix = new Matrix();
        matrix.setRotate(rotation, image.getWidth() / 2f, image.getHeight() / 2f);
        matrix.postConcat(fitMatrix(rotatedBounds(rotation)));
        return matrix;
    }

    private Matrix fitMatrix(RectF content) {
        ImageEditorManager manager = ImageEditorManager.getInstance();
        // Only CLIP mode leaves margins around the image.
        float margin = mode == EditMode.CLIP ? manager.getClipRectMarginNormal() : 0;
        float bottom = mode == EditMode.CLIP ? manager.getClipRectMarginBottom() : 0;
        // Math.max keeps the frame non-empty before layout, when the width and height are still 0.
        RectF frame = new RectF(margin, margin, Math.max(margin + 1, getWidth() - margin),
                Math.max(margin + 1, getHeight() - bottom));
        Matrix fit = new Matrix();
        // CENTER scales uniformly, so the image keeps its aspect ratio.
        fit.setRectToRect(content, frame, Matrix.ScaleToFit.CENTER);
        return fit;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (image == null) {
            return;
        }
        // Outside CLIP the image is always drawn unturned; the turn takes effect only when doClip
        // bakes it in.
        float rotation = mode == EditMode.CLIP ? shownRotation : 0;
        canvas.save();
        canvas.concat(displayMatrix(rotation));
        canvas.drawBitmap(image, 0, 0, null);
        for (Stroke stroke : strokes) {
            canvas.drawPath(stroke.path, stroke.paint);
        }
        canvas.restore();
        // The window is hidden while turning, because its coordinates already belong to the target
        // rotation.
        if (mode == EditMode.CLIP && clipWindow != null && !isEditAnimRunning()) {
            RectF window = new RectF(clipWindow);
            // The window is already in turned coordinates, so only the fit is applied, not the
            // rotation.
            fitMatrix(rotatedBounds(clipRotation)).mapRect(window);
            IClipRender render = ImageEditorManager.getInstance().getGlobalClipWindowRender();
            if (render != null) {
                render.onRender(canvas, window);
            } else {
                Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(3);
                paint.setColor(Color.WHITE);
                canvas.drawRect(window, paint);
            }
        }
    }

    /**
     * Strokes take their paint from the tool: the pen colour, or the image itself pixelated
     * (classical) or blurred (blur) for the mosaic.
     */
    private Paint strokePaint(float scale) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        // penSize is in view pixels; multiplying by the image-per-view scale keeps the stroke
        // width on screen the same at any zoom.
        paint.setStrokeWidth(penSize * scale);
        if (mode == EditMode.MOSAIC) {
            boolean blur = mosaicMode == MosaicMode.BLUR;
            Bitmap source = blur ? blurSource : classicalSource;
            if (source == null) {
                // Example: a 1600x1200 image gives a 100x75 classical source and a 50x37 blur
                // source.
                int factor = blur ? MOSAIC_BLOCK * 2 : MOSAIC_BLOCK;
                source = Bitmap.createScaledBitmap(image, Math.max(1, image.getWidth() / factor),
                        Math.max(1, image.getHeight() / factor), blur);
                if (blur) {
                    blurSource = source;
                } else {
                    classicalSource = source;
                }
            }
            // Drawn back up to the image size, each source pixel covers a MOSAIC_BLOCK square for
            // classical. Only blur turns filtering on, so classical blocks stay hard-edged while
            // blur is smoothed.
            BitmapShader shader = new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            Matrix up = new Matrix();
            up.setScale(image.getWidth() / (float) source.getWidth(), image.getHeight() / (float) source.getHeight());
            shader.setLocalMatrix(up);
            paint.setShader(shader);
            paint.setFilterBitmap(blur);
        } else {
            paint.setColor(penColor);
        }
        return paint;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false leaves the touch to other views, for example the stickers, when no tool
        // is active.
        if (image == null || mode == EditMode.NONE) {
            return false;
        }
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN && touchListener != null) {
            touchListener.onTouchStart();
        }
        if (mode == EditMode.CLIP) {
            onClipTouch(event);
        } else {
            onStrokeTouch(event);
        }
        // onTouchEnd fires only on UP or CANCEL, not on POINTER_UP, so it means the last finger
        // has left.
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && touchListener != null) {
            touchListener.onTouchEnd();
        }
        return true;
    }

    private void onStrokeTouch(MotionEvent event) {
        Matrix toImage = new Matrix();
        // Strokes are only drawn outside CLIP, where the display rotation is 0.
        displayMatrix(0).invert(toImage);
        float[] point = {event.getX(), event.getY()};
        toImage.mapPoints(point);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The stroke is added at once so it draws while in progress; its paint is fixed at
                // this moment from the current tool and pen.
                current = new Stroke(strokePaint(toImage.mapRadius(1f)), mode == EditMode.MOSAIC);
                current.path.moveTo(point[0], point[1]);
                strokes.add(current);
                break;
            case MotionEvent.ACTION_MOVE:
                if (current != null) {
                    current.path.lineTo(point[0], point[1]);
                }
                break;
            // UP, CANCEL and extra-finger events end the stroke; later moves are ignored until the
            // next DOWN.
            default:
                current = null;
                break;
        }
        invalidate();
    }

    /**
     * A finger near a corner of the window drags that corner, kept inside the image and at least
     * a tenth of it in size.
     */
    private void onClipTouch(MotionEvent event) {
        if (clipWindow == null || isEditAnimRunning()) {
            return;
        }
        RectF bounds = rotatedBounds(clipRotation);
        Matrix fit = fitMatrix(bounds);
        Matrix toWindow = new Matrix();
        fit.invert(toWindow);
        float[] point = {event.getX(), event.getY()};
        toWindow.mapPoints(point);
        // The touch point is clamped to the turned image, so a corner cannot be dragged outside
        // it.
        float x = Math.max(bounds.left, Math.min(bounds.right, point[0]));
        float y = Math.max(bounds.top, Math.min(bounds.bottom, point[1]));
        // Example: bounds 1000 wide give a 100-wide minimum. With right at 600 and the finger at x
        // 550, left becomes min(550, 500) = 500.
        float minWidth = bounds.width() / 10;
        float minHeight = bounds.height() / 10;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                float[][] corners = {{clipWindow.left, clipWindow.top}, {clipWindow.right, clipWindow.top},
                        {clipWindow.right, clipWindow.bottom}, {clipWindow.left, clipWindow.bottom}};
                // A reach of 48dp on screen, converted into window coordinates.
                float reach = toWindow.mapRadius(48 * getResources().getDisplayMetrics().density);
                dragCorner = -1;
                // Corners are tested in order, and the first one within reach wins when the window
                // is small.
                for (int i = 0; i < corners.length; i++) {
                    if (Math.hypot(corners[i][0] - point[0], corners[i][1] - point[1]) <= reach) {
                        dragCorner = i;
                        break;
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Corners 0 and 3 move the left edge and corners 1 and 2 the right; 0 and 1 move
                // the top, 2 and 3 the bottom.
                if (dragCorner == 0 || dragCorner == 3) {
                    clipWindow.left = Math.min(x, clipWindow.right - minWidth);
                } else if (dragCorner != -1) {
                    clipWindow.right = Math.max(x, clipWindow.left + minWidth);
                }
                if (dragCorner == 0 || dragCorner == 1) {
                    clipWindow.top = Math.min(y, clipWindow.bottom - minHeight);
                } else if (dragCorner != -1) {
                    clipWindow.bottom = Math.max(y, clipWindow.top + minHeight);
                }
                break;
            default:
                dragCorner = -1;
                break;
        }
        invalidate();
    }
}
