package com.zenvelor.recorder.wrapper;

import android.app.Activity;

import com.zenvelor.core.preview.CustomGLSurfaceView;
import com.zenvelor.core.recorder.BaseFrame;
import com.zenvelor.recorder.RecorderParameters;

import org.json.JSONObject;

/**
 * The screen a RecorderPresenter drives: it supplies the activity, preview and parameters, and
 * hears the recorder's events on the main thread.
 */
public interface IRecorderView {
    Activity getActivity();

    CustomGLSurfaceView getPreview();

    RecorderParameters getRecorderParameters();

    void onCameraOpened(boolean success);

    void onCameraClosed(boolean success);

    void onCameraPreviewed(boolean success);

    void onCameraSwitched(boolean success);

    void onFlashChanged(boolean open);

    void onFocused(boolean success);

    void onJsonLoaded(JSONObject json);

    void onRecordStart(int index);

    void onRecording(int index, long duration);

    void onRecordStop(int index);

    void onRecordingFrame(BaseFrame frame);

    void onClipAdded(int index);

    void onClipDeleted(int index);

    void onClipStateChanged(int index, int state);

    void onComposeBegin();

    void onComposing(int progress);

    void onComposeFinish(String json);

    void onError(int code, String msg);
}
