/*
 * Retries the update download when its action fires. With a network it restarts the shared
 * FileDownloadHelper. Without one it toggles the download only if the status is
 * FileDownloadStatus.progress, and then shows a network-disconnected toast.
 */
package com.dortefen.mobile.firmim.common.update.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.liulishuo.filedownloader.model.FileDownloadStatus;
import com.dortefen.mobile.base.common.utils.NetworkUtils;
import com.dortefen.mobile.firmim.common.update.FileDownloadHelper;

public class ReDownloadReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {

        if (NetworkUtils.isAvailable(context)) {
            FileDownloadHelper.getInstance().restart();
        } else {
            // Offline with any other status nothing is toggled, but the toast still shows.
            if (FileDownloadHelper.getInstance().getStatus() == FileDownloadStatus.progress) {
                FileDownloadHelper.getInstance().toggleDownload();
            }
            Toast.makeText(context, "网络已断开，请检查您的网络", Toast.LENGTH_SHORT).show();
        }
    }
}
