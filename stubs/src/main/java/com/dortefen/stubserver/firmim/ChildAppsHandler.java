package com.dortefen.stubserver.firmim;

import com.dortefen.stubserver.StubHandler;
import com.dortefen.stubserver.StubRequest;
import com.dortefen.stubserver.StubResponse;
import com.dortefen.stubserver.StubStore;
import com.dortefen.stubserver.pluginappcenter.AppCenterHandler;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Stand-in for the app server's child-app path (part firmim-app): "/api/upgrade/getAppsChild"
 * answers the apps of the app centre's list (kept under "appcenter/apps") whose "parentId" is the
 * request's "pid".
 */
public class ChildAppsHandler implements StubHandler {

    @Override
    public String[] paths() {
        return new String[]{"/api/upgrade/getAppsChild"};
    }

    @Override
    public StubResponse handle(StubRequest request, StubStore store) {
        String pid = request.param("pid");
        JsonArray children = new JsonArray();
        JsonElement apps = store.get(AppCenterHandler.KEY_APPS);
        if (pid != null && apps != null && apps.isJsonArray()) {
            for (JsonElement app : apps.getAsJsonArray()) {
                JsonObject o = app.getAsJsonObject();
                if (o.has("parentId") && pid.equals(o.get("parentId").getAsString())) {
                    children.add(o);
                }
            }
        }
        return StubResponse.ok(children);
    }
}
