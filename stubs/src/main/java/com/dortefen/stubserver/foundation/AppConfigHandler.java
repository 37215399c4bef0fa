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
 * when none does. "/auth/gray/getUserConf" ("bustype") answers one business type's value, the key
 * of its own name in that type's object (as the batch hands it to AppConfig), as {"conf": value},
 * null when none is kept.
 */
public class AppConfigHandler implements StubHandler {

    public static final String KEY_PREFIX = "appconfig/";

    @Override
    public String[] paths() {
        return new String[]{"/auth/gray/getUserConfBatch", "/auth/gray/getUserConf"};
    }

    @Override
    public StubResponse handle(StubRequest request, StubStore store) {
        if (request.path.equals("/auth/gray/getUserConf")) {
            return userConf(request.param("bustype"), store);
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

    private static StubResponse userConf(String busType, StubStore store) {
        if (busType == null || busType.isEmpty()) {
            return StubResponse.fail("0", "bustype missing");
        }
        JsonElement stored = store.get(KEY_PREFIX + busType);
        JsonElement conf = stored != null && stored.isJsonObject() ? stored.getAsJsonObject().get(busType) : null;
        JsonObject answer = new JsonObject();
        answer.add("conf", conf != null ? conf : JsonNull.INSTANCE);
        return StubResponse.ok(answer);
    }
}
