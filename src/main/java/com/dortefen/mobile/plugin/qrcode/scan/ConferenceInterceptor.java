/*
 * Opens a meeting for codes whose text contains "meetingserver/scanning". It builds an implicit
 * intent with the meeting action, copies in any request params as extras, and adds the url's
 * meetingid value as "roomID". It then starts the intent and closes the scanning activity.
 */
package com.dortefen.mobile.plugin.qrcode.scan;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.dortefen.mobile.plugin.qrcode.chain.ScanInterceptor;
import com.dortefen.mobile.plugin.qrcode.chain.ScanInterceptorChain;

public class ConferenceInterceptor implements ScanInterceptor {

    @Override
    public void intercept(Chain chain) {
        try {
            ScanInterceptorChain scanInterceptorChain = (ScanInterceptorChain) chain;
            Uri uri = Uri.parse(scanInterceptorChain.getRequest().url);
            Intent intent = new Intent();
            if (scanInterceptorChain.getRequest().params != null) {
                intent.putExtras(scanInterceptorChain.getRequest().params);
            }
            // This extra is put after the params are copied, so it replaces any "roomID" key the
            // params already held.
            intent.putExtra("roomID", uri.getQueryParameter("meetingid"));
            intent.setAction("mis.intent.action.MEETING");
            scanInterceptorChain.getContext().startActivity(intent);
            // finish is reached only if startActivity did not throw, so on failure the scanning
            // screen stays open.
            scanInterceptorChain.getContext().finish();
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
            // Thrown when no installed app handles the meeting action. The user sees a short toast
            // saying that no app can open the meeting.
            Toast.makeText(((ScanInterceptorChain) chain).getContext(),
                    "没有可以打开会议的应用", Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            // Any other failure is only printed, and the scanning activity stays open.
            e.printStackTrace();
        }
    }

    @Override
    public boolean match(String url) {
        return (url != null && url.contains("meetingserver/scanning"));
    }
}
