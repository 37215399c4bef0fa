/*
 * Exercises the connection service's lifecycle: connecting with a user id and token, the
 * connection-status and login-status events, and logging out. Two listeners record status numbers
 * and login flags in separate queues, and the tests take them in the order the SDK reports them.
 * setUp starts a fresh server but logs no one in, so each test opens its own session. tearDown
 * removes both listeners before the shared disconnect helper runs, and that helper returns at once
 * when no session is open.
 */
package com.dortefen.wchat.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.dortefen.wchat.api.internal.ImServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Init, log in with a user id and token, connection and login status, log out. */
@RunWith(RobolectricTestRunner.class)
public class ConnectionTest {
    private final ImTestSupport.Queue<Integer> statuses = new ImTestSupport.Queue<>();
    private final ImTestSupport.Queue<Boolean> logins = new ImTestSupport.Queue<>();
    private final IConnectionService.ConnectListener listener = new IConnectionService.ConnectListener() {
        @Override
        public void connectStatusChanged(int newStatus) {
            statuses.put(newStatus);
        }

        @Override
        public void connectionTokenInvalid(String errorInfo) {
            // Records a rejected token as -1, a value none of the checked status numbers use, so a
            // test can tell it apart from an ordinary status change.
            statuses.put(-1);
        }
    };
    private final IConnectionService.LoginStatusListener loginListener = (userId, source, isLogin) -> logins.put(isLogin);

    @Before
    public void setUp() {
        ImTestSupport.start();
        WChatClient.getConnectionService().addConnectionListener(listener);
        WChatClient.getConnectionService().addLoginStatusListener(loginListener);
    }

    @After
    public void tearDown() {
        WChatClient.getConnectionService().removeConnectionListener(listener);
        WChatClient.getConnectionService().removeLoginStatusListener(loginListener);
        ImTestSupport.disconnect();
    }

    @Test
    public void loginConnectsAndLogoutEndsTheSession() {
        ImTestSupport.connectAlice();
        assertEquals(Boolean.TRUE, logins.take());
        // The tests expect status 3 once a login has connected; 0 is the status that
        // ImTestSupport.disconnect also waits for as closed.
        assertEquals(3, (int) statuses.take());
        assertEquals(ImTestSupport.ALICE, WChatClient.getConnectionService().getUserId());

        // The helper waits for status 0 through its own listener, but this test's listener
        // receives the same event, so a 0 is still queued here afterward.
        ImTestSupport.disconnect();
        assertEquals(Boolean.FALSE, logins.take());
        assertFalse(WChatClient.getConnectionService().isLoggedIn());
        assertEquals(0, (int) statuses.take());
    }

    @Test
    public void aWrongTokenIsRefusedAsInvalid() {
        ImTestSupport.Result r = new ImTestSupport.Result();
        // "stolen" differs from the "token-a" registered for Alice, so the callback must carry
        // ERROR_TOKEN_INVALID and the token-invalid callback must fire.
        WChatClient.getConnectionService().connect(ImTestSupport.ALICE, ImTestSupport.SOURCE, "stolen", r::put);
        assertEquals(ImServer.ERROR_TOKEN_INVALID, r.code());
        assertEquals(-1, (int) statuses.take());
    }
}
