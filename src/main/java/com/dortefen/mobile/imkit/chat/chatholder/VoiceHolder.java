/*
 * Binds a voice message to a chat row, sizing the bubble by duration, showing an unread dot for
 * received messages and playing audio on tap or automatically. A URL with one of the four storage
 * prefixes is first mapped to a per-message .amr file under PathManager's voice directory,
 * downloaded if absent, and play then calls itself with that local path. Local playback goes
 * through the shared AudioPlayer, whose callback stores the action code in playState and refreshes
 * the icon on the UI thread. The first local play of an unread received message also sends a
 * received-status update and redraws the dot once it succeeds.
 */
package com.dortefen.mobile.imkit.chat.chatholder;

import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.dortefen.mobile.base.app.BaseApplication;
import com.dortefen.mobile.base.common.callback.IActionCallBack;
import com.dortefen.mobile.base.common.utils.Log4Utils;
import com.dortefen.mobile.imkit.R;
import com.dortefen.mobile.imkit.chat.callback.VoiceDownloadAdapter;
import com.dortefen.mobile.imkit.chat.callback.VoicePlayListener;
import com.dortefen.mobile.imkit.sdkinterface.AudioPlayer;
import com.dortefen.mobile.imkit.sdkmanager.SDKManager;
import com.dortefen.mobile.imlib.file.PathManager;
import com.dortefen.mobile.imlib.model.message.IMessage;
import com.dortefen.mobile.imlib.model.message.IMessageVoiceBody;
import com.dortefen.mobile.imlib.util.ExecutorUtil;
import com.dortefen.mobile.immanager.IMClient;
import com.dortefen.mobile.immanager.IMUICallback;
import com.dortefen.mobile.libdownloader.DownloadUtil;
import com.dortefen.mobile.libdownloader.MisDownloader;

import java.io.File;
import java.util.HashMap;

/**
 * 语音类型消息
 */
public class VoiceHolder extends ItemHolder<IMessageVoiceBody> {

    /**
     * Action codes from the audio player callback; the callback also logs an error for code 4.
     */
    private static final int STATE_PLAYING = 1;
    private static final int STATE_ENDED = 3;

    private ImageView voiceIcon;
    private TextView lengthView;
    private View unreadDot;
    private RelativeLayout container;

    /**
     * Last action code the player reported to this holder; decides between stop and start and
     * which icon is drawn.
     */
    private int playState;
    private VoicePlayListener playListener;
    /**
     * Local id of the message this holder last started or stopped, so updatePlayIcon can tell
     * whether the bound message is the one playing after the holder is rebound.
     */
    private long playingMessageId;

    public VoiceHolder(View itemView) {
        super(itemView);

        voiceIcon = itemView.findViewById(R.id.iv_voice);
        lengthView = itemView.findViewById(R.id.tv_length);
        unreadDot = itemView.findViewById(R.id.view_unread_voice_dot);
        container = itemView.findViewById(R.id.rl_container);

        container.setOnClickListener(this);
        container.setOnLongClickListener(this);
    }

    @Override
    public int getTargetId() {
        return R.id.rl_container;
    }

    @Override
    public boolean onMessageClick(IMessage message) {
        IMessageVoiceBody body = (IMessageVoiceBody) message.getMessageBody();
        // getPlayUrl prefers the URL over the file path, so a message with a storage URL plays
        // from its downloaded local copy.
        play(message.getMessageLocalId(), getPlayUrl(body));
        return true;
    }

    public void setVoicePlayListener(VoicePlayListener listener) {
        this.playListener = listener;
    }

    private void autoPlayIfNeeded() {
        IMessageVoiceBody body = message.getMessageBody();
        // isAutoPlay is cleared by the first player callback, so a later rebind of the same
        // message does not restart playback.
        if (body.isAutoPlay) {
            play(message.getMessageLocalId(), getPlayUrl(body));
        }
    }

