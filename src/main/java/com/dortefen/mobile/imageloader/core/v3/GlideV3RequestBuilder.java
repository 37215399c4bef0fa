/*
 * Collects a model, options, listener and thumbnail settings through chained setters, and turns
 * them into a Glide request only when into is called. into first translates the options into a
 * Glide RequestBuilder via onOptionsGeneric, then applyToRequest adds thumbnails and the listener,
 * and finally the view is handed to Glide. The setters only store values, so they can be called in
 * any order before into, and a later call to the same setter replaces the earlier value.
 */
package com.dortefen.mobile.imageloader.core.v3;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.FitCenter;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.dortefen.mobile.imageloader.core.RichRequestBuilder;
import com.dortefen.mobile.imageloader.listener.RichRequestListener;
import com.dortefen.mobile.imageloader.option.RichDiskCacheStrategy;
import com.dortefen.mobile.imageloader.option.RichOptionGeneric;
import com.dortefen.mobile.imageloader.option.RichRequestOptions;
import com.dortefen.mobile.imageloader.option.RichTransformation;
import com.dortefen.mobile.imageloader.option.RichTransformationFactory;
import com.dortefen.mobile.imageloader.util.Util;

import java.util.ArrayList;
import java.util.List;

class GlideV3RequestBuilder<T> implements RichRequestBuilder<T>, RichOptionGeneric {

    public T model;
    public final Context context;
    private RichRequestOptions options;
    private RichRequestListener listener;
    private RichRequestBuilder thumbnailBuilder;

    private RichTransformationFactory<Transformation> transformationFactory;

    /**
     * Default multiplier that applyToRequest sets on every request unless thumbnail(float) changes
     * it.
     */
    private Float thumbnailScale = 1.0f;

    protected GlideV3RequestBuilder(Context context) {
        this.context = context;
        transformationFactory = new GlideV3TransformationFactory();
    }

