// Stand-in for the WebRTC fork's EGL holder (org.wrtc, not served): no GPU here, so a context
// object that renderers share and that can be released.
package org.wrtc;

public class EglBase {

    public static class Context {
    }

    private Context context = new Context();

    public static EglBase create() {
        return new EglBase();
    }

    public Context getEglBaseContext() {
        if (context == null) {
            throw new RuntimeException("EglBase released");
        }
        return context;
    }

    public void release() {
        context = null;
    }
}
