/*
 * Calls toggleDownload on the shared FileDownloadHelper and picks a toast from its return value: 1
 * shows the resume message, -2 the paused message, and any other value shows nothing.
 */
package com.dortefen.mobile.firmim.common.update.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.dortefen.mobile.firmim.common.update.FileDownloadHelper;

public class ToggleDownloadReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {


        int toggleRet = FileDownloadHelper.getInstance().toggleDownload();
        if (toggleRet == 1) {
            Toast.makeText(context, "继续下载美事", Toast.LENGTH_SHORT).show();
        } else if (toggleRet == -2) {
            Toast.makeText(context, "下载已暂停", Toast.LENGTH_SHORT).show();
        }

    }
}
