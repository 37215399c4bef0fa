/*
 * Plays an incoming-call ring and vibration through the shared WRTCEnvi.context. Each start method
 * builds a fresh vibrator or player. Stop methods halt output but keep the object. Release methods
 * halt it and drop it, and the media release also gives up audio focus. stopAndRelease performs
 * both releases at once on the single shared instance.
 */
package com.dortefen.android.wrtckit.util

import android.content.Context
import android.content.res.AssetFileDescriptor
import android.media.AudioManager
import android.media.MediaPlayer
import android.os.Vibrator
import com.dortefen.android.wrtckit.R
import java.io.IOException

class VibrationAndSoundUtil {
    private var vibrator : Vibrator? = null
    private var mediaPlayer : MediaPlayer? = null

    companion object {
        val instance: VibrationAndSoundUtil by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            VibrationAndSoundUtil()
        }
    }

    fun startVibration() {
        // The pattern alternates a 3000 ms wait with 1000 ms of vibration. Repeat index 10 loops
        // back to a wait entry, so vibration continues until cancel is called.
        vibrator = WRTCEnvi.context.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
        vibrator?.vibrate(longArrayOf(3000, 1000, 3000, 1000,3000, 1000,3000, 1000,
            3000, 1000,3000, 1000,3000, 1000,3000, 1000,3000, 1000,3000, 1000), 10)  //震动
    }

    /**
     * Keeps the vibrator reference, unlike releaseVibration.
     */
    fun stopVibration() {
        vibrator?.cancel()
    }

    fun releaseVibration() {
        vibrator?.cancel()
        vibrator = null
    }

    fun startMedia() {
        mediaPlayer = MediaPlayer()
        var afd : AssetFileDescriptor? = null
        try {
            afd = WRTCEnvi.context.resources.openRawResourceFd(R.raw.wrtc_call_incoming)
            // A raw resource descriptor points into the APK, so the offset and length pick out
            // just this sound's bytes.
            mediaPlayer?.setDataSource(afd.fileDescriptor, afd.startOffset, afd.length)  //播放铃声
            mediaPlayer?.setAudioStreamType(AudioManager.STREAM_RING)
            mediaPlayer?.isLooping = true
            mediaPlayer?.setVolume(0.3f, 0.3f)
            // Focus is requested and playback begins only after asynchronous preparation
            // completes, so startMedia returns before any sound plays.
            mediaPlayer?.setOnPreparedListener {
                val audioManager = WRTCEnvi.context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
                audioManager.requestAudioFocus(null, AudioManager.STREAM_RING, AudioManager.AUDIOFOCUS_GAIN)
                mediaPlayer?.start()
            }
            mediaPlayer?.prepareAsync()
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            try {
                // The player does not need the descriptor to stay open after setDataSource
                // returns.
                afd?.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
    }

    fun stopMedia() {
        // A stopped MediaPlayer must be prepared again before it can restart.
        if (mediaPlayer != null && mediaPlayer?.isPlaying == true) {
            mediaPlayer?.stop()
        }
    }

    fun releaseMedia() {
        if(mediaPlayer == null)
            return
        if (mediaPlayer!!.isPlaying) {
            mediaPlayer!!.stop()
        }
        mediaPlayer!!.release()
        mediaPlayer = null
        (WRTCEnvi.context.getSystemService(Context.AUDIO_SERVICE) as AudioManager).abandonAudioFocus(null)
    }

    /**
     * When no player exists, it returns early and does not abandon audio focus.
     */
    fun stopAndRelease() {
        vibrator?.cancel()
        vibrator = null
        if(mediaPlayer == null)
            return
        if (mediaPlayer!!.isPlaying) {
            mediaPlayer!!.stop()
        }
        mediaPlayer!!.release()
        mediaPlayer = null
        (WRTCEnvi.context.getSystemService(Context.AUDIO_SERVICE) as AudioManager).abandonAudioFocus(null)
    }


}
