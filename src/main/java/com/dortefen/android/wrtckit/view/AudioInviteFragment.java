/*
 * Shows the audio call invitation screen: the other party's name, a round avatar over a blurred
 * copy of it as background, a status line, and refuse and accept buttons. The view is inflated in
 * onCreateView and wired up in initViews once the activity exists. initViews reads the current
 * call state from WRTCManager to choose the button layout and the name and avatar to show. Avatar
 * bitmaps are shared with the host WRTCRoomActivity through its localSnapshot and remoteSnapshot
 * fields, so a later creation of this fragment skips reloading and reblurring. setConnectionStatus
 * and updateOtherName may be called before or after the views exist.
 */
package com.dortefen.android.wrtckit.view;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dortefen.android.wrtckit.R;
import com.dortefen.android.wrtckit.WRTCRoomActivity;
import com.dortefen.android.wrtckit.api.ImageLoaderProvider;
import com.dortefen.android.wrtckit.command.WRTCCallCommand;
import com.dortefen.android.wrtckit.controller.WRTCManager;
import com.dortefen.android.wrtckit.model.State;
import com.dortefen.android.wrtckit.util.BitmapUtil;
import com.dortefen.android.wrtckit.util.ClickUtil;
import com.dortefen.android.wrtckit.util.ToastUtil;
import com.dortefen.android.wrtckit.util.WRTCEnvi;
import com.dortefen.android.wrtckit.util.WRTCPermissionUtil;

public class AudioInviteFragment extends BaseFragment {

    private TextView nameText;

    private Button refuseButton;

    private Button acceptButton;

    private TextView actionText;

    private FrameLayout rootLayout;

    private RelativeLayout buttonLayout;

    @Override

    public void onActivityCreated(Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);

