/*
 * A full-screen DialogFragment that shows the PC-online state and lets the user mute, end the PC
 * session or open the file helper chat. Shared state lives in the PcStateHelper singleton: pcType
 * fills the texts, isMute picks the icons, and muteState and the online flag change only when a
 * request succeeds. setMute and setPcKick requests go through PcStateHelper with this class's tag
 * and report to requestCallback. That callback updates the singleton, posts a GetPcStateRes
 * through MyEventBus, and then refreshes or closes the dialog. Each request is sent only after the
 * user confirms in a secondary alert.
 */
package com.dortefen.mobile.imkit.conversation.widget;

import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentTransaction;

import com.dortefen.mobile.base.app.BaseApplication;
import com.dortefen.mobile.base.common.callback.IRequestUICallBack;
import com.dortefen.mobile.imkit.R;
import com.dortefen.mobile.imkit.conversation.MisFileHelper;
import com.dortefen.mobile.imkit.sdkcore.request.user.pc.GetPcState;
import com.dortefen.mobile.imkit.unit.PcStateHelper;
import com.dortefen.mobile.imkit.utils.Utils;
import com.dortefen.mobile.imkit.widget.dialog.SimpleDialog;
import com.dortefen.mobile.imkit.widget.dialog.inter.OnConfirmListener;
import com.dortefen.mobile.imlib.event.MyEventBus;
import com.dortefen.mobile.lib.analysis.AnalysisCenter;

import java.util.HashMap;
import java.util.Properties;

public class PcOnlineDialog extends DialogFragment implements View.OnClickListener {

    private ImageView pcIcon;
    private TextView contentText;
    private ImageView muteButton;
    private TextView muteText;

    /**
     * Class.toString yields "class " followed by the full class name; the result tags the requests
     * sent through PcStateHelper.
     */
    private static final String LOG_TAG = PcOnlineDialog.class.toString();

    static String logTag() {
        return LOG_TAG;
    }


