package com.zenvelor.core.struct;

/**
 * A GL texture with the size and orientation of the picture it holds.
 */
public class TextureBundle {
    public int textureId;
    public int width;
    public int height;
    public int orientation;

    public TextureBundle(int textureId, int width, int height, int orientation) {
        this.textureId = textureId;
        this.width = width;
        this.height = height;
        this.orientation = orientation;
    }
}
