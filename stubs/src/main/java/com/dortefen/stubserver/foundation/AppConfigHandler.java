package com.dortefen.stubserver.foundation;

import com.dortefen.stubserver.StubHandler;
import com.dortefen.stubserver.StubRequest;
import com.dortefen.stubserver.StubResponse;
import com.dortefen.stubserver.StubStore;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.util.Map;

/**
 * Stand-in for the app server's gray-config path (part foundation): the config keys of each
 * requested business type ("bustypes", comma-separated) are kept in the store under
 * "appconfig/&lt;bustype&gt;" as a JSON object; the answer merges those that exist, and has no data
 * when none does. "/auth/gray/getUserConf" (bustype) answers one of them as {"conf": the value of
 * its own key} (null when not kept).
 */
public class AppConfigHandler implements StubHandler {

    public static final String KEY_PREFIX = "appconfig/";

    @Override
    public String[] paths() {
        return new String[]{"/auth/gray/getUserConfBatch", "/auth/gray/getUserConf"};
    }

    @Override
    public StubResponse handle(StubRequest request, StubStore store) {
        if ("/auth/gray/getUserConf".equals(request.path)) {
            String busType = String.valueOf(request.param("bustype"));
            JsonElement stored = store.get(KEY_PREFIX + busType);
            JsonObject one = new JsonObject();
            one.add("conf", stored != null && stored.isJsonObject() && stored.getAsJsonObject().has(busType)
                    ? stored.getAsJsonObject().get(busType) : JsonNull.INSTANCE);
            return StubResponse.ok(one);
        }
        String busTypes = request.param("bustypes");
        if (busTypes == null || busTypes.isEmpty()) {
            return StubResponse.fail("0", "bustypes missing");
        }
        JsonObject merged = null;
        for (String busType : busTypes.split(",")) {
            JsonElement stored = store.get(KEY_PREFIX + busType.trim());
            if (stored != null && stored.isJsonObject()) {
                if (merged == null) {
                    merged = new JsonObject();
                }
                for (Map.Entry<String, JsonElement> entry : stored.getAsJsonObject().entrySet()) {
                    merged.add(entry.getKey(), entry.getValue());
                }
            }
        }
        return StubResponse.ok(merged);
    }
}
