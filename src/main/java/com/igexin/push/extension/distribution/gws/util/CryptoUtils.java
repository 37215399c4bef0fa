/*
 * AES helpers in CFB mode without padding, so the ciphertext is as long as the input. Keys come
 * either as raw key bytes or as seed bytes; the *WithHexKey methods run the seed through
 * generateAesKey on every call, which seeds a SHA1PRNG instance and draws a 128-bit key from it.
 * Results travel as raw bytes or as uppercase hex strings. Public methods catch failures, log them
 * and return null, except encryptWithHexKeyToHex, which turns a failed encryption into an empty
 * string.
 */
package com.igexin.push.extension.distribution.gws.util;

import android.os.Build;
import android.text.TextUtils;

import java.security.Provider;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class CryptoUtils {
    private static final String HEX_CHARS = "0123456789ABCDEF";
    private static final String CIPHER_TRANSFORMATION = "AES/CFB/NoPadding";
    private static final String ALGORITHM = "AES";
    private static final String PRNG_ALGORITHM = "SHA1PRNG";

    /**
     * Registers the SHA1PRNG name against the implementation class given in the put call, so a
     * getInstance call handed this provider object looks that class up.
     */
    static final class CryptoProvider extends Provider {
        public CryptoProvider() {
            super("Crypto", 1.0, "HARMONY (SHA1 digest; SecureRandom; SHA1withDSA signature)");
            put("SecureRandom.SHA1PRNG", "org.apache.harmony.security.provider.crypto.SHA1PRNG_SecureRandomImpl");
            put("SecureRandom.SHA1PRNG ImplementedIn", "Software");
        }
    }

    private static void appendHexByte(StringBuffer buf, byte b) {
        // Emits the high nibble and then the low one; the 0x0f masks keep negative bytes in range,
        // so (byte) 0xAB gives "AB".
        buf.append(HEX_CHARS.charAt((b >> 4) & 0x0f)).append(HEX_CHARS.charAt(b & 0x0f));
    }

    private static byte[] hexToBytes(String hexString) {
        // An odd-length string drops its last character: "ABC" gives the single byte 0xAB, and
        // "FF" parses to 255 and is stored as -1.
        int len = hexString.length() / 2;
        byte[] result = new byte[len];
        for (int i = 0; i < len; i++) result[i] = Integer.valueOf(hexString.substring(2 * i, 2 * i + 2), 16).byteValue();
        return result;
    }

    private static String bytesToHex(byte[] buf) {
        // A null array gives an empty string rather than null.
        if (buf == null)
            return "";
        StringBuffer result = new StringBuffer(2 * buf.length);
        for (int i = 0; i < buf.length; i++) {
            appendHexByte(result, buf[i]);
        }
        return result.toString();
    }


    public static byte[] generateAesKey(byte[] localHexKeyBytes) {
        try {
            KeyGenerator kgen = KeyGenerator.getInstance(ALGORITHM);
            SecureRandom sr;

            // the SHA1PRNG source depends on the platform version
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                sr = SecureRandom.getInstance(PRNG_ALGORITHM, new CryptoProvider());
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                // From JELLY_BEAN_MR1 up to the N branch, the generator is requested from a
                // registered provider named "Crypto"; below that the default provider is used.
                sr = SecureRandom.getInstance(PRNG_ALGORITHM, "Crypto");
            } else {
                sr = SecureRandom.getInstance(PRNG_ALGORITHM);
            }

            // The seed is set before kgen.init, which then takes its key bytes from this
            // generator.
            sr.setSeed(localHexKeyBytes);
            // A 128-bit key, so getEncoded returns 16 bytes.
            kgen.init(128, sr);
            return kgen.generateKey().getEncoded();
        } catch (Throwable e) {
            Logger2.error(e);
            return null;
        }
    }

    /**
     * Any null argument returns null before a cipher is made; an IV that is not 16 bytes long
     * makes init throw, and the method returns null.
     */
    public static byte[] encryptAes(byte[] rawKey, byte[] bytes, byte[] ivBytes) {
        if (rawKey == null) {
            return null;
        } else if (bytes == null) {
            return null;
        } else if (ivBytes == null) {
            return null;
        }

        try {
            SecretKeySpec secretKeySpec = new SecretKeySpec(rawKey, ALGORITHM);
            IvParameterSpec ivParameterSpec = new IvParameterSpec(ivBytes);
            Cipher cipher = Cipher.getInstance(CIPHER_TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, secretKeySpec, ivParameterSpec); // encrypt
            return cipher.doFinal(bytes); // encrypted
        } catch (Throwable e) {
            Logger2.error(e);
            return null;
        }
    }

    /**
     * Only the ciphertext is checked for null; a null key or IV throws inside the try and ends in
     * a null result.
     */
    public static byte[] decryptAes(byte[] rawKey, byte[] encryptedBytes, byte[] ivBytes) {
        if (encryptedBytes == null) {
            return null;
        }

        try {
            SecretKeySpec secretKeySpec = new SecretKeySpec(rawKey, ALGORITHM);
            IvParameterSpec ivParameterSpec = new IvParameterSpec(ivBytes);
            Cipher cipher = Cipher.getInstance(CIPHER_TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, secretKeySpec, ivParameterSpec); // decrypt
            return cipher.doFinal(encryptedBytes); // decrypted
        } catch (Throwable e) {
            Logger2.error(e);
            return null;
        }
    }

    /**
     * Stays null whenever encryption throws, so a null result covers both bad arguments and cipher
     * errors.
     */
    public static String encryptToHex(byte[] rawKey, byte[] data, byte[] ivBytes) {
        String strEncryptedHex = null;
        if (rawKey == null) {
            return null;
        } else if (data == null) {
            return null;
        } else if (ivBytes == null) {
            return null;
        }

        try {
            SecretKeySpec secretKeySpec = new SecretKeySpec(rawKey, ALGORITHM);
            IvParameterSpec ivParameterSpec = new IvParameterSpec(ivBytes);

            Cipher cipher = Cipher.getInstance(CIPHER_TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, secretKeySpec, ivParameterSpec); // encrypt
            byte[] encryptedBytes = cipher.doFinal(data); // encrypted
            strEncryptedHex = bytesToHex(encryptedBytes);
        } catch (Throwable e) {
            Logger2.error(e);
        }
        return strEncryptedHex;
    }


    public static String encryptWithHexKeyToHex(byte[] localHexKeyBytes, byte[] data, byte[] ivBytes) {
        try {
            byte[] tmpBytes = encryptWithHexKey(localHexKeyBytes, data, ivBytes);
            // encryptWithHexKey returns null on failure, and bytesToHex maps that to "", so
            // callers see an empty string rather than null.
            return bytesToHex(tmpBytes); // encrypted
        } catch (Exception e) {
            Logger2.error(e);
        }

        return null;
    }

    public static byte[] encryptWithHexKey(byte[] localHexKeyBytes, byte[] data, byte[] ivBytes) {
        try {
            // A null key from generateAesKey makes the SecretKeySpec constructor throw, which the
            // catch turns into null.
            byte[] rawKey = generateAesKey(localHexKeyBytes);
            SecretKeySpec secretKeySpec = new SecretKeySpec(rawKey, ALGORITHM);
            IvParameterSpec ivParameterSpec = new IvParameterSpec(ivBytes);

            Cipher cipher = Cipher.getInstance(CIPHER_TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, secretKeySpec, ivParameterSpec); // encrypt
            return cipher.doFinal(data); // encrypted
        } catch (Throwable e) {
            Logger2.error(e);
            return null;
        }
    }

    public static String decryptHexWithHexKey(byte[] localHexKeyBytes, String encryptedHexValue, byte[] ivBytes) {
        String strDecryptedValue = null;

        // Null or empty input is returned unchanged, without any decryption.
        if (TextUtils.isEmpty(encryptedHexValue)) {
            return encryptedHexValue;
        }

        try {
            // Decodes hex in the same way as hexToBytes: an odd trailing character is ignored, and
            // a non-hex pair throws NumberFormatException, which the catch turns into null.
            int len = encryptedHexValue.length() / 2;
            byte[] tmpBytes = new byte[len];
            for (int i = 0; i < len; i++) {
                tmpBytes[i] =
                        Integer.valueOf(encryptedHexValue.substring(2 * i, 2 * i + 2), 16).byteValue();
            }

            byte[] decrypted = decryptWithHexKey(localHexKeyBytes, tmpBytes, ivBytes);
            // Uses the platform default charset; a null from decryptWithHexKey throws here, and
            // the method returns null.
            strDecryptedValue = new String(decrypted);
        } catch (Exception e) {
            Logger2.error(e);
        }

        return strDecryptedValue;
    }

    /**
     * @param localHexKeyBytes localKeyBytes
     * @param encrypted        解密之前的数据
     * @description 解密
     */
    public static byte[] decryptWithHexKey(byte[] localHexKeyBytes, byte[] encrypted, byte[] ivBytes) {
        try {
            byte[] rawKey = generateAesKey(localHexKeyBytes);
            SecretKeySpec secretKeySpec = new SecretKeySpec(rawKey, ALGORITHM);
            IvParameterSpec ivParameterSpec = new IvParameterSpec(ivBytes);
            Cipher cipher = Cipher.getInstance(CIPHER_TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, secretKeySpec, ivParameterSpec); // decrypt
            return cipher.doFinal(encrypted);
        } catch (Throwable e) {
            Logger2.error(e);
            return null;
        }
    }

    public static String generateRandomHex() {
        try {
            // Unlike generateAesKey, this generator gets no explicit seed, and its 20 bytes become
            // a 40-character hex string.
            SecureRandom secureRandom = SecureRandom.getInstance(PRNG_ALGORITHM);
            byte[] seed = new byte[20];
            secureRandom.nextBytes(seed);
            return bytesToHex(seed);
        } catch (Exception e) {
            Logger2.error(e);
        }
        return null;
    }
}
