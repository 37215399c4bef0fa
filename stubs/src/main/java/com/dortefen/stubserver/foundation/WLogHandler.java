package com.dortefen.stubserver.foundation;

import com.dortefen.stubserver.StubHandler;
import com.dortefen.stubserver.StubRequest;
import com.dortefen.stubserver.StubResponse;
import com.dortefen.stubserver.StubStore;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

/**
 * Stand-in for the log server (part foundation): "/wlog/config" answers the log switch config the
 * server holds under "wlog/config" (an empty answer when it holds none); "/wlog/upload" keeps the
 * uploaded multipart body under "wlog/upload"; "/wlog/report" keeps the last command report under
 * "wlog/report".
 */
public class WLogHandler implements StubHandler {

    @Override
    public String[] paths() {
        return new String[]{"/wlog/config", "/wlog/upload", "/wlog/report"};
    }

    @Override
    public StubResponse handle(StubRequest request, StubStore store) {
        switch (request.path) {
            case "/wlog/config":
                JsonElement config = store.get("wlog/config");
                return new StubResponse(200, config == null ? "" : config.toString());
            case "/wlog/upload":
                store.put("wlog/upload", new JsonPrimitive(request.body));
                return StubResponse.ok(null);
            default:
                store.put("wlog/report", JsonParser.parseString(request.body));
                return StubResponse.ok(null);
        }
    }
}
