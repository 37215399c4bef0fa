/*
 * Holds editor settings and the image being handed to the editor page, shared by the whole
 * process. Callers chain the setters to configure widths, colors, clip margins, max scale and
 * optional renderers. They then call openEditPageByPath or the deprecated bitmap variant, which
 * stores the image here and launches ImageEditActivity carrying only a type code. The activity
 * reads the image back from this singleton and calls reset when destroyed.
 */
package com.dortefen.mobile.imageeditor;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;

import androidx.annotation.ColorInt;

import com.dortefen.mobile.imageeditor.clip.IClipRender;
import com.dortefen.mobile.imageeditor.sticker.StickerView;

import org.jetbrains.annotations.NotNull;

public class ImageEditorManager {

    /**
     * volatile pairs with the double-checked lock in getInstance, so no thread sees a partly built
     * instance.
     */
    private volatile static ImageEditorManager instance;

    private ImageEditorManager() {
    }

    /**
     * The unlocked check avoids synchronizing once the instance exists. The locked check stops two
     * racing threads from both creating one.
     */
    public static ImageEditorManager getInstance() {
        if (instance == null) {
            synchronized (ImageEditorManager.class) {
                if (instance == null) {
                    instance = new ImageEditorManager();
                }
            }
        }
        return instance;
    }


    /**
     * Image hand-off slots, written by the open methods and cleared by reset. An empty path and a
     * null bitmap mean nothing is pending.
     */
    private String imagePath = "";
    private Bitmap imageBitmap;


    private float maxScale = 5;
    private float defaultDoodleWidth = 30f;
    private float defaultMosaicWidth = 30f;
    /**
     * Null means getDoodleColors supplies its built-in palette.
     */
    private int[] doodleColors;

    private IClipRender globalClipWindowRender = null;
    private StickerView.IRectRender globalStickerRectRender = null;

    /**
     * getDefaultCheckedColor treats zero as unset.
     */
    @ColorInt
    private int defaultCheckedColor = Color.parseColor("#E2574D");

    private float clipRectMarginBottom = 200f;

    private float clipRectMarginNormal = 45f;


    /**
     * Clears only the image hand-off; every configured setting is kept.
     */
    protected void reset(){
        imagePath = "";
        imageBitmap = null;
    }

    public float getClipRectMarginBottom() {
        return clipRectMarginBottom;
    }

    public float getClipRectMarginNormal() {
        return clipRectMarginNormal;
    }

    /**
     * If the color was set to 0, this falls back to the first custom doodle color, or to the
     * built-in default when no palette was set. A custom palette must therefore hold at least one
     * entry, since index 0 is read.
     */
    public int getDefaultCheckedColor() {
        if (defaultCheckedColor == 0) {
            if (doodleColors != null) {
                return doodleColors[0];
            }
            return Color.parseColor("#E2574D");
        }
        return defaultCheckedColor;
    }

    public float getDefaultDoodleWidth() {
        return defaultDoodleWidth;
    }

    public float getDefaultMosaicWidth() {
        return defaultMosaicWidth;
    }

    /**
     * Without custom colors, a new six-color array is built on each call. A custom array is
     * returned by reference, so writes to it change the stored palette.
     */
    public int[] getDoodleColors() {
        if (doodleColors == null) {
            return new int[]{
                    Color.parseColor("#E2574D"),
                    Color.parseColor("#FFFFFF"),
                    Color.parseColor("#000000"),
                    Color.parseColor("#65C444"),
                    Color.parseColor("#F6C846"),
                    Color.parseColor("#436EF6")
            };
        }
        return doodleColors;
    }

    public IClipRender getGlobalClipWindowRender() {
        return globalClipWindowRender;
    }

    public StickerView.IRectRender getGlobalStickerRectRender() {
        return globalStickerRectRender;
    }

    public Bitmap getImageBitmap() {
        return imageBitmap;
    }

    public String getImagePath() {
        return imagePath;
    }

    public float getMaxScale() {
        return maxScale;
    }

    /**
     * The bitmap stays referenced here until the activity's onDestroy calls reset.
     */
    @Deprecated
    public void openEditPageByBitmap(@NotNull Activity origin, @NotNull Bitmap bitmap, int requestCode) {
        this.imageBitmap = bitmap;
        ImageEditActivity.startActivityForResult(origin, 1002, requestCode);
    }

    /**
     * The path must be stored before the launch, because the intent carries only type 1001.
     */
    public void openEditPageByPath(@NotNull Activity origin, @NotNull String path, int requestCode) {
        this.imagePath = path;
        ImageEditActivity.startActivityForResult(origin, 1001, requestCode);
    }

    /**
     * Each setter returns the singleton for chaining, and none of them checks its value.
     */
    public ImageEditorManager setClipRectMarginBottom(float clipRectMarginBottom) {
        this.clipRectMarginBottom = clipRectMarginBottom;
        return this;
    }

    public ImageEditorManager setClipRectMarginNormal(float clipRectMarginNormal) {
        this.clipRectMarginNormal = clipRectMarginNormal;
        return this;
    }

    public ImageEditorManager setDefaultCheckColor(@ColorInt int defaultCheckedColor) {
        this.defaultCheckedColor = defaultCheckedColor;
        return this;
    }


    public ImageEditorManager setDefaultDoodleWidth(float defaultDoodleWidth) {
        this.defaultDoodleWidth = defaultDoodleWidth;
        return this;
    }

    public ImageEditorManager setDefaultMosaicWidth(float defaultMosaicWidth) {
        this.defaultMosaicWidth = defaultMosaicWidth;
        return this;
    }

    /**
     * Stored by reference. It replaces the built-in palette and supplies the fallback in
     * getDefaultCheckedColor.
     */
    public ImageEditorManager setDoodleColors(int[] doodleColors) {
        this.doodleColors = doodleColors;
        return this;
    }

    public ImageEditorManager setGlobalClipWindowRender(IClipRender globalClipWindowRender) {
        this.globalClipWindowRender = globalClipWindowRender;
        return this;
    }

    public ImageEditorManager setGlobalStickerRectRender(StickerView.IRectRender globalStickerRectRender) {
        this.globalStickerRectRender = globalStickerRectRender;
        return this;
    }

    public ImageEditorManager setMaxScale(float maxScale) {
        this.maxScale = maxScale;
        return this;
    }


}
