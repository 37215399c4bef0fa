/*
 * Runs the update check from SettingMainActivity against a fresh StubServer that setup makes the
 * app's network host; each test stores a version record with publish and taps the update row. A
 * check code above the installed one brings up the UpgradeDialog, and accepting it posts one
 * notification with actions titled "取消" and "重新下载" and starts DownloadActivity. Calling
 * CancelDownloadReceiver with that notification's id removes it. When the server has no file for
 * the download, the notification ends with the paused text. An equal code gives the "当前为最新版本"
 * toast and no dialog.
 */
package com.dortefen.mobile.firmim.common.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.TextView;

import com.dortefen.mobile.base.app.AppConstant;
import com.dortefen.mobile.base.app.AppEnvironmentSetting;
import com.dortefen.mobile.base.app.BaseApplication;
import com.dortefen.mobile.base.common.utils.SpHelper;
import com.dortefen.mobile.firmim.R;
import com.dortefen.mobile.firmim.common.update.receiver.CancelDownloadReceiver;
import com.dortefen.mobile.firmim.common.widget.UpgradeDialog;
import com.dortefen.mobile.firmim.logic.setting.DownloadActivity;
import com.dortefen.mobile.firmim.logic.setting.SettingMainActivity;
import com.dortefen.mobile.libupload.TransferTestServer;
import com.dortefen.stubserver.StubServer;
import com.dortefen.stubserver.firmim.AppVersionHandler;
import com.google.gson.JsonObject;
import com.liulishuo.filedownloader.services.FileDownloadService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;
import java.util.function.Supplier;

/**
 * The settings page's update check asks the stand-in; a newer version is offered and its
 * download is shown in a notification whose cancel action the receiver handles; the same version
 * says so.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class UpdateFlowTest {

    private Application app;
    private StubServer server;

    @Before
    public void pointAtStandIn() {
        app = RuntimeEnvironment.getApplication();
        server = StubServer.start();
        SpHelper.getInstance(app).put(AppConstant.SPConfig.NET_HOST, server.url(), true);
        AppConstant.BuildType = "debug";
        AppEnvironmentSetting.init(app);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    /**
     * Stores the version record the check answers with under the "android.phone" key, replacing
     * any earlier one. code is compared with the installed 51101, and name is the label the dialog
     * shows.
     */
    private void publish(long code, String name) {
        JsonObject version = new JsonObject();
        version.addProperty("checkVersion", code);
        version.addProperty("showVersion", name);
        version.addProperty("forceUpdate", 2);
        version.addProperty("sourceFileURL", server.url() + "/files/mis.apk");
        version.addProperty("upgradeContent", "修复问题");
        server.store().put(AppVersionHandler.KEY_PREFIX + "android.phone", version);
    }

    /**
     * Polls the condition, idling the main looper and sleeping 10 ms between tries so answers
     * posted to the main thread get handled. After 30 s it fails, and the message carries the
     * latest toast text so a wrong answer is visible.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 30_000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) fail("no answer within 30 s; last toast: " + ShadowToast.getTextOfLatestToast());
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    @Test
    public void aNewerVersionIsOfferedAndItsDownloadShowsInANotification() throws InterruptedException {
        publish(51200, "5.12.0");
        SettingMainActivity page = Robolectric.buildActivity(SettingMainActivity.class).setup().get();
        page.findViewById(R.id.setting_update_layout).performClick();

        waitFor(() -> ShadowDialog.getLatestDialog() instanceof UpgradeDialog);
        Dialog offer = ShadowDialog.getLatestDialog();
        assertTrue(offer.isShowing());
        assertEquals("(5.12.0)", ((TextView) offer.findViewById(R.id.update_version_code)).getText().toString());

        offer.findViewById(R.id.update_enter_btn).performClick();
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Accepting the offer leaves exactly one notification, and its first two actions are
        // checked by title.
        assertEquals(1, shadowOf(notifications).size());
        Notification progress = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("取消", progress.actions[0].title.toString());
        assertEquals("重新下载", progress.actions[1].title.toString());
        // Accepting also starts DownloadActivity from the settings page, which is read here from
        // the page's shadow.
        assertEquals(DownloadActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());

        // The receiver is invoked directly, with the active notification's id as the
        // "notificationId" extra; afterwards the manager holds no notification.
        new CancelDownloadReceiver().onReceive(app, new Intent(app, CancelDownloadReceiver.class)
                .putExtra("notificationId", shadowOf(notifications).getActiveNotifications()[0].getId()));
        assertEquals(0, shadowOf(notifications).size());
    }

    @Test
    public void aDownloadThatFailsShowsAsStoppedInItsNotification() throws InterruptedException {
        publish(51200, "5.12.0");
        SettingMainActivity page = Robolectric.buildActivity(SettingMainActivity.class).setup().get();
        page.findViewById(R.id.setting_update_layout).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof UpgradeDialog);
        ShadowDialog.getLatestDialog().findViewById(R.id.update_enter_btn).performClick();

        // The server holds no file at the version's address; the system starts the download service.
        Intent[] service = new Intent[1];
        // Takes started-service intents one at a time until the
        // FileDownloadService.SharedMainProcessService start shows up. The one-element array
        // carries that intent out of the lambda.
        waitFor(() -> (service[0] = shadowOf(app).getNextStartedService()) != null
                && FileDownloadService.SharedMainProcessService.class.getName().equals(service[0].getComponent().getClassName()));
        // Robolectric does not run started services on its own, so the service is built from that
        // intent, created and given one start command with start id 1.
        Robolectric.buildService(FileDownloadService.SharedMainProcessService.class, service[0]).create().startCommand(0, 1);

        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Reads the first notification's text again on each call, so the wait below sees it change
        // as the download fails.
        Supplier<String> shown = () -> String.valueOf(shadowOf(notifications).getAllNotifications().get(0)
                .extras.getCharSequence(Notification.EXTRA_TEXT));
        TransferTestServer.await(() -> "下载已暂停,点击继续".equals(shown.get()));
        assertEquals("下载已暂停,点击继续", shown.get());
    }

    @Test
    public void theSameVersionSaysItIsTheLatest() throws InterruptedException {
        // 51101 is the installed code, so the published version is not newer.
        publish(51101, "5.11.1");
        SettingMainActivity page = Robolectric.buildActivity(SettingMainActivity.class).setup().get();
        page.findViewById(R.id.setting_update_layout).performClick();

        waitFor(() -> "当前为最新版本".equals(ShadowToast.getTextOfLatestToast()));
        // No dialog of any kind was shown during this test.
        assertNull(ShadowDialog.getLatestDialog());
    }
}
