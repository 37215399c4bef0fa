package com.dortefen.stubserver.weblib;

import com.dortefen.stubserver.StubHandler;
import com.dortefen.stubserver.StubRequest;
import com.dortefen.stubserver.StubResponse;
import com.dortefen.stubserver.StubStore;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

/**
 * Stand-in for the app server's web paths (part plugin-weblib): "/api/domains/action/whitelist"
 * answers the host whitelist kept under "weblib/whitelist" (an empty list when none is kept);
 * "/web/&lt;name&gt;" serves the page or file kept under "weblib/web/&lt;name&gt;", and records the
 * Cookie header it came with under "weblib/cookie/&lt;name&gt;".
 */
public class WebLibHandler implements StubHandler {

    @Override
    public String[] paths() {
        return new String[]{"/api/domains/action/whitelist", "/web/*"};
    }

    @Override
    public StubResponse handle(StubRequest request, StubStore store) {
        if (request.path.equals("/api/domains/action/whitelist")) {
            JsonElement list = store.get("weblib/whitelist");
            return StubResponse.ok(list == null ? new JsonArray() : list);
        }
        String name = request.path.substring("/web/".length());
        String cookie = request.headers.get("cookie");
        if (cookie != null) {
            store.put("weblib/cookie/" + name, new com.google.gson.JsonPrimitive(cookie));
        }
        JsonElement page = store.get("weblib/web/" + name);
        if (page == null) {
            return new StubResponse(404, "no such page");
        }
        return new StubResponse(200, page.getAsString());
    }
}
