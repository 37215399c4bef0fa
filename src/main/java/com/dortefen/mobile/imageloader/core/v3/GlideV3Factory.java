/*
 * Supplies the Glide-backed implementations to RxRich: each call creates a new engine, or a new
 * request manager bound to the given context.
 */
package com.dortefen.mobile.imageloader.core.v3;

import android.content.Context;

import com.dortefen.mobile.imageloader.core.RichEngine;
import com.dortefen.mobile.imageloader.core.RichRequestMgr;
import com.dortefen.mobile.imageloader.core.RxRich;

public class GlideV3Factory implements RxRich.Factory2 {
    @Override
    public RichEngine createEngine() {
        return new GlideV3Engine();
    }

    @Override
    public RichRequestMgr createRequestMgr(Context context) {
        return new GlideV3RequestMgr(context);
    }
}
