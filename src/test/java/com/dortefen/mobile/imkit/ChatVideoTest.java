package com.dortefen.mobile.imkit;

import static com.dortefen.mobile.imkit.ImKitTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.os.Environment;
import android.text.format.DateUtils;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.dortefen.mobile.base.app.BaseApplication;
import com.dortefen.mobile.base.common.utils.SpHelper;
import com.dortefen.mobile.imkit.chat.ChatActivity2;
import com.dortefen.mobile.imkit.chat.record.WBEditorVideoActivity;
import com.dortefen.mobile.imkit.chat.record.WBRecorderActivityEx;
import com.dortefen.mobile.imkit.chat.record.WBRecorderPresenterEx;
import com.dortefen.mobile.imkit.chat.record.widget.CaptureButton;
import com.dortefen.mobile.immanager.IMClient;
import com.dortefen.mobile.immanager.IMConfigManager;
import com.dortefen.mobile.libupload.TransferTestServer;
import com.dortefen.stubserver.StubServer;
import com.dortefen.stubserver.immanager.ImManagerHandler;
import com.dortefen.wchat.api.Define;
import com.google.gson.JsonObject;
import com.dortefen.mobile.imkit.chat.record.util.VideoTransCodingCompressUtil;
import com.dortefen.wchat.lib.WChatClient;
import com.zenvelor.action.ActionGeneratorRegister;
import com.zenvelor.codec.FFMpegCodecGeneratorRegister;
import com.zenvelor.editor.EditorCodecManager;
import com.zenvelor.recorder.RecorderCodecManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.util.DataSource;

