/*
 * Checks the reaction to a push whose appId is "dualSDK". The handler class is created by name and
 * given the push, and the test watches the HTTP store and the shared settings. setUp clears the
 * saved push status and seeds an SDK config whose bgTimeLimit should come back as the
 * "keep-alive-time" setting. The handler acts only once a token and user id are saved, which the
 * second test checks by counting requests.
 */
package com.dortefen.mobile.immanager;

import static com.dortefen.mobile.immanager.ImManagerTestSupport.ALICE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dortefen.mobile.base.app.BaseApplication;
import com.dortefen.mobile.base.common.utils.SpHelper;
import com.dortefen.mobile.imlib.push.MisPushListener;
import com.dortefen.mobile.imlib.push.model.CustomInfo;
import com.dortefen.stubserver.StubServer;
import com.dortefen.stubserver.immanager.ImManagerHandler;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * A "dualSDK" push reaches its handler as the push distribution centre builds it; the SDK
 * config is read again and the server is told to keep pushing wchat messages (DualSdkPushController).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class DualSdkPushTest {
    private StubServer server;
    private SpHelper settings;

    @Before
    public void setUp() {
        server = ImManagerTestSupport.startHttp();
        // Cleared so a non-null status later can only come from this test's push.
        server.store().put(ImManagerHandler.KEY_PUSH_STATUS, null);
        // bgTimeLimit 120 is the value the tests wait to see saved as keep-alive-time.
        server.store().put(ImManagerHandler.KEY_SDK_CONFIG, JsonParser.parseString("{\"sdkType\":1,\"bgTimeLimit\":120}"));
        settings = SpHelper.getInstance(BaseApplication.getAppContext());
    }

    private static void push() throws Exception {
        // newInstance needs an accessible no-argument constructor on the handler class.
        MisPushListener handler = (MisPushListener) Class.forName("com.dortefen.mobile.immanager.cmd.RongSdkMisCmd").newInstance();
        CustomInfo info = new CustomInfo();
        info.appId = "dualSDK";
        handler.onMessage(info);
    }

    private long requests(String path) {
        // Counts every request at that path the server has seen so far, so callers compare it with
        // a count taken first.
        return server.store().received().stream().filter(r -> path.equals(r.path)).count();
    }

    @Test
    public void aDualSdkPushReadsTheConfigAndTurnsWchatPushOn() throws Exception {
        // Both values must be saved before the push, because a signed-out push does nothing.
        settings.put("token", "token-a", true);
        settings.put("userID", ALICE, true);
        push();
        // Waits for both effects, since the status request and the config read finish separately.
        ImManagerTestSupport.await(() -> server.store().get(ImManagerHandler.KEY_PUSH_STATUS) != null
                && settings.getInt("keep-alive-time", 0) == 120, "push status and config");
        assertEquals("1", server.store().get(ImManagerHandler.KEY_PUSH_STATUS).getAsString());
        // The same config read is expected to leave the video function enabled.
        assertTrue(IMConfigManager.isVideoFunctionEnabled());
    }

    @Test
    public void nothingIsAskedOrSetForASignedOutUser() throws Exception {
        // Counts taken before either push, so only this test's requests are compared.
        long modeBefore = requests("/wms/dualsdk/mode"), disturbBefore = requests("/wms/dualsdk/disturb");
        push(); // no token, no user id
        settings.put("token", "token-a", true);
        settings.put("userID", ALICE, true);
        push();
        ImManagerTestSupport.await(() -> server.store().get(ImManagerHandler.KEY_PUSH_STATUS) != null
                && settings.getInt("keep-alive-time", 0) == 120, "second push");
        // One request on each path comes from the second push alone, so the first sent none.
        assertEquals(1, requests("/wms/dualsdk/mode") - modeBefore);
        assertEquals(1, requests("/wms/dualsdk/disturb") - disturbBefore);
    }
}
