package com.dortefen.stubserver.imkit;

import com.dortefen.stubserver.StubHandler;
import com.dortefen.stubserver.StubRequest;
import com.dortefen.stubserver.StubResponse;
import com.dortefen.stubserver.StubStore;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

/**
 * Stand-in for the app server's account details (part imkit-list), answered from what the store
 * keeps (the server's own data, put there by a test):
 * <ul>
 * <li>"/official/officialClient/getOfficialManagerInfo" (targetId): an official account (realName,
 * name, portrait, abstracts, status, messageId, ...) kept under {@value #KEY_OFFICIAL}, a JSON
 * object by target id;</li>
 * <li>GET "/api/contact/specialAccount/info" (accountId): a service account ({baseInfo: name,
 * portraituri, tag, sType; customInfo: texts [{key, value}]}) kept under {@value #KEY_SERVICE}, a
 * JSON object by account id;</li>
 * <li>GET "/tac/comments/noticer": the notices' sender (noticerId, noticerTitle,
 * noticerDescription, noticerAvatar) kept under {@value #KEY_NOTICER};</li>
 * <li>POST "/api/fun/functions": the function accounts kept under {@value #KEY_FUNCTION}, a JSON object
 * by funId ({funName, funIcon, describe}), as a list of {funId, funName, funIcon, describe} (empty
 * when none are kept).</li>
 * </ul>
 * An account the store does not hold fails.
 */
public class AccountInfoHandler implements StubHandler {

    public static final String KEY_OFFICIAL = "imkit/accounts/official";
    public static final String KEY_SERVICE = "imkit/accounts/service";
    public static final String KEY_NOTICER = "imkit/accounts/noticer";
    public static final String KEY_FUNCTION = "imkit/accounts/function";

    @Override
    public String[] paths() {
        return new String[]{"/official/officialClient/getOfficialManagerInfo", "/api/contact/specialAccount/info",
                "/tac/comments/noticer", "/api/fun/functions"};
    }

    @Override
    public StubResponse handle(StubRequest request, StubStore store) {
        JsonElement answer;
        if (request.path.endsWith("/functions")) {
            JsonElement kept = store.get(KEY_FUNCTION);
            JsonArray functions = new JsonArray();
            for (Map.Entry<String, JsonElement> entry : kept != null && kept.isJsonObject() ? kept.getAsJsonObject().entrySet()
                    : new JsonObject().entrySet()) {
                JsonObject function = entry.getValue().getAsJsonObject().deepCopy();
                function.addProperty("funId", entry.getKey());
                functions.add(function);
            }
            answer = functions;
        } else if (request.path.endsWith("/noticer")) {
            answer = store.get(KEY_NOTICER);
        } else if (request.path.endsWith("/getOfficialManagerInfo")) {
            answer = byId(store.get(KEY_OFFICIAL), request.param("targetId"));
        } else {
            answer = byId(store.get(KEY_SERVICE), request.param("accountId"));
        }
        return answer == null ? StubResponse.fail("-1", "no such account") : StubResponse.ok(answer);
    }

    private static JsonElement byId(JsonElement kept, String id) {
        return kept == null || !kept.isJsonObject() || id == null ? null : kept.getAsJsonObject().get(id);
    }
}
