/*
 * Records microphone audio to AMR files through one MediaRecorder owned by a lazily created
 * singleton. startRecording builds a fresh recorder, names the file, and starts a meter thread
 * that posts level or countdown messages to the caller's Handler about every 100 ms. stopRecoding
 * or discardRecording should follow it: both clear recording, which ends the meter loop, and both
 * release the recorder.
 */
package com.dortefen.mobile.imkit.sdkcore.audio;

import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;

import com.dortefen.mobile.base.app.AppConstant;
import com.dortefen.mobile.base.common.utils.Log4Utils;
import com.dortefen.mobile.imkit.sdkinterface.AudioRecorder;
import com.dortefen.mobile.imlib.file.PathManager;

import java.io.File;
import java.io.IOException;
import java.util.Date;

public class RCVoiceRecorder implements AudioRecorder {
    private static final String className = RCVoiceRecorder.class.getCanonicalName();

    private static RCVoiceRecorder instance;
    private MediaRecorder recorder;
    private File voiceFile;
    private long recordStartTime;
    private boolean recording = false;
    private String voiceFilePath = null;
    private String voiceFileName = null;
    private static final String audioFileSuffix = ".amr";
    private Handler handler;
    private int voicePowerLevel = 9;
    private static final int defaultPowerLevel = 9;

    private RCVoiceRecorder() {
    }

    /**
     * Gives the millisecond time plus .amr. A non-empty prefix goes in front of the time text,
     * which is cut to at most 15 characters, so prefix v at 123456789 ms gives v123456789.amr.
     */
    private String buildFileName(String prefix) {
        Long currentTime = System.currentTimeMillis();
        String name = currentTime + audioFileSuffix;
        if (!TextUtils.isEmpty(prefix)) {
            String timeText = currentTime.toString();
            name = prefix + timeText.substring(0, Math.min(15, timeText.length())) + audioFileSuffix;
        }
        return name;
    }

    private void setupRecorder() {
        if (recorder != null) {
            recorder.release();
            recorder = null;
        }
        recorder = new MediaRecorder();
        // MediaRecorder needs the source set before the output format and the format set before
        // the encoder.
        recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        recorder.setOutputFormat(MediaRecorder.OutputFormat.RAW_AMR);
        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
        recorder.setAudioChannels(1);
        recorder.setAudioSamplingRate(8000);
        recorder.setAudioEncodingBitRate(64);
    }

    public static RCVoiceRecorder getInstance() {
        if (instance == null) {
            synchronized (RCVoiceRecorder.class) {
                if (instance == null) {
                    instance = new RCVoiceRecorder();
                }
            }
        }
        return instance;
    }

    private Thread meterThread;

