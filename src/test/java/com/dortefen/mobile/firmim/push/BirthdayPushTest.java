package com.dortefen.mobile.firmim.push;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import com.dortefen.mobile.base.common.utils.SpHelper;
import com.dortefen.mobile.firmim.R;
import com.dortefen.mobile.firmim.common.widget.BirthdayDialog;
import com.dortefen.mobile.firmim.logic.home.MainActivity;
import com.dortefen.mobile.firmim.logic.initialization.MainAppLifecycleCallback;
import com.dortefen.mobile.pushlib.MisWuBaPush;
import com.dortefen.wbpush.Push;
import com.dortefen.wbpush.utils.ThreadPool;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;

/**
 * The main process's start (consent stored) hands WubaMessageCenter to the push SDK; a birthday push that arrives
 * while the app is in front shows the birthday dialog on the current page, kept as shown this year.
 */
@RunWith(RobolectricTestRunner.class)
public class BirthdayPushTest {

    /** The push SDK calls its listeners on its worker threads. */
    private static void arrives(String content) {
        Push.PushMessage message = new Push.PushMessage();
        message.messageID = "m-" + content.hashCode();
        message.messageContent = content;
        message.messageType = Push.MessageType.PassThrough;
        ThreadPool.getInstance().execute(() -> MisWuBaPush.getInstance().onMessageArrived(message));
    }

    /** Delivers the push (again each second, while the delayed start registers with the SDK) until the dialog shows. */
    private static Dialog arrivesAndShows(String content) throws Exception {
        long end = System.currentTimeMillis() + 30_000, next = 0;
        while (!(ShadowDialog.getLatestDialog() instanceof BirthdayDialog) || !ShadowDialog.getLatestDialog().isShowing()) {
            if (System.currentTimeMillis() > end) fail("no birthday dialog within 30 s");
            if (System.currentTimeMillis() > next) {
                arrives(content);
                next = System.currentTimeMillis() + 1000;
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void birthdayPushShowsTheDialogKeptForTheYear() throws Exception {
        // a start with the privacy consent stored: the main process's delegate registers push
        SpHelper sp = SpHelper.getInstance(RuntimeEnvironment.getApplication());
        sp.put("privacy_auth", true, true);
        sp.put("token", "t-1", true);
        sp.put("userTag", "u1", true);
        new MainAppLifecycleCallback().onAppCreateWithBack(RuntimeEnvironment.getApplication(), "com.dortefen.mismobile");
        Robolectric.buildActivity(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).setup();
        shadowOf(Looper.getMainLooper()).idle();

        Dialog dialog = arrivesAndShows("{\"appId\":\"birthday\"}");
        dialog.findViewById(R.id.btn_birthday_dialog).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(sp.getBoolean("birthday_dialog" + sp.getString("userName") + Calendar.getInstance().get(Calendar.YEAR), false));
    }
}
