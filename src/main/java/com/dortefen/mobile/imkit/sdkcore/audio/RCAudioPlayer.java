package com.dortefen.mobile.imkit.sdkcore.audio;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.net.Uri;

import com.dortefen.mobile.base.common.callback.IActionCallBack;
import com.dortefen.mobile.imkit.sdkinterface.AudioPlayer;

/**
 * Single process-wide player of voice messages: one clip at a time. Its callback hears
 * STATE_PLAYING when a clip starts, STATE_STOPPED when it is stopped or replaced by another,
 * STATE_ENDED when it plays to its end and STATE_ERROR when it can't be played.
 */
public class RCAudioPlayer implements AudioPlayer {

    public static final int STATE_PLAYING = 1;
    public static final int STATE_STOPPED = 2;
    public static final int STATE_ENDED = 3;
    public static final int STATE_ERROR = 4;

    private static volatile RCAudioPlayer instance;

    private MediaPlayer player;
    private Uri playingUri;
    private IActionCallBack callBack;

    private RCAudioPlayer() {
    }

    public static RCAudioPlayer getInstance() {
        if (instance == null) {
            synchronized (RCAudioPlayer.class) {
                if (instance == null) {
                    instance = new RCAudioPlayer();
                }
            }
        }
        return instance;
    }

    @Override
    public synchronized void startPlay(Context context, Uri pVoicePathUri, IActionCallBack pPlayCallback) {
        stopPlay();
        callBack = pPlayCallback;
        playingUri = pVoicePathUri;
        MediaPlayer mediaPlayer = new MediaPlayer();
        player = mediaPlayer;
        try {
            mediaPlayer.setAudioAttributes(new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_MEDIA)
                    .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
                    .build());
            mediaPlayer.setDataSource(context, pVoicePathUri);
            mediaPlayer.setOnCompletionListener(mp -> finish(mp, STATE_ENDED));
            mediaPlayer.setOnErrorListener((mp, what, extra) -> {
                finish(mp, STATE_ERROR);
                return true;
            });
            mediaPlayer.prepare();
            mediaPlayer.start();
            report(pPlayCallback, STATE_PLAYING);
        } catch (Exception e) {
            finish(mediaPlayer, STATE_ERROR);
        }
    }

    @Override
    public synchronized void stopPlay() {
        if (player != null) {
            finish(player, STATE_STOPPED);
        }
    }

    @Override
    public synchronized String getPlayingUri() {
        return playingUri == null ? null : playingUri.toString();
    }

    private synchronized void finish(MediaPlayer mediaPlayer, int state) {
        if (mediaPlayer != player) {
            return;
        }
        IActionCallBack finished = callBack;
        player = null;
        playingUri = null;
        callBack = null;
        try {
            mediaPlayer.stop();
        } catch (IllegalStateException ignored) {
            // not started
        }
        mediaPlayer.release();
        report(finished, state);
    }

    private static void report(IActionCallBack callBack, int state) {
        if (callBack != null) {
            callBack.onActionCallBack(state, null, null);
        }
    }
}
