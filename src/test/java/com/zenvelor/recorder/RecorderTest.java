/*
 * Drives Recorder on the FFmpeg codec path through initialisation, camera opening, clip recording,
 * deletion and composition, with a Robolectric activity and GL surface view. The Events listener
 * collects callbacks into fields and lists, and waitFor polls a condition while idling the main
 * looper, then idles it once more so callbacks posted along with the last change are delivered.
 * Each test builds its recorder through newRecorder so tearDown can release it, and the tests
 * check both the composed file and the last report sent by RecorderReportManager. The last test
 * walks through calls made out of order and the error codes each one reports.
 */
package com.zenvelor.recorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.zenvelor.codec.FFMpegCodecGeneratorRegister;
import com.zenvelor.core.preview.CustomGLSurfaceView;
import com.zenvelor.core.recorder.BaseFrame;
import com.zenvelor.report.RecorderReportManager;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class RecorderTest {
    private Activity activity;
    private Recorder recorder;
    private final Events events = new Events();

    @Before
    public void setUp() {
        RecorderCodecManager.register();
        RecorderCodecManager.setCurrentCodecType(RecorderCodecManager.CodecType.FFMPEG);
        FFMpegCodecGeneratorRegister.register();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        if (recorder != null) {
            recorder.release();
        }
    }

    /**
     * The instance is kept in a field so tearDown releases it even when an assertion fails.
     */
    private Recorder newRecorder(RecorderParameters parameters, long maxDuration) {
        recorder = new Recorder(activity, new CustomGLSurfaceView(activity), parameters, maxDuration, events);
        return recorder;
    }

    static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 30000;
        while (!condition.call()) {
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Records for about ms milliseconds, then waits until the newest clip reaches state 3, which
     * the tests treat as finished before deleting or composing.
     */
    private void recordClip(long ms) throws Exception {
        assertTrue(recorder.startRecord());
        Thread.sleep(ms);
        assertTrue(recorder.stopRecord());
        waitFor(() -> recorder.getClips().get(recorder.getClips().size() - 1).getState() == 3);
    }

    @Test
    public void recordsClipsDeletesTheLastAndComposesOneVideo() throws Exception {
        newRecorder(new RecorderParameters.Builder().setWidth(720).setHeight(1280).build(), 10000);
        // Calls run in the order initialize, openCamera, then startAudio before recording.
        assertTrue(recorder.initialize());
        assertTrue(recorder.openCamera(true));
        assertTrue(recorder.startAudio());
        // Clips of about 400, 300 and 200 ms; deleting the last leaves at least 600 ms, which must
        // be below the total measured before the delete.
        recordClip(400);
        recordClip(300);
        recordClip(200);
        assertEquals(3, recorder.getClips().size());
        long beforeDelete = recorder.getRecordLength();

        assertTrue(recorder.deleteClip());
        waitFor(() -> events.deleted.size() == 1);
        assertEquals(2, recorder.getClips().size());
        long length = recorder.getRecordLength();
        assertTrue(length >= 600 && length < beforeDelete);

        File outDir = new File(activity.getFilesDir(), "out");
        outDir.mkdirs();
        assertTrue(recorder.compose(outDir.getAbsolutePath()));
        waitFor(() -> events.composed != null);

        JSONObject result = new JSONObject(events.composed);
        assertTrue(result.getBoolean("success"));
        // A successful compose has no "examines" key.
        assertFalse(result.has("examines"));
        File video = new File(result.getString("out_path"));
        assertEquals(outDir, video.getParentFile());
        // The composed file opens with a fixed four-byte value followed by the width, 720.
        try (DataInputStream in = new DataInputStream(new FileInputStream(video))) {
            assertEquals(0x5A565331, in.readInt());
            assertEquals(720, in.readInt());
        }
        assertTrue(events.initialized);
        // Three starts are counted even though only two clips remain after the delete.
        assertEquals(3, events.started.size());
        assertEquals(100, (int) events.progress.get(events.progress.size() - 1));
        assertTrue(events.frames > 0);

        List<String> reports = RecorderReportManager.getSentReports();
        JSONObject report = new JSONObject(reports.get(reports.size() - 1));
        JSONArray sections = report.getJSONArray("video_sections");
        assertEquals(2, sections.length());
        assertTrue(sections.getJSONObject(0).getString("url").endsWith(".mp4"));
        JSONObject composite = report.getJSONArray("video_composite").getJSONObject(0);
        assertEquals(video.getAbsolutePath(), composite.getString("url"));
        // The composite duration is a string in seconds that must match length / 1000 to within
        // 0.01.
        assertEquals(length / 1000f, Float.parseFloat(composite.getString("duration")), 0.01f);
        assertEquals("720*1280", report.getJSONArray("video_preset").getJSONObject(0).getString("resolution"));
    }

    @Test
    public void stopsByItselfAtTheMaximumLength() throws Exception {
        // The limit is 300 ms, so the recorder returns to idle without stopRecord; up to 3000 ms
        // is allowed for timing slack.
        newRecorder(new RecorderParameters.Builder().build(), 300);
        assertTrue(recorder.initialize());
        assertTrue(recorder.openCamera(true));
        assertTrue(recorder.startRecord());
        waitFor(() -> recorder.getRecordState() == Recorder.RECORD_STATE_IDLE);
        long length = recorder.getRecordLength();
        assertTrue(length >= 300 && length < 3000);
    }

    @Test
    public void composesAfterAnAttemptIntoAFolderNotYetMade() throws Exception {
        newRecorder(new RecorderParameters.Builder().build(), 10000);
        assertTrue(recorder.initialize());
        assertTrue(recorder.openCamera(true));
        recordClip(300);
        File outDir = new File(activity.getFilesDir(), "later");
        // Composing into a folder that does not exist fails; after creating it the same recorder
        // composes, so the failed attempt leaves the clips usable.
        assertFalse(recorder.compose(outDir.getAbsolutePath()));

        assertTrue(outDir.mkdirs());
        assertTrue(recorder.compose(outDir.getAbsolutePath()));
        waitFor(() -> events.composed != null);
        assertTrue(new JSONObject(events.composed).getBoolean("success"));
    }

    @Test
    public void keepsFramesAtAFractionalSpeed() throws Exception {
        newRecorder(new RecorderParameters.Builder().build(), 10000);
        assertTrue(recorder.initialize());
        assertTrue(recorder.openCamera(true));
        // At 1.3x speed a 600 ms clip must still pass more than three frames to onRecordingFrame.
        recorder.setRecordSpeed(1.3f);
        recordClip(600);
        assertTrue("frames kept: " + events.frames, events.frames > 3);
    }

    @Test
    public void refusesInvalidParametersAndCallsOutOfOrder() throws Exception {
        // A 500000 bitrate makes initialize fail; startRecord is then refused too, reporting
        // 8454657 and 8454675 in that order.
        newRecorder(new RecorderParameters.Builder().setBitRate(500000).build(), 10000);
        assertFalse(recorder.initialize());
        assertFalse(recorder.startRecord());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Integer.valueOf(8454657), events.errors.get(0));
        assertEquals(Integer.valueOf(8454675), events.errors.get(1));
        recorder.release();

        // Width 721 still initializes, but startRecord is refused both before and after the camera
        // opens, and the third error reported is 8454676.
        newRecorder(new RecorderParameters.Builder().setWidth(721).build(), 10000);
        assertTrue(recorder.initialize());
        assertFalse(recorder.startRecord());
        assertTrue(recorder.openCamera(true));
        assertFalse(recorder.startRecord());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Integer.valueOf(8454676), events.errors.get(2));
        recorder.release();

        newRecorder(new RecorderParameters.Builder().build(), 10000);
        assertTrue(recorder.initialize());
        assertTrue(recorder.openCamera(true));
        assertTrue(recorder.startRecord());
        // While recording, deleteClip and compose are refused, each reporting 8454402; stopRecord
        // still works and leaves one clip.
        assertFalse(recorder.deleteClip());
        assertFalse(recorder.compose(activity.getFilesDir().getAbsolutePath()));
        assertTrue(recorder.stopRecord());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Integer.valueOf(8454402), events.errors.get(events.errors.size() - 1));
        assertEquals(Integer.valueOf(8454402), events.errors.get(events.errors.size() - 2));
        assertEquals(1, recorder.getClips().size());
    }

    /**
     * composed and frames are volatile because the tests poll them while callbacks may arrive on
     * other threads.
     */
    static class Events implements IRecorderListener {
        boolean initialized;
        volatile String composed;
        volatile int frames;
        final List<Integer> started = new ArrayList<>();
        final List<Integer> deleted = new ArrayList<>();
        final List<Integer> progress = new ArrayList<>();
        final List<Integer> errors = new ArrayList<>();

        @Override public void onInitialized() { initialized = true; }
        @Override public void onReleased() { }
        @Override public void onError(int code, String msg) { errors.add(code); }
        @Override public void onCameraOpened(boolean success) { }
        @Override public void onCameraClosed(boolean success) { }
        @Override public void onCameraPreviewed(boolean success) { }
        @Override public void onCameraSwitched(boolean success) { }
        @Override public void onFocused(boolean success) { }
        @Override public void onFlashOpened() { }
        @Override public void onFlashClosed() { }
        @Override public void onJsonLoaded(JSONObject json) { }
        @Override public void onRecordStarted(int index) { started.add(index); }
        @Override public void onRecording(int index, long duration) { }
        @Override public void onRecordStopped(int index) { }
        @Override public void onRecordingFrame(BaseFrame frame) { frames++; }
        @Override public void onClipAdded(int index) { }
        @Override public void onClipDeleted(int index) { deleted.add(index); }
        @Override public void onClipMoved(int from, int to) { }
        @Override public void onClipStateChanged(int index) { }
        @Override public void onClipDataChanged(int index, String data) { }
        @Override public void onComposeBegin() { }
        @Override public void onComposing(int percent) { progress.add(percent); }
        @Override public void onComposeFinished(String json) { composed = json; }
    }
}
