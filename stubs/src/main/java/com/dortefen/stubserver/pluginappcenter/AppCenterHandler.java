package com.dortefen.stubserver.pluginappcenter;

import com.dortefen.stubserver.StubHandler;
import com.dortefen.stubserver.StubRequest;
import com.dortefen.stubserver.StubResponse;
import com.dortefen.stubserver.StubStore;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

/**
 * Stand-in for the app server's app-centre paths (part pluginappcenter).
 * <ul>
 * <li>{@value #KEY_APPS}: the server's app list, a JSON array of apps as the app reads them
 * (alias, name, type, entranceUrl, categoryName, categorySort, sortId, isDisplay, ...); a test or
 * run puts it there first.</li>
 * <li>"/api/upgrade/count/appset" keeps the user's apps as sent ("appSetInfo", a JSON array of
 * {appId, appName} in the user's order) under {@value #KEY_APP_SET}.</li>
 * <li>"/api/app/all" answers the app list, each app marked with the user's choice: isAdd and its
 * place in the saved order as sorting (100 for an app the user has not chosen).</li>
 * <li>"/h5/oa/workbench/todoNum" answers the workbench's to-do count kept under
 * {@value #KEY_WORKBENCH_TODO} (0 when none).</li>
 * </ul>
 */
public class AppCenterHandler implements StubHandler {

    public static final String KEY_APPS = "appcenter/apps";
    public static final String KEY_APP_SET = "appcenter/appset";
    public static final String KEY_WORKBENCH_TODO = "appcenter/workbench/todo";

    @Override
    public String[] paths() {
        return new String[]{"/api/app/all", "/api/upgrade/count/appset", "/h5/oa/workbench/todoNum"};
    }

    @Override
    public StubResponse handle(StubRequest request, StubStore store) {
        switch (request.path) {
            case "/api/upgrade/count/appset":
                return saveAppSet(request, store);
            case "/h5/oa/workbench/todoNum":
                JsonElement todo = store.get(KEY_WORKBENCH_TODO);
                return StubResponse.ok(todo != null ? todo : new JsonPrimitive(0));
            default:
                return allApps(store);
        }
    }

    private StubResponse saveAppSet(StubRequest request, StubStore store) {
        String info = request.param("appSetInfo");
        JsonElement set;
        try {
            set = info == null ? null : JsonParser.parseString(info);
        } catch (Exception e) {
            set = null;
        }
        if (set == null || !set.isJsonArray()) {
            return StubResponse.fail("0", "appSetInfo missing");
        }
        store.put(KEY_APP_SET, set);
        return StubResponse.ok(new JsonPrimitive(set.getAsJsonArray().size()));
    }

    private StubResponse allApps(StubStore store) {
        JsonElement apps = store.get(KEY_APPS);
        JsonArray answer = new JsonArray();
        if (apps == null || !apps.isJsonArray()) {
            return StubResponse.ok(answer);
        }
        JsonElement set = store.get(KEY_APP_SET);
        for (JsonElement app : apps.getAsJsonArray()) {
            JsonObject copy = app.getAsJsonObject().deepCopy();
            if (set != null) {
                int place = placeOf(set.getAsJsonArray(), copy.has("alias") ? copy.get("alias").getAsString() : null);
                copy.addProperty("isAdd", place >= 0);
                copy.addProperty("sorting", place >= 0 ? place : 100);
            }
            answer.add(copy);
        }
        return StubResponse.ok(answer);
    }

    private static int placeOf(JsonArray set, String alias) {
        for (int i = 0; i < set.size(); i++) {
            JsonObject chosen = set.get(i).getAsJsonObject();
            if (chosen.has("appId") && chosen.get("appId").getAsString().equals(alias)) {
                return i;
            }
        }
        return -1;
    }
}
