/*
 * Reads typed values from a JSONObject, treating absent and JSON-null keys alike as missing, and
 * parses percentage or absolute number text into a PercentageStruct.
 */
package com.zenvelor.core.util;

import com.zenvelor.core.other.CodeMessageException;
import com.zenvelor.core.struct.PercentageStruct;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtil {

    public static boolean hasParameter(JSONObject json, String key) {
        // A key that holds JSON null counts as missing, so the getters return their default for
        // it.
        return json != null && json.has(key) && !json.isNull(key);
    }

    /**
     * Reads key in the type of the default value. A missing key gives the default; a value of
     * another type throws JSONException.
     */
    @SuppressWarnings("unchecked")
    public static <T> T getParameterFromJson(JSONObject json, String key, T defaultValue) throws JSONException {
        if (!hasParameter(json, key)) {
            return defaultValue;
        }
        Object value;
        if (defaultValue instanceof Integer) {
            value = json.getInt(key);
        } else if (defaultValue instanceof Long) {
            value = json.getLong(key);
        } else if (defaultValue instanceof Boolean) {
            value = json.getBoolean(key);
        } else if (defaultValue instanceof Double) {
            value = json.getDouble(key);
        } else if (defaultValue instanceof String) {
            // A String default accepts any JSON value: the number 5 comes back as "5".
            value = String.valueOf(json.get(key));
        } else {
            // Other default types get the raw value unconverted, so its class need not match the
            // default's.
            value = json.get(key);
        }
        return (T) value;
    }

    /**
     * "50%" gives 50 as a percentage, "1200" gives 1200 as an absolute value.
     */
    public static PercentageStruct parsePercentage(String text) throws CodeMessageException {
        PercentageStruct struct = new PercentageStruct();
        String value = text == null ? "" : text.trim();
        struct.isPercentage = value.endsWith("%");
        if (struct.isPercentage) {
            // Trimming again after dropping the % sign lets "50 %" parse as 50.
            value = value.substring(0, value.length() - 1).trim();
        }
        try {
            struct.value = Double.parseDouble(value);
        } catch (NumberFormatException e) {
            throw new CodeMessageException(131333, "数值解析失败：" + text);
        }
        return struct;
    }
}
