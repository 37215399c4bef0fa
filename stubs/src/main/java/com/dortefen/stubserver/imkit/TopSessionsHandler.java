package com.dortefen.stubserver.imkit;

import com.dortefen.stubserver.StubHandler;
import com.dortefen.stubserver.StubRequest;
import com.dortefen.stubserver.StubResponse;
import com.dortefen.stubserver.StubStore;
import com.dortefen.wchat.api.internal.ImServer;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

/**
 * Stand-in for the app server's list of the user's pinned conversations (part imkit-list): GET
 * "/wms/im/getTopSesList" answers {topList: [{id, type}]} (type 3 for a group, else 1), the talks
 * the user (the userTag header) has pinned on the IM stand-in (ImServer), as the real server keeps
 * them in step with the IM server; a user the IM stand-in does not know has none.
 */
public class TopSessionsHandler implements StubHandler {

    @Override
    public String[] paths() {
        return new String[]{"/wms/im/getTopSesList"};
    }

    @Override
    public StubResponse handle(StubRequest request, StubStore store) {
        ImServer im = ImServer.get();
        String user = im == null ? null : im.userKey(String.valueOf(request.headers.get("usertag")));
        JsonArray topList = new JsonArray();
        for (String key : user == null ? new java.util.ArrayList<String>() : im.pinnedTalks(user)) {
            int at = key.lastIndexOf('@');
            JsonObject item = new JsonObject();
            item.addProperty("id", key.substring(0, at));
            item.addProperty("type", Integer.parseInt(key.substring(at + 1)) >= ImServer.GROUP_SOURCE ? 3 : 1);
            topList.add(item);
        }
        JsonObject answer = new JsonObject();
        answer.add("topList", topList);
        return StubResponse.ok(answer);
    }
}
