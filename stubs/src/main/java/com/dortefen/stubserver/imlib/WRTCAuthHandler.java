package com.dortefen.stubserver.imlib;

import com.dortefen.stubserver.StubHandler;
import com.dortefen.stubserver.StubRequest;
import com.dortefen.stubserver.StubResponse;
import com.dortefen.stubserver.StubStore;
import com.dortefen.wchat.api.internal.ImServer;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.UUID;

/**
 * Stand-in for the app server's call paths (imlib's WRTCRequestCenter), on the IM stand-in's
 * accounts: "/wms/users/checkUserClientVer" (type, userId, userSource) answers {result: true} for
 * a user whose client the IM server knows, {result: false} for anyone else;
 * "/auth/passport/getRtcToken" (the wchat token, the user in the "userTag" header) issues the
 * signed-in user a fresh call token {token}, kept under {@value #KEY_TOKEN_PREFIX}&lt;user key&gt;;
 * a request without a wchat token or from a user the IM server does not know fails.
 */
public class WRTCAuthHandler implements StubHandler {

    public static final String KEY_TOKEN_PREFIX = "wrtc/rtcToken/";

    @Override
    public String[] paths() {
        return new String[]{"/wms/users/checkUserClientVer", "/auth/passport/getRtcToken"};
    }

    @Override
    public StubResponse handle(StubRequest request, StubStore store) {
        if (request.path.endsWith("/checkUserClientVer")) {
            String userKey = ImServer.get().userKey(String.valueOf(request.param("userId")));
            JsonObject answer = new JsonObject();
            answer.addProperty("result", userKey != null && userKey.endsWith("@" + request.param("userSource")));
            answer.addProperty("notice", "");
            return StubResponse.ok(answer);
        }
        String userKey = ImServer.get().userKey(String.valueOf(request.headers.get("usertag")));
        String wchatToken = request.param("token");
        if (userKey == null || wchatToken == null || wchatToken.isEmpty()) {
            return StubResponse.fail("-10001", "not signed in");
        }
        String token = "rtc-" + UUID.randomUUID();
        store.put(KEY_TOKEN_PREFIX + userKey, new JsonPrimitive(token));
        JsonObject answer = new JsonObject();
        answer.addProperty("token", token);
        return StubResponse.ok(answer);
    }
}
