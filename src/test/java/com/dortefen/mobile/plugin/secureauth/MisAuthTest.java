/*
 * Checks MisAuth against a JDK HttpServer bound to the loopback address. Each test registers a
 * /sso/check handler, posts one form value through MisAuth.Builder and, in send, polls the main
 * looper until the AuthListener stores a body or an error. The handlers echo back what they
 * received, such as a validity flag, the decoded form or the Cookie header. That lets the
 * assertions see what MisAuth actually sent and which cookies it kept from Set-Cookie. The first
 * test also confirms that the runner uses the manifest's application class.
 */
package com.dortefen.mobile.plugin.secureauth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.dortefen.mobile.firmim.MyApplication;
import com.dortefen.mobile.plugin.secureauth.response.AuthListener;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import okhttp3.Cookie;

/**
 * Under the manifest's application: a sign-in check built with MisAuth (its cookie store is
 * kept through MMKV) reaches its server and answers its listener with the body and the cookie set.
 */
@RunWith(RobolectricTestRunner.class)
public class MisAuthTest {

    @Test
    public void authReachesItsServerAndAnswersTheListener() throws Exception {
        // With no @Config application, the runner loads the manifest's application, and the rest
        // of the test relies on that being MyApplication.
        assertEquals(MyApplication.class, RuntimeEnvironment.getApplication().getClass());
        // Port 0 lets the system choose a free port, and a backlog of 0 means the system default.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/sso/check", exchange -> {
            ByteArrayOutputStream form = new ByteArrayOutputStream();
            try (InputStream in = exchange.getRequestBody()) {
                in.transferTo(form);
            }
            String sent = form.toString("UTF-8");
            // The handler answers valid only when the posted form contains ticket=t-42, and only
            // then sets the SESSION cookie. If the value does not arrive, both assertions fail
            // together.
            boolean known = sent.contains("ticket=t-42");
            byte[] body = ("{\"valid\":" + known + "}").getBytes(StandardCharsets.UTF_8);
            if (known) {
                exchange.getResponseHeaders().add("Set-Cookie", "SESSION=s-42; Path=/");
            }
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        AtomicReference<List<Cookie>> cookies = new AtomicReference<>();
        String data = auth(server, "ticket", "t-42", cookies);
        assertEquals("{\"valid\":true}", data);
        // The listener's cookie list must hold the cookie parsed from Set-Cookie with its name and
        // value intact.
        assertTrue(cookies.get().stream().anyMatch(c -> c.name().equals("SESSION") && c.value().equals("s-42")));
    }

    @Test
    public void postedValueReachesTheServerAsTyped() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/sso/check", exchange -> {
            ByteArrayOutputStream form = new ByteArrayOutputStream();
            try (InputStream in = exchange.getRequestBody()) {
                in.transferTo(form);
            }
            // The raw form is URL-decoded before it is echoed, so the assertion compares against
            // the plain key=value text; an '@' sent as %40 comes back as '@'.
            byte[] body = java.net.URLDecoder.decode(form.toString("UTF-8"), "UTF-8").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        assertEquals("user=li.si@corp", auth(server, "user", "li.si@corp", new AtomicReference<>()));
    }

    /** A ticket the SSO host refreshes by a cookie is the one the next request sends. */
    @Test
    public void nextRequestSendsTheTicketTheServerRefreshed() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/sso/check", exchange -> {
            // Echoes the request's Cookie header list, or the text "null" when none was sent, and
            // sets TGC=t-2 on every reply. The first response plants the cookie; the second
            // response shows whether it was sent back.
            byte[] body = String.valueOf(exchange.getRequestHeaders().get("Cookie")).getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Set-Cookie", "TGC=t-2; Path=/");
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        // the SSO host is reached through the test's server as its proxy
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
        try {
            // Both requests name the same host, so a cookie stored from the first response applies
            // to the second one. Only the second body is checked.
            send("http://sso.corp.example/sso/check", "user", "a", new AtomicReference<>());
            String second = send("http://sso.corp.example/sso/check", "user", "a", new AtomicReference<>());
            assertTrue(second, second.contains("TGC=t-2"));
        } finally {
            // These are JVM-wide system properties, so they are cleared in finally even when the
            // assertion fails.
            System.clearProperty("http.proxyHost");
            System.clearProperty("http.proxyPort");
            server.stop(0);
        }
    }

    /** Posts one form value through MisAuth to the server's /sso/check and waits for the listener's answer. */
    private static String auth(HttpServer server, String key, String value, AtomicReference<List<Cookie>> cookies)
            throws InterruptedException {
        try {
            // The server is stopped in finally so that it does not outlive the test, even when
            // send times out or throws.
            return send("http://127.0.0.1:" + server.getAddress().getPort() + "/sso/check", key, value, cookies);
        } finally {
            server.stop(0);
        }
    }

    /** Posts one form value through MisAuth to the URL and waits for the listener's answer. */
    private static String send(String url, String key, String value, AtomicReference<List<Cookie>> cookies)
            throws InterruptedException {
        AtomicReference<String> data = new AtomicReference<>();
        // auth() returns before the answer arrives and the listener runs later, so results travel
        // through AtomicReferences that the polling loop reads.
        new MisAuth.Builder()
                .setUrl(url)
                .setMethod("POST")
                .setParams(Collections.singletonMap(key, value))
                .setAuthListener(new AuthListener() {
                    @Override
                    public void onResponse(String body, List<Cookie> set, Map<String, ? extends List<String>> headers) {
                        cookies.set(set);
                        data.set(body);
                    }

                    @Override
                    public void onError(String msg) {
                        // Errors are stored as text as well, so the wait ends and the failing
                        // assertion shows the message instead of a timeout.
                        data.set("error: " + msg);
                    }
                })
                .build().auth();
        // idleFor advances the main looper clock by 20 ms per turn so that delayed posts run too.
        // After 30 seconds the loop gives up and returns null if the listener was never called.
        long end = System.nanoTime() + Duration.ofSeconds(30).toNanos();
        while (data.get() == null && System.nanoTime() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(10);
        }
        return data.get();
    }
}
