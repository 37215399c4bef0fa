/*
 * Receives the text of a successfully decoded QR code.
 */
package com.dortefen.mobile.imageviewer.util.decodeimage;

public interface DecodeQRListener {
    void decodeQR(String result);
}
