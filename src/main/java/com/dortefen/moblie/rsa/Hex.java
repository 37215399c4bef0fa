/*
 * Converts each byte to two hex characters, high nibble first, in lower or upper case, and parses
 * such text back, rejecting odd lengths and non-hex characters.
 */
package com.dortefen.moblie.rsa;

/**
 * Hex text of bytes, both ways.
 */
final class Hex {

    private static final char[] LOWER = "0123456789abcdef".toCharArray();
    private static final char[] UPPER = "0123456789ABCDEF".toCharArray();

    private Hex() {
    }

    static String encodeHexStr(byte[] data, boolean toLowerCase) {
        char[] digits = toLowerCase ? LOWER : UPPER;
        char[] out = new char[data.length * 2];
        for (int i = 0; i < data.length; i++) {
            // The mask is needed because a byte shifts as a sign-extended int: byte 0xFF (-1) >> 4
            // is -1, and & 0x0F makes it 15, 'f'.
            out[2 * i] = digits[(data[i] >> 4) & 0x0F];
            out[2 * i + 1] = digits[data[i] & 0x0F];
        }
        return new String(out);
    }

    static byte[] decodeHex(char[] data) {
        if ((data.length & 1) != 0) {
            throw new IllegalArgumentException("odd number of hex digits");
        }
        byte[] out = new byte[data.length / 2];
        for (int i = 0; i < out.length; i++) {
            // Two characters make one byte: "1a" gives 1 << 4 | 10 = 26.
            out[i] = (byte) ((digit(data[2 * i]) << 4) | digit(data[2 * i + 1]));
        }
        return out;
    }

    static byte[] hexToBytes(String hex) {
        return decodeHex(hex.toCharArray());
    }

    private static int digit(char c) {
        int d = Character.digit(c, 16);
        if (d < 0) {
            throw new IllegalArgumentException("not a hex digit: " + c);
        }
        return d;
    }
}
