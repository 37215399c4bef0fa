// Stand-in for the WebRTC fork's video renderer view (org.wrtc, not served): the renderer is a
// device, so this is a plain SurfaceView that keeps the settings the app gives it and reports
// nothing but what it is handed through renderFrame.
package org.wrtc;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;

public class SurfaceViewRenderer extends SurfaceView {

    private RendererCommon.RendererEvents events;
    private boolean initialized;
    private boolean mirror;
    private RendererCommon.ScalingType scalingType = RendererCommon.ScalingType.SCALE_ASPECT_FILL;

    public SurfaceViewRenderer(Context context) {
        super(context);
    }

    public SurfaceViewRenderer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void init(EglBase.Context sharedContext, RendererCommon.RendererEvents rendererEvents) {
        this.events = rendererEvents;
        this.initialized = true;
    }

    public void release() {
        this.events = null;
        this.initialized = false;
    }

    public boolean isInitialized() {
        return initialized;
    }

    public void setMirror(boolean mirror) {
        this.mirror = mirror;
    }

    public boolean isMirror() {
        return mirror;
    }

    public void setScalingType(RendererCommon.ScalingType scalingType) {
        this.scalingType = scalingType;
    }

    public RendererCommon.ScalingType getScalingType() {
        return scalingType;
    }

    /**
     * A frame of the given size reaches the view: the first one after init is reported as the
     * first frame, each one as a resolution.
     */
    public void renderFrame(int width, int height, int rotation) {
        RendererCommon.RendererEvents listener = events;
        if (listener != null) {
            listener.onFrameResolutionChanged(this, width, height, rotation);
            listener.onFirstFrameRendered();
        }
    }
}
