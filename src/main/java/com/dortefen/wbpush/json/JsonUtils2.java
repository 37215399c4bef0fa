/*
 * Converts beans through one shared Gson instance. toJson goes from Gson text to an org.json
 * object, so callers get a JSONObject. Failures are swallowed in both directions: writing yields
 * an empty object, reading yields null.
 */
package com.dortefen.wbpush.json;

import com.google.gson.Gson;

import org.json.JSONObject;

/**
 * JSON of the push beans, by their public fields.
 */
public class JsonUtils2 {
    private static final Gson GSON = new Gson();

    public static JSONObject toJson(Object bean) {
        try {
            // A null bean becomes the text "null", which JSONObject rejects, so the catch returns
            // an empty object.
            return new JSONObject(GSON.toJson(bean));
        } catch (Exception e) {
            return new JSONObject();
        }
    }

    public static JSONObject toJsonObject(Object bean) {
        // Same result as toJson under a second name.
        return toJson(bean);
    }

    public static String toJsonString(Object bean) {
        return GSON.toJson(bean);
    }

    /**
     * Returns null for empty or malformed text.
     */
    public static <T> T fromJson(String json, Class<T> type) {
        try {
            // Gson returns null for null or empty text; malformed text or a type mismatch throws
            // and is turned into null below.
            return GSON.fromJson(json, type);
        } catch (Exception e) {
            return null;
        }
    }

    public static <T> T parseObject(String json, Class<T> type) {
        return fromJson(json, type);
    }
}
