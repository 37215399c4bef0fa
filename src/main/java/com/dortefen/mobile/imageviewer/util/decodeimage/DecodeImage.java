/*
 * Contract for decoding QR codes from a bitmap or an image path, either immediately or after a
 * delay, with cancellation.
 */
package com.dortefen.mobile.imageviewer.util.decodeimage;

import android.graphics.Bitmap;

public interface DecodeImage {

    void decodeQR(Bitmap bitmap, int sampleSize, DecodeQRListener listener);

    void cancelDecode();

    // 延时
    void decodeQRDelay(String path, int sampleSize, DecodeQRListener listener);

    // 直接从glide获取到bitmap的缓存
    void decodeQR(String path, DecodeQRListener listener);

}
