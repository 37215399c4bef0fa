/*
 * Accepts Android share intents, ACTION_SEND and ACTION_SEND_MULTIPLE, and turns them into a
 * forward in the chat module. Streamed URIs are resolved to local file paths, and content without
 * a direct path is copied into a file; the resulting list goes to ForwardActivity. When there are
 * no URIs, shared text becomes a text IMessage instead. An empty or unresolvable file, or a copied
 * file over the size cap, stops the whole share with a toast and returns false.
 */
package com.dortefen.mobile.firmim.push;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.dortefen.mobile.firmim.common.tools.FileUtil;
import com.dortefen.mobile.imkit.utils.IMFileUtils;
import com.dortefen.mobile.imkit.chat.forward.ForwardActivity;
import com.dortefen.mobile.imlib.model.message.IMessage;
import com.dortefen.mobile.imlib.model.message.IMessageTextBody;
import com.dortefen.mobile.immanager.IMConfigManager;
import com.dortefen.mobile.lib.log.MisLog;

import java.util.ArrayList;

/**
 * 系统分享处理
 */
final class SystemShareHandler extends AbsDispatchHandler {
    private static final String TAG = "SystemShareHandler";

    public SystemShareHandler(DispatchActivity activity, boolean isColdStart) {
        super(activity, isColdStart);
    }

    @Override
    public boolean handler(@NonNull Intent intent) {
        String action = intent.getAction();
        String type = intent.getType();
        // The extension derived from the MIME type is used only when a URI has to be copied, both
        // for the real file name lookup and for the "shareFile." fallback name.
        String extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(type);

        if (TextUtils.isEmpty(type)) {
            return false;
        }

        if (!Intent.ACTION_SEND.equals(action) && !Intent.ACTION_SEND_MULTIPLE.equals(action)) {
            return false;
        }

        MisLog.d(TAG, "processSystemShare , action=" + action + " , type=" + type);

        try {
            String sharedText = intent.getStringExtra(Intent.EXTRA_TEXT);
            ArrayList<Uri> shareUris = new ArrayList<>();
            // ACTION_SEND_MULTIPLE carries a list of stream URIs and ACTION_SEND at most one. Both
            // are collected into shareUris so the loop below treats them alike.
            if (Intent.ACTION_SEND_MULTIPLE.equals(action)) {
                ArrayList<Uri> streamUris = intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
                if (streamUris != null) {
                    shareUris.addAll(streamUris);
                }
            } else {
                Uri streamUri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
                if (streamUri != null) {
                    shareUris.add(streamUri);
                }
            }

            MisLog.d(TAG, "processSystemShare , sharedText=" + sharedText + " , shareUris=" + shareUris);

            //分享文件
            if (!shareUris.isEmpty()) {
                ArrayList<String> selectedFiles = new ArrayList<>();

                // The loop is all-or-nothing. The first URI with a size of 0 or less, or one that
                // ends with no usable path, returns false and nothing is forwarded.
                for (Uri shareUri : shareUris) {
                    long fileSize = IMFileUtils.getFileSize(activity, shareUri);
                    MisLog.d(TAG, "processSystemShare , fileSize=" + fileSize);

                    if (fileSize <= 0) {
                        Toast.makeText(activity, "文件为空或不存在", Toast.LENGTH_SHORT).show();
                        return false;
                    }

                    String filePath = FileUtil.getFilePathByUri(activity, shareUri);
                    MisLog.d(TAG, "processSystemShare , filePath=" + filePath);

                    // A URI without a file-system path is copied into a local file. Only this copy
                    // branch has the size cap, so a directly resolved path of any size is
                    // accepted.
                    if (TextUtils.isEmpty(filePath)) {
                        // 314572800 is 300 × 1024 × 1024 bytes, which matches the 300 MB limit in
                        // the toast.
                        if (fileSize > 314572800L) {
                            //限制300M
                            Toast.makeText(activity, "分享文件不能超过300兆", Toast.LENGTH_SHORT).show();
                            return false;
                        }

                        //文件名
                        String fileName = IMFileUtils.getRealFileName(activity, shareUri, extension);
                        if (TextUtils.isEmpty(fileName)) {
                            fileName = "shareFile." + extension;
                        }

                        String copyFilePath = IMFileUtils.copyFileFormUri(activity, shareUri, fileName);
                        MisLog.d(TAG, "processSystemShare , copyFilePath=" + copyFilePath);
                        filePath = copyFilePath;
                    }

                    if (TextUtils.isEmpty(filePath)) {
                        Toast.makeText(activity, "分享失败", Toast.LENGTH_SHORT).show();
                        return false;
                    }
                    selectedFiles.add(filePath);
                }

                activity.navigateToPageIndex(1, false);
                ForwardActivity.start(activity, selectedFiles);
                activity.delayedFinishSelf();
                return true;
            } else if (!TextUtils.isEmpty(sharedText)) {
                // The text is wrapped in a text-body IMessage using the configured message way,
                // then forwarded like files after page index 1 is selected.
                IMessage message = IMessage.make(1, "0", 0, IMessageTextBody.make(sharedText), IMConfigManager.getMessageWay());

                activity.navigateToPageIndex(1, false);
                ForwardActivity.start(activity, message);
                activity.delayedFinishSelf();
                return true;
            } else {
                // With neither URIs nor text, only this toast is shown and the method falls
                // through to return false.
                Toast.makeText(activity, "不支持该类型分享", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            // Any exception while reading extras or resolving or copying files shows the generic
            // failure toast and returns false.
            MisLog.d("", e.getMessage());
            Toast.makeText(activity, "分享失败", Toast.LENGTH_SHORT).show();
        }

        return false;
    }
}