    /**
     * The action string tells the two request kinds apart, and on success any other action is
     * ignored.
     */
    private final IRequestUICallBack requestCallback = new IRequestUICallBack() {

        @Override
        public void onUIThreadSuccess(String action, Object obj, HashMap headers) {
            if ("setMute".equals(action)) {
                // Flips the local mute state: 1 becomes 0, and any other value, such as 0, becomes
                // 1.
                int state = PcStateHelper.getInstance().muteState != 1 ? 1 : 0;
                PcStateHelper.getInstance().muteState = state;
                MyEventBus.getInstance().updatePcState(new GetPcState.GetPcStateRes(1, "", PcStateHelper.getInstance().muteState, "setMute接口"));
                // initState reads the views bound in onCreateView, and it runs after the state
                // change it displays.
                initState();
            } else if ("setPcKick".equals(action)) {
                PcStateHelper.getInstance().setPcOnline(false);
                // Allowing state loss lets the dialog close even if the host has already saved its
                // state.
                dismissAllowingStateLoss();
                // A kicked session is treated as unmuted, and the posted state carries 0 where a
                // mute change sends 1.
                PcStateHelper.getInstance().muteState = 0;
                MyEventBus.getInstance().updatePcState(new GetPcState.GetPcStateRes(0, "", PcStateHelper.getInstance().muteState, "setPcKick接口"));
                AnalysisCenter.onEvent(PcOnlineDialog.this.getContext(), "action_pc_online_quit");

            }
        }

        @Override
        public void onUIThreadFail(String action, String errorCode, String errorMsg, HashMap headers) {
            // The application context is used, so the toast does not need this fragment's context.
            Toast.makeText(BaseApplication.getAppContext(), errorMsg, Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * The mute state itself changes only once requestCallback reports success.
     */
    private void onMuteConfirmed(MuteAlertDialog dialog, View view) {
        PcStateHelper.getInstance().setMute(logTag(), requestCallback);
        dialog.dismiss();
    }


    /**
     * The argument bundle is empty, so no state is passed in.
     */
    public static PcOnlineDialog newInstance() {
        Bundle args = new Bundle();
        PcOnlineDialog fragment = new PcOnlineDialog();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The texts come from the current state: the alert offers to turn muting off when muted and on
     * otherwise. Confirming runs onMuteConfirmed, and cancel only closes the alert.
     */
    public void alertMute() {
        final MuteAlertDialog dialog = new MuteAlertDialog(getActivity());
        View contentView = dialog.getContentView();
        TextView btnTextView = contentView.findViewById(R.id.tv_confirm);
        TextView contentTextView = contentView.findViewById(R.id.tv_message);
        if (PcStateHelper.getInstance().isMute()) {
            contentTextView.setText(getString(R.string.pc_online_mute_off_alert));
            btnTextView.setText(getString(R.string.pc_online_mute_off_btn));
        } else {
            contentTextView.setText(getString(R.string.pc_online_mute_on_alert));
            btnTextView.setText(getString(R.string.pc_online_mute_on_btn));
        }

        btnTextView.setOnClickListener(v -> onMuteConfirmed(dialog, v));
        contentView.findViewById(R.id.tv_cancel).setOnClickListener(v -> {
            dialog.dismiss();
        });

        dialog.show();


    }

    public void alertQuit() {
        SimpleDialog.Builder builder = new SimpleDialog.Builder(getContext());
        // The PC type is formatted into the message, and confirming sends the kick request, whose
        // result arrives in requestCallback.
        builder.setMessage(Utils.getString(R.string.pc_online_quit, PcStateHelper.getInstance().pcType));
        builder.setConfirmTxt(getString(R.string.pc_alert_quit));
        builder.setConfirmListener(new OnConfirmListener() {
            @Override
            public void onConfirm() {
                PcStateHelper.getInstance().setPcKick(logTag(), requestCallback);
            }
        });
        builder.create().show();
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // showing is cleared here and in onDismiss, and set only in the transaction-based show.
        showing = false;
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        showing = false;
    }

    /**
     * Picks the PC image, button background and button icon as one set from isMute, so the three
     * always match.
     */
    public void initState() {
        if (PcStateHelper.getInstance().isMute()) {
            pcIcon.setImageResource(R.drawable.img_jingyin_on);
            muteButton.setBackgroundResource(R.drawable.bg_pc_online_bt_color);
            muteButton.setImageResource(R.drawable.icon_jingyin_on);
        } else {
            pcIcon.setImageResource(R.drawable.img_pc);
            muteButton.setBackgroundResource(R.drawable.bg_pc_online_bt);
            muteButton.setImageResource(R.drawable.icon_jingyin_off);
        }
    }


    /**
     * Read through isShow; it follows the show and dismiss calls of this class rather than the
     * dialog window's own state.
     */
    private boolean showing;

    public boolean isShow() {
        return showing;
    }

    @Override
    public void onClick(View v) {
        // Analytics for quit and mute are logged when the alert opens, before the user confirms or
        // the request succeeds.
        int viewId = v.getId();
        if (viewId == R.id.cancel) {
            dismiss();
        } else if (viewId == R.id.btn_quit) {
            alertQuit();
            AnalysisCenter.onEvent(getContext(), "action_pc_online_quit_click");

        } else if (viewId == R.id.img_mute) {
            alertMute();
            Properties properties = new Properties();
            if (PcStateHelper.getInstance().isMute()) {
                properties.setProperty("mute", "colse");
            } else {
                properties.setProperty("mute", "open");
            }
            AnalysisCenter.onEvent(getContext(), "action_pc_online_mute");
        } else if (viewId == R.id.img_file) {
            MisFileHelper.toChat(getContext());
            AnalysisCenter.onEvent(getContext(), "action_pc_online_filehpler");
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Outside touches are ignored, while back still cancels because the fragment stays
        // cancelable.
        getDialog().setCanceledOnTouchOutside(false);
        setCancelable(true);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        View view = inflater.inflate(R.layout.dailog_pc_online, container, false);
        view.findViewById(R.id.cancel).setOnClickListener(this);
        view.findViewById(R.id.btn_quit).setOnClickListener(this);
        view.findViewById(R.id.img_file).setOnClickListener(this);
        pcIcon = view.findViewById(R.id.img_pc);
        muteButton = view.findViewById(R.id.img_mute);
        muteButton.setOnClickListener(this);
        muteText = view.findViewById(R.id.txt_mute);
        contentText = view.findViewById(R.id.tv_content);
        contentText.setText(Utils.getString(R.string.pc_online_title, PcStateHelper.getInstance().pcType));
        Button btnQuit = view.findViewById(R.id.btn_quit);
        btnQuit.setText(Utils.getString(R.string.pc_online_btn, PcStateHelper.getInstance().pcType));
        // The icons are set only after pcIcon and muteButton are bound above.
        initState();
        Animation animation =
                AnimationUtils.loadAnimation(getActivity(), R.anim.dialog_right_enter_anim);
        // The enter animation runs on the content view, separately from any window animation.
        view.startAnimation(animation);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The window is sized after super.onStart, which shows the dialog, so the full-screen
        // layout applies to the live window.
        Window window = getDialog().getWindow();
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @Override
    public int show(@NonNull FragmentTransaction transaction, @Nullable String tag) {
        // The base show commits the transaction and returns its id, and the flag is set right
        // after.
        int result = super.show(transaction, tag);
        showing = true;
        return result;
    }
}
