package com.zenvelor.core.struct;

import java.util.HashMap;

/**
 * What one render pass offers its actions: the frame time and the textures by input type and id,
 * as the renderer fills them in.
 */
public class RenderContext {
    private static final String[] INPUT_TYPES = {"default", "action", "stage", "resource"};

    protected final HashMap<String, TextureBundle> textures = new HashMap<>();
    protected long timestamp;

    public static boolean isTypeAvailable(String type) {
        for (String t : INPUT_TYPES) {
            if (t.equals(type)) {
                return true;
            }
        }
        return false;
    }

    public long getTimestamp() {
        return timestamp;
    }

    /**
     * Falls back to the default input when nothing was put under this type and id.
     */
    public TextureBundle getTexture(String type, String id) {
        TextureBundle bundle = textures.get(type + ":" + id);
        return bundle != null ? bundle : textures.get("default:");
    }
}
