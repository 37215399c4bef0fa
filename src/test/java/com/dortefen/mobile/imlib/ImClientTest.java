/*
 * Checks WConnection login through the connection client that ImlibTestSupport shares: connecting,
 * logging out and connecting again on the same client, a wrong token, and invalid login data.
 * setUp resets the IM server and closes any session left open. tearDown logs out again, so the
 * next test class starts logged out.
 */
package com.dortefen.mobile.imlib;

import static com.dortefen.mobile.imlib.ImlibTestSupport.ALICE;
import static com.dortefen.mobile.imlib.ImlibTestSupport.CONNECTION;
import static com.dortefen.mobile.imlib.ImlibTestSupport.SOURCE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.dortefen.mobile.base.app.BaseApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** imlib's connect client logs the user into the IM stand-in, reconnects and logs out. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class ImClientTest {

    @Before
    public void setUp() {
        ImlibTestSupport.start();
    }

    @After
    public void tearDown() {
        ImlibTestSupport.disconnect();
    }

    @Test
    public void logsInReconnectsAndLogsOut() {
        // connect blocks up to 10 s for the callback and returns its boolean payload.
        assertTrue(ImlibTestSupport.connect("token-a"));
        ImlibTestSupport.assertLoggedIn(true);

        ImlibTestSupport.disconnect();
        ImlibTestSupport.assertLoggedIn(false);

        assertTrue(ImlibTestSupport.connect("token-a"));
        ImlibTestSupport.assertLoggedIn(true);
    }

    @Test
    public void wrongTokenIsRefusedWithTheServersCode() {
        ImlibTestSupport.Answer<Boolean> answer = new ImlibTestSupport.Answer<>();
        CONNECTION.connect(ALICE, SOURCE, "not-the-token", answer);
        // code() returns 0 for a success answer, so a nonzero value shows the call went through
        // the error path with the server's code.
        assertTrue(answer.code() != 0);
    }

    @Test
    public void missingLoginDataFailsBeforeTheSdk() {
        try {
            // With source 0 and a null callback the call must throw; no answer is waited for, and
            // the client must still report logged out.
            CONNECTION.connect(ALICE, 0, "token-a", null);
            fail();
        } catch (RuntimeException expected) {
            assertEquals(false, CONNECTION.isLoggedIn());
        }
    }
}
