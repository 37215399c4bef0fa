/*
 * Lets a feature item's action report an int item back.
 */
package com.dortefen.mobile.imkit.chat.input.widget.features;

/**
 * 输入盒子扩展条的回调
 */
public interface FeatureActionCallback {

    void featureCallback(int item);
}
