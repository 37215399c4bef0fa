package com.dortefen.mobile.imageeditor.clip;

import android.graphics.Canvas;
import android.graphics.RectF;

/**
 * Draws the clip window's frame; set on ImageEditorManager to replace the editor's plain frame.
 */
public interface IClipRender {
    void onRender(Canvas canvas, RectF window);
}
