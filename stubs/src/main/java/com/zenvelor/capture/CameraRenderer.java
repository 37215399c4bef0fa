// Stand-in for the engine's GL camera renderer (no GL here): for every camera picture it reports
// one rendered texture of the output size, keeps the filter, watermark and effect settings it is
// given, and lists the actions of the last loaded effect.
package com.zenvelor.capture;

import com.zenvelor.core.ICamera;
import com.zenvelor.core.preview.CustomGLSurfaceView;
import com.zenvelor.core.struct.ActionMessage;
import com.zenvelor.core.struct.TextureBundle;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CameraRenderer {
    private static final int CAMERA_TEXTURE = 1;
    private static final int OUTPUT_TEXTURE = 2;

    private final IRendererListener listener;
    private final HashMap<String, JSONObject> filters = new HashMap<>();
    private final HashMap<String, String> featureParams = new HashMap<>();
    private final List<ActionMessage> actions = new ArrayList<>();
    private volatile int width;
    private volatile int height;
    private volatile int deviceOrient;
    private byte[] photoData;

    public CameraRenderer(ICamera camera, CustomGLSurfaceView previewView, IRendererListener listener, int width, int height) {
        this.listener = listener;
        this.width = width;
        this.height = height;
        if (camera instanceof CameraController) {
            ((CameraController) camera).setRenderer(this);
        }
    }

    /**
     * The ids 1 and 2 are fixed constants in this stub, with no GL textures behind them, and each
     * frame is reported at the current output size.
     */
    void drawFrame() {
        listener.onRendering(CAMERA_TEXTURE, new TextureBundle(OUTPUT_TEXTURE, width, height, deviceOrient));
    }

    public void updateDeviceOrient(int deviceOrient) {
        this.deviceOrient = deviceOrient;
    }

    /**
     * This stub has an empty body, so the camera size, rotation and facing given here have no
     * effect on what is reported.
     */
    public void updateCaptureImageSize(int cameraWidth, int cameraHeight, int rotation, boolean front) {
    }

    public void updateWidthAndHeight(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /**
     * In this stub the filter, beauty and watermark objects are only stored by kind, each
     * replacing the last of its kind, and are never applied to any frame.
     */
    public boolean changeGlobalFilter(JSONObject filter, boolean portrait) {
        if (filter == null) {
            return false;
        }
        filters.put("filter", filter);
        return true;
    }

    public boolean changeBeautyFilter(JSONObject filter, boolean portrait) {
        if (filter == null) {
            return false;
        }
        filters.put("beauty", filter);
        return true;
    }

    public boolean changeGlobalWatermark(JSONObject watermark, boolean portrait) {
        if (watermark == null) {
            return false;
        }
        filters.put("watermark", watermark);
        return true;
    }

    /**
     * Only features of a loaded action can be updated.
     */
    public boolean updateFeatureParams(String name, String params) {
        synchronized (actions) {
            for (ActionMessage action : actions) {
                if (action.name.equals(name)) {
                    featureParams.put(name, params);
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * This stub always gives false, because parse does all its work before it returns.
     */
    public boolean isParsing() {
        return false;
    }

    /**
     * Takes the effect's "actions" array (objects with "name" and "id") as the active actions.
     */
    public boolean parse(JSONObject json, String name) throws Exception {
        JSONArray array = json.getJSONArray("actions");
        synchronized (actions) {
            actions.clear();
            for (int i = 0; i < array.length(); i++) {
                JSONObject action = array.getJSONObject(i);
                actions.add(new ActionMessage(action.getString("name"), action.optString("id")));
            }
        }
        listener.onJsonLoaded(json);
        return true;
    }

    public List<ActionMessage> getActionMessage() {
        synchronized (actions) {
            return new ArrayList<>(actions);
        }
    }

    public boolean takePhoto(ICameraPictureCallback callback) {
        if (callback == null) {
            return false;
        }
        callback.onPictureTaken(OUTPUT_TEXTURE, width, height);
        return true;
    }

    public void setTakePhotoData(byte[] data, int imageFormat) {
        photoData = data;
    }

    public void release() {
        synchronized (actions) {
            actions.clear();
        }
        filters.clear();
        photoData = null;
    }
}