    private void play(final long localId, String path) {
        // A message with neither URL nor file path returns here without playing or changing read
        // state.
        if (path == null) {
            return;
        }
        // 远程语音先下载到本地再播放
        if (path.startsWith("http://test-storage.example")
                || path.startsWith("https://storage.example")
                || path.startsWith("https://cdn-test.example")
                || path.startsWith("https://cdn.example")) {
            // The file name depends only on the local id, e.g. local id 42 becomes 42.amr in the
            // voice directory, so repeated taps reuse one download.
            final String filePath = PathManager.getInstance().getVoicePath().getAbsolutePath() + "/" + localId + ".amr";
            final File file  = new File(filePath);
            if (file.exists()) {
                // The local path matches none of the prefixes, so the recursive call always takes
                // the playback branch.
                play(localId, filePath);
            } else {
                MisDownloader.setup(mContext);
                MisDownloader.getInstance().clear();
                final String fileName = DownloadUtil.getFileName(path);

                MisDownloader.getInstance().start(path, filePath, fileName, new VoiceDownloadAdapter() {
                    @Override
                    public void completed() {
                        play(localId, filePath);
                    }
                });
            }
        } else {
            // Computed before playingMessageId is overwritten, so a tap on the message already
            // playing is recognised and stops it.
            final boolean playingSame = playState == STATE_PLAYING && playingMessageId == localId;
            playingMessageId = localId;
            // Captured now because the holder may be rebound to another message before playback
            // ends.
            final IMessage playedMessage = message;
            final int playedPosition = getAdapterPosition();
            //播放
            final AudioPlayer audioPlayer = SDKManager.getInstance().getAudioPlayer();
            // Tapping the message this holder is playing stops playback instead of restarting it.
            // startPlay runs otherwise.
            if (playingSame) {
                audioPlayer.stopPlay();
            } else {
                audioPlayer.startPlay(BaseApplication.getAppContext(), Uri.parse(path), new IActionCallBack() {
                    @Override
                    public void onActionCallBack(int actionCode, Object data, HashMap extra) {
                        playState = actionCode;
                        ((IMessageVoiceBody)playedMessage.getMessageBody()).isAutoPlay = false;
                        ExecutorUtil.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                updatePlayIcon();
                                if (playState == STATE_ENDED && playListener != null) {
                                    // The live position is used only while the holder still shows
                                    // the played message, otherwise the one captured at start; -1
                                    // falls back to 0.
                                    int position = message == playedMessage ? getAdapterPosition() : playedPosition;
                                    if (position == -1) {
                                        position = 0;
                                    }
                                    playListener.onVoiceEnd(position, playedMessage);
                                }

                                if (playState == 4) {
                                    Log4Utils.e("VoiceHold", "播放错误");
                                }
                            }
                        });
                    }
                });
            }

            // Runs after both start and stop; a null or already listened status sends nothing.
            if (message.getReceivedStatus() == null || message.getReceivedStatus().isListened()) {
                return;
            }
            IMClient.chatAdapter.setMessageReceivedStatus(message, 2, "setReceivedStatus", new IMUICallback<Boolean>() {
                @Override
                public void onUIError(String action, Boolean data, int errorCode, String errorMsg) {
                    Log4Utils.e("VoiceHolder", errorCode + " " + errorMsg);
                }

                @Override
                public void onUISuccess(String action, Boolean data) {
                    // The local status changes only after the server call succeeds;
                    // updateStatusView then redraws the dot and rechecks auto play.
                    message.setReceivedStatus(new IMessage.ReceivedStatus(2));
                    updateStatusView();
                }
            });
        }
    }

    private static String getPlayUrl(IMessageVoiceBody body) {
        if (!TextUtils.isEmpty(body.getUrl())) {
            return body.getUrl();
        }
        return body.getFilePath();
    }

    private void updateLength(IMessageVoiceBody body) {
        updateStatusView();
        int length = body.getLength();
        if (length > 0) {
            lengthView.setText(mContext.getString(R.string.voice_length, body.getLength()));
            lengthView.setVisibility(View.VISIBLE);
            float density = mContext.getResources().getDisplayMetrics().density;
            // 基础60dp，每秒加4dp，最宽200dp
            int widthDp = 16 + 44 + length * 4;
            if (widthDp > 200) {
                widthDp = 200;
            }
            int widthPx = (int) (widthDp * density + 0.5f);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) container.getLayoutParams();
            layoutParams.width = widthPx;
            container.setLayoutParams(layoutParams);
        } else {
            // INVISIBLE keeps the length text's space, and the container keeps whatever width it
            // last had.
            lengthView.setVisibility(View.INVISIBLE);
        }
    }

    private void updatePlayIcon() {
        if (message.getMessageLocalId() == playingMessageId && playState == STATE_PLAYING) {
            if (message.getMessageDirection() == IMessage.IMessageDirection.RECEIVE) {
                voiceIcon.setImageResource(R.drawable.voice_from_icon);
            } else {
                voiceIcon.setImageResource(R.drawable.voice_to_icon);
            }
            // The cast expects the two voice_*_icon resources to be animation drawables; the
            // mipmap icons in the else branch are static.
            AnimationDrawable drawable = (AnimationDrawable) voiceIcon.getDrawable();
            drawable.start();
        } else {
            if (message.getMessageDirection() == IMessage.IMessageDirection.RECEIVE) {
                voiceIcon.setImageResource(R.mipmap.ico_yuyinb);
            } else {
                voiceIcon.setImageResource(R.mipmap.ico_yuyin_right_3);
            }
        }
    }

    private void updateStatusView() {
        if (message.getMessageDirection() == IMessage.IMessageDirection.RECEIVE) {
            //自动播放逻辑
            autoPlayIfNeeded();

            //未读红点的显示与隐藏
            container.setBackgroundResource(R.drawable.bg_chat_row_receive_text);
            if (message.getReceivedStatus() == null) {
                return;
            }
            if (message.getReceivedStatus().isListened()) {
                unreadDot.setVisibility(View.GONE);
            } else {
                unreadDot.setVisibility(View.VISIBLE);
            }
        } else {
            unreadDot.setVisibility(View.GONE);
            container.setBackgroundResource(R.drawable.bg_chat_row_send_text);
        }
    }

    @Override
    public void setData(@NonNull IMessageVoiceBody body) {
        // updateLength also calls updateStatusView, so background, unread dot and auto play are
        // handled before the icon is drawn.
        updateLength(body);
        updatePlayIcon();
    }
}
