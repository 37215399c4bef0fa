/*
 * Renderer callbacks: each rendered texture, errors by code, and the loaded config JSON.
 */
package com.zenvelor.capture;

import com.zenvelor.core.struct.TextureBundle;

import org.json.JSONObject;

public interface IRendererListener {
    void onRendering(int textureId, TextureBundle bundle);

    void onError(int code, String msg);

    void onJsonLoaded(JSONObject jsonObject);
}
