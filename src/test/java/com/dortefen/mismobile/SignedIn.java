package com.dortefen.mismobile;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.dortefen.mobile.base.app.AppConstant;
import com.dortefen.mobile.base.app.AppEnvironmentSetting;
import com.dortefen.mobile.base.common.utils.SpHelper;
import com.dortefen.stubserver.StubServer;

import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * A signed-in user of the app under the manifest's application: the app is pointed at the stand-in
 * server through its host setting, and the user's sign-in is saved under the keys the login
 * (SaaSLoginRequest) saves it under. (The login screen's own path does not end under the
 * manifest's application yet: imkit's UserHelper keeps the empty user it read at the start, so the
 * IM connect after the login throws for a missing user id.)
 */
public final class SignedIn {

    private SignedIn() {
    }

    /** Saves the user's sign-in (user tag and name as the server keeps them); returns the stand-in server. */
    public static StubServer user(String userTag, String realName) {
        Application app = RuntimeEnvironment.getApplication();
        StubServer server = StubServer.start();
        SpHelper sp = SpHelper.getInstance(app);
        sp.put(AppConstant.SPConfig.NET_HOST, server.url(), true);
        AppConstant.BuildType = "debug"; // a test build: the saved host is honoured
        AppEnvironmentSetting.init(app);
        sp.put("privacy_auth", true, true);
        sp.put("token", "t-" + userTag, true);
        sp.put("wchat_token", "w-" + userTag, true);
        sp.put("userTag", userTag, true);
        sp.put("user_source", 10031597, true);
        sp.put("userName", realName, true);
        sp.put("realName", realName, true);
        return server;
    }

    /** Runs the main looper until the condition holds (60 s at most). */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 60_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }
}
