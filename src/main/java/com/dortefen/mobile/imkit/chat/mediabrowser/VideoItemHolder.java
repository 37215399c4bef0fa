/*
 * Binds one video or file message from the media browser to a PlayerView: it picks a local or
 * remote play source, shows a thumbnail, and wires the player's forward and save buttons. bind
 * looks up the message through the hosting MediaBrowserTransparentActivity, which also supplies
 * the mute flag and the network-dialog state. Saving goes through saveMedia, which uses
 * ImageViewerUtil for videos and MisDownloader for files and reports the outcome in toasts. The
 * lifecycle methods at the end pass pause, resume, start, stop, quit and configuration changes on
 * to the same PlayerView, and detach destroys it.
 */
package com.dortefen.mobile.imkit.chat.mediabrowser;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.dortefen.mobile.base.app.BaseApplication;
import com.dortefen.mobile.base.common.utils.NetworkUtils;
import com.dortefen.mobile.base.common.utils.RandomUtils;
import com.dortefen.mobile.base.common.utils.SDCardUtils;
import com.dortefen.mobile.imageviewer.base.ViewHolder;
import com.dortefen.mobile.imageviewer.util.ImageViewerUtil;
import com.dortefen.mobile.imageviewer.util.SaveImageCallback;
import com.dortefen.mobile.imkit.chat.forward.ForwardActivity;
import com.dortefen.mobile.imlib.model.message.IMessage;
import com.dortefen.mobile.imlib.model.message.IMessageFileBody;
import com.dortefen.mobile.imlib.model.message.IMessageVideoBody;
import com.dortefen.mobile.imlib.model.message.base.IMessageBody;
import com.dortefen.mobile.imlib.model.message.base.IMessageBodyType;
import com.dortefen.mobile.libdownloader.DownloadUtil;
import com.dortefen.mobile.libdownloader.MisDownloader;
import com.dortefen.mobile.libdownloader.OnProgressListener;
import com.dortefen.mobile.photoview.OnScaleChangedListener;
import com.dortefen.mobile.plugin.weblib.utils.LogUtil;
import com.dortefen.mobile.widget.video.OnShowThumbnailListener;
import com.dortefen.mobile.widget.video.OperatorListener;
import com.dortefen.mobile.widget.video.PlayerView;

import java.io.File;

public class VideoItemHolder extends ViewHolder implements OnScaleChangedListener {
    /**
     * Host activity, cast from the constructor argument; bind uses it for the original message,
     * the mute state, network checks and starting ForwardActivity.
     */
    private MediaBrowserTransparentActivity activity;
    private PlayerView playerView;
    // 下载图片保存次数
    private int saveCount = 0;
    // 随机前缀 用于区分不同下载任务
    private String randomPrefix = RandomUtils.createRandom(false, 5);

    /**
     * The Activity passed in must be a MediaBrowserTransparentActivity, or the cast throws
     * ClassCastException; the PlayerView is built once here and every later bind configures that
     * same instance.
     */
    public VideoItemHolder(View contentView, final Activity mContext) {
        super(contentView);
        this.activity = (MediaBrowserTransparentActivity) mContext;
        playerView = new PlayerView(mContext, contentView);
    }

