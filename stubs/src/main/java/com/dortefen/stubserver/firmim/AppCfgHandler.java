package com.dortefen.stubserver.firmim;

import com.dortefen.stubserver.StubHandler;
import com.dortefen.stubserver.StubRequest;
import com.dortefen.stubserver.StubResponse;
import com.dortefen.stubserver.StubStore;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Stand-in for the app server's client configuration path (part firmim-me): answers the
 * configuration object kept in the store under "firmim/configs" (e.g. {"skin":"siqing"}), and an
 * empty object while none is kept.
 */
public class AppCfgHandler implements StubHandler {

    public static final String KEY = "firmim/configs";

    @Override
    public String[] paths() {
        return new String[]{"/api/configs"};
    }

    @Override
    public StubResponse handle(StubRequest request, StubStore store) {
        JsonElement config = store.get(KEY);
        return StubResponse.ok(config == null ? new JsonObject() : config);
    }
}
