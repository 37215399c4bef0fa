/*
 * Handles the push SDK's JSON posts: "/get_deviceid" issues a random UUID for an appid whose
 * channels are kept and stores that device, while every other path needs a devid stored under the
 * same appid and then replaces its tokens, user or aliases, or appends the body to its report
 * list. Each answer, errors included, is HTTP 200 carrying msgCode (0 on success) and msgdesc.
 */
package com.dortefen.stubserver.push;

import com.dortefen.stubserver.StubHandler;
import com.dortefen.stubserver.StubRequest;
import com.dortefen.stubserver.StubResponse;
import com.dortefen.stubserver.StubStore;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.UUID;

/**
 * Stand-in for the push server the push SDK (com.dortefen.wbpush) talks to (part push). The SDK
 * posts JSON and reads {"msgCode":0,"msgdesc":..} back; point it here by saving the stand-in
 * server's url() in the push preferences under HttpClientManager.SERVER_KEY.
 * Store keys: "wpush/app/&lt;appid&gt;" the channels an app is set up for (put by the run, as on the
 * server's console: [{type, accessid, accesskey}]); "wpush/device/&lt;devid&gt;" a device it issued
 * an id to: {appid, tokens{type: token}, user, aliases}; "wpush/reports/&lt;devid&gt;" the arrival
 * and click reports; "wpush/alive/&lt;devid&gt;" the alive reports.
 */
public class WPushHandler implements StubHandler {
    public static final String APP = "wpush/app/";
    public static final String DEVICE = "wpush/device/";
    public static final String REPORTS = "wpush/reports/";
    public static final String ALIVE = "wpush/alive/";

    @Override
    public String[] paths() {
        return new String[]{"/get_deviceid", "/bind_token", "/bind_user", "/bind_alias", "/msg_report", "/live_report"};
    }

    @Override
    public synchronized StubResponse handle(StubRequest request, StubStore store) {
        JsonObject body;
        try {
            body = JsonParser.parseString(request.body).getAsJsonObject();
        } catch (RuntimeException e) {
            return result(400, "bad request: " + e);
        }
        String appId = text(body, "appid");
        if (request.path.equals("/get_deviceid")) {
            JsonElement channels = store.get(APP + appId);
            if (channels == null) {
                return result(1, "unknown appid " + appId);
            }
            String deviceId = UUID.randomUUID().toString();
            JsonObject device = new JsonObject();
            device.addProperty("appid", appId);
            device.add("tokens", new JsonObject());
            store.put(DEVICE + deviceId, device);
            JsonObject reply = reply(0, "");
            reply.addProperty("deviceId", deviceId);
            reply.add("pushConfigInfo", channels);
            reply.add("bindUser", new JsonArray());
            return new StubResponse(200, reply.toString());
        }
        String deviceId = text(body, "devid");
        JsonElement stored = store.get(DEVICE + deviceId);
        if (stored == null || !appId.equals(text(stored.getAsJsonObject(), "appid"))) {
            return result(2, "unknown device " + deviceId);
        }
        JsonObject device = stored.getAsJsonObject();
        switch (request.path) {
            case "/bind_token":
                JsonObject tokens = new JsonObject();
                if (body.has("token_list")) {
                    for (JsonElement token : body.getAsJsonArray("token_list")) {
                        tokens.addProperty(text(token.getAsJsonObject(), "type"), text(token.getAsJsonObject(), "token"));
                    }
                }
                device.add("tokens", tokens);
                break;
            case "/bind_user":
                device.add("user", body.has("userInfo") ? body.get("userInfo") : body.get("userlist"));
                break;
            case "/bind_alias":
                device.add("aliases", body.get("aliasList"));
                break;
            default:
                String key = (request.path.equals("/msg_report") ? REPORTS : ALIVE) + deviceId;
                JsonArray list = store.get(key) == null ? new JsonArray() : store.get(key).getAsJsonArray();
                list.add(body);
                store.put(key, list);
        }
        store.put(DEVICE + deviceId, device);
        return result(0, "");
    }

    private static String text(JsonObject object, String name) {
        JsonElement value = object.get(name);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    private static JsonObject reply(int code, String description) {
        JsonObject reply = new JsonObject();
        reply.addProperty("msgCode", code);
        reply.addProperty("msgdesc", description);
        return reply;
    }

    private static StubResponse result(int code, String description) {
        return new StubResponse(200, reply(code, description).toString());
    }
}
