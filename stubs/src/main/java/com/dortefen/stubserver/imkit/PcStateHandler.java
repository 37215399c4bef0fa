package com.dortefen.stubserver.imkit;

import com.dortefen.stubserver.StubHandler;
import com.dortefen.stubserver.StubRequest;
import com.dortefen.stubserver.StubResponse;
import com.dortefen.stubserver.StubStore;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Stand-in for the app server's paths of the user's PC session (part imkit-groups): the state is
 * kept under {@value #KEY_PC_STATE} ({pcOnline, showContent, phoneMute}; a test puts the PC's
 * sign-in there, as the server would learn it from the PC).
 * <ul>
 * <li>GET "/wms/users/pc/extendstate" answers it ({pcOnline 0} when nothing is kept).</li>
 * <li>POST "/wms/users/set/mute" keeps "phoneMute" (0 or 1; anything else fails).</li>
 * <li>POST "/auth/passport/mobileKickPc" signs the PC out (pcOnline 0).</li>
 * </ul>
 */
public class PcStateHandler implements StubHandler {

    public static final String KEY_PC_STATE = "imkit/pcState";

    @Override
    public String[] paths() {
        return new String[]{"/wms/users/pc/extendstate", "/wms/users/set/mute", "/auth/passport/mobileKickPc"};
    }

    @Override
    public synchronized StubResponse handle(StubRequest request, StubStore store) {
        JsonElement kept = store.get(KEY_PC_STATE);
        JsonObject state = kept != null && kept.isJsonObject() ? kept.getAsJsonObject() : new JsonObject();
        if (!state.has("pcOnline")) state.addProperty("pcOnline", 0);
        if (!state.has("phoneMute")) state.addProperty("phoneMute", 0);
        if (request.path.endsWith("/set/mute")) {
            String mute = request.param("phoneMute");
            if (!"0".equals(mute) && !"1".equals(mute)) return StubResponse.fail("0", "bad phoneMute " + mute);
            state.addProperty("phoneMute", Integer.parseInt(mute));
        } else if (request.path.endsWith("/mobileKickPc")) {
            state.addProperty("pcOnline", 0);
        } else {
            return StubResponse.ok(state);
        }
        store.put(KEY_PC_STATE, state);
        return StubResponse.ok(new JsonObject());
    }
}
