/*
 * Runs the in-call screen for an audio call to a number. It binds the layout and shows the
 * callee's name and avatar over a blurred copy of that avatar. Keypad digits and mute, speaker,
 * minimize and hang-up taps go to the WRTCManager singleton, and the screen is repainted when the
 * manager calls back. onCreateView inflates the layout and starts network usage tracking,
 * onActivityCreated then runs initViews, and onDestroy stops the tracking. chatTimeCounting,
 * setConnectionStatus and updateOtherName may be called before the views exist, so they check for
 * null, and the connection text is stored so initViews can show it later. The static audioMode is
 * shared by every instance and outlives any one fragment.
 */
package com.dortefen.android.wrtckit.view;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dortefen.android.wrtckit.R;
import com.dortefen.android.wrtckit.WRTCRoomActivity;
import com.dortefen.android.wrtckit.adapter.DialKeyAdapter;
import com.dortefen.android.wrtckit.api.ImageLoaderProvider;
import com.dortefen.android.wrtckit.controller.WRTCManager;
import com.dortefen.android.wrtckit.model.State;
import com.dortefen.android.wrtckit.util.BitmapUtil;
import com.dortefen.android.wrtckit.util.NetworkUsageUtil;
import com.dortefen.android.wrtckit.util.ShowDialogUtil;
import com.dortefen.android.wrtckit.util.WRTCEnvi;

import java.util.ArrayList;
import java.util.Map;

public class IPCallFragment extends BaseFragment {

    private static final String TAG = IPCallFragment.class.getSimpleName();

    /**
     * Preference key for the minimize tip. Its stored Boolean is read with a default of true and
     * is true until the tip has been dismissed once. It differs from the video screen's key, so
     * each screen's tip is shown once on its own.
     */
    private final String firstMinimizeKey = "isFirstMinimize_ipcall";

    private TextView      nameText;
    private TextView      chatTimeText, numberText;
    private TextView      actionText, ipCallActionText;

    /**
     * Kept as fields because updateMuteIcon and updateAudioMode redraw their icons long after
     * initViews has returned.
     */
    private Button        muteButton, handsFreeButton;
    /**
     * These views are shown or hidden as the call moves from inviting to talking and as the keypad
     * opens and closes.
     */
    private RelativeLayout rootLayout, infoLayout, includeLayout, buttonLayout, titleLayout;
    private ImageView minimizeView;

    // Last audio mode other than 3; mode 1 shows the hands-free button as selected.
    public static int audioMode = 2;
    private TextView            hideText, timeText;
    private LoadingDotsView     dotsView, ipDotsView;

    private LinearLayout           keyControlLayout;
    /**
     * Key descriptions taken from the DialKeyView, in the same order as the grid cells. Each map's
     * "name" entry is the text a tap appends and sends.
     */
    private ArrayList<Map<String, String>> dialKeyList;

    /**
     * Swaps the mute button's top icon. setCompoundDrawables only draws a drawable whose bounds
     * are set, so the bounds are first set to the drawable's own minimum size.
     */
    private void updateMuteIcon(boolean mute) {
        Drawable iconDrawable;
        if (mute) {
            iconDrawable = getResources().getDrawable(R.drawable.wrtc_ic_mute_selected);
        } else {
            iconDrawable = getResources().getDrawable(R.drawable.wrtc_ic_mute_normal);
        }
        iconDrawable.setBounds(0, 0, iconDrawable.getMinimumWidth(),
                               iconDrawable.getMinimumHeight());
        muteButton.setCompoundDrawables(null, iconDrawable, null, null);
        // 42 px between icon and label, the same padding the hands-free icons get in
        // updateAudioMode.
        muteButton.setCompoundDrawablePadding(42);
    }

