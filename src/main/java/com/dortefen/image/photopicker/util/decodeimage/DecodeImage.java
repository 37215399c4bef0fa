/*
 * Contract for decoding QR codes from a bitmap or image URL, right away or delayed, with
 * cancellation of pending work.
 */
package com.dortefen.image.photopicker.util.decodeimage;

import android.graphics.Bitmap;

public interface DecodeImage {
    void decodeQR(Bitmap bitmap, int delay, DecodeQRListener listener);

    void decodeQRDelay(String imageUrl, int delay, DecodeQRListener listener);

    void decodeQR(String imageUrl, DecodeQRListener listener);

    void cancelDecode();
}
