package com.dortefen.mobile.imageloader.option;

import android.graphics.drawable.Drawable;

import androidx.annotation.Nullable;

import java.util.HashSet;
import java.util.Set;

/**
 * Immutable apart from the transformation set. It can only be created through Builder.build().
 */
public class RichRequestOptions {
    private boolean lowPriority;
    private boolean highPriority;
    private boolean skipCacheMemory;
    private boolean format565;
    private boolean centerInside;
    private boolean centerCrop;
    private boolean fitCenter;
    private boolean circleCrop;
    private boolean skipTransform;
    private boolean skipAnimation;
    /**
     * -1 means no override size. It stays -1 unless Builder.override is called.
     */
    private int overrideHeight = -1;
    private int overrideWidth = -1;
    /**
     * Null unless Builder.diskCacheStrategy was called.
     */
    private RichDiskCacheStrategy diskCacheStrategy;
    private Drawable fallbackDrawable;
    /**
     * Resource ids default to 0 when not set. A drawable and an id may both be set; nothing here
     * makes one win.
     */
    private int fallbackId;
    @Nullable
    private Drawable placeholderDrawable;
    private int placeholderId;
    @Nullable
    private Drawable errorPlaceholder;
    private int errorId;
    private float thumbSizeMultiplier;
    /**
     * Replaced in the constructor by the builder's own set instance. Options built from one
     * builder therefore share it, and later transform calls show up in them.
     */
    private Set<RichTransformation> transformations = new HashSet<>();

    public int getErrorId() {
        return errorId;
    }

    @Nullable
    public Drawable getErrorPlaceholder() {
        return errorPlaceholder;
    }

    public Drawable getFallbackDrawable() {
        return fallbackDrawable;
    }

    public int getFallbackId() {
        return fallbackId;
    }

    public float getThumbSizeMultiplier() {
        return thumbSizeMultiplier;
    }

    public int getOverrideHeight() {
        return overrideHeight;
    }

    public int getOverrideWidth() {
        return overrideWidth;
    }

    @Nullable
    public Drawable getPlaceholderDrawable() {
        return placeholderDrawable;
    }

    public int getPlaceholderId() {
        return placeholderId;
    }

    public RichDiskCacheStrategy getDiskCacheStrategy() {
        return diskCacheStrategy;
    }

    public boolean isCenterCrop() {
        return centerCrop;
    }

    /**
     * Still returns the value given to the builder.
     */
    @Deprecated
    public boolean isCenterInside() {
        return centerInside;
    }

    @Deprecated
    public boolean isCircleCrop() {
        return circleCrop;
    }

    public boolean isFitCenter() {
        return fitCenter;
    }

    public boolean isFormat565() {
        return format565;
    }

    public boolean isHighPriority() {
        return highPriority;
    }

    public boolean isLowPriority() {
        return lowPriority;
    }

    public boolean skipCacheMemory() {
        return skipCacheMemory;
    }

    /**
     * Getter only; the setter of the same name is on Builder.
     */
    public boolean dontAnimate(){return skipAnimation;}

    public boolean dontTransform(){return skipTransform;}

    /**
     * Returns the modifiable {@link java.util.Set} of transformations previously
     * added through {@link Builder#transform(RichTransformation...)}.
     */
    public Set<RichTransformation> transformationSet() {
        return transformations;
    }
    /**
     * Creates the options from the given {@link Builder}.
     *
     * @param builder The builder holding the configuration.
     */
    private RichRequestOptions(Builder builder) {
        this.errorPlaceholder = builder.errorDrawable;
        this.errorId = builder.errorId;
        this.placeholderDrawable = builder.placeholderDrawable;
        this.placeholderId = builder.placeholderId;
        this.overrideHeight = builder.overrideHeight;
        this.overrideWidth = builder.overrideWidth;
        this.diskCacheStrategy = builder.diskCacheStrategy;
        this.skipCacheMemory = builder.skipCacheMemory;
        this.centerInside = builder.centerInside;
        this.centerCrop = builder.centerCrop;
        this.fitCenter = builder.fitCenter;
        this.circleCrop = builder.circleCrop;
        this.transformations = builder.transformations;
        this.skipAnimation = builder.skipAnimation;
        this.skipTransform = builder.skipTransform;
        this.fallbackDrawable = builder.fallbackDrawable;
        this.fallbackId = builder.fallbackId;
        this.lowPriority = builder.lowPriority;
        this.highPriority = builder.highPriority;
        this.format565 = builder.format565;
        this.thumbSizeMultiplier = builder.thumbSizeMultiplier;
    }

    /**
     * Setters store values as given, without validation, and return this. Conflicting flags may
     * all be true at once; nothing here resolves them.
     */
    public static class Builder{

