/*
 * Controls for a connected video call. It binds the buttons, the call time and the network status
 * line, and sends minimize, hang-up, camera and switch-to-audio taps to the WRTCManager singleton.
 * onCreateView inflates the layout and starts network usage tracking, onActivityCreated runs
 * initViews, and onDestroy stops the tracking. Of the manager callbacks, only chatTimeCounting
 * updates the screen; name, connection status and audio mode updates are accepted and dropped. As
 * a result, the status line shows only what connectionStatus held when initViews ran.
 */
package com.dortefen.android.wrtckit.view;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dortefen.android.wrtckit.R;
import com.dortefen.android.wrtckit.controller.WRTCManager;
import com.dortefen.android.wrtckit.util.NetworkUsageUtil;
import com.dortefen.android.wrtckit.util.ShowDialogUtil;
import com.dortefen.android.wrtckit.util.WRTCEnvi;

public class VideoConnectedFragment extends BaseFragment {

    public static boolean minimized;
    /**
     * Preference key for the one-time minimize tip. It is read with a default of true, so the tip
     * shows until it has been dismissed once.
     */
    private final String firstMinimizeKey = "isFirstMinimize";
    private TextView      timeText;

    private void initViews() {
        ImageView minimizeView   = (ImageView) getView().findViewById(R.id.minimize);
        final Button disconnectButton = (Button) getView().findViewById(R.id.disconnect);
        final Button switchButton     = (Button) getView().findViewById(R.id.switch_camera);
        final Button videoButton      = (Button) getView().findViewById(R.id.to_audio);
        timeText = (TextView) getView().findViewById(R.id.time);


        inviteStatusText = (TextView) getView().findViewById(R.id.network_status);
        if (TextUtils.isEmpty(connectionStatus)) {
            inviteStatusText.setVisibility(View.GONE);
        } else {
            inviteStatusText.setVisibility(View.VISIBLE);
            inviteStatusText.setText(connectionStatus);
        }

        minimizeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the audio screen, no call state is checked, so the tip appears on the
                // first tap whatever the call mode. Dismissing it stores false before switching,
                // so it shows only once.
                Boolean firstMin = (Boolean) WRTCEnvi.getParam(firstMinimizeKey, true);
                if (!firstMin) {
                    WRTCManager.getInstance().switchUI();
                } else {
                    ShowDialogUtil.showSingleButtonDialog(getActivity(), 0, R.string.first_minimize, 0,
                                                          new View.OnClickListener() {
                                                              @Override
                                                              public void onClick(View v) {
                                                                  WRTCEnvi.setParam(firstMinimizeKey, false);
                                                                  WRTCManager.getInstance().switchUI();
                                                              }
                                                          });
                }
            }
        });

        disconnectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WRTCManager.getInstance().finishCall();
            }
        });

        // Returning true consumes the long press, so a long press on hang-up turns the camera off
        // without also ending the call.
        disconnectButton.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                WRTCManager.getInstance().setCameraEnable(false);
                return true;
            }
        });

        switchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WRTCManager.getInstance().switchCamera();
            }
        });

        // In the same way, a long press on the switch button turns the camera back on instead of
        // switching cameras.
        switchButton.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                WRTCManager.getInstance().setCameraEnable(true);
                return true;
            }
        });

        // Only asks the manager to turn video off; this fragment changes none of its own views in
        // response.
        videoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WRTCManager.getInstance().onVideoEnabled(false);
            }
        });

        // muteParams and speakerParams here place the to-audio and switch-camera buttons, centred
        // in the left and right thirds. The margin is (screenWidth / 3 - width) / 2 from the
        // measured to-audio button. For example, a 720 px screen and a 160 px button give (240 -
        // 160) / 2 = 40 px.
        RelativeLayout.LayoutParams muteParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        videoButton.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                           View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int width = videoButton.getMeasuredWidth();
        int margin = (WRTCEnvi.screenWidth / 3 - width) / 2;
        muteParams.leftMargin = margin;
        muteParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        videoButton.setLayoutParams(muteParams);

        RelativeLayout.LayoutParams speakerParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The switch button gets the same margin, so it is centred only if its width matches the
        // to-audio button's.
        speakerParams.rightMargin = margin;
        speakerParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        switchButton.setLayoutParams(speakerParams);
    }

    /**
     * Views are bound here because initViews needs getView() to return the inflated layout.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initViews();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Network usage tracking tagged "VideoCall" starts here and is stopped in onDestroy.
        NetworkUsageUtil.start("VideoCall");
        return inflater.inflate(R.layout.wrtc_fragment_video_connected, container, false);
    }


    @Override
    public void onDestroy() {
        NetworkUsageUtil.stop();
        super.onDestroy();
    }

    @Override
    public void chatTimeCounting(String timeStr) {
        // Ticks that arrive before initViews has found the time view are dropped.
        if (timeText != null) {
            timeText.setText(timeStr);
        }
    }

    @Override
    public void updateOtherName(String name) {

    }

    @Override
    public void setConnectionStatus(String info) {

    }

    @Override
    public void updateAudioMode(int mode) {

    }
}
