/*
 * Checks the crypto and device helpers the login SDK uses. RsaCryptService output must decrypt
 * with the private key exposed by ShadowRsaCryptService, including text long enough to need
 * several blocks. The virtual-app probe must report nothing. DeviceIdSDK must keep its cid and
 * hand it to listeners.
 */
package com.dortefen.loginsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertThrows;

import android.app.Application;

import com.dortefen.moblie.rsa.RSA;
import com.dortefen.uc.RsaCryptService;
import com.dortefen.uc.ShadowRsaCryptService;
import com.dortefen.xxzl.deviceid.DeviceIdSDK;
import com.galvavia.antiva.AntiVaNative;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.security.InvalidParameterException;

@RunWith(RobolectricTestRunner.class)
public class RsaTest {

    @Test
    public void passwordIsEncryptedForTheServerToDecrypt() throws Exception {
        String cipher = RsaCryptService.doEncrypt("pässword-12345");
        assertNotEquals("pässword-12345", cipher);
        // Non-ASCII text round-trips, so encryption and RSA.decode agree on the character
        // encoding.
        assertEquals("pässword-12345", RSA.decode(cipher, ShadowRsaCryptService.privateKeyHex()));
        // Empty input gives an empty string rather than ciphertext.
        assertEquals("", RsaCryptService.doEncrypt(""));
    }

    @Test
    public void longTextIsEncryptedInBlocks() throws Exception {
        StringBuilder text = new StringBuilder();
        // Builds 300 characters cycling a to z; index 299 gives 299 % 26 = 13, so the text ends in
        // 'n'.
        for (int i = 0; i < 300; i++) {
            text.append((char) ('a' + i % 26));
        }
        assertEquals(text.toString(), RSA.decode(RsaCryptService.doEncrypt(text.toString()), ShadowRsaCryptService.privateKeyHex()));
    }

    @Test
    public void appOutsideAVirtualAppIsNotFlagged() {
        assertEquals(0, AntiVaNative.isRunInVa());
        assertEquals("", AntiVaNative.virtualPath());
    }

    @Test
    public void deviceIdIsKeptAndHandedToCidListeners() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        final String[] heard = new String[1];
        // The listener is added before init so it hears the cid that init produces. getCid then
        // returns the same value, and it is saved under "cid" in the xxzl_deviceid prefs.
        DeviceIdSDK.addCidCallBack(app, cid -> heard[0] = cid);
        DeviceIdSDK.init(app, "app-key", "secret");
        SdkRun.waitUntil(() -> heard[0] != null);
        assertEquals(DeviceIdSDK.getCid(app), heard[0]);
        assertEquals(heard[0], app.getSharedPreferences("xxzl_deviceid", 0).getString("cid", null));
        // An empty app key is refused with InvalidParameterException.
        assertThrows(InvalidParameterException.class, () -> DeviceIdSDK.init(app, "", "secret"));
    }
}
