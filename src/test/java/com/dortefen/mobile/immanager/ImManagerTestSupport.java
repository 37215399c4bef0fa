package com.dortefen.mobile.immanager;

import static org.junit.Assert.assertTrue;

import com.dortefen.mobile.base.app.AppConstant;
import com.dortefen.mobile.base.app.AppEnvironmentSetting;
import com.dortefen.mobile.base.common.utils.SpHelper;
import com.dortefen.mobile.imlib.IMCallback;
import com.dortefen.mobile.imlib.model.user.IMUser;
import com.dortefen.stubserver.StubServer;
import com.dortefen.wchat.api.internal.ImServer;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Starts the IM client through IMClient's connection adapter once per JVM, on a fresh IM server
 * holding Alice, Bob and Carol (under the source the adapters fill in for single chats), points the
 * app at the HTTP stand-in, and waits for answers while running the main looper.
 */
final class ImManagerTestSupport {
    static final String ALICE = "alice", BOB = "bob", CAROL = "carol";
    static final int SOURCE = 10031597;
    private static boolean started;

    static ImServer startIm() {
        ImServer server = ImServer.reset();
        for (String id : new String[]{ALICE, BOB, CAROL}) {
            server.addUser(id, SOURCE, id.toUpperCase(), "token-" + id);
        }
        server.befriend(ALICE + "@" + SOURCE, BOB + "@" + SOURCE);
        server.befriend(ALICE + "@" + SOURCE, CAROL + "@" + SOURCE);
        if (!started) {
            IMClient.connectionAdapter.init(RuntimeEnvironment.getApplication(), false, 0);
            IMClient.chatAdapter.registerMessage();
            started = true;
        }
        return server;
    }

    static StubServer startHttp() {
        StubServer server = StubServer.start();
        SpHelper.getInstance(RuntimeEnvironment.getApplication()).put(AppConstant.SPConfig.NET_HOST, server.url(), true);
        AppConstant.BuildType = "debug"; // a test build: the saved host is honoured
        AppEnvironmentSetting.init(RuntimeEnvironment.getApplication());
        return server;
    }

    static IMUser user(String id) {
        IMUser user = new IMUser(id);
        user.id = id;
        user.source = SOURCE;
        return user;
    }

    /** Signs Alice in through IMClient's connection adapter. */
    static void connectAlice() {
        Answers<Boolean> answer = new Answers<>();
        IMClient.connectionAdapter.connect(user(ALICE), "token-" + ALICE, answer);
        await(() -> !answer.items.isEmpty(), "connect");
        assertTrue(IMClient.connectionAdapter.isLoggedIn());
    }

    /** Runs the main looper until the condition holds, for up to 30 s. */
    static void await(BooleanSupplier condition, String what) {
        long end = System.currentTimeMillis() + 30_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("no " + what + " within 30 s");
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The answers of an IMCallback: each payload, or the error code as an Integer. */
    static final class Answers<T> implements IMCallback<T> {
        final List<Object> items = new ArrayList<>();

        @Override
        public synchronized void onSuccess(String requestId, T data) {
            items.add(data);
        }

        @Override
        public synchronized void onError(String requestId, T data, int code, String message) {
            items.add(code);
        }

        @SuppressWarnings("unchecked")
        T take(String what) {
            await(() -> !items.isEmpty(), what);
            return (T) items.get(0);
        }
    }
}
