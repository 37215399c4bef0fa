/*
 * Holds the editor's output width, height, display mode and a SoundTouch flag. Instances come only
 * from Builder, since the constructor is private, and expose only getters.
 */
package com.zenvelor.editor;

public class EditorParameters {

    private boolean useSoundTouch;
    private int width;
    private int height;
    private int displayMode;

    private EditorParameters() {
    }

    public int getDisplayMode() {
        return displayMode;
    }

    public int getHeight() {
        return height;
    }

    public int getWidth() {
        return width;
    }

    public boolean isUseSoundTouch() {
        return useSoundTouch;
    }

    /**
     * Starts from the DEFAULT_* values (540x960, display mode 1, SoundTouch off) and does no
     * validation. build() copies the current values into a new object, so one builder can produce
     * several instances, and later setter calls leave earlier ones unchanged.
     */
    public static class Builder{

        private int width = DEFAULT_WIDTH;
        private int height = DEFAULT_HEIGHT;
        private boolean useSoundTouch = DEFAULT_USE_SOUND_TOUCH;
        private int displayMode = DEFAULT_DISPLAY_MODE;

        public EditorParameters build(){
            EditorParameters parameters = new EditorParameters();
            parameters.width = width;
            parameters.height = height;
            parameters.useSoundTouch = useSoundTouch;
            parameters.displayMode = displayMode;
            return parameters;
        }

        public Builder setDisplayMode(int displayMode) {
            this.displayMode = displayMode;
            return this;
        }

        public Builder setHeight(int height) {
            this.height = height;
            return this;
        }

        public Builder setUseSoundTouch(boolean useSoundTouch) {
            this.useSoundTouch = useSoundTouch;
            return this;
        }

        public Builder setWidth(int width) {
            this.width = width;
            return this;
        }
    }

    public static final int DEFAULT_WIDTH = 540;
    public static final int DEFAULT_HEIGHT = 960;
    public static final boolean DEFAULT_USE_SOUND_TOUCH = false;
    public static final int DEFAULT_DISPLAY_MODE = 1;

}
