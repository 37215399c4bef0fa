package com.dortefen.stubserver.firmim;

import com.dortefen.stubserver.StubHandler;
import com.dortefen.stubserver.StubRequest;
import com.dortefen.stubserver.StubResponse;
import com.dortefen.stubserver.StubStore;
import com.google.gson.JsonPrimitive;

/**
 * Stand-in for the app server's push setting path (part firmim-me): keeps the value ("key": "2" on,
 * "1" off) sent for each switch ("type": "1" new messages, "2" other notices) under
 * "firmim/push/&lt;type&gt;".
 */
public class PushSetHandler implements StubHandler {

    public static final String KEY_PREFIX = "firmim/push/";

    @Override
    public String[] paths() {
        return new String[]{"/wms/push/set"};
    }

    @Override
    public StubResponse handle(StubRequest request, StubStore store) {
        String type = request.param("type");
        String key = request.param("key");
        if (type == null || type.isEmpty() || key == null || key.isEmpty()) {
            return StubResponse.fail("0", "type and key are required");
        }
        store.put(KEY_PREFIX + type, new JsonPrimitive(key));
        return StubResponse.ok(null);
    }
}
