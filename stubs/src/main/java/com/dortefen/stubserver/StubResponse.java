package com.dortefen.stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * What the stand-in server answers: an HTTP status and a body (text, or raw bytes for a file).
 */
public final class StubResponse {

    public final int status;
    public final String body;
    public final byte[] bytes;
    /**
     * More response headers (e.g. Content-Range), in order.
     */
    public final Map<String, String> headers = new LinkedHashMap<>();

    public StubResponse(int status, String body) {
        this(status, body, body.getBytes(StandardCharsets.UTF_8));
    }

    public StubResponse(int status, byte[] bytes) {
        this(status, "", bytes);
    }

    private StubResponse(int status, String body, byte[] bytes) {
        this.status = status;
        this.body = body;
        this.bytes = bytes;
    }

    /**
     * The app's success envelope: {"code":"1","msg":"ok","data":data}.
     */
    public static StubResponse ok(JsonElement data) {
        return envelope("1", "ok", data);
    }

    /**
     * The app's failure envelope with the server's code and message.
     */
    public static StubResponse fail(String code, String msg) {
        return envelope(code, msg, null);
    }

    public static StubResponse envelope(String code, String msg, JsonElement data) {
        JsonObject object = new JsonObject();
        object.addProperty("code", code);
        object.addProperty("msg", msg);
        object.addProperty("ctime", System.currentTimeMillis());
        if (data != null) {
            object.add("data", data);
        }
        return new StubResponse(200, object.toString());
    }
}
