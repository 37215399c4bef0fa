/*
 * Plays one chat video whose IMessageVideoBody and two permission flags come as intent extras
 * built by start(). All setup happens in onCreate, which prefers the local file over the URL and
 * the local thumbnail over the remote one, then builds a PlayerView with forward and save handlers
 * gated by the flags and starts playback. Back presses, configuration changes and the pause,
 * resume and destroy callbacks are passed on to the player when it exists.
 */
package com.dortefen.mobile.imkit.chat;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.dortefen.mobile.imageviewer.ImageLoader.GlideImageLoader;
import com.dortefen.mobile.imageviewer.ImageLoader.ImageLoader;
import com.dortefen.mobile.imageviewer.util.ImageViewerUtil;
import com.dortefen.mobile.imageviewer.util.SaveImageCallback;
import com.dortefen.mobile.imkit.R;
import com.dortefen.mobile.imkit.base.ChatMediaBaseActivity;
import com.dortefen.mobile.imkit.chat.forward.ForwardActivity;
import com.dortefen.mobile.imlib.model.message.IMessageVideoBody;
import com.dortefen.mobile.widget.video.OnShowThumbnailListener;
import com.dortefen.mobile.widget.video.OperatorListener;
import com.dortefen.mobile.widget.video.PlayerView;

/**
 * 视频播放页
 */
public class OriginPlayerActivity extends ChatMediaBaseActivity {
    /**
     * initData and initView stay empty; all setup happens in onCreate.
     */
    @Override
    protected void initData() {
    }

    @Override
    protected void initView() {
    }

    /**
     * Null until onCreate builds it, and it stays null when the message body is missing, which is
     * why every lifecycle hook checks it.
     */
    private PlayerView playerView;
    private Context context;

    @Override
    protected boolean interceptBackPress() {
        // Returns true only when a player exists and its own back handling takes the press;
        // otherwise the base class handles back.
        return playerView != null && playerView.onBackPressed();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (playerView != null) {
            playerView.onConfigurationChanged(newConfig);
        }
    }

    private ImageLoader imageLoader;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setTransparentStatusBar();
        setImmersiveMode(true);
        setContentView(R.layout.simple_player_view_player);
        setContentFitsSystemWindows(false);
        imageLoader = new GlideImageLoader();

        Intent intent = getIntent();
        // The keys must match those written in start(); missing flags default to true, so an
        // intent without them allows both forward and download.
        final IMessageVideoBody messageBody = intent.getParcelableExtra("video_player_message_body");
        final boolean canForward = intent.getBooleanExtra("video_player_message_can_forward", true);
        final boolean canDownload = intent.getBooleanExtra("video_player_message_can_download", true);

        // Returns before the player is built, so playerView stays null and the later hooks do
        // nothing.
        if (messageBody == null) {
            Toast.makeText(this, "参数错误", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        final String title = messageBody.getFileName();
        String video = messageBody.getUrlPath();
        String localPath = messageBody.getLocalPath();
        // A local file wins over the URL: with both set, the local path plays and the online flag
        // below comes out false.
        if (!TextUtils.isEmpty(localPath)) {
            video = localPath;
        }
        // The thumbnail follows the same rule, a non-empty local path over the URL.
        final String thumbnail = TextUtils.isEmpty(messageBody.thumbNailLocalPath) ? messageBody.thumbNailUrl : messageBody.thumbNailLocalPath;
        final String finalVideo = video;
        playerView = new PlayerView(this).setTitle(title).hideMenu(true)
                .forbidTouch(false).hideCenterPlayer(false).hideFullscreen(true).hideRotation(true)
                .setScaleType(0).setForbidHideControlPanl(false)
                .setIsOnlinePlay(finalVideo.startsWith("http")).showThumbnail(new OnShowThumbnailListener() {
                    @Override
                    public void onShowThumbnail(ImageView iv) {
                        // Glide caches the decoded thumbnail on disk and skips animation.
                        Glide.with(OriginPlayerActivity.this).load(thumbnail).diskCacheStrategy(DiskCacheStrategy.RESOURCE).dontAnimate().fitCenter().into(iv);
                    }
                })
                .setPlaySource(finalVideo, title).setOperationListener(new OperatorListener() {
                    @Override
                    public void forward() {

                        // Forwarding passes the whole message body to ForwardActivity.
                        if (canForward) {
                            Intent intent = new Intent(OriginPlayerActivity.this, ForwardActivity.class);
                            intent.putExtra("extra_message_body", messageBody);
                            startActivity(intent);
                        } else {
                            Toast.makeText(OriginPlayerActivity.this, "暂不可转发", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void save() {
                        if (canDownload) {
                            // The download always uses the URL path, even when playback came from
                            // a local file.
                            ImageViewerUtil.downloadVideo(OriginPlayerActivity.this, messageBody.getUrlPath(), title, "", true, new SaveImageCallback() {
                                @Override
                                public void onSuccess(String filepath) {
                                    Toast.makeText(OriginPlayerActivity.this, "保存成功", Toast.LENGTH_SHORT).show();
                                }

                                @Override
                                public void onFail() {
                                    Toast.makeText(OriginPlayerActivity.this, "保存失败", Toast.LENGTH_SHORT).show();
                                }
                            });

                        } else {
                            Toast.makeText(OriginPlayerActivity.this, "本地视频,无须下载", Toast.LENGTH_SHORT).show();
                        }
                    }
                }).startPlay();


    }

    @Override
    protected void onDestroy() {
        // The player is destroyed after the base class's onDestroy.
        super.onDestroy();
        if (playerView != null) {
            playerView.onDestroy();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (playerView != null) {
            playerView.onPause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (playerView != null) {
            playerView.onResume();
        }
    }

    /**
     * @param context      context
     * @param messageBody  相关信息全封在IMessageVideoBody
     * @param canForward   是否能转发
     * @param canDownload  是否能下载
     */
    public static void start(Context context, IMessageVideoBody messageBody, boolean canForward, boolean canDownload) {
        // The intent carries no NEW_TASK flag, so the context passed in needs to be an Activity on
        // Android versions that require one.
        Intent intent = new Intent(context, OriginPlayerActivity.class);
        intent.putExtra("video_player_message_body", messageBody);
        intent.putExtra("video_player_message_can_forward", canForward);
        intent.putExtra("video_player_message_can_download", canDownload);
        context.startActivity(intent);
    }
}
