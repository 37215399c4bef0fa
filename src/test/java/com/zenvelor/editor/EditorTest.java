/*
 * Exercises the editor's transcode, timeline export and compress paths on a short synthetic clip
 * written through the FFmpeg codec path. setUp records 30 paired video and audio frames into
 * source.mp4 and registers that file's size, bitrate and rotation with Robolectric's metadata
 * retriever, which otherwise returns nothing for the path. The Transcode and EditorEvents
 * listeners store callbacks in fields that the tests poll with waitFor, which runs the main looper
 * between checks so that posted callbacks are delivered. Outputs are then checked by reading the
 * written file back through a grabber and by reading the last report sent by
 * RecorderReportManager.
 */
package com.zenvelor.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.MediaExtractor;
import android.media.MediaMetadataRetriever;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.zenvelor.codec.FFMpegCodecGeneratorRegister;
import com.zenvelor.core.IGrabber;
import com.zenvelor.core.recorder.BaseFrame;
import com.zenvelor.core.recorder.IEditorMuxerApi;
import com.zenvelor.editor.render.ExportManager;
import com.zenvelor.report.RecorderReportManager;
import com.zenvelor.timeline.ResourceManager;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class EditorTest {
    private static final int FRAMES = 30;
    private Context context;
    private String input;

    @Before
    public void setUp() throws Exception {
        EditorCodecManager.register();
        EditorCodecManager.setCurrentCodecType(EditorCodecManager.CodecType.FFMPEG);
        FFMpegCodecGeneratorRegister.register();
        context = RuntimeEnvironment.getApplication();
        input = new File(context.getFilesDir(), "source.mp4").getAbsolutePath();
        // The width, height and bitrate passed here match the metadata registered below for the
        // same path.
        IEditorMuxerApi muxer = EditorCodecManager.getRecorder(input, 1920, 1080, 30, 8000000, 1, 1, 64000, 30, 0, true, true);
        muxer.start();
        for (int i = 0; i < FRAMES; i++) {
            BaseFrame video = EditorCodecManager.getFrame();
            // Video frames are stamped i * 33 ms, so the 30 frames span 0 to 957 ms.
            video.copyYUVData(new byte[]{1, 2, 3}, 1920, 1080, 17, 0, false);
            video.timestamp = i * 33L;
            muxer.recordFrame(video);
            BaseFrame audio = EditorCodecManager.getFrame();
            // The export test reads these samples back after a volume change.
            audio.audioData = new short[]{1000, -1000};
            audio.timestamp = i * 33L;
            muxer.recordFrame(audio);
        }
        muxer.stop();
        // The shadow retriever answers only for paths registered this way; the transcode tests
        // read these values from it to pick their output settings.
        ShadowMediaMetadataRetriever.addMetadata(input, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "1920");
        ShadowMediaMetadataRetriever.addMetadata(input, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "1080");
        ShadowMediaMetadataRetriever.addMetadata(input, MediaMetadataRetriever.METADATA_KEY_BITRATE, "8000000");
        ShadowMediaMetadataRetriever.addMetadata(input, MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION, "0");
    }

    /**
     * Polls every 20 ms for up to 30 s, idling the main looper on each round, and fails with
     * "timed out" when the deadline passes.
     */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 30000;
        while (!condition.call()) {
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }

    /**
     * Drains the grabber until grabFrame returns null, then releases it; frames are kept in the
     * order grabbed, video and audio together.
     */
    private static List<BaseFrame> readFrames(String path) throws Exception {
        IGrabber grabber = EditorCodecManager.getGrabber(path);
        grabber.start();
        List<BaseFrame> frames = new ArrayList<>();
        BaseFrame frame;
        while ((frame = grabber.grabFrame()) != null) {
            frames.add(frame);
        }
        grabber.release();
        return frames;
    }

    @Test
    public void transcodeScalesToTheTemplateAndExports() throws Exception {
        final Transcode events = new Transcode();
        EditorTranscode transcode = new EditorTranscode(events);
        String output = new File(context.getFilesDir(), "small.mp4").getAbsolutePath();

        // true means the job was accepted; the finished result arrives later through
        // onExportStopped, hence the wait.
        assertTrue(transcode.transcode(input, output));
        waitFor(() -> events.result != null);

        // The 1920x1080 source at 8 Mbit/s comes out as 1280x720 at 2.5 Mbit/s under the default
        // template.
        assertEquals(1280, events.config.getWidth());
        assertEquals(720, events.config.getHeight());
        assertEquals(2500000, events.config.getBitRate());
        assertTrue(events.started);
        assertEquals(100, (int) events.progress.get(events.progress.size() - 1));
        assertEquals(output, events.result.getString("videoSavePath"));
        // The written file is read back to confirm the new size was actually encoded, not only
        // reported.
        IGrabber grabber = EditorCodecManager.getGrabber(output);
        grabber.start();
        assertEquals(1280, grabber.getImageWidth());
        assertEquals(720, grabber.getImageHeight());
        grabber.release();
    }

    /**
     * The copied file has only width and height registered, so the retriever has no bitrate or
     * rotation for it; the transcode must still reach the same 1280x720 at 2.5 Mbit/s.
     */
    @Test
    public void transcodeTakesAVideoWithoutBitRateOrRotation() throws Exception {
        File plain = new File(context.getFilesDir(), "plain.mp4");
        Files.copy(new File(input).toPath(), plain.toPath());
        ShadowMediaMetadataRetriever.addMetadata(plain.getAbsolutePath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "1920");
        ShadowMediaMetadataRetriever.addMetadata(plain.getAbsolutePath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "1080");
        final Transcode events = new Transcode();
        EditorTranscode transcode = new EditorTranscode(events);
        String output = new File(context.getFilesDir(), "plain-small.mp4").getAbsolutePath();

        assertTrue(transcode.transcode(plain.getAbsolutePath(), output));
        waitFor(() -> events.result != null);

        assertEquals(1280, events.config.getWidth());
        assertEquals(720, events.config.getHeight());
        assertEquals(2500000, events.config.getBitRate());
        assertEquals(output, events.result.getString("videoSavePath"));
    }

    @Test
    public void exportAppliesSpeedAndVolumeToTheTimelineStages() throws Exception {
        final EditorEvents events = new EditorEvents();
        Editor editor = new Editor(context, null, null, events);
        // Registers the clip under "#1" so the timeline's stages can refer to it; both stages use
        // it, so the output holds two copies.
        ResourceManager.getInstance().registerVideo("#1", input);
        editor.setPlaySpeed(2f);
        editor.setVideoVolume(1.5f);
        ExportConfig config = new ExportConfig.Builder().setVideoSavePath(context.getFilesDir().getAbsolutePath()).build();
        JSONObject timeline = new JSONObject("{\"stages\":[{\"video\":\"#1\"},{\"video\":\"#1\"}]}");

        assertTrue(editor.export(timeline, config));
        waitFor(() -> events.result != null);

        String output = events.result.getString("videoSavePath");
        assertEquals(context.getFilesDir(), new File(output).getParentFile());
        assertEquals(544, events.result.getInt("width"));
        List<BaseFrame> frames = readFrames(output);
        // 30 frames times two streams times two stages gives 120 frames.
        assertEquals(FRAMES * 4, frames.size());
        BaseFrame lastVideo = frames.get(frames.size() - 2);
        // The last video frame sits second from the end; the expected stamp is (958 + 957) / 2 =
        // 957 in integer division, halved by the 2x speed.
        assertEquals((958 + (FRAMES - 1) * 33) / 2, lastVideo.timestamp);
        // The second frame is audio, and its samples read 2000 and -2000 against the 1000 and
        // -1000 recorded.
        assertEquals(2000, frames.get(1).audioData[0]);
        assertEquals(-2000, frames.get(1).audioData[1]);
        // The last sent report describes this export: composite url is the output, preset speed
        // "2.0", raw url the input.
        List<String> reports = RecorderReportManager.getSentReports();
        JSONObject report = new JSONObject(reports.get(reports.size() - 1));
        assertEquals(output, report.getJSONArray("video_composite").getJSONObject(0).getString("url"));
        assertEquals("2.0", report.getJSONArray("video_preset").getJSONObject(0).getString("speed"));
        assertEquals(input, report.getJSONArray("video_raw").getJSONObject(0).getString("url"));
    }

    @Test
    public void refusesAnExportItCannotRun() throws Exception {
        final EditorEvents events = new EditorEvents();
        Editor editor = new Editor(context, null, null, events);
        ExportConfig noPath = new ExportConfig.Builder().build();
        // Without a save path compress refuses at once and reports ERROR_BAD_INPUT; a second call
        // while the first accepted job runs is refused with ERROR_BUSY, which fixes the order of
        // the errors list.
        assertFalse(editor.compress(input, noPath));
        ExportConfig config = new ExportConfig.Builder().setVideoSavePath(context.getFilesDir().getAbsolutePath()).build();
        assertTrue(editor.compress(input, config));
        assertFalse(editor.compress(input, config));
        waitFor(() -> events.result != null);
        assertEquals(ExportManager.ERROR_BAD_INPUT, (int) events.errors.get(0));
        assertEquals(ExportManager.ERROR_BUSY, (int) events.errors.get(1));

        final EditorEvents missing = new EditorEvents();
        Editor other = new Editor(context, null, null, missing);
        // A missing input is still accepted; the failure arrives later as ERROR_EXPORT, so the
        // test waits for it.
        assertTrue(other.compress(new File(context.getFilesDir(), "missing.mp4").getAbsolutePath(), config));
        waitFor(() -> missing.errors.size() == 1);
        assertEquals(ExportManager.ERROR_EXPORT, (int) missing.errors.get(0));
    }

    /** The extractor as a device has it: a path that cannot be opened throws (Robolectric's answers no tracks). */
    @Implements(MediaExtractor.class)
    public static class DeviceExtractor {
        @Implementation
        protected void setDataSource(String path) throws IOException {
            if (!new File(path).canRead()) throw new IOException("cannot open " + path);
        }
    }

    /**
     * With DeviceExtractor in place, isSupportCodec on a missing file returns false.
     */
    @Test
    @Config(shadows = DeviceExtractor.class)
    public void aFileThatCannotBeOpenedIsNotSupported() {
        assertFalse(EditorUtils.isSupportCodec(new File(context.getFilesDir(), "missing.mp4").getAbsolutePath()));
    }

    @Test
    public void transcodeChecksTheTemplateAndSkipsSmallVideos() throws Exception {
        final Transcode events = new Transcode();
        EditorTranscode transcode = new EditorTranscode(events);
        // An empty template is rejected synchronously, so transcode returns false before any work
        // starts.
        transcode.setExportParTemplate(new ExportParTemplate.Builder().build());
        assertFalse(transcode.transcode(input, "unused.mp4"));

        // A 1080 template at 9 Mbit/s needs no re-encode of this source, so onWithoutExport gets
        // the input path, the error code 8520960 is reported, and onExportConfig is never called.
        transcode.setExportParTemplate(EditorUtils.getExportParTemplate(1080, 9000000));
        assertTrue(transcode.transcode(input, "unused.mp4"));
        waitFor(() -> events.copied != null);
        assertEquals(input, events.copied);
        assertEquals(8520960, (int) events.errors.get(0));
        assertEquals(null, events.config);
    }

    /**
     * result and copied are volatile because waitFor polls them and they may be written from
     * another thread.
     */
    static class Transcode implements EditorTranscode.EditorTranscodeListener {
        boolean started;
        ExportConfig config;
        volatile JSONObject result;
        volatile String copied;
        final List<Integer> progress = new ArrayList<>();
        final List<Integer> errors = new ArrayList<>();

        @Override public void onExportStart() { started = true; }
        @Override public void onExporting(int process) { progress.add(process); }
        @Override public void onWithoutExport(String filePath) { copied = filePath; }
        @Override public void onExportStopped(JSONObject json) { result = json; }
        @Override public void onExportCancel() { }
        @Override public void onExportError(int code, String msg) { errors.add(code); }
        @Override public void onExportConfig(ExportConfig exportConfig) { config = exportConfig; }
    }

    /**
     * Keeps only error codes and the final export result; the other callbacks are no-ops.
     */
    static class EditorEvents implements IEditorListener {
        volatile JSONObject result;
        final List<Integer> errors = new ArrayList<>();

        @Override public void onJsonParsed(JSONObject json) { }
        @Override public void onError(int code, String msg) { errors.add(code); }
        @Override public void onPlayPrepared() { }
        @Override public void onPlayStarted() { }
        @Override public void onPlaying(long position) { }
        @Override public void onPlayPaused() { }
        @Override public void onPlayResumed() { }
        @Override public void onPlayStopped() { }
        @Override public void onPlayFinished() { }
        @Override public void onAudioTrackStarted() { }
        @Override public void onExportStarted() { }
        @Override public void onExporting(int progress) { }
        @Override public void onExportCanceled() { }
        @Override public void onExportStopped(JSONObject json) { result = json; }
    }
}
