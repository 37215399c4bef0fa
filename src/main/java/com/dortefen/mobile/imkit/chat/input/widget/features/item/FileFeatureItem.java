/*
 * Input-panel entry that lets the user pick a file and send it into the chat. action asks for
 * storage read permission, with the settings dialog on denial, and a grant opens ChatFileActivity
 * for a result. onActionResult then takes one of three branches. It reopens the system document
 * picker when asked to switch, sends the paths listed by ChatFileActivity, or resolves a content
 * Uri returned by the system picker. Both pickers are started with request code 3.
 */
package com.dortefen.mobile.imkit.chat.input.widget.features.item;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dortefen.dynamic.permission.DynamicPermissionManager;
import com.dortefen.dynamic.permission.Permission;
import com.dortefen.dynamic.permission.dialog.DefaultDialog;
import com.dortefen.dynamic.permission.listener.DeniedCallBack;
import com.dortefen.dynamic.permission.view.CustomDeniedView;
import com.dortefen.mobile.imkit.R;
import com.dortefen.mobile.imkit.chat.file.ChatFileActivity;
import com.dortefen.mobile.imkit.chat.helper.SendMessageHelper;
import com.dortefen.mobile.imkit.chat.input.widget.features.FeatureActionCallback;
import com.dortefen.mobile.imkit.chat.input.widget.features.FeatureItem;
import com.dortefen.mobile.imkit.utils.IMFileUtils;
import com.dortefen.mobile.lib.log.MisLog;

import java.util.ArrayList;

import kotlin.Unit;

public class FileFeatureItem extends FeatureItem {
    private final static int featureId = 3;
    private static final String TAG = "FileFeatureItem";

    public FileFeatureItem(Context context) {
        super(featureId, context.getString(R.string.extra_file), R.drawable.imkit_message_icon_file);
    }

    @Override
    public void action(Activity activity, @NonNull SendMessageHelper helper,
                       @NonNull FeatureActionCallback actionCallback, @Nullable Object... objects) {

        // Permission comes first; the picker is opened from onGranted.
        requestFilePermission(activity);
        clickAnalysis(activity, "文件");
    }

    /**
     * Same settings dialog as the other input items, with the file-denial message.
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
        })).setMessage(activity.getString(R.string.denied_file_message))
                .setTitle("提示").show(activity.getFragmentManager(), "");
    }

    protected void requestFilePermission(Activity activity) {
        // Only READ_STORAGE is requested; the explanation title and message come from string
        // resources.
        DynamicPermissionManager.from(activity).request(Permission.READ_STORAGE.INSTANCE).
                showDefaultRationaleView(activity.getString(R.string.explain_file_title),activity.getString(R.string.explain_file_message)).
                showCustomDeniedView(new CustomDeniedView() {
                    @Override
                    public void show(DeniedCallBack deniedCallBack, ArrayList<String> deniedPermissions) {
                        showSettingsDialog(activity, deniedCallBack);
                    }
                }).granted(result -> onGranted(activity, result)).checkPermission();
    }

    private Unit openFileOnGranted(Activity activity, Boolean result) {
        openFilePicker(activity);
        return null;
    }

    private void openFilePicker(Activity activity) {
        Intent intent = new Intent(activity, ChatFileActivity.class);
        intent.putExtra("extra_is_local_file", true);
        intent.putExtra("extra_is_system_file", true);
        // Both extras are set to true for ChatFileActivity; its result carries request code
        // featureId.
        activity.startActivityForResult(intent, featureId);
        activity.overridePendingTransition(R.anim.bottom_dialog_in_anim, 0);
    }

    private void openSystemFilePicker(Activity activity) {
        Intent intent = new Intent
                (Intent.ACTION_GET_CONTENT);
        intent.setType("file/*|*/*");//设置类型，这里设置所有的文件
        intent.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"file/*", "*/*"});
        // Limits results to content that can be opened as a stream, which sendFileFromUri needs to
        // read size and copy.
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        activity.startActivityForResult(intent, featureId);
    }

    /**
     * Turns a system-picker Uri into a local path and sends it.
     */
    private void sendFileFromUri(Activity activity, @NonNull SendMessageHelper helper, Uri fileUri) {
        try {
            // The MIME type only feeds the extension used when naming a copied file.
            String type = fileUri != null ? activity.getContentResolver().getType(fileUri) : null;
            String ext = MimeTypeMap.getSingleton().getExtensionFromMimeType(type);
            MisLog.d(TAG, "onActionResult , fileUri = " + fileUri);

            if (fileUri != null) {
                // 获得文件大小
                long fileSize = IMFileUtils.getFileSize(activity, fileUri);
                MisLog.d(TAG, "onActionResult , fileSize=" + fileSize);

                if (fileSize <= 0l) {
                    Toast.makeText(activity, "文件为空或不存在", Toast.LENGTH_SHORT).show();
                    return;
                }

                // When the Uri maps to a usable path it is sent directly, and the 300 MB limit
                // below is not applied.
                String filePath = IMFileUtils.getFilePathByUri(activity, fileUri);
                if (TextUtils.isEmpty(filePath)) {
                    // 跟文件大小进行校验
                    if (fileSize > 300 * 1024 * 1024) {
                        Toast.makeText(activity, "发送的文件不能超过300兆", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    // copy文件到本地
                    String fileName = IMFileUtils.getRealFileName(activity, fileUri, ext);
                    if (TextUtils.isEmpty(fileName)) {
                        // Fallback name built from the MIME extension, e.g. sendFile.pdf for
                        // application/pdf.
                        fileName = "sendFile." + ext;
                    }

                    String copyFilePath = IMFileUtils.copyFileFormUri(activity, fileUri, fileName);
                    filePath = copyFilePath;
                    MisLog.d(TAG, "onActionResult , copyFilePath=" + copyFilePath);
                }

                MisLog.d(TAG, "onActionResult , filePath=" + filePath);
                // An empty path, such as after a failed copy, ends in the failure toast.
                if (!TextUtils.isEmpty(filePath)) {
                    ArrayList<String> files = new ArrayList<>();
                    files.add(filePath);
                    helper.arrangeMediaFiles(activity, files, true);
                } else {
                    Toast.makeText(activity, "文件发送失败", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(activity, "不支持发送该类型文件", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            // Any exception on the way, including from the size lookup or the copy, is logged and
            // shown as a send failure.
            MisLog.d(TAG, e.getMessage());
            Toast.makeText(activity, "文件发送失败", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onActionResult(Activity activity, @NonNull SendMessageHelper helper, Intent data) {
        // A cancelled picker can return no Intent, so nothing happens then.
        if (data == null) {
            return;
        }

        // When the returned Intent carries this flag, the system picker opens instead of sending;
        // its Uri result is handled by the last branch.
        if (data.getBooleanExtra("extra_im_to_local_file", false)) {// 切换成选择系统文件
            openSystemFilePicker(activity);
        } else {
            // 处理不同类型结果
            ArrayList<String> list = data.getStringArrayListExtra("extra_im_file");
            // A non-empty path list is sent as is; otherwise the Intent's data Uri is tried.
            if (list != null && list.size() > 0) {
                helper.arrangeMediaFiles(activity, list, true);
            } else {// 发送系统文件夹选择的文件
                Uri fileUri = data.getData();
                sendFileFromUri(activity, helper, fileUri);
            }
        }
    }

    public Unit onGranted(Activity activity, Boolean result) {
        this.openFileOnGranted(activity, result);
        return null;
    }
}
