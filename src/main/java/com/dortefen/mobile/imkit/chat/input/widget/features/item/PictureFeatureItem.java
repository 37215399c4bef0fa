/*
 * Handles the picture tap by asking DynamicPermissionManager for read-storage access, with a
 * rationale view and a custom denied dialog. On grant, PicturePermissionCallback calls
 * onPermissionResult, which calls onPermissionGranted and then prepareAndOpenPicker. That path
 * creates the video save directory and opens a Matisse picker with request code 1. The chosen file
 * paths and the original-quality flag come back through onActionResult and go to
 * SendMessageHelper.arrangeMediaFiles. The same Activity instance is carried through every step,
 * from action to the permission callback to the picker.
 */
package com.dortefen.mobile.imkit.chat.input.widget.features.item;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dortefen.dynamic.permission.DynamicPermissionManager;
import com.dortefen.dynamic.permission.Permission;
import com.dortefen.dynamic.permission.dialog.DefaultDialog;
import com.dortefen.dynamic.permission.listener.DeniedCallBack;
import com.dortefen.dynamic.permission.view.CustomDeniedView;
import com.dortefen.mobile.imkit.R;
import com.dortefen.mobile.imkit.chat.helper.SendMessageHelper;
import com.dortefen.mobile.imkit.chat.input.widget.features.FeatureActionCallback;
import com.dortefen.mobile.imkit.chat.input.widget.features.FeatureItem;
import com.dortefen.mobile.imlib.file.WChatUiUtil;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.engine.impl.GlideEngine;
import com.zhihu.matisse.internal.entity.CaptureStrategy;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import kotlin.Unit;

/**
 * @description 图片功能类型
 */
public class PictureFeatureItem extends FeatureItem {

    public static final int PICTURE_LIMIT = 100;
    private static final int STORAGE_PERMISSION_FLAG = 1;

    public PictureFeatureItem(Context context) {
        super(STORAGE_PERMISSION_FLAG, context.getString(R.string.extra_image), R.drawable.imkit_message_icon_photo);
    }

    private void prepareAndOpenPicker(Activity activity) {
        // The directory is created before the picker is launched, so it already exists once the
        // picker is showing.
        WChatUiUtil.createFileDirectory(WChatUiUtil.getSaveVideoFileDirectory(activity));
        openPicker(activity);
    }

    // Permission callback
    private Unit onPermissionGranted(Activity activity, Boolean isGranted) {
        // The Boolean is not read here: every invocation opens the picker, whatever value was
        // passed.
        prepareAndOpenPicker(activity);
        return null;
    }

    /**
     * 打开图片选择器，选择结果在 onActionResult 中处理
     */
    private void openPicker(Activity activity) {

        // All media types are offered, and mediaTypeExclusive(false) allows mixed selections. Up
        // to 9 items can be chosen in a 4-column grid, in portrait only, with camera capture off
        // and an original-quality toggle; thumbnails load through Glide. Request code 1 identifies
        // the result.
        Set<MimeType> types = MimeType.ofAll();

        Matisse.from(activity)
                .choose(types)
                .theme(R.style.Matisse_MeiShi)
                .countable(false)
                .maxSelectable(9)
                .capture(false)
                .captureStrategy(new CaptureStrategy(true, "com.dortefen.mismobile.picker2.fileprovider"))
                .spanCount(4)
                .showSingleMediaType(false)
                .mediaTypeExclusive(false)
                .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                .originalEnable(true)
                .imageEngine(new GlideEngine())
                .setApplyText(R.string.button_apply_default, R.string.button_apply, R.string.button_apply_no_count)
                .showEditText(true)
                .forResult(1);
    }

    @Override
    public void action(Activity activity, @NonNull SendMessageHelper helper, @NonNull FeatureActionCallback callback, @Nullable Object... obj) {
        // clickAnalysis runs right after the permission request is issued, whatever its outcome.
        requestStoragePermission(activity);
        clickAnalysis(activity, "图片");
    }


    protected void showDeniedDialog(Activity activity, DeniedCallBack call) {
        DefaultDialog deniedDialog = new DefaultDialog();
        // The positive button dismisses first and then forwards to settings. The negative button
        // notifies the cancel first and then dismisses. A null callback still dismisses the
        // dialog.
        deniedDialog.setPositiveButton("去设置", (dialogInterface, i) -> {
            dialogInterface.dismiss();
            if (call != null) {
                call.notifyToSettingsActivity();
            }
        }).setNegativeButton("取消", (dialogInterface, i) -> {
            if (call != null) {
                call.notifyUserToCancel();
            }
            dialogInterface.dismiss();
        })
                .setMessage(activity.getString(R.string.denied_picture_message))
                .setTitle("提示")
                .show(activity.getFragmentManager(), "");
    }

    protected void requestStoragePermission(Activity activity) {

        // The callback passed to granted receives this item and the activity, so the grant path
        // reaches onPermissionResult on the same instance.
        DynamicPermissionManager
                .from(activity)
                .request(Permission.READ_STORAGE.INSTANCE)
                .showDefaultRationaleView(activity.getString(R.string.explain_file_title), activity.getString(R.string.explain_picture_message))
                .showCustomDeniedView(new CustomDeniedView() {
                    @Override
                    public void show(DeniedCallBack call, ArrayList<String> arrayList) {
                        // The denied list from the library is ignored; only the callback is passed
                        // on to the dialog.
                        showDeniedDialog(activity, call);
                    }
                })
                .granted(new PicturePermissionCallback(this, activity))
                .checkPermission();
    }

    @Override
    public void onActionResult(Activity activity, @NonNull SendMessageHelper helper, Intent data) {

        // Both values are read from the same result Intent and passed together, so the helper gets
        // each path along with a single original-quality flag for the whole batch.
        List<String> pathList = Matisse.obtainPathResult(data);
        boolean isOriginal = Matisse.obtainOriginalState(data);

        helper.arrangeMediaFiles(activity, pathList, isOriginal);
    }

    /**
     * This is the public entry point PicturePermissionCallback calls; it delegates to the private
     * grant handler and returns null.
     */
    public Unit onPermissionResult(Activity activity, Boolean isGranted) {
        onPermissionGranted(activity, isGranted);
        return null;
    }
}
