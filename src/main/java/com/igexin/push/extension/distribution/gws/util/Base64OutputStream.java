/*
 * Base64-encodes bytes as they are written and forwards the text to a wrapped stream. write packs
 * up to three bytes into a 24-bit buffer, and encodeBuffer turns each buffer into four characters.
 * close encodes a partial group with '=' padding and then closes the wrapped stream, so without
 * close the last one or two bytes are never written. When maxLineLength is positive, a CRLF goes
 * out before a group once the current line holds exactly that many characters.
 */
package com.igexin.push.extension.distribution.gws.util;

import java.io.IOException;
import java.io.OutputStream;

public final class Base64OutputStream extends OutputStream {

    private OutputStream out = null;

    /**
     * The first byte sits in bits 23–16, the second in 15–8 and the third in 7–0.
     */
    private int buffer = 0;

    private int bufferCount = 0;

    private int currentLineLength = 0;

    private int maxLineLength = 0;

    private Base64OutputStream(OutputStream output) {
        this(output, 76);
    }

    public Base64OutputStream(OutputStream output, int lineLength) {
        super();
        out = output;
        maxLineLength = lineLength;
    }

    protected final void encodeBuffer() throws IOException {
        if (bufferCount > 0) {
            // Tested with equality after each 4-character group, so a break happens only when the
            // limit is a multiple of 4; with 76 it comes after 19 groups.
            if (maxLineLength > 0 && currentLineLength == maxLineLength) {
                out.write("\r\n".getBytes());
                currentLineLength = 0;
            }
            // Each character takes six bits of the 24-bit group: shifting left by 8, 14, 20 or 26
            // and then right by 26 picks bits 23–18, 17–12, 11–6 and 5–0.
            char c1 =
                    "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".charAt(
                            (buffer << 8) >>> 26);
            char c2 =
                    "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".charAt(
                            (buffer << 14) >>> 26);
            // Worked case: writing the single byte 0x4D gives buffer 0x4D0000 and bufferCount 1,
            // so c1 is index 19 'T', c2 is index 16 'Q', and both padding characters follow,
            // giving "TQ==".
            char c3 =
                    (bufferCount < 2)
                            ? '='
                            : "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".charAt(
                            (buffer << 20) >>> 26);
            char c4 =
                    (bufferCount < 3)
                            ? '='
                            : "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".charAt(
                            (buffer << 26) >>> 26);
            out.write(c1);
            out.write(c2);
            out.write(c3);
            out.write(c4);
            currentLineLength += 4;

            bufferCount = 0;
            buffer = 0;
        }
    }

    @Override
    public final void close() throws IOException {
        encodeBuffer();
        out.close();
    }

    @Override
    public final void write(int b) throws IOException {
        // Each byte is masked to 0–255 and shifted by 16, 8 or 0 according to how many bytes are
        // already buffered.
        buffer = buffer | ((b & 0xFF) << (16 - (bufferCount * 8)));
        bufferCount++;
        if (bufferCount == 3) {
            encodeBuffer();
        }
    }
}
