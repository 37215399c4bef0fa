package com.dortefen.mobile.plugin.login;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.dortefen.loginsdk.data.AppConfig2;
import com.dortefen.mobile.base.app.AppConstant;
import com.dortefen.mobile.base.common.task.AsyncTaskManager;
import com.dortefen.mobile.base.common.utils.SpHelper;
import com.dortefen.mobile.immanager.IMClient;
import com.dortefen.mobile.libupload.TransferTestServer;
import com.dortefen.mobile.plugin.login.activity.LoginActivity;
import com.dortefen.mobile.plugin.login.saas.SaaSLoginManager;
import com.dortefen.passport.standin.PassportServer;
import com.dortefen.stubserver.StubServer;
import com.dortefen.stubserver.contact.ContactHandler;
import com.dortefen.wchat.api.internal.ImServer;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Collection;
import java.util.Iterator;
import java.util.function.BooleanSupplier;

/**
 * The tests' one sign-in under the manifest's application. The stand-ins a sign-in needs (the HTTP
 * stand-in, the passport stand-in, a fresh IM stand-in), the app pointed at them through the
 * settings it reads: a debug build with the saved host (applied by AppEnvironmentSetting.init), the
 * upload hosts and the saved call server (its room server under /wrtc), and the login SDK's passport
 * host (taken when the SDK registers). The company the HTTP stand-in holds (a test's own, else Acme
 * with Sales) holds the people; {@link #signIn} signs one in through the app's login screen.
 */
public final class SignInBackend {
    /** The backend of the test before in this JVM: its user is signed out when the next starts. */
    private static SignInBackend current;

    public final StubServer http;
    public final PassportServer passport;
    private final Application app;

    private SignInBackend(Application app) throws IOException {
        this.app = app;
        ImServer.reset();
        http = TransferTestServer.start();
        SpHelper.getInstance(app).put(AppConstant.SPConfig.RTC_HOST, http.url() + "/wrtc", true);
        passport = new PassportServer("127.0.0.1", "test-app.example");
        String passportHost = passport.start();
        app.getSharedPreferences("com.dortefen.loginsdk", 0).edit()
                .putString(AppConfig2.KEY_PASSPORT_HOST, passportHost).commit();
        SaaSLoginManager.register(app);
        if (http.store().get(ContactHandler.KEY_COMPANY) == null) {
            http.store().put(ContactHandler.KEY_COMPANY, JsonParser.parseString(
                    "{name: 'Acme', departments: [{id: 'd1', deptName: 'Sales', parentId: ''}], persons: []}"));
        }
    }

    /** A fresh backend; the one a test before in this JVM started is stopped (its user signed out). */
    public static SignInBackend start(Application app) {
        freeRequestPlaces();
        if (current != null) {
            current.stop();
        }
        try {
            current = new SignInBackend(app);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return current;
    }

    /**
     * AsyncTaskManager runs at most 8 requests at once, and a request gives its place back when its
     * answer reaches the main looper. Robolectric empties that looper between tests, so the answers
     * the test before left on it are dropped and their places stay taken for the rest of the JVM:
     * once all 8 are, no request of the app runs (a sign-in stops at its first app server call).
     * The places are given back here; a request still running ends as before, starting the next
     * one waiting.
     */
    private static void freeRequestPlaces() {
        try {
            Field running = AsyncTaskManager.class.getDeclaredField("runningQueue");
            running.setAccessible(true);
            ((Collection<?>) running.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A backend started, holding the person, who is signed in through the login screen. */
    public static SignInBackend signedIn(String id, String realName, String phone) {
        SignInBackend backend = start(RuntimeEnvironment.getApplication());
        backend.addPerson(id, realName, phone);
        backend.signIn(phone);
        return backend;
    }

    /** A person of the company (department d1), who signs in with the phone (passport and app server accounts). */
    public void addPerson(String id, String realName, String phone) {
        JsonArray persons = http.store().get(ContactHandler.KEY_COMPANY).getAsJsonObject().getAsJsonArray("persons");
        for (Iterator<JsonElement> it = persons.iterator(); it.hasNext(); ) {
            if (id.equals(it.next().getAsJsonObject().get("id").getAsString())) it.remove();
        }
        persons.add(JsonParser.parseString(
                "{id: '" + id + "', realName: '" + realName + "', oaName: '" + phone + "', departid: 'd1', mobilePhone: '" + phone + "'}"));
        http.store().put("login/account/" + phone, JsonParser.parseString(
                "{userTag: '" + id + "', userName: '" + phone + "', realName: '" + realName + "', phone: '" + phone + "'}"));
        passport.addAccount(phone, id, realName);
    }

    /**
     * The person with this phone signed in through the app's login screen (phone, the code the
     * passport stand-in sent, login); answers the main screen it started, the IM session open.
     */
    public Intent signIn(String phone) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        askCode(login, phone);
        return logIn(login, phone);
    }

    /**
     * Types the phone on the login screen and asks for the code, until the passport stand-in sent it
     * and the screen took its answer (the code button counts down).
     */
    public void askCode(LoginActivity login, String phone) {
        ((EditText) login.findViewById(R.id.et_username)).setText(phone);
        login.findViewById(R.id.tv_verify).performClick();
        waitFor(() -> passport.lastCode(phone) != null && !login.findViewById(R.id.tv_verify).isEnabled());
    }

    /** Types the code the passport stand-in sent and logs in; answers the screen started once the IM session is open. */
    public Intent logIn(LoginActivity login, String phone) {
        ((EditText) login.findViewById(R.id.et_verify)).setText(passport.lastCode(phone));
        login.findViewById(R.id.bt_login).performClick();
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] != null || (next[0] = shadowOf(login).getNextStartedActivity()) != null)
                && IMClient.connectionAdapter.isLoggedIn());
        assertTrue(login.isFinishing());
        return next[0];
    }

    /** Signs the user out as the app does, and stops the passport stand-in. */
    public void stop() {
        UserManager.getInstance().logout(app);
        IMClient.connectionAdapter.logout();
        passport.stop();
        if (current == this) {
            current = null;
        }
    }

    /** Runs the main looper until the condition holds (60 s at most). */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 60_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out; last message: " + ShadowToast.getTextOfLatestToast());
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }
}
