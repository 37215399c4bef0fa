package com.dortefen.stubserver.firmim;

import com.dortefen.stubserver.StubHandler;
import com.dortefen.stubserver.StubRequest;
import com.dortefen.stubserver.StubResponse;
import com.dortefen.stubserver.StubStore;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Stand-in for the app server's version path (part firmim-app): the latest published version of
 * each client type ("clientType", e.g. android.phone) is kept in the store under
 * "firmim/version/&lt;clientType&gt;" as the version object the app reads (checkVersion,
 * showVersion, forceUpdate, sourceFileURL, upgradeContent); the answer carries it as
 * "latestVersionInfo"; with nothing published it answers -04005 (no newer version).
 */
public class AppVersionHandler implements StubHandler {

    public static final String KEY_PREFIX = "firmim/version/";

    @Override
    public String[] paths() {
        return new String[]{"/api/setting/getLatestVersionInfo/v3"};
    }

    @Override
    public StubResponse handle(StubRequest request, StubStore store) {
        String clientType = request.param("clientType");
        if (clientType == null || clientType.isEmpty()) {
            return StubResponse.fail("0", "clientType missing");
        }
        JsonElement latest = store.get(KEY_PREFIX + clientType);
        if (latest == null) {
            return StubResponse.fail("-04005", "没有新版本");
        }
        JsonObject data = new JsonObject();
        data.add("latestVersionInfo", latest);
        return StubResponse.ok(data);
    }
}
