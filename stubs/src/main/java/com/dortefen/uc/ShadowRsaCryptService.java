// Stand-in for the native library com_dortefen_uc_rsa behind com.dortefen.uc.RsaCryptService
// (a Robolectric shadow of its natives): RSA with a key pair made on this machine, through the
// app's own com.dortefen.moblie.rsa.RSA.
package com.dortefen.uc;

import android.content.Context;

import com.dortefen.moblie.rsa.RSA;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.nio.charset.StandardCharsets;
import java.util.Map;

@Implements(RsaCryptService.class)
public class ShadowRsaCryptService {

    private static Map<String, String> keys;

    private static synchronized Map<String, String> keys() throws Exception {
        if (keys == null) {
            keys = RSA.initKey();
        }
        return keys;
    }

    /** The private key (hex PKCS#8) the passport side decrypts with. */
    public static String privateKeyHex() throws Exception {
        return keys().get("pvKey");
    }

    @Implementation
    protected static void init(Context context) throws Exception {
        keys();
    }

    @Implementation
    protected static String encrypt(byte[] input) throws Exception {
        return RSA.encode(new String(input, StandardCharsets.UTF_8), keys().get("puKey"));
    }

    @Implementation
    protected static String version() {
        return "stand-in-1.0";
    }
}