        private boolean lowPriority;
        private boolean highPriority;
        private boolean skipCacheMemory = false;
        private boolean format565;
        private boolean centerInside;
        private boolean centerCrop;
        private boolean fitCenter;
        private boolean circleCrop;
        /**
         * -1 marks "not overridden"; see Util.isValidDimensions, which rejects it.
         */
        private int overrideHeight = -1;
        private int overrideWidth = -1;
        private RichDiskCacheStrategy diskCacheStrategy;
        @Nullable
        private Drawable placeholderDrawable;
        private int placeholderId;
        @Nullable
        private Drawable errorDrawable;
        private int errorId;
        private Set<RichTransformation> transformations = new HashSet<>();
        private float               thumbSizeMultiplier;
        private boolean skipAnimation;
        private boolean skipTransform;
        private Drawable fallbackDrawable;
        private int fallbackId;

        /**
         * Sets the {@link Drawable} that should be displayed if the requested resource fails to load.
         */
        public Builder error(Drawable drawable) {
            this.errorDrawable = drawable;
            return this;
        }

        /**
         * Sets the id of a {@link Drawable} that should be displayed if the requested resource fails to
         * load.
         */
        public Builder error(int errorId) {
            this.errorId = errorId;
            return this;
        }

       /**
         * Sets whether a center crop is applied.
         *
         * @param centerCrop 是否将执行中心裁切
         * @return this
         */
        public Builder centerCrop(boolean centerCrop){
            this.centerCrop = centerCrop;
            return this;
        }

        /**
         * Sets whether center-inside scaling is applied.
         *
         * @param centerInside 是否将执行中心内裁切
         * @return this
         */
        public Builder centerInside(boolean centerInside){
            this.centerInside = centerInside;
            return this;
        }

        /**
         * Sets whether a circle crop is applied.
         *
         * @param circleCrop 是否将执行圆形裁切
         * @return this
         */
        public Builder circleCrop(boolean circleCrop){
            this.circleCrop = circleCrop;
            return this;
        }

        /**
         * Sets the disk cache strategy.
         *
         * @param diskCacheStrategy 缓存策略
         * @return this
         */
        public Builder diskCacheStrategy(RichDiskCacheStrategy diskCacheStrategy){
            this.diskCacheStrategy = diskCacheStrategy;
            return this;
        }


        /**
         * Sets whether fit-center scaling is applied.
         *
         * @param fitCenter 是否将执行中心适应裁切
         * @return this
         */
        public Builder fitCenter(boolean fitCenter){
            this.fitCenter = fitCenter;
            return this;
        }

        /**
         * Image coding is 565
         *
         * @param format565 whether to use the 565 format
         * @return this
         */
        public Builder format565(boolean format565){
            this.format565 = format565;
            return this;
        }

        /**
         * Load images with high priority
         * @param highPriority 高优先加载
         * @return this
         */
        public Builder highPriority(boolean highPriority){
            // May be set together with lowPriority; both flags are passed through unchanged.
            this.highPriority = highPriority;
            return this;
        }

        /**
         * Load images with low priority
         * @param lowPriority whether to load with low priority
         * @return this
         */
        public Builder lowPriority(boolean lowPriority){
            this.lowPriority = lowPriority;
            return this;
        }

        /**
         * Sets the target width and height.
         *
         * @param width width
         * @param height height
         * @return this
         */
        public Builder override(int width,int height){
            // Any value is stored, including 0 or negatives, which Util.isValidDimensions treats
            // as invalid.
            this.overrideWidth = width;
            this.overrideHeight = height;
            return this;
        }

        /**
         * Adds transformations to the request.
         *
         * @param transformAllTypes the transformations to add
         * @return this
         */
        public Builder transform(RichTransformation... transformAllTypes){
            // Adds to what earlier calls added; there is no way to clear. An empty call changes
            // nothing, and a null array throws NullPointerException.
            for (RichTransformation transformation : transformAllTypes) {
                transformations.add(transformation);
            }
            return this;
        }

        /**
         * Sets the placeholder drawable.
         *
         * @param placeholderDrawable Bitmap Drawable
         * @return this
         */
        public Builder placeholder(@Nullable Drawable placeholderDrawable){
            this.placeholderDrawable = placeholderDrawable;
            return this;
        }

        /**
         * 使用资源id来创建引导图
         *
         * @param placeholderId Drawable路劲Id
         * @return this
         */
        public Builder placeholder(int placeholderId){
            this.placeholderId = placeholderId;
            return this;
        }

        /**
         * Thumbnail multiplier
         * @param size the multiplier
         * @return this
         */
        public Builder setThumbSizeMultiplier(float size){
            this.thumbSizeMultiplier = size;
            return this;
        }

        /**
         * Sets whether the memory cache is skipped.
         *
         * @param skipCacheMemory whether to skip the memory cache
         * @return this
         */
        public Builder skipCacheMemory(boolean skipCacheMemory){
            this.skipCacheMemory = skipCacheMemory;
            return this;
        }

        /**
         * Don't apply animation.
         */
        public Builder dontAnimate(){
            // One-way: once set it cannot be turned off on this builder.
            skipAnimation = true;
            return this;
        }

        /**
         * If set, none of the transformations will be applied.
         */
        public Builder dontTransform(){
            // One-way, like dontAnimate.
            skipTransform = true;
            return this;
        }

        /**
         * Build configuration
         */
        public RichRequestOptions build(){
            // Each call makes a new options object, but all of them share this builder's
            // transformation set.
            return new RichRequestOptions(this);
        }
    }
}
