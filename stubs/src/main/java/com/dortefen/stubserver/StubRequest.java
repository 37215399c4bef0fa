package com.dortefen.stubserver;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One request the stand-in server received: method, path, query and form values, headers
 * (lower-case names) and the body, as text and as the raw bytes (for uploaded files).
 */
public final class StubRequest {

    public final String method;
    public final String path;
    public final Map<String, String> query;
    public final Map<String, String> form;
    public final Map<String, String> headers;
    public final String body;
    public final byte[] bytes;

    StubRequest(String method, String target, Map<String, String> headers, byte[] bytes) {
        this.method = method;
        int q = target.indexOf('?');
        this.path = q < 0 ? target : target.substring(0, q);
        this.query = Collections.unmodifiableMap(parse(q < 0 ? "" : target.substring(q + 1)));
        this.headers = Collections.unmodifiableMap(headers);
        this.bytes = bytes;
        this.body = new String(bytes, StandardCharsets.UTF_8);
        String type = headers.get("content-type");
        this.form = Collections.unmodifiableMap(type != null && type.startsWith("application/x-www-form-urlencoded")
                ? parse(body) : new LinkedHashMap<String, String>());
    }

    /**
     * A value from the query or, failing that, the form body.
     */
    public String param(String name) {
        String value = query.get(name);
        return value != null ? value : form.get(name);
    }

    private static Map<String, String> parse(String text) {
        Map<String, String> map = new LinkedHashMap<>();
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            try {
                String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
                map.put(key, value);
            } catch (Exception e) {
                map.put(pair, "");
            }
        }
        return map;
    }
}
