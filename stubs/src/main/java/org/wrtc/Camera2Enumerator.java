// Stand-in for the WebRTC fork's camera enumerator (org.wrtc, not served): the camera is a
// device; Camera2 counts as supported when the system has a camera service with cameras.
package org.wrtc;

import android.content.Context;
import android.hardware.camera2.CameraManager;

public class Camera2Enumerator {

    public static boolean isSupported(Context context) {
        if (context == null) {
            return false;
        }
        try {
            CameraManager manager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
            return manager != null && manager.getCameraIdList().length > 0;
        } catch (Exception e) {
            return false;
        }
    }
}
