package com.dortefen.wrtc;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * The join message travels as Base64 of its UTF-8 JSON, one line.
 */
class ParamEncoder {

    static String encode(String json) {
        return Base64.encodeToString(json.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }
}
