/*
 * Maps library-neutral transformation descriptions to Glide transformations: a circle crop becomes
 * GlideV3CircleCrop, and a round corner becomes GlideV3RoundCrop carrying the description's
 * radius.
 */
package com.dortefen.mobile.imageloader.core.v3;

import android.content.Context;

import com.bumptech.glide.load.Transformation;
import com.dortefen.mobile.imageloader.option.RichTransformation;
import com.dortefen.mobile.imageloader.option.RichTransformationFactory;
import com.dortefen.mobile.imageloader.option.transformation.RichCircleCrop;
import com.dortefen.mobile.imageloader.option.transformation.RichRoundCorner;
import com.dortefen.mobile.imageloader.option.transformation.v3.GlideV3CircleCrop;
import com.dortefen.mobile.imageloader.option.transformation.v3.GlideV3RoundCrop;

public class GlideV3TransformationFactory implements RichTransformationFactory<Transformation> {
    @Override
    public Transformation getType(Context context, RichTransformation richTrans) {
        if (richTrans instanceof RichCircleCrop) {
            return new GlideV3CircleCrop(context);
        } else if (richTrans instanceof RichRoundCorner) {
            return new GlideV3RoundCrop(context, ((RichRoundCorner) richTrans).radius);
        } else {
            // Any other type, including null, fails with RuntimeException, which propagates out of
            // the request builder that asked for the conversion.
            throw new RuntimeException("transformation type convert error");
        }
    }
}