    /**
     * Every lookup goes through getView(), so this must run after onCreateView has returned the
     * layout; onActivityCreated calls it once.
     */
    private void initViews() {
        // The inflated root is the RelativeLayout whose background later receives the blurred
        // avatar.
        rootLayout = (RelativeLayout) getView();

        final ImageView avatarImage = (ImageView) getView().findViewById(R.id.iv_freefone_avatar);
        nameText = (TextView) getView().findViewById(R.id.tv_freefone_name);

        // The status line is pushed down to 70% of the screen height, for example 1344 px on a
        // 1920 px tall screen. Any status stored by setConnectionStatus before the views existed
        // is shown now.
        inviteStatusText = (TextView) getView().findViewById(R.id.invite_status);
        ((RelativeLayout.LayoutParams) inviteStatusText.getLayoutParams()).topMargin =
                (int) (WRTCEnvi.screenHeight * 0.7F);
        if (TextUtils.isEmpty(connectionStatus)) {
            inviteStatusText.setVisibility(View.GONE);
        } else {
            inviteStatusText.setVisibility(View.VISIBLE);
            inviteStatusText.setText(connectionStatus);
        }

        actionText = (TextView) getView().findViewById(R.id.tv_freefone_action);
        infoLayout = (RelativeLayout) getView().findViewById(R.id.rl_info);

        final Button dialButton = (Button) getView().findViewById(R.id.btn_dial);
        muteButton = (Button) getView().findViewById(R.id.btn_mute);
        handsFreeButton = (Button) getView().findViewById(R.id.btn_hands_free);
        final Button disconnectButton = (Button) getView().findViewById(R.id.btn_disconnect);
        final Button dialKeyDisconnectButton = (Button) getView().findViewById(R.id.btn_dial_key_disconnect);

        keyControlLayout = (LinearLayout) getView().findViewById(R.id.ll_key_control);

        includeLayout = (RelativeLayout) getView().findViewById(R.id.ll_include);
        hideText = (TextView) getView().findViewById(R.id.tv_hide);
        numberText = (TextView) getView().findViewById(R.id.et_num);

        minimizeView = (ImageView) getView().findViewById(R.id.iv_minimize);

        chatTimeText = (TextView) getView().findViewById(R.id.tv_chat_time);
        timeText = (TextView) getView().findViewById(R.id.tv_time);
        dotsView = (LoadingDotsView) getView().findViewById(R.id.tv_dot);
        ipDotsView = (LoadingDotsView) getView().findViewById(R.id.tv_dot_ip);

        buttonLayout = (RelativeLayout) getView().findViewById(R.id.rl_ip_call_button);

        DialKeyView keyView = (DialKeyView) getView().findViewById(R.id.view_key);
        titleLayout = (RelativeLayout) getView().findViewById(R.id.rl_title_name);
        final TextView ipCallNameText = (TextView) getView().findViewById(R.id.tv_ip_call_name);
        ipCallActionText = (TextView) getView().findViewById(R.id.tv_ip_call_action);

        // The adapter and the click handler share this one list, so grid position n always maps to
        // list entry n.
        dialKeyList = keyView.getValueList();
        GridView gridView = keyView.getGridView();
        DialKeyAdapter adapter = new DialKeyAdapter(getActivity(), dialKeyList);

        // The manager's current call state, if there is one, seeds the inviting labels and the
        // call command here. Further down it also sets the audio mode and the mute icon.
        State state = WRTCManager.getInstance().getCurrentState();
        if (state != null) {
            callCommand = state.callCommand;
            // State codes 7 and 8 both show the inviting label with animated dots on the full
            // title and on the keypad title. chatTimeCounting hides them once the call time starts
            // counting.
            if (state.stateCode == 8 || state.stateCode == 7) {
                actionText.setText(R.string.ip_call_inviting);
                ipCallActionText.setText(R.string.ip_call_inviting);
                ipDotsView.setVisibility(View.VISIBLE);
                dotsView.setVisibility(View.VISIBLE);
            }
        }
        // callCommand comes either from the state above or from whatever the inherited field
        // already held. Without one, no name or avatar is drawn at all.
        if (callCommand != null) {
            nameText.setText(callCommand.getTargetName());
            ipCallNameText.setText(callCommand.getTargetName());

            // Both bitmaps are kept on the hosting activity so a new instance of this fragment can
            // reuse them. localSnapshot holds the raw avatar and remoteSnapshot its blurred copy.
            WRTCRoomActivity activity = (WRTCRoomActivity)getActivity();
            Bitmap screenSnapshot = activity.localSnapshot;
            if (screenSnapshot != null) {
                avatarImage.setImageBitmap(BitmapUtil.circleBitmap(screenSnapshot));
                Bitmap blurBitmap = activity.remoteSnapshot;
                // Blurring is costly, so it is done once per cached avatar and the result is
                // stored back on the activity for the next use.
                if (blurBitmap == null) {
                    blurBitmap = BitmapUtil.fastBlur(screenSnapshot);
                    activity.remoteSnapshot = blurBitmap;
                    // View.setBackground exists only from API 16; older releases need the
                    // deprecated setBackgroundDrawable.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        rootLayout.setBackground(new BitmapDrawable(getResources(), blurBitmap));
                    } else {
                        rootLayout.setBackgroundDrawable(new BitmapDrawable(getResources(), blurBitmap));
                    }
                } else {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        rootLayout.setBackground(new BitmapDrawable(getResources(), blurBitmap));
                    } else {
                        rootLayout.setBackgroundDrawable(new BitmapDrawable(getResources(), blurBitmap));
                    }
                }
            } else {
                // With no cached avatar, the image is requested at the avatar's pixel size, square
                // (size by size), and cached on the activity when it arrives.
                int size = getResources().getDimensionPixelOffset(R.dimen.audio_avatar_size);
                String url = WRTCEnvi.makeUpUrl(callCommand.getTargetAvatar(), size, size);
                WRTCManager.getInstance()
                        .loadImage(url, new ImageLoaderProvider.ImageListener() {
                            @Override
                            public void onError() {
                                // The load is asynchronous. If the fragment has been detached by
                                // the time it fails, there are no resources to decode from, so
                                // nothing is drawn.
                                Activity activity = getActivity();
                                if (activity == null) {
                                    return;
                                }
                                // Falls back to the bundled default avatar, circled and blurred
                                // like a loaded one. It is not cached on the activity, so the next
                                // instance tries the URL again.
                                Bitmap bitmap = BitmapFactory.decodeResource(activity.getResources(),
                                                                             R.drawable.wrtc_ic_default_avatar);
                                avatarImage.setImageBitmap(BitmapUtil.circleBitmap(bitmap));
                                Bitmap blur = BitmapUtil.fastBlur(bitmap);
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                    rootLayout.setBackground(new BitmapDrawable(activity.getResources(),
                                                                                blur));
                                } else {
                                    rootLayout.setBackgroundDrawable(new BitmapDrawable(activity.getResources(),
                                                                                        blur));
                                }
                            }

                            @Override
                            public void onResponse(Bitmap response, boolean isFromCache) {
                                WRTCRoomActivity activity = (WRTCRoomActivity)getActivity();
                                if (activity == null)
                                {
                                    return;
                                }
                                // A null bitmap leaves the avatar, the background and the
                                // activity's cache as they were.
                                if (response != null) {
                                    activity.localSnapshot = response;
                                    avatarImage.setImageBitmap(BitmapUtil.circleBitmap(response));
                                    Bitmap blur = BitmapUtil.fastBlur(response);
                                    activity.remoteSnapshot = blur;
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                        rootLayout
                                                .setBackground(new BitmapDrawable(activity.getResources(),
                                                                                  blur));
                                    } else {
                                        rootLayout.setBackgroundDrawable(new BitmapDrawable(
                                                activity.getResources(), blur));
                                    }
                                }
                            }
                        });
            }
        }

        gridView.setAdapter(adapter);
        // Each keypad tap swaps the title for the number line, appends the key's name and sends
        // only that one key to the manager. For example, tapping the keys named 1 and then 2 shows
        // "12" and sends "1" and then "2".
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                titleLayout.setVisibility(View.GONE);
                numberText.setVisibility(View.VISIBLE);
                String num = numberText.getText().toString().trim();
                String key = dialKeyList.get(position).get("name");
                num += key;
                WRTCManager.getInstance().inputKeypadNumber(key);
                numberText.setText(num);
            }
        });

        // Centres the mute and hands-free buttons in the left and right thirds of the screen. The
        // mute button is measured without limits, then margin = (screenWidth / 3 - width) / 2. For
        // example, a 1080 px screen and a 200 px button give (360 - 200) / 2 = 80 px from each
        // edge, and a button wider than a third gives a negative margin.
        RelativeLayout.LayoutParams muteParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        muteButton.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                           View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int width = muteButton.getMeasuredWidth();
        int margin = (WRTCEnvi.screenWidth / 3 - width) / 2;
        muteParams.leftMargin = margin;
        muteParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        muteButton.setLayoutParams(muteParams);

        RelativeLayout.LayoutParams speakerParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Reuses the margin computed from the mute button, so the hands-free button is centred in
        // its third only if both buttons have the same width.
        speakerParams.rightMargin = margin;
        speakerParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        handsFreeButton.setLayoutParams(speakerParams);

        muteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The manager returns the resulting mute state, and the icon follows that value
                // rather than assuming a flip.
                boolean muted = WRTCManager.getInstance().onToggleMicMute();
                updateMuteIcon(muted);
            }
        });

        Drawable dialDrawable = getResources().getDrawable(R.drawable.wrtc_ic_dial);
        dialDrawable.setBounds(0, 0, dialDrawable.getMinimumWidth(), dialDrawable.getMinimumHeight());
        dialButton.setCompoundDrawables(null, dialDrawable, null, null);
        dialButton.setCompoundDrawablePadding(25);

        // Opens the keypad panel and hides the call info, the key controls and the status line;
        // tapping the hide text reverses this.
        dialButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                infoLayout.setVisibility(View.GONE);
                keyControlLayout.setVisibility(View.GONE);
                inviteStatusText.setVisibility(View.GONE);
                includeLayout.setVisibility(View.VISIBLE);
                hideText.setVisibility(View.VISIBLE);
            }
        });

        handsFreeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only asks the manager to toggle. This click draws no icon itself; the hands-free
                // icon is redrawn only through updateAudioMode.
                WRTCManager.getInstance().onToggleMicMode();
            }
        });

        // Syncs the hands-free button with the live audio mode. A mode of 3, or one equal to the
        // remembered audioMode, is drawn directly, and any other mode makes the manager toggle
        // once. For example, remembered 2 and live 1 leads to a toggle with no redraw here.
        if (state != null) {
            int micMode = state.audioMode;
            if (micMode == 3 || micMode == audioMode) {
                updateAudioMode(micMode);
            } else {
                WRTCManager.getInstance().onToggleMicMode();
            }
            updateMuteIcon(state.muted);
            // Reassigned from the same state as above. It does not redraw the name or avatar
            // already set.
            callCommand = state.callCommand;
        }

        minimizeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The state is read at tap time rather than taken from initViews, because the
                // audio mode may have changed since then.
                final State state = WRTCManager.getInstance().getCurrentState();
                if (state == null) {
                    return;
                }
                Boolean firstMin = (Boolean) WRTCEnvi.getParam(firstMinimizeKey, true);
                // The tip appears only if it has never been dismissed and the live audio mode is
                // 2; in every other case the UI switches at once. Dismissing the tip first stores
                // false, so the tip never appears again, and then switches.
                if (!firstMin || state.audioMode != 2) {
                    WRTCManager.getInstance().switchUI();
                } else {
                    ShowDialogUtil.showSingleButtonDialog(getActivity(), 0, R.string.audio_minimize_tip,
                                                          0, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    WRTCEnvi.setParam(firstMinimizeKey, false);
                                    WRTCManager.getInstance().switchUI();
                                }
                            });
                }
            }
        });

        // Closes the keypad and brings back the info and key-control views. The status line stays
        // hidden until setConnectionStatus is called with a non-empty value.
        hideText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                infoLayout.setVisibility(View.VISIBLE);
                keyControlLayout.setVisibility(View.VISIBLE);
                inviteStatusText.setVisibility(View.GONE);
                includeLayout.setVisibility(View.GONE);
                hideText.setVisibility(View.GONE);
            }
        });

        // Both hang-up buttons, the one on the main controls and the one on the keypad, end the
        // call the same way.
        disconnectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WRTCManager.getInstance().finishCall();
            }
        });

        dialKeyDisconnectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WRTCManager.getInstance().finishCall();
            }
        });
    }

    /**
     * A tick that arrives before initViews has found both time fields is dropped. The first tick
     * that gets through turns the screen into its connected look: the inviting labels and dots go
     * away, and the controls and minimize icon appear. Later ticks repeat these visibility steps
     * and only change the time text.
     */
    @Override
    public void chatTimeCounting(final String timeStr) {
        if (chatTimeText != null && timeText != null) {
            chatTimeText.setText(timeStr);
            timeText.setText(timeStr);
            actionText.setVisibility(View.GONE);
            dotsView.setVisibility(View.GONE);
            ipDotsView.setVisibility(View.GONE);
            ipCallActionText.setVisibility(View.GONE);
            buttonLayout.setVisibility(View.VISIBLE);

            minimizeView.setVisibility(View.VISIBLE);
            inviteStatusText.setVisibility(View.GONE);
        }
    }

    /**
     * initViews runs here rather than in onCreateView because it needs getView() and the hosting
     * activity.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initViews();
    }

    /**
     * Network usage tracking tagged "IPCall" starts here and is stopped in onDestroy, so each
     * instance has one start and one stop.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        NetworkUsageUtil.start("IPCall");
        return inflater.inflate(R.layout.wrtc_fragment_ip_call, container, false);
    }


    @Override
    public void onDestroy() {
        NetworkUsageUtil.stop();
        super.onDestroy();
    }

    /**
     * Writes the same status to the main title label and the keypad title label; empty or null
     * input changes nothing.
     */
    public void setActionStatus(String status) {
        if (!TextUtils.isEmpty(status)) {
            actionText.setText(status);
            ipCallActionText.setText(status);
        }
    }

    /**
     * The value is stored in connectionStatus even when the views are absent, so initViews can
     * show it later. An empty value hides the status line.
     */
    @Override
    public void setConnectionStatus(String info) {
        String statusLog = "status=" + info;
        connectionStatus = info;
        if (inviteStatusText != null) {
            if (!TextUtils.isEmpty(info)) {
                inviteStatusText.setVisibility(View.VISIBLE);
                inviteStatusText.setText(info);
            } else {
                inviteStatusText.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Draws the hands-free icon for mode 1 (selected) or mode 2 (normal) and keeps audioMode in
     * step; mode 3 also draws the normal icon. Without a current state it does nothing, and any
     * other mode value is ignored.
     */
    @Override
    public void updateAudioMode(int mode) {
        State state = WRTCManager.getInstance().getCurrentState();
        if (state == null) {
            return;
        }
        switch (mode) {
            case 2: {
                // While the live mode is 3 and the remembered mode is 1, a request for mode 2 is
                // answered by another toggle instead of a redraw. For example, live 3, remembered
                // 1 and mode 2 lead to a toggle, with the icon and audioMode unchanged.
                if (state.audioMode == 3 && audioMode == 1) {
                    WRTCManager.getInstance().onToggleMicMode();
                } else {
                    audioMode = 2;
                    if (handsFreeButton != null) {
                        Drawable speakNormal = getResources().getDrawable(R.drawable.wrtc_ic_hands_free_normal);
                        speakNormal.setBounds(0, 0, speakNormal.getMinimumWidth(), speakNormal.getMinimumHeight());
                        handsFreeButton.setCompoundDrawables(null, speakNormal, null, null);
                        handsFreeButton.setCompoundDrawablePadding(42);
                    }
                }
                break;
            }
            case 1: {
                // The mirror case: live mode 3 with remembered mode 2 turns a request for mode 1
                // into a toggle.
                if (state.audioMode == 3 && audioMode == 2) {
                    WRTCManager.getInstance().onToggleMicMode();
                } else {
                    audioMode = 1;
                    if (handsFreeButton != null) {
                        Drawable speakSelect = getResources().getDrawable(R.drawable.wrtc_ic_hands_free_selected);
                        speakSelect.setBounds(0, 0, speakSelect.getMinimumWidth(), speakSelect.getMinimumHeight());
                        handsFreeButton.setCompoundDrawables(null, speakSelect, null, null);
                        handsFreeButton.setCompoundDrawablePadding(42);
                    }
                }
                break;
            }
            case 3: {
                // Remembers the live mode only when it is positive and not 3, so audioMode keeps
                // the last 1 or 2 it saw. For example, live 3 leaves audioMode as it was.
                int micMode = state.audioMode;
                if (micMode != 3 && micMode > 0) {
                    audioMode = micMode;
                }
                if (handsFreeButton != null) {
                    Drawable iconDrawable = getResources().getDrawable(R.drawable.wrtc_ic_hands_free_normal);
                    iconDrawable.setBounds(0, 0, iconDrawable.getMinimumWidth(), iconDrawable.getMinimumHeight());
                    handsFreeButton.setCompoundDrawables(null, iconDrawable, null, null);
                    handsFreeButton.setCompoundDrawablePadding(42);
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * Ignored until initViews has found the name view.
     */
    @Override
    public void updateOtherName(String name) {
        if (nameText != null) {
            nameText.setText(name);
        }
    }
}