    /**
     * Stops any meter thread still alive before starting another, and starts none when no handler
     * was given.
     */
    private void startMeterThread() {
        if (meterThread != null && meterThread.isAlive()) {
            meterThread.interrupt();
            meterThread = null;
        }
        if (handler == null)
            return;
        meterThread = new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    while (recording && !Thread.currentThread().isInterrupted()) {
                        int seconds = (int) ((new Date().getTime() - recordStartTime)) / 1000;
                        Message msg = new Message();
                        // obj carries the recording state, what the level or the seconds left
                        if (seconds < 50) {
                            msg.obj = AppConstant.VoiceConstant.VOICE_POWER;
                            // getMaxAmplitude tops out at 0x7FFF, so the level falls in
                            // 0..voicePowerLevel. For example, amplitude 16383 with level 9 gives
                            // 147447 / 32767 = 4.
                            msg.what = recorder.getMaxAmplitude() * voicePowerLevel / 0x7FFF;
                        } else if (seconds >= 50 && seconds < 60) {
                            msg.obj = AppConstant.VoiceConstant.VOICE_COUNT_DOWN;
                            // Counts down the last ten seconds, so 53 seconds elapsed sends 7.
                            msg.what = 60 - seconds;
                        } else {
                            msg.obj = AppConstant.VoiceConstant.VOICE_TOO_LONG;
                            msg.what = recorder.getMaxAmplitude() * voicePowerLevel / 0x7FFF;
                        }
                        handler.sendMessage(msg);

                        SystemClock.sleep(100);
                    }
                } catch (Exception e) {
                    // Any exception ends the meter loop and is only logged, for example from
                    // calling the recorder after stopRecoding released it.
                    Log4Utils.e("RC_VC_MSG", e.toString());
                }
            }
        });
        meterThread.start();
    }

    @Override
    public void discardRecording() {
        // If stop throws, the recorder is still released, the file deleted and recording cleared.
        if (recorder != null) {
            try {
                recorder.stop();
            } catch (RuntimeException e) {

            }
            recorder.release();
            recorder = null;
            // Deletes the file only if it is an existing regular file. With no recorder the method
            // does nothing.
            if (voiceFile != null && voiceFile.exists() && !voiceFile.isDirectory()) {
                voiceFile.delete();
            }
            recording = false;
        }
    }


    @Override
    public void finalize() throws Throwable {
        super.finalize();
        if (recorder != null)
            recorder.release();
    }

    @Override
    public String getVoiceFileName() {
        return voiceFileName;
    }

    @Override
    public String getVoiceFilePath() {
        return voiceFilePath;
    }

    @Override
    public boolean isRecording() {
        return this.recording;
    }

    @Override
    public void setVoicePowerLevel(int powerLevel) {
        // Accepts only 1 to 99; any other value keeps the current level, which starts at 9.
        if (powerLevel > 0 && powerLevel < 100) {
            this.voicePowerLevel = powerLevel;
        }
    }

    @Override
    public String startRecording(Handler handler, String prefix) {
        voiceFile = null;
        // Stored before the meter thread starts, because that thread posts to it.
        this.handler = handler;
        try {
            setupRecorder();
            voiceFileName = buildFileName(prefix);
            voiceFilePath = PathManager.getInstance().getVoicePath() + "/" + voiceFileName;
            voiceFile = new File(voiceFilePath);
            recorder.setOutputFile(voiceFile.getAbsolutePath());
            recorder.prepare();
            recording = true;
            recorder.start();
        } catch (IOException e) {
            // On an IOException, for example from prepare, the recorder is released and null is
            // returned. This happens before recording is set to true.
            Log4Utils.e("RC_VC_MSG", "prepare() failed :" + e.toString());
            recorder.release();
            recorder = null;
            return null;
        }
        // Taken after start; both the meter thread and stopRecoding measure elapsed time from this
        // value.
        recordStartTime = new Date().getTime();
        startMeterThread();
        Log4Utils.d("RC_VC_MSG", "start RC_VC_MSG recording to file:" + voiceFile.getAbsolutePath());
        return voiceFile != null ? voiceFile.getAbsolutePath() : null;
    }


    @Override
    public int stopRecoding() {
        int seconds = 0;
        if (recorder != null) {
            // Clearing recording lets the meter loop exit. Release runs in finally even when stop
            // throws, as it can when no valid audio was captured.
            recording = false;
            try {
                recorder.stop();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                recorder.release();
                recorder = null;
            }

            // -1011 signals a missing or empty voice file
            seconds = -1011;
            // Returns 0 with no recorder, and -1011 when the file is missing, not a regular file,
            // or empty, in which case it is deleted. Otherwise it returns whole elapsed seconds,
            // so 12700 ms gives 12.
            if (voiceFile != null && voiceFile.exists() && voiceFile.isFile()) {
                if (voiceFile.length() == 0) {
                    voiceFile.delete();
                    seconds = -1011;
                } else {
                    seconds = (int) (new Date().getTime() - recordStartTime) / 1000;
                    Log4Utils.d("RC_VC_MSG", "RC_VC_MSG recording finished. seconds:" + seconds + " file length:" + voiceFile.length());
                }
            }
        }
        return seconds;
    }
}
