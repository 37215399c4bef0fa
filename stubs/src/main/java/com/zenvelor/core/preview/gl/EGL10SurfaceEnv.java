// Stand-in for the engine's EGL environment (the GL renderer is a device here): it keeps the
// surfaces it was given and counts buffer swaps, without a GL context.
package com.zenvelor.core.preview.gl;

public class EGL10SurfaceEnv {
    private Object surface;
    private Object sharedContext;
    private final int glVersion;
    private long swapCount;

    public EGL10SurfaceEnv(Object surface, Object sharedContext, int glVersion) {
        this.surface = surface;
        this.sharedContext = sharedContext;
        this.glVersion = glVersion;
    }

    public void swap() {
        swapCount++;
    }

    public void release() {
        surface = null;
        sharedContext = null;
    }
}
