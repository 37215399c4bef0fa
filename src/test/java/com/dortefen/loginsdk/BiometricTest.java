/*
 * Tests BiometricServiceImpl against a local passport server that SdkRun starts before each test
 * and stops after. The sensor test sets the shadow BiometricManager and the fingerprint feature
 * and reads the support and lockout answers. The user test seeds BiometricUserStore, then calls
 * the service's asynchronous methods, whose callbacks fill arrays that SdkRun.waitUntil polls
 * until set.
 */
package com.dortefen.loginsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.PackageManager;
import android.hardware.biometrics.BiometricManager;

import com.dortefen.loginsdk.biometric.BiometricServiceImpl;
import com.dortefen.loginsdk.data.BiometricUserStore;
import com.dortefen.loginsdk.database.dao.biometric.UserBiometricBean;
import com.dortefen.loginsdk.model.PassportCommonBean;
import com.dortefen.passport.standin.PassportServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBiometricManager;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BiometricTest {

    private PassportServer server;
    /**
     * A new instance per test method, so no setup is needed for it.
     */
    private final BiometricServiceImpl service = new BiometricServiceImpl();

    @Before
    public void setUp() throws Exception {
        server = SdkRun.start(new JSONObject());
    }

    @After
    public void tearDown() {
        // Stops the server so the next test's start gets a fresh one.
        server.stop();
    }

    @Test
    public void sensorDecidesSupportAndLockout() {
        Application app = RuntimeEnvironment.getApplication();
        ((ShadowBiometricManager) Shadow.extract(app.getSystemService(BiometricManager.class))).setCanAuthenticate(false);
        assertFalse(service.isSupportBiometric());
        assertEquals(0, service.getBiometricSupportType());

        ((ShadowBiometricManager) Shadow.extract(app.getSystemService(BiometricManager.class))).setCanAuthenticate(true);
        // With authentication support and the fingerprint feature, the type becomes 1.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_FINGERPRINT, true);
        assertTrue(service.isSupportBiometric());
        assertEquals(1, service.getBiometricSupportType());
        // The lock answer depends on the value passed: 7 reports locked and 5 does not.
        assertTrue(service.isBiometricLocked(7));
        assertFalse(service.isBiometricLocked(5));
    }

    @Test
    public void biometricUsersAreListedAndTurnedOffAtTheServer() throws Exception {
        // Only u1 has a server account; u9 exists only in the local store.
        server.addAccount("13800138000", "u1", "Tom");
        BiometricUserStore.getInstance().save(new UserBiometricBean("u1", 3, 1, "Tom"));
        BiometricUserStore.getInstance().save(new UserBiometricBean("u9", 3, 1, "Nobody"));
        final List<?>[] users = new List<?>[1];
        // Both locally saved users with type 3 are listed, even the one unknown to the server.
        service.getAllUserBiometricInfo(3, result -> users[0] = result);
        SdkRun.waitUntil(() -> users[0] != null);
        assertEquals(2, users[0].size());

        final PassportCommonBean[] answers = new PassportCommonBean[2];
        service.deleteUserBiometricInfo(new UserBiometricBean("u1", 3, 1, "Tom"), result -> answers[0] = result);
        service.deleteUserBiometricInfo("u9", 3, result -> answers[1] = result);
        SdkRun.waitUntil(() -> answers[0] != null && answers[1] != null);
        assertEquals(0, answers[0].getCode());
        // u1's deletion succeeds with code 0, while u9, unknown to the server, gets code 5.
        assertEquals(5, answers[1].getCode());

        final UserBiometricBean[] left = new UserBiometricBean[2];
        final boolean[] done = new boolean[2];
        // The done flags tell a callback that ran with null apart from one that has not run yet,
        // since u1 is expected to come back null.
        service.getUserBiometricByUid("u1", 3, result -> { left[0] = result; done[0] = true; });
        service.getUserBiometricByUid("u9", 3, result -> { left[1] = result; done[1] = true; });
        SdkRun.waitUntil(() -> done[0] && done[1]);
        // u1's local record was removed along with the server deletion, while u9's record stays
        // after its refused deletion.
        assertEquals(null, left[0]);
        assertEquals("Nobody", left[1].getUserName());
    }
}
