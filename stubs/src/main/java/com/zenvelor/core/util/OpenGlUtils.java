// Stand-in for the engine's GL read-back helper (the GL renderer is a device here): without a GL
// context the picture of a texture cannot be read, so it returns a blank bitmap of its size.
package com.zenvelor.core.util;

import android.graphics.Bitmap;

public class OpenGlUtils {

    public static Bitmap fboToBitmap(int textureId, int width, int height) {
        if (width <= 0 || height <= 0) {
            return null;
        }
        return Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
    }
}
