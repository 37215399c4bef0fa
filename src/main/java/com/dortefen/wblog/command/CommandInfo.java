package com.dortefen.wblog.command;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A command for the log module: its type (0 upload files, 1 remote config), whether logging is
 * enabled ("1") and the file paths concerned; read from and written to JSON.
 */
public class CommandInfo {

    private int type;
    private String enable;
    private List<String> paths = new ArrayList<>();

    public void setType(int type) {
        this.type = type;
    }

    public String getEnable() {
        return enable;
    }

    public void setPaths(List<String> paths) {
        this.paths = paths;
    }

    public void parse(JSONObject object) throws JSONException {
        type = object.optInt("type", type);
        enable = object.getString("enable");
        JSONArray array = object.optJSONArray("paths");
        paths = new ArrayList<>();
        for (int i = 0; array != null && i < array.length(); i++) {
            paths.add(array.getString(i));
        }
    }

    public void writeTo(JSONObject object) {
        try {
            object.put("type", type);
            object.put("enable", enable);
            object.put("paths", new JSONArray(paths));
        } catch (JSONException ignored) {
            // keys and values are always valid
        }
    }
}
