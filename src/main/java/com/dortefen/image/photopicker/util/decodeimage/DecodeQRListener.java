/*
 * Callback that receives the text DecodeQRImageUtil decodes from a QR image.
 */
package com.dortefen.image.photopicker.util.decodeimage;

public interface DecodeQRListener {

    void decodeQR(String data);

}
