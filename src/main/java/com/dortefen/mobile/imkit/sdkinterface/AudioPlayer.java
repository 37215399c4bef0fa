/*
 * Contract for playing a voice clip from a Uri, stopping it, and reporting the playing Uri;
 * SDKManager returns RCAudioPlayer for it.
 */
package com.dortefen.mobile.imkit.sdkinterface;

import android.content.Context;
import android.net.Uri;

import com.dortefen.mobile.base.common.callback.IActionCallBack;

/**
 * 录音播放器
 */
public interface AudioPlayer {


    public abstract void stopPlay();


    public abstract void startPlay(Context context, Uri pVoicePathUri,
                                   IActionCallBack pPlayCallback);

    public String getPlayingUri();
}
