/*
 * Drives a single VideoView and the overlay views found by id under a root view. Chained setters
 * store flags and the source; startPlay either plays at once or, for an online source on mobile
 * data, hands off to the StartPlayListener and waits for onNetWorkTipConfirm. play() shows the
 * loading wheel and starts the view; the prepared callback then hides loading and cover.
 * Completion, pausePlay and stopPlay bring back the centre button and tell the listener. The host
 * must forward its onPause, onResume, onDestroy, onBackPressed and onConfigurationChanged calls
 * for resuming and icon updates to work.
 */
package com.dortefen.mobile.widget.video;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import com.dortefen.mobile.widget.R;
import com.dortefen.mobile.widget.utils.MisNetworkUtils;
import com.dortefen.mobile.widget.utils.NetworkTipUtils;

/**
 * Plays one video in the views of the layout simple_player_view_player (an activity's content or
 * a pager item): cover, loading wheel, centre play button, title, back and the forward and save
 * buttons. Configured by chained setters, then started with startPlay().
 */
public class PlayerView {

    /**
     * Host callbacks; every call is guarded by a null check, so the listener is optional.
     */
    public interface StartPlayListener {
        /**
         * Called from pausePlay, stopPlay and the completion listener, but not from onPause or
         * onDestroy.
         */
        void pauseOrStop();

        /** Asked before streaming over mobile data; the host shows its tip and may call onNetWorkTipConfirm. */
        boolean onCheckNetWork(PlayerView player);

        /**
         * Checked by startPlay so a repeat tap while the tip is open does not ask the host a
         * second time.
         */
        boolean isDialogShowing();

        /**
         * Called by play() right after VideoView.start, whether play came straight from startPlay
         * or from onNetWorkTipConfirm.
         */
        void onStartPlay(PlayerView player);
    }

    private final Context context;
    private final View root;
    private final VideoView videoView;
    private final ImageView cover;
    private final View loading;
    private final View centerPlay;
    private final TextView titleView;
    private final View back;
    private final View bottomPanel;

    private String playSource;
    private boolean onlinePlay;
    private boolean networkTipTie;
    private boolean mutePlay;
    private boolean forbidTouch;
    private boolean forbidHideControlPanel;
    private boolean hideCenterPlayer;
    private boolean hideMenu;
    private boolean hideFullscreen;
    private boolean hideRotation;
    private int scaleType;
    /**
     * Set by onPause only when the video was playing, so a video the user paused stays paused
     * across the lifecycle.
     */
    private boolean resumeOnResume;
    private OperatorListener operatorListener;
    private StartPlayListener startPlayListener;

    public PlayerView(Activity activity) {
        this(activity, activity.findViewById(android.R.id.content));
    }

