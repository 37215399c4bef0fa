/*
 * Previews a recorded video in a loop and lets the user accept or discard it. onCreate reads the
 * path from the "videoPath" extra, sets up the CaptureLayout buttons and prepares playback on the
 * SurfaceView. The MediaPlayer receives its source only once the surface exists, and it is
 * released in onDestroy. Confirming returns RESULT_OK with a VideoModel under "mediaObject";
 * cancelling finishes without setting a result.
 */
package com.dortefen.mobile.imkit.chat.record;

import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.gyf.immersionbar.BarHide;
import com.gyf.immersionbar.ImmersionBar;
import com.dortefen.mobile.annotation.Route;
import com.dortefen.mobile.imkit.R;
import com.dortefen.mobile.imkit.base.ChatBaseActivity;
import com.dortefen.mobile.imkit.chat.record.listener.TypeListener;
import com.dortefen.mobile.imkit.chat.record.widget.CaptureLayout;

import java.io.IOException;

@Route(path = "/editor/preview/WBEditorVideoActivity")
public class WBEditorVideoActivity extends ChatBaseActivity {
    private static final String TAG = WBEditorVideoActivity.class.getSimpleName();
    private SurfaceView surfaceView;
    private MediaPlayer mediaPlayer;
    private String videoPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImmersionBar.with(this).hideBar(BarHide.FLAG_HIDE_STATUS_BAR).init();
        setContentView(R.layout.activity_wbeditor_video);

        surfaceView = (SurfaceView) findViewById(R.id.surfaceView);
        videoPath = getIntent().getStringExtra("videoPath");
        final CaptureLayout captureLayout = (CaptureLayout) findViewById(R.id.captureLayout);
        captureLayout.setTxetTipVisible(View.GONE);
        captureLayout.startTypeBtnAnimator();
        captureLayout.setTypeListener(new TypeListener() {
            @Override
            public boolean cancel() {
                captureLayout.setVisibility(View.GONE);
                finish();
                return true;
            }

            @Override
            public void confirm() {
                // Reuses the launching Intent, so its original extras go back to the caller along
                // with "mediaObject". Only path is filled in the model; every other field keeps
                // its default, such as 0 for duration.
                Intent intent = getIntent();
                VideoModel videoModel = new VideoModel();
                videoModel.path = videoPath;
                intent.putExtra("mediaObject", videoModel);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        startPlayback(videoPath);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        releasePlayer();
    }

    /**
     * The player is created here, but its source is set in surfaceCreated, because setDisplay
     * needs the surface holder.
     */
    private void startPlayback(final String path) {
        mediaPlayer = new MediaPlayer();
        surfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                try {
                    // reset returns the player to the idle state so that setDataSource is allowed.
                    // An IOException from setDataSource or prepare is only printed, which leaves
                    // nothing to play.
                    mediaPlayer.reset();
                    mediaPlayer.setDataSource(path);
                    mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                    mediaPlayer.prepare();
                    mediaPlayer.setDisplay(surfaceView.getHolder());
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
            }
        });


        // Playback starts from the prepared callback rather than right after prepare in
        // surfaceCreated.
        mediaPlayer.setOnPreparedListener(player -> handlePrepared(player));
        // 播放完成后重新开始，循环播放
        mediaPlayer.setOnCompletionListener(player -> handleCompletion(player));

    }

    private void handlePrepared(MediaPlayer mp) {
        mediaPlayer.start();
    }

    /**
     * Both handlers ignore their argument and act on the mediaPlayer field.
     */
    private void handleCompletion(MediaPlayer mp) {
        mediaPlayer.start();
    }

    /**
     * Stops only while playing, then releases the player and nulls the field, so a second call
     * does nothing.
     */
    private void releasePlayer() {
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }
}