    /**
     * Videos go to ImageViewerUtil.downloadVideo with fileName and filrPath passed through
     * unchanged; other media are started on MisDownloader with a target under the SD card's
     * mis/img/ directory. Either way, only the final outcome is shown as a toast on hostActivity.
     */
    private void saveMedia(final Activity hostActivity, String url, String fileName, String filrPath, boolean isVideo) {
        if (isVideo) {
            ImageViewerUtil.downloadVideo(activity, url, fileName, filrPath, true, new SaveImageCallback() {

                @Override
                public void onSuccess(String path) {
                    Toast.makeText(hostActivity, "保存成功", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onFail() {
                    Toast.makeText(hostActivity, "保存失败", Toast.LENGTH_SHORT).show();
                }
            });
        } else {
            // new File(fileName).getName() drops any directory part, so a fileName of "a/b.jpg"
            // gives the target <sdcard>mis/img/b.jpg.
            String targetPath = SDCardUtils.getSDCardPath(hostActivity) + "mis/img/" + new File(fileName).getName();
            MisDownloader.getInstance().start(url, targetPath, filrPath, new OnProgressListener() {
                // Only error and completed give the user feedback; start, retry, pending and
                // paused just log, and progress reports are ignored.
                @Override
                public void start() {
                    LogUtil.d("download", "------start-----");
                }

                @Override
                public void retry() {
                    LogUtil.d("download", "------retry-----");

                }

                @Override
                public void pending() {
                    LogUtil.d("download", "------pending-----");

                }

                @Override
                public void paused() {
                    LogUtil.d("download", "------paused-----");

                }

                @SuppressLint("NewApi")
                @Override
                public void progress(int progress, int max) {

                }

                @Override
                public void error(String text, Throwable throwable) {
                    Toast.makeText(hostActivity, "保存失败", Toast.LENGTH_SHORT).show();

                }

                @Override
                public void completed() {
                    Toast.makeText(hostActivity, "保存成功", Toast.LENGTH_SHORT).show();

                }
            });
        }
    }


    /**
     * The scale hooks treat a video page as never scaled and never at the top or bottom edge, and
     * they ignore reset and scale-change events.
     */
    @Override
    public void resetScale() {

    }

    @Override
    public boolean isTop() {
        return false;
    }

    @Override
    public boolean isBottom() {
        return false;
    }

    @Override
    public boolean isScaled() {
        return false;
    }

    @Override
    public void onScaleChange(float scaleFactor, float focusX, float focusY) {

    }

    /**
     * 判断转发按钮状态
     */
    private boolean canForward(@NonNull IMessage message) {
        // True for every received message, and for a sent message only when its status value
        // equals SENT or READ. A sent message with any other status cannot be forwarded. Statuses
        // are compared through getValue() rather than by identity.
        return (message.getMessageDirection() == IMessage.IMessageDirection.SEND &&
                (message.getSentStatus().getValue() == IMessage.SentStatus.SENT.getValue()
                        || message.getSentStatus().getValue() == IMessage.SentStatus.READ.getValue())) |
                message.getMessageDirection() == IMessage.IMessageDirection.RECEIVE;
    }

    /**
     * Returns without touching the player when the position has no message, or when the message is
     * neither a video nor a file. The data argument is not read; everything comes from the host's
     * original message.
     */
    @Override
    public void bind(int position, Object data) {
        final IMessage originMessage = activity.getOriginMessage(position);
        if (null != originMessage) {
            final boolean forwardable = canForward(originMessage);
            final IMessageBody messageBody;
            String title, mediaUrl, mediaLocalPath, thumbLocalPath;
            boolean isVideo = false;
            // Video messages prefer the local thumbnail path and fall back to the thumbnail URL.
            // File messages get an empty thumbnail, so the thumbnail step below is skipped for
            // them.
            if (originMessage.getMessageBodyType() == IMessageBodyType.MESSAGE_VIDEO_TYPE) {
                //视频消息
                messageBody = originMessage.getMessageBody();
                IMessageVideoBody bodyVideo = (IMessageVideoBody) messageBody;
                title = bodyVideo.getFileName();
                mediaUrl = bodyVideo.getUrlPath();
                mediaLocalPath = bodyVideo.getLocalPath();
                isVideo = true;
                thumbLocalPath = !TextUtils.isEmpty(bodyVideo.thumbNailLocalPath) ?
                        bodyVideo.thumbNailLocalPath : bodyVideo.thumbNailUrl;
            } else if (originMessage.getMessageBodyType() == IMessageBodyType.MESSAGE_FILE_TYPE) {
                //文件消息
                IMessageFileBody bodyFile = (IMessageFileBody) originMessage.getMessageBody();
                messageBody = originMessage.getMessageBody();
                title = bodyFile.getFileName();
                mediaUrl = bodyFile.getUrlPath();
                mediaLocalPath = bodyFile.getLocalPath();
                thumbLocalPath = "";
            } else {
                return;
            }
            // hasUrl gates saving: a message without a remote URL shows a cannot-save toast
            // instead of downloading.
            final boolean hasUrl = !TextUtils.isEmpty(mediaUrl);
            boolean isPlayAudio = activity.isMute();

            // Plays the remote URL unless a local copy exists on disk and the message is either
            // outgoing (SEND) or a file message. A received video therefore plays from its URL
            // even when it has a local path.
            String playPath = mediaUrl;
            if (!TextUtils.isEmpty(mediaLocalPath) && (originMessage.getMessageDirection() == IMessage.IMessageDirection.SEND ||
                    originMessage.getMessageBodyType() == IMessageBodyType.MESSAGE_FILE_TYPE)) {
                File localmedia = new File(mediaLocalPath);
                if (localmedia.exists()) {
                    playPath = mediaLocalPath;
                }
            }
            final String finalTitle = title;
            final boolean finalIsVideo = isVideo;
            // The save action downloads from this remote URL whichever source the player uses.
            final String finalPlayPath = mediaUrl;

            // Glide accepts either a local path or a URL here. DATA caching keeps the fetched
            // original bytes on disk, and dontAnimate shows the thumbnail without a transition.
            if (!TextUtils.isEmpty(thumbLocalPath)) {
                final String finalThumbLocalPath = thumbLocalPath;
                playerView.showThumbnail(new OnShowThumbnailListener() {
                    @Override
                    public void onShowThumbnail(ImageView ivThumbnail) {
                        Glide.with(activity)
                                .load(finalThumbLocalPath)
                                .diskCacheStrategy(DiskCacheStrategy.DATA)
                                .dontAnimate()
                                .fitCenter()
                                .into(ivThumbnail);
                    }
                });
            }

            // setIsOnlinePlay is true only when the chosen source starts with "http"; a local file
            // path such as one under /storage is flagged as offline.
            playerView.setTitle(title)
                    .hideMenu(true)
                    .forbidTouch(false)
                    .hideFullscreen(true)
                    .hideRotation(true)
                    .setMutePlay(isPlayAudio)
                    .hideCenterPlayer(false)
                    .hideBack(true)
                    .setNetWorkTypeTie(true)
                    .setScaleType(0)
                    .setForbidHideControlPanl(false)
                    .setIsOnlinePlay(playPath != null && playPath.startsWith("http"))
                    .setPlaySource(playPath, title)
                    .setOperationListener(new OperatorListener() {
                        @Override
                        public void forward() {
                            // A forwardable message's body is passed to ForwardActivity under the
                            // "extra_message_body" extra; any other message only gets a toast.
                            if (forwardable) {
                                Intent intent2 = new Intent(activity, ForwardActivity.class);
                                intent2.putExtra("extra_message_body", messageBody);
                                activity.startActivity(intent2);
                            } else {
                                Toast.makeText(activity, "暂不可转发", Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void save() {
                            // The "download started" toast appears only while connected, but the
                            // download is attempted either way. A video gets a file name built
                            // from the holder's random prefix plus saveCount, so prefix P with
                            // count 2 gives "P2". Incrementing afterwards keeps repeated saves
                            // from this holder distinct. A file uses the name DownloadUtil derives
                            // from the URL, and its title becomes the target name inside
                            // saveMedia.
                            if (hasUrl) {
                                boolean isNetworkConnected = NetworkUtils.isConnected(BaseApplication.getAppContext());
                                if (isNetworkConnected) {
                                    Toast.makeText(activity, "开始下载", Toast.LENGTH_SHORT).show();
                                }
                                String substring = randomPrefix.concat("" + saveCount);
                                String saveFileName = finalIsVideo ? substring : DownloadUtil.getFileName(finalPlayPath);
                                saveMedia(activity, finalPlayPath, finalTitle, saveFileName, finalIsVideo);
                                saveCount++;
                            } else {
                                Toast.makeText(activity, "暂不能保存", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }).setStartPlayListener(new PlayerView.StartPlayListener() {
                @Override
                public void pauseOrStop() {
                }

                @Override
                public boolean onCheckNetWork(PlayerView player) {
                    // Hands the network check to the host along with this message and player, and
                    // always returns true.
                    if (activity != null) {
                        activity.onCheckNetwork(originMessage, player);
                    }
                    return true;
                }

                @Override
                public boolean isDialogShowing() {
                    // Reports whether the host's network dialog may be visible; false when there
                    // is no host.
                    if (activity != null) {
                        return activity.isNetWorkDialogMayShowing();
                    }
                    return false;
                }

                @Override
                public void onStartPlay(PlayerView player) {
                }
            });
        }
    }

    /**
     * Destroys the player once the page leaves its parent; the constructor's PlayerView is not
     * recreated here.
     */
    @Override
    public void detach(ViewGroup parentView) {
        super.detach(parentView);
        playerView.onDestroy();
    }

    public PlayerView getPlayView() {
        return playerView;
    }

    /**
     * Each forwarding method below first checks that the player is non-null.
     */
    public void onConfigurationChanged(Configuration newConfig) {
        if (playerView != null) {
            playerView.onConfigurationChanged(newConfig);
        }
    }

    public void pause() {
        if (playerView != null) {
            playerView.onPause();
        }
    }

    /**
     * Destroys the player in the same way detach does, without detaching from a parent.
     */
    public void quit() {
        if (playerView != null) {
            playerView.onDestroy();
        }
    }

    public void resume() {
        if (playerView != null) {
            playerView.onResume();
        }
    }

    /**
     * Starts only when not already playing, so repeated calls do not restart playback.
     */
    public void start() {
        if (playerView != null && !playerView.isPlaying()) {
            playerView.startPlay();
        }
    }

    public void stop() {
        if (playerView != null) {
            playerView.stopPlay();
        }
    }
}
