package com.dortefen.mobile.firmim.common.update;

import static com.dortefen.mobile.plugin.login.SignInBackend.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Environment;
import android.os.Looper;
import android.widget.TextView;

import com.dortefen.mobile.firmim.R;
import com.dortefen.mobile.firmim.common.widget.UpgradeDialog;
import com.dortefen.mobile.firmim.logic.home.me.MeSaasActivity;
import com.dortefen.mobile.middle.mis.base.route.Router;
import com.dortefen.mobile.plugin.login.SignInBackend;
import com.dortefen.stubserver.StubServer;
import com.dortefen.stubserver.firmim.AppVersionHandler;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** 检查更新 on the me page says the installed version is the latest when nothing newer is out, and offers a newer one. */
@RunWith(RobolectricTestRunner.class)
public class MeVersionCheckTest {

    @Test
    public void checkingSaysLatestWithNothingNewerAndOffersANewerVersion() {
        StubServer http = SignInBackend.signedIn("alice", "ALICE", "13500000001").http;
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // where the download would go
        Activity source = Robolectric.buildActivity(Activity.class).setup().get();
        Router.build("mis://home/me").go(source);
        // The intent the route started is read from the source activity's shadow, and the page is
        // built from that same intent.
        MeSaasActivity me = Robolectric.buildActivity(MeSaasActivity.class, shadowOf(source).getNextStartedActivity()).setup().get();

        me.findViewById(R.id.setting_update_layout).performClick(); // nothing published
        waitFor(() -> "当前已是最新版本".equals(ShadowToast.getTextOfLatestToast()));

        JsonObject version = new JsonObject();
        version.addProperty("checkVersion", 51200); // the installed one is 5.11.1 (51101)
        version.addProperty("showVersion", "5.12.0");
        version.addProperty("forceUpdate", 2);
        // The download address is a path on this same test server.
        version.addProperty("sourceFileURL", http.url() + "/files/mis.apk");
        version.addProperty("upgradeContent", "修复问题");
        // The record is stored under the key prefix plus the client type "android.phone",
        // replacing the empty state the first tap saw.
        http.store().put(AppVersionHandler.KEY_PREFIX + "android.phone", version);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300)); // a tap within 300 ms of the last is not taken
        me.findViewById(R.id.setting_update_layout).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof UpgradeDialog);
        // The dialog shows showVersion wrapped in parentheses: "5.12.0" appears as "(5.12.0)".
        assertEquals("(5.12.0)", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.update_version_code)).getText().toString());
    }
}