    /**
     * Runs after onOptionsGeneric on the same Glide builder. The scale from thumbnail(float) is
     * set first, and a positive multiplier from the options is set after it, so the options value
     * wins. For example, a scale of 0.5 with an options multiplier of 0.25 ends at 0.25.
     */
    private void applyToRequest(RequestBuilder requestBuilder) {
        requestBuilder.thumbnail(thumbnailScale);
        if (options != null && options.getThumbSizeMultiplier() > 0) {
            requestBuilder.thumbnail(options.getThumbSizeMultiplier());
        }
        //create and set listener
        if (listener != null) {
            requestBuilder.listener(new RequestListener() {
                // Returning false from both callbacks leaves Glide to do its normal handling, so
                // the error drawable or the loaded image still reaches the target.
                @Override
                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target target, boolean isFirstResource) {
                    listener.onRequestFailed(e);
                    return false;
                }

                @Override
                public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
                    // Bitmap-backed drawables are unwrapped so the listener receives the Bitmap;
                    // any other resource is passed on as it is.
                    if (resource instanceof BitmapDrawable) {
                        BitmapDrawable bitmapDrawable = (BitmapDrawable) resource;
                        listener.onResourceReady(model, bitmapDrawable.getBitmap());
                    } else {
                        listener.onResourceReady(model, resource);
                    }
                    return false;
                }
            });
        }

        // Only thumbnail builders of this class are used. The thumbnail's own options become a
        // separate Glide request, but its listener and scale are not applied, because only
        // onOptionsGeneric runs for it.
        if (thumbnailBuilder instanceof GlideV3RequestBuilder) {
            GlideV3RequestBuilder thumbnailRequest = (GlideV3RequestBuilder) thumbnailBuilder;
            requestBuilder.thumbnail((RequestBuilder) thumbnailRequest.onOptionsGeneric(thumbnailRequest.options));
        }
    }

    @Override
    public void into(@Nullable ImageView view) {
        RequestBuilder requestBuilder = onOptionsGeneric(options);
        applyToRequest(requestBuilder);
        requestBuilder.into(view);
    }

    @Override
    public RichRequestBuilder thumbnail(RichRequestBuilder thumbnailBuilder) {
        this.thumbnailBuilder = thumbnailBuilder;
        return this;
    }


    @Override
    public RichRequestBuilder thumbnail(float sizeMultiplier) {
        this.thumbnailScale = sizeMultiplier;
        return this;
    }

    @Override
    public GlideV3RequestBuilder apply(RichRequestOptions options) {
        this.options = options;
        return this;
    }

    @Override
    public GlideV3RequestBuilder load(T model) {
        this.model = model;
        return this;
    }

    @Override
    public GlideV3RequestBuilder listener(RichRequestListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Starts a fresh Glide request from the context and model, then copies each set option onto
     * it; with null options the bare request is returned. The result is cast unchecked to whatever
     * type the caller expects, which in this class is a Glide RequestBuilder.
     */
    @Override
    public <G> G onOptionsGeneric(RichRequestOptions options) {
        BaseRequestOptions requestOpt = Glide.with(context)
                .load(model);
        if (options != null) {
            //error
            requestOpt.error(options.getErrorId());
            // The drawable is applied after the id, so when present it takes the place of the id;
            // placeholder and fallback below use the same order.
            if (options.getErrorPlaceholder() != null) {
                requestOpt.error(options.getErrorPlaceholder());
            }
            //placeHolder
            requestOpt.placeholder(options.getPlaceholderId());
            if (options.getPlaceholderDrawable() != null) {
                requestOpt.placeholder(options.getPlaceholderDrawable());
            }
            // Size is overridden only when Util accepts both dimensions; otherwise Glide sizes the
            // image from the target.
            if (Util.isValidDimensions(options.getOverrideWidth(), options.getOverrideHeight())) {
                requestOpt.override(options.getOverrideWidth(), options.getOverrideHeight());
            }
            requestOpt.skipMemoryCache(options.skipCacheMemory());
            //fallback
            requestOpt.fallback(options.getFallbackId());
            if (options.getFallbackDrawable() != null) {
                requestOpt.fallback(options.getFallbackDrawable());
            }
            //disk cache
            RichDiskCacheStrategy cacheStrategy = options.getDiskCacheStrategy();
            // RESULT maps to Glide's RESOURCE strategy; any other value leaves Glide's default
            // disk cache strategy in place.
            if (cacheStrategy == RichDiskCacheStrategy.ALL) {
                requestOpt.diskCacheStrategy(DiskCacheStrategy.ALL);
            } else if (cacheStrategy == RichDiskCacheStrategy.NONE) {
                requestOpt.diskCacheStrategy(DiskCacheStrategy.NONE);
            } else if (cacheStrategy == RichDiskCacheStrategy.RESULT) {
                requestOpt.diskCacheStrategy(DiskCacheStrategy.RESOURCE);
            }
            //fit
            if (options.isFitCenter()) {
                // Fit center is checked first, so it wins when several scale flags are set.
                requestOpt.fitCenter();
            } else if (options.isCenterCrop()) {
                requestOpt.centerCrop();
            } else if (options.isCenterInside()) {
                // centerInside is not applied
            } else if (options.isCircleCrop()) {
                // circleCrop is not applied
            }
            //transformation
            List<Transformation> transformations = new ArrayList<>();
            for (RichTransformation transformation : options.transformationSet()) {
                // The factory throws RuntimeException for a transformation type it does not know,
                // which aborts building the request.
                transformations.add(transformationFactory.getType(context, transformation));
            }
            // transform replaces the fitCenter or centerCrop set above, so the chosen scaling is
            // put first in the list to keep it running before the custom transformations. For
            // example, centerCrop with a circle crop gives CenterCrop then GlideV3CircleCrop.
            if (!transformations.isEmpty()) {
                if (options.isFitCenter()) {
                    transformations.add(0, new FitCenter());
                } else if (options.isCenterCrop()) {
                    transformations.add(0, new CenterCrop());
                }
                requestOpt.transform(transformations.toArray(new Transformation[0]));
            }
            //disableAnim
            if (options.dontAnimate()) {
                requestOpt.dontAnimate();
            }
            //dontTransform
            if (options.dontTransform()) {
                // Applied last, so it clears any transformations set above.
                requestOpt.dontTransform();
            }
        }
        return (G) requestOpt;
    }


}
