/*
 * Input-panel entry that takes a photo or records a video and sends it into the chat. action
 * builds explanation tips for whichever of camera, microphone and storage are not yet held, then
 * requests permissions. A denial shows a dialog offering the system settings, and a grant opens
 * WBRecorderActivityEx for a result. onActionResult reads that result and sends either a video
 * through arrangeMediaFiles or an image path through sendImageMessage. An image path field can be
 * kept across activity recreation through saveInstance and restoreInstance.
 */
package com.dortefen.mobile.imkit.chat.input.widget.features.item;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dortefen.dynamic.permission.DynamicPermissionManager;
import com.dortefen.dynamic.permission.Permission;
import com.dortefen.dynamic.permission.data.PermissionTip;
import com.dortefen.dynamic.permission.dialog.DefaultDialog;
import com.dortefen.dynamic.permission.listener.DeniedCallBack;
import com.dortefen.dynamic.permission.view.CustomDeniedView;
import com.dortefen.mobile.imkit.R;
import com.dortefen.mobile.imkit.chat.helper.SendMessageHelper;
import com.dortefen.mobile.imkit.chat.input.widget.features.FeatureActionCallback;
import com.dortefen.mobile.imkit.chat.input.widget.features.FeatureItem;
import com.dortefen.mobile.imkit.chat.input.widget.features.FeaturePermissionListener;
import com.dortefen.mobile.imkit.chat.record.VideoModel;
import com.dortefen.mobile.imkit.chat.record.WBRecorderActivityEx;
import com.dortefen.wchat.lib.utils.GLog;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

import org.jetbrains.annotations.NotNull;

public class CameraFeatureItem extends FeatureItem implements FeaturePermissionListener {
    private final static int featureId = 2;
    private String imagePath;
    /**
     * Rationale tips for the current request; rebuilt on every tap and read by
     * requestCameraPermission.
     */
    private final List<PermissionTip> permissionTips = new ArrayList<>();

    public CameraFeatureItem(Context context) {
        super(featureId, context.getString(R.string.extra_camera), R.drawable.imkit_message_icon_camera);
    }

    @Override
    public void action(Activity activity, @NonNull SendMessageHelper helper,
                       @NonNull FeatureActionCallback actionCallback, @Nullable Object... objects) {
        // Cleared first so tips from an earlier tap are not repeated; e.g. with only the camera
        // already granted, the list ends with the microphone and storage tips.
        permissionTips.clear();
        if (!DynamicPermissionManager.hasAllPermission(activity, Manifest.permission.CAMERA)){
            permissionTips.add(new PermissionTip("相机权限使用说明","我们需要您的相机权限，将用于拍摄图片和视频。"));
        }
        if (!DynamicPermissionManager.hasAllPermission(activity, Manifest.permission.RECORD_AUDIO)){
            permissionTips.add(new PermissionTip("麦克风权限使用说明","我们需要您的麦克风权限，将用于录制视频的声音。"));
        }
        if (!DynamicPermissionManager.hasAllPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)){
            permissionTips.add(new PermissionTip("存储权限使用说明","我们需要您的存储权限，将用于存储拍摄的图片和视频文件。"));
        }

        // Must follow the tip checks, since the tips are copied into the rationale view when the
        // request is built.
        requestCameraPermission(activity);
        clickAnalysis(activity, "拍照");
    }

    /**
     * Both buttons null-check the callback; the settings button dismisses before notifying, the
     * cancel button notifies before dismissing.
     */
    protected void showSettingsDialog(Activity activity, DeniedCallBack callBack){
        new DefaultDialog().setPositiveButton("去设置", (d, i) -> {
            d.dismiss();
            if (callBack != null) {
                callBack.notifyToSettingsActivity();
            }
        }).setNegativeButton("取消", ((d, i) -> {
            if (callBack != null) {
                callBack.notifyUserToCancel();
            }

            d.dismiss();
        })).setMessage(activity.getString(R.string.denied_camera_message))
                .setTitle("提示").show(activity.getFragmentManager(), "");
    }

    protected void requestCameraPermission(Activity activity) {
        // Chain: request the permissions, show the tips as rationale, route denials to the
        // settings dialog and call onGranted on a grant; checkPermission starts it.
        DynamicPermissionManager.from(activity).request(Permission.RECORDVIDEO.INSTANCE, Permission.WRITE_STORAGE.INSTANCE)
                .showPermissionMessageRationaleView("权限申请", permissionTips.toArray(new PermissionTip[]{}))
                .showCustomDeniedView(new CustomDeniedView() {
                    @Override
                    public void show(DeniedCallBack deniedCallBack, ArrayList<String> deniedPermissions) {
                        showSettingsDialog(activity, deniedCallBack);
                    }
                }).granted(result -> onGranted(activity, result)).checkPermission();
    }

    /**
     * The granted flag is not read; being called is enough to open the recorder.
     */
    private Unit openRecorderOnGranted(Activity activity, Boolean listenResult) {
        openRecorder(activity);
        return null;
    }

    private void openRecorder(Activity activity) {
        Intent intent = new Intent(activity, WBRecorderActivityEx.class);
        // The inherited id serves as the request code for the recorder's result.
        activity.startActivityForResult(intent, this.id);
        activity.overridePendingTransition(R.anim.bottom_dialog_in_anim, R.anim.bottom_dialog_no_anim);
    }

    @Override
    public void onActionResult(Activity activity, @NonNull SendMessageHelper helper, Intent data) {
        handleRecordResult(activity, helper, data);
    }

    private void handleRecordResult(Activity activity, @NotNull SendMessageHelper helper, Intent data) {
        // A missing type yields -1 and, like every value other than 1, takes the image branch.
        int type = data.getIntExtra("type", -1);
        if (type == 1) {
            // Type 1 is a video: the serialized VideoModel's path is sent as a single media file.
            VideoModel videoModel = (VideoModel) data.getSerializableExtra("mediaObject");
            GLog.d("ailey-l", "GmacsChatActivity type=" + type + " value=" + videoModel.toString());
            ArrayList<String> paths = new ArrayList<>();
            paths.add(videoModel.path);
            helper.arrangeMediaFiles(activity, paths, true);
        } else {
            // Otherwise the extra is read as an image file path; nothing is sent when it is
            // absent.
            String value = data.getStringExtra("mediaObject");
            GLog.d("ailey-l", "GmacsChatActivity type=" + type + " value=" + value);
            if (value != null) {
                helper.sendImageMessage(value, false);
            }
        }
    }

    @Override
    public void restoreInstance(Bundle savedInstanceState) {
        // Only overwrites imagePath when the bundle holds a value, so a null bundle or an absent
        // key leaves it unchanged.
        if (savedInstanceState != null && savedInstanceState.get("ImageFilePath") != null) {
            imagePath = (String) savedInstanceState.get("ImageFilePath");
        }
    }

    @Override
    public void saveInstance(Bundle outState) {
        // Skipped when null, which is why restoreInstance has to tolerate a missing key.
        if (imagePath != null) {
            outState.putString("ImageFilePath", imagePath);
        }
    }

    /**
     * Entry point for the granted callback; returns null as the Unit result.
     */
    public Unit onGranted(Activity activity, Boolean listener) {
        this.openRecorderOnGranted(activity, listener);
        return null;
    }
}
