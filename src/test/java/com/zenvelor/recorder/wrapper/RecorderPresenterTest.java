/*
 * Runs RecorderPresenter through its lifecycle with a stub Screen view: resume opens the camera,
 * one clip of about 350 ms is recorded and stopped, then composed into saveDir, and all clips are
 * deleted. The Screen stub supplies the activity, a preview and default parameters, and it counts
 * recording ticks and clip-state changes so the test can wait on them. waitFor idles the main
 * looper between checks so that callbacks posted there arrive.
 */
package com.zenvelor.recorder.wrapper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.zenvelor.codec.FFMpegCodecGeneratorRegister;
import com.zenvelor.core.preview.CustomGLSurfaceView;
import com.zenvelor.core.recorder.BaseFrame;
import com.zenvelor.recorder.RecorderCodecManager;
import com.zenvelor.recorder.RecorderParameters;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RecorderPresenterTest {

    private static void waitFor(java.util.concurrent.Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 30000;
        while (!condition.call()) {
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }

    @Test
    public void recordsAndComposesForTheScreen() throws Exception {
        RecorderCodecManager.register();
        FFMpegCodecGeneratorRegister.register();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        File saveDir = new File(activity.getFilesDir(), "videos");
        saveDir.mkdirs();
        Screen screen = new Screen(activity);
        RecorderPresenter presenter = new RecorderPresenter(100, 10000, saveDir.getAbsolutePath(), false);
        presenter.attachView(screen);
        presenter.onCreate(null);
        presenter.onResume();
        // Idling the looper delivers the camera-open callback before it is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen.cameraOpened);

        assertTrue(presenter.recordClick());
        Thread.sleep(350);
        assertTrue(presenter.stopClick());
        // Composing waits until the clip reports state 3.
        waitFor(() -> screen.states.contains(3));
        assertTrue(presenter.composeClick());
        waitFor(() -> screen.composed != null);

        JSONObject result = new JSONObject(screen.composed);
        assertTrue(new File(result.getString("out_path")).isFile());
        assertEquals(saveDir, new File(result.getString("out_path")).getParentFile());
        long duration = presenter.getClips().get(0).getDuration();
        // For a 350 ms clip the bound is 350 / 100 + 1 = 4 onRecording calls at most, with at
        // least 2 required.
        assertTrue(screen.ticks >= 2 && screen.ticks <= duration / 100 + 1);
        // The presenter must return to record state 0 before all clips are deleted.
        waitFor(() -> presenter.getRecordState() == 0);
        presenter.deleteAllClipsClick();
        assertEquals(0, presenter.getClips().size());
        presenter.onPause();
        presenter.onDestroy();
    }

    /**
     * Stub view that hands the presenter the activity, a fresh preview and default parameters, and
     * records the callbacks the test waits on.
     */
    static class Screen implements IRecorderView {
        private final Activity activity;
        boolean cameraOpened;
        int ticks;
        volatile String composed;
        final List<Integer> states = new ArrayList<>();

        Screen(Activity activity) {
            this.activity = activity;
        }

        @Override public Activity getActivity() { return activity; }
        /**
         * A new preview view is created on every call.
         */
        @Override public CustomGLSurfaceView getPreview() { return new CustomGLSurfaceView(activity); }
        @Override public RecorderParameters getRecorderParameters() { return new RecorderParameters.Builder().build(); }
        @Override public void onCameraOpened(boolean success) { cameraOpened = success; }
        @Override public void onCameraClosed(boolean success) { }
        @Override public void onCameraPreviewed(boolean success) { }
        @Override public void onCameraSwitched(boolean success) { }
        @Override public void onFlashChanged(boolean open) { }
        @Override public void onFocused(boolean success) { }
        @Override public void onJsonLoaded(JSONObject json) { }
        @Override public void onRecordStart(int index) { }
        @Override public void onRecording(int index, long duration) { ticks++; }
        @Override public void onRecordStop(int index) { }
        @Override public void onRecordingFrame(BaseFrame frame) { }
        @Override public void onClipAdded(int index) { }
        @Override public void onClipDeleted(int index) { }
        @Override public void onClipStateChanged(int index, int state) { states.add(state); }
        @Override public void onComposeBegin() { }
        @Override public void onComposing(int progress) { }
        @Override public void onComposeFinish(String json) { composed = json; }
        @Override public void onError(int code, String msg) { }
    }
}