/** A short video recorded from the chat's camera item reaches Bob through the IM stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class ChatVideoTest {
    private ActivityController<ChatActivity2> controller;
    private ActivityController<WBRecorderActivityEx> recorder;
    private ActivityController<WBEditorVideoActivity> editor;

    @Before
    public void setUp() {
        // what the app's start (All/MainAppLifecycleCallback) makes and registers for the recorder
        com.dortefen.mobile.imlib.file.PathManager.getInstance().initDirs(RuntimeEnvironment.getApplication());
        EditorCodecManager.register();
        EditorCodecManager.setCurrentCodecType(EditorCodecManager.CodecType.FFMPEG);
        WChatClient.getMediaService().setVideoCompressProxy(new VideoTransCodingCompressUtil(RuntimeEnvironment.getApplication()));
        FFMpegCodecGeneratorRegister.register();
        ActionGeneratorRegister.register();
        RecorderCodecManager.register();
        RecorderCodecManager.setCurrentCodecType(RecorderCodecManager.CodecType.FFMPEG);
        signInAlice();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void tearDown() {
        if (editor != null) editor.destroy();
        if (recorder != null) recorder.destroy();
        if (controller != null) controller.destroy();
        signOut();
    }

    @Test
    public void aVideoRecordedFromTheCameraItemReachesBob() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        StubServer http = TransferTestServer.start();
        JsonObject sdk = new JsonObject();
        sdk.addProperty("sdkType", 1); // the server turns sending videos on for Alice
        http.store().put(ImManagerHandler.KEY_SDK_CONFIG, sdk);
        SpHelper.getInstance(RuntimeEnvironment.getApplication()).put("token", "token-alice", false); // Alice's app sign-in
        IMClient.getInstance().checkAndUpdateSdkConfig();
        await(IMConfigManager::isVideoFunctionEnabled, "the video switch from the server");
        bobSays("hi");
        controller = openChat(conversationWith(BOB));
        ChatActivity2 chat = controller.get();
        View root = chat.findViewById(android.R.id.content);
        await(() -> hasText(root, "hi"), "the chat");

        chat.findViewById(R.id.input_add_extra_btn).performClick();
        MultiForwardTest.tap(findText(root, chat.getString(R.string.extra_camera)));
        await(() -> shadowOf(chat).peekNextStartedActivityForResult() != null, "the recorder");
        ShadowActivity.IntentForResult toRecorder = shadowOf(chat).getNextStartedActivityForResult();
        recorder = Robolectric.buildActivity(WBRecorderActivityEx.class, toRecorder.intent).setup();
        WBRecorderActivityEx screen = recorder.get();

        CaptureButton button = find(screen.findViewById(R.id.captureLayout), CaptureButton.class);
        assertNotNull("the capture button", button);
        // Frames wait for the clock the test moves: unpaused, Robolectric's vsync moves the clock a frame at a
        // time itself, so the button's 10 s progress ran out at once and ended the recording as timed out.
        ShadowChoreographer.setPaused(true);
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        WBRecorderPresenterEx presenter = WBRecorderPresenterEx.init(screen);
        long down = System.currentTimeMillis();
        await(() -> System.currentTimeMillis() - down > 1500 && presenter.getClips().size() > 0
                && presenter.getClips().get(0).getDuration() > 1200, "the button held past the shortest recording");
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 10, 0));
        await(() -> shadowOf(screen).peekNextStartedActivityForResult() != null, "the composed video in the editor");
        ShadowActivity.IntentForResult toEditor = shadowOf(screen).getNextStartedActivityForResult();
        // what the device's media decoder reads from the composed file: its length (the clip's) and a frame of its size
        String video = toEditor.intent.getStringExtra("videoPath");
        long length = presenter.getClips().get(0).getDuration();
        ShadowMediaMetadataRetriever.addMetadata(video, MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(length));
        ShadowMediaMetadataRetriever.addFrame(video, 0, Bitmap.createBitmap(72, 128, Bitmap.Config.ARGB_8888));
        editor = Robolectric.buildActivity(WBEditorVideoActivity.class, toEditor.intent).setup();
        MultiForwardTest.tap(findText(editor.get().findViewById(R.id.captureLayout), "\u2713"));
        shadowOf(screen).receiveResult(toEditor.intent, Activity.RESULT_OK, shadowOf(editor.get()).getResultIntent());
        assertTrue("the recorder closed", screen.isFinishing());
        shadowOf(chat).receiveResult(toRecorder.intent, Activity.RESULT_OK, shadowOf(screen).getResultIntent());

        Define.Msg got = bobsLast();
        assertTrue(got.content, got.content.contains("MIS:VideoMsg") && got.content.contains(new File(video).getName())
                && got.content.contains("\"url\":\"http") && got.content.contains("\"imageUrl\":\"http"));
        Matcher seconds = Pattern.compile("\"duration\":(\\d+)").matcher(got.content);
        assertTrue(got.content, seconds.find() && Long.parseLong(seconds.group(1)) == length / 1000 && length >= 1000);
        await(() -> shownIn(root, R.id.ci_play), "the video bubble in Alice's chat");
        TextView shown = root.findViewById(R.id.tv_duration);
        assertEquals(DateUtils.formatElapsedTime(length / 1000), shown.getText().toString());
    }

    /** Back from the background, the editor's preview plays again on its new surface. */
    @Test
    public void theEditorPlaysAgainWhenItsSurfaceComesBack() {
        String video = new File(RuntimeEnvironment.getApplication().getFilesDir(), "clip.mp4").getPath();
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(video), new ShadowMediaPlayer.MediaInfo(3000, 0));
        MediaPlayer[] player = new MediaPlayer[1];
        ShadowMediaPlayer.setCreateListener((created, shadow) -> {
            player[0] = created;
            shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE); // as a device's player: calls out of turn throw
        });
        editor = Robolectric.buildActivity(WBEditorVideoActivity.class, new Intent().putExtra("videoPath", video)).setup();
        ShadowSurfaceView.FakeSurfaceHolder surface = shadowOf((SurfaceView) editor.get().findViewById(R.id.surfaceView)).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : surface.getCallbacks()) callback.surfaceCreated(surface);
        ShadowLooper.idleMainLooper();
        assertTrue("playing", player[0].isPlaying());

        editor.pause().stop();
        for (SurfaceHolder.Callback callback : surface.getCallbacks()) callback.surfaceDestroyed(surface);
        editor.restart().resume();
        for (SurfaceHolder.Callback callback : surface.getCallbacks()) callback.surfaceCreated(surface);
        ShadowLooper.idleMainLooper();
        assertTrue("playing again", player[0].isPlaying());
    }

    /** Whether a shown view of that id is in the laid-out chat list. */
    private static boolean shownIn(View root, int id) {
        findText(root, "\u0000"); // lays the lists out
        View view = root.findViewById(id);
        return view != null && view.isShown();
    }

    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) return type.cast(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }
}
