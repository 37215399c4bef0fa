package com.dortefen.stubserver.imkit;

import com.dortefen.stubserver.StubHandler;
import com.dortefen.stubserver.StubRequest;
import com.dortefen.stubserver.StubResponse;
import com.dortefen.stubserver.StubStore;
import com.google.gson.JsonElement;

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
 * noticerDescription, noticerAvatar) kept under {@value #KEY_NOTICER}.</li>
 * </ul>
 * An account the store does not hold fails.
 */
public class AccountInfoHandler implements StubHandler {

    public static final String KEY_OFFICIAL = "imkit/accounts/official";
    public static final String KEY_SERVICE = "imkit/accounts/service";
    public static final String KEY_NOTICER = "imkit/accounts/noticer";

    @Override
    public String[] paths() {
        return new String[]{"/official/officialClient/getOfficialManagerInfo", "/api/contact/specialAccount/info",
                "/tac/comments/noticer"};
    }

    @Override
    public StubResponse handle(StubRequest request, StubStore store) {
        JsonElement answer;
        if (request.path.endsWith("/noticer")) {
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