        // Runs here rather than in onCreateView because it casts getActivity() to WRTCRoomActivity
        // and reads its fields, and it needs getView() to be non-null, which holds only after
        // onCreateView has returned.
        initViews();

    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        return inflater.inflate(R.layout.wrtc_fragment_audio_invite, container, false);

    }
    private void initViews() {

        // The layout's root must be a FrameLayout or this cast throws; this root later receives
        // the blurred background.
        rootLayout = (FrameLayout) getView();

        final ImageView avatarImageView = (ImageView) getView().findViewById(R.id.iv_audio_invite_avatar);

        nameText = (TextView) getView().findViewById(R.id.tv_audio_invite_name);

        refuseButton = (Button) getView().findViewById(R.id.btn_refuse);

        acceptButton = (Button) getView().findViewById(R.id.btn_accept);

        buttonLayout = (RelativeLayout)getView().findViewById(R.id.rl_audio_btn);

        actionText = (TextView) getView().findViewById(R.id.tv_audio_action);

        statusText = (TextView)getView().findViewById(R.id.invite_status);

        // connectionStatus may already hold a value set through setConnectionStatus before the
        // views existed, and it is applied here.
        if(TextUtils.isEmpty(connectionStatus)){

            statusText.setVisibility(View.GONE);

        } else{

            statusText.setVisibility(View.VISIBLE);

            statusText.setText(connectionStatus);

        }

        refuseButton.setOnClickListener(new View.OnClickListener() {

            @Override

            public void onClick(View v) {

                // Taps that come too soon after a previous one are dropped, so finishCall is not
                // sent twice.
                if (ClickUtil.clickTooFast()) {

                    return;

                }

                WRTCManager.getInstance().finishCall();

            }

        });

        acceptButton.setOnClickListener(new View.OnClickListener() {

            @Override

            public void onClick(View v) {

                if (ClickUtil.clickTooFast()) {

                    return;

                }

                final State mState = WRTCManager.getInstance().getCurrentState();

                // Without a current call state the tap does nothing.
                if (mState == null) {

                    return;

                }

                // Accepting goes ahead only when the state code is neither 8 nor 9; in those two
                // states the tap is ignored.
                if (8 != mState.stateCode && 9 != mState.stateCode) {

                    String[] permissions = {Manifest.permission.RECORD_AUDIO};

                    // Microphone permission is requested first, and 4 is the request code passed
                    // to WRTCPermissionUtil.
                    WRTCPermissionUtil.requestPermissions(getActivity(), permissions, 4, new WRTCPermissionUtil.PermissionCallBack() {

                        @Override

                        public void onCheckedPermission(boolean isAllAccess) {
                            // If permission is granted, the action label switches to connecting
                            // and the audio call is accepted; if it is denied, the call is ended
                            // and a toast explains why.
                            if (isAllAccess) {
                                actionText.setText(R.string.call_connecting);
                                WRTCManager.getInstance().audioAccept();
                            } else {
                                WRTCManager.getInstance().finishCall();
                                ToastUtil.showToast(R.string.toast_chat_no_permission);
                            }
                        }

                    });

                }

            }

        });

        final State state = WRTCManager.getInstance().getCurrentState();

        if (state != null) {

            // callCommand keeps its earlier value when there is no current state; with no command
            // at all, the name, avatar and button layout stay as inflated.
            this.callCommand = state.callCommand;

        }

        if (this.callCommand != null){

            boolean isInitiator = callCommand.isInitiator;

            setButtonsLayout(isInitiator);

            // The host must be a WRTCRoomActivity, and its snapshot fields are read and written by
            // the image callbacks below.
            WRTCRoomActivity activity = (WRTCRoomActivity) getActivity();

            nameText.setText(this.callCommand.getTargetName());

            Bitmap localSnapshot = activity.localSnapshot;

            // A cached avatar is reused and drawn as a circle; its blurred copy is taken from
            // remoteSnapshot, or computed once and stored there, so fastBlur runs at most once per
            // cached avatar.
            if (localSnapshot != null) {

                avatarImageView.setImageBitmap(BitmapUtil.circleBitmap(localSnapshot));

                Bitmap blurredBitmap = activity.remoteSnapshot;

                if (blurredBitmap == null) {

                    blurredBitmap = BitmapUtil.fastBlur(localSnapshot);

                    activity.remoteSnapshot = blurredBitmap;

                }

                // setBackground exists from API 16; older devices need the deprecated
                // setBackgroundDrawable.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {

                    rootLayout.setBackground(new BitmapDrawable(getResources(), blurredBitmap));

                } else {

                    rootLayout.setBackgroundDrawable(new BitmapDrawable(getResources(), blurredBitmap));

                }

            } else {

                // With no cached avatar, the image is requested at the avatar dimension for both
                // width and height, through the URL built by WRTCEnvi.makeUpUrl.
                int avatarMaxSize = getResources().getDimensionPixelOffset(R.dimen.audio_avatar_size);

                WRTCManager.getInstance().loadImage(WRTCEnvi.makeUpUrl(callCommand.getTargetAvatar(), avatarMaxSize, avatarMaxSize), new ImageLoaderProvider.ImageListener() {

                    @Override

                    public void onError() {

                        // The callback may arrive after the fragment has detached; with no
                        // activity, nothing is drawn.
                        Activity activity = getActivity();

                        if (activity == null) {

                            return;

                        }

                        // On failure the bundled default avatar is shown and blurred, but it is
                        // not stored in the activity's snapshot fields.
                        Bitmap bitmap = BitmapFactory.decodeResource(activity.getResources(), R.drawable.wrtc_ic_default_avatar);

                        avatarImageView.setImageBitmap(BitmapUtil.circleBitmap(bitmap));

                        Bitmap blurredBitmap = BitmapUtil.fastBlur(bitmap);

                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {

                            rootLayout.setBackground(new BitmapDrawable(activity.getResources(), blurredBitmap));

                        } else {

                            rootLayout.setBackgroundDrawable(new BitmapDrawable(activity.getResources(), blurredBitmap));

                        }

                    }

                    @Override

                    public void onResponse(Bitmap bitmap, boolean imageAppeared) {

                        WRTCRoomActivity activity = (WRTCRoomActivity) getActivity();

                        if (activity == null) {

                            return;

                        }

                        // A null bitmap leaves the views unchanged; a loaded bitmap is cached on
                        // the activity with its blur, so the cached branch above serves the next
                        // creation of this fragment.
                        if (bitmap != null) {

                            activity.localSnapshot = bitmap;

                            avatarImageView.setImageBitmap(BitmapUtil.circleBitmap(bitmap));

                            Bitmap blurredBitmap = BitmapUtil.fastBlur(bitmap);

                            activity.remoteSnapshot = blurredBitmap;

                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {

                                rootLayout.setBackground(new BitmapDrawable(activity.getResources(), blurredBitmap));

                            } else {

                                rootLayout.setBackgroundDrawable(new BitmapDrawable(activity.getResources(), blurredBitmap));

                            }

                        }

                    }

                });

            }

        }

    }
    /**
     * 初始化通话按钮布局
     * @param isInitiator
     */

    private void setButtonsLayout(boolean isInitiator) {

        // One params object is built here and, in either branch, given only to refuseButton.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(

                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        buttonLayout.setVisibility(View.VISIBLE);

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)statusText.getLayoutParams();

        // Moves the status line to 70% of the screen height, e.g. 0.7 × 1920 = 1344 px, with the
        // cast dropping any fraction; it changes the existing params object in place.
        layoutParams.topMargin = (int)(0.7f * WRTCEnvi.screenHeight);

        // The caller who started the call sees only a centred cancel button; the receiver gets
        // refuse on the left and accept on the right.
        if(isInitiator){

            refuseButton.setText(R.string.inviting_cancel);

            actionText.setText(R.string.waiting_for_accepting);

            acceptButton.setVisibility(View.GONE);

            params.addRule(RelativeLayout.CENTER_IN_PARENT);

            refuseButton.setLayoutParams(params);

        } else{

            refuseButton.setText(R.string.invited_refuse);

            actionText.setText(R.string.audio_chat_invited);

            acceptButton.setVisibility(View.VISIBLE);

            int displayWidth = ((WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();

            int w = View.MeasureSpec.makeMeasureSpec(0,

                    View.MeasureSpec.UNSPECIFIED);

            int h = View.MeasureSpec.makeMeasureSpec(0,

                    View.MeasureSpec.UNSPECIFIED);

            // Measuring with UNSPECIFIED gives the button's natural width before layout has run.
            refuseButton.measure(w, h);

            int refuseButtonWidth = refuseButton.getMeasuredWidth();

            // Centres each button in its half of the screen: on a 1080 px display with a 300 px
            // button, margin = (540 - 300) / 2 = 120, so refuse spans 120 to 420 and is centred at
            // 270, the middle of the left half; a button wider than half the screen gives a
            // negative margin.
            int margin = (displayWidth/2 - refuseButtonWidth)/2;

            params.leftMargin = margin;

            params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);

            refuseButton.setLayoutParams(params);

            RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams(

                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            // accept uses the same margin from the right edge, so the two are symmetric only when
            // accept measures as wide as refuse.
            layoutParams1.rightMargin = margin;

            layoutParams1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

            acceptButton.setLayoutParams(layoutParams1);

        }

    }

    @Override

    public void setConnectionStatus(String status) {

        // Stored even when the views don't exist yet, so initViews can show it later.
        connectionStatus = status;

        if (statusText != null) {

            if (!TextUtils.isEmpty(status)) {

                statusText.setVisibility(View.VISIBLE);

                // Only this path sets the status background drawable; initViews sets just the text
                // and visibility.
                statusText.setBackgroundResource(R.drawable.wrtc_bg_connection_status);

                statusText.setText(status);
            } else {

                statusText.setVisibility(View.GONE);

            }
        }

    }

    /**
     * Audio mode changes have no effect on this screen.
     */
    @Override

    public void updateAudioMode(int mode) {

    }

    @Override

    public void updateOtherName(String otherName) {

        // Ignored until initViews has found nameText; unlike connectionStatus, the name is not
        // stored for later, and initViews sets the name from the call command instead.
        if (nameText != null) {

            nameText.setText(otherName);
        }

    }

}