    /**
     * Each id looked up below must exist under contentView, because listeners are set on the
     * results at once; the Activity constructor passes the window's content view.
     */
    public PlayerView(Context context, View contentView) {
        this.context = context;
        this.root = contentView;
        videoView = root.findViewById(R.id.app_video_surface);
        cover = root.findViewById(R.id.app_video_cover);
        loading = root.findViewById(R.id.app_video_loading);
        centerPlay = root.findViewById(R.id.app_video_play);
        titleView = root.findViewById(R.id.app_video_title);
        back = root.findViewById(R.id.app_video_finish);
        bottomPanel = root.findViewById(R.id.app_video_bottom_container);

        // A tap pauses while playing and otherwise goes through startPlay, so the network tip
        // rules also apply to resuming.
        centerPlay.setOnClickListener(v -> {
            if (isPlaying()) {
                pausePlay();
            } else {
                startPlay();
            }
        });
        back.setOnClickListener(v -> {
            if (context instanceof Activity) {
                ((Activity) context).finish();
            }
        });
        // One listener for both buttons: the forward id calls forward and any other view, here
        // only the save button, calls save; nothing happens until setOperationListener is called.
        View.OnClickListener operations = v -> {
            if (operatorListener == null) {
                return;
            }
            if (v.getId() == R.id.app_media_forward) {
                operatorListener.forward();
            } else {
                operatorListener.save();
            }
        };
        root.findViewById(R.id.app_media_forward).setOnClickListener(operations);
        root.findViewById(R.id.app_media_save).setOnClickListener(operations);
        // Returning true while touch is allowed keeps the gesture with the root so its ACTION_UP
        // arrives and toggles the bottom panel; with forbidTouch it returns false and the touch
        // passes on.
        root.setOnTouchListener((v, event) -> {
            if (!forbidTouch && !forbidHideControlPanel && event.getAction() == MotionEvent.ACTION_UP) {
                bottomPanel.setVisibility(bottomPanel.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
            }
            return !forbidTouch;
        });
        // Volume can only be set once a prepared MediaPlayer exists, so mutePlay is applied here;
        // the cover stays up until preparation finishes.
        videoView.setOnPreparedListener(mp -> {
            if (mutePlay) {
                mp.setVolume(0f, 0f);
            }
            loading.setVisibility(View.GONE);
            cover.setVisibility(View.GONE);
        });
        // At the end the cover returns and the centre button reappears unless it is hidden.
        videoView.setOnCompletionListener(mp -> {
            cover.setVisibility(View.VISIBLE);
            showCenterPlay();
            if (startPlayListener != null) {
                startPlayListener.pauseOrStop();
            }
        });
        updateOperationIcons();
    }

    public PlayerView setTitle(String title) {
        titleView.setText(title);
        return this;
    }

    public PlayerView hideMenu(boolean hide) {
        hideMenu = hide;
        return this;
    }

    public PlayerView forbidTouch(boolean forbid) {
        forbidTouch = forbid;
        return this;
    }

    public PlayerView hideFullscreen(boolean hide) {
        hideFullscreen = hide;
        return this;
    }

    public PlayerView hideRotation(boolean hide) {
        hideRotation = hide;
        return this;
    }

    public PlayerView setMutePlay(boolean mute) {
        mutePlay = mute;
        return this;
    }

    /**
     * Besides the immediate visibility, the flag stops showCenterPlay from revealing the button
     * after a pause, stop or completion.
     */
    public PlayerView hideCenterPlayer(boolean hide) {
        hideCenterPlayer = hide;
        centerPlay.setVisibility(hide ? View.GONE : View.VISIBLE);
        return this;
    }

    public PlayerView hideBack(boolean hide) {
        back.setVisibility(hide ? View.GONE : View.VISIBLE);
        return this;
    }

    /** Whether streaming over mobile data first asks the host (StartPlayListener.onCheckNetWork). */
    public PlayerView setNetWorkTypeTie(boolean tie) {
        networkTipTie = tie;
        return this;
    }

    public PlayerView setScaleType(int scaleType) {
        this.scaleType = scaleType;
        return this;
    }

    public PlayerView setForbidHideControlPanl(boolean forbid) {
        forbidHideControlPanel = forbid;
        return this;
    }

    public PlayerView setIsOnlinePlay(boolean online) {
        onlinePlay = online;
        return this;
    }

    public boolean isOnlinePlay() {
        return onlinePlay;
    }

    /**
     * Only stores the source and title; playback waits for startPlay.
     */
    public PlayerView setPlaySource(String source, String title) {
        playSource = source;
        titleView.setText(title);
        return this;
    }

    public PlayerView setOperationListener(OperatorListener listener) {
        operatorListener = listener;
        return this;
    }

    public PlayerView setStartPlayListener(StartPlayListener listener) {
        startPlayListener = listener;
        return this;
    }

    /**
     * The listener must be non-null; the cover stays visible until the video is prepared.
     */
    public PlayerView showThumbnail(OnShowThumbnailListener listener) {
        cover.setVisibility(View.VISIBLE);
        listener.onShowThumbnail(cover);
        return this;
    }

    /** Starts the source; an online source on mobile data waits for the host's answer first. */
    public PlayerView startPlay() {
        if (TextUtils.isEmpty(playSource)) {
            return this;
        }
        // All five conditions must hold to defer, e.g. tie on, online source, listener set, mobile
        // network and NetworkTipUtils allowing the tip; if any is false, as on Wi-Fi, play starts
        // at once.
        if (networkTipTie && onlinePlay && startPlayListener != null && isMobileData()
                && NetworkTipUtils.isCanShowNetWorkTip()) {
            // Both branches return without playing; playback then depends on the host calling
            // onNetWorkTipConfirm.
            if (!startPlayListener.isDialogShowing()) {
                startPlayListener.onCheckNetWork(this);
            }
            return this;
        }
        play();
        return this;
    }

    /** The host's tip was confirmed: play now. */
    public void onNetWorkTipConfirm() {
        play();
    }

    /**
     * The loading wheel shows until the prepared listener hides it, and the path is set before
     * start so the view plays the current playSource.
     */
    private void play() {
        loading.setVisibility(View.VISIBLE);
        centerPlay.setVisibility(View.GONE);
        videoView.setVideoPath(playSource);
        videoView.start();
        if (startPlayListener != null) {
            startPlayListener.onStartPlay(this);
        }
    }

    /**
     * Any type other than none and Wi-Fi counts as mobile, so with no network startPlay does not
     * defer and tries to play directly.
     */
    private boolean isMobileData() {
        int type = MisNetworkUtils.getNetWorkType(context);
        return type != MisNetworkUtils.NETWORK_NONE && type != MisNetworkUtils.NETWORK_WIFI;
    }

    private void showCenterPlay() {
        if (!hideCenterPlayer) {
            centerPlay.setVisibility(View.VISIBLE);
        }
    }

    public boolean isPlaying() {
        return videoView.isPlaying();
    }

    public void pausePlay() {
        videoView.pause();
        showCenterPlay();
        if (startPlayListener != null) {
            startPlayListener.pauseOrStop();
        }
    }

    public void stopPlay() {
        videoView.stopPlayback();
        loading.setVisibility(View.GONE);
        cover.setVisibility(View.VISIBLE);
        showCenterPlay();
        if (startPlayListener != null) {
            startPlayListener.pauseOrStop();
        }
    }

    public void hideLoading() {
        loading.setVisibility(View.GONE);
    }

    public void onPause() {
        resumeOnResume = videoView.isPlaying();
        if (resumeOnResume) {
            videoView.pause();
        }
    }

    /**
     * The flag is cleared first so a second onResume without a new onPause does nothing.
     */
    public void onResume() {
        if (resumeOnResume) {
            resumeOnResume = false;
            videoView.start();
        }
    }

    /**
     * Only stops playback; unlike stopPlay it leaves the views as they are and does not call
     * pauseOrStop.
     */
    public void onDestroy() {
        videoView.stopPlayback();
    }

    /** In landscape, back returns to portrait and is consumed; otherwise it is not. */
    public boolean onBackPressed() {
        // With hideFullscreen set, or when the context is not an Activity, back is never consumed
        // here.
        if (context instanceof Activity && !hideFullscreen
                && context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            ((Activity) context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            return true;
        }
        return false;
    }

    /**
     * newConfig is not read; the icons are chosen from the current resources.
     */
    public void onConfigurationChanged(Configuration newConfig) {
        updateOperationIcons();
    }

    /** Dark icons on the light portrait page, light ones over the landscape video. */
    private void updateOperationIcons() {
        // Anything other than landscape, including an undefined orientation, counts as portrait.
        boolean portrait = context.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE;
        ((ImageView) root.findViewById(R.id.app_media_forward))
                .setImageResource(portrait ? R.mipmap.icon_player_foward : R.mipmap.icon_player_foward_dark);
        ((ImageView) root.findViewById(R.id.app_media_save))
                .setImageResource(portrait ? R.mipmap.icon_player_download : R.mipmap.icon_player_download_dark);
    }
}
