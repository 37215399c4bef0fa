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
 * <li>"/h5/getAppPermission" (appId) answers the permission of a kept app: its permissionTag list
 * is the one {@value #KEY_PERMISSIONS} holds under its appId (an object appId to tags; none or an
 * empty list refuses); an app not kept gets an empty list.</li>
 * <li>"/h5/url/getDynamicURL" (appId, module) answers the kept app's link for the module as
 * {"appId.module": url}: the app's "links" object (module to url) if it names one, else its
 * entranceUrl; none fails.</li>
 * <li>"/h5/learning/getRedirctURL" answers the kept learning app's link for its module "learning"
 * (as above) as {redirectURL}.</li>
 * <li>"/mbi/vpbi/v3/getAppPermission" (appId) answers as "/h5/getAppPermission" does, each entry
 * with extData.ribaoParam.indexURL, the kept app's "index" link.</li>
 * <li>"/tac/scores" (appId, appName, score 1-5, comment) keeps a rating of a kept app (appId its
 * id or alias) under {@value #KEY_SCORES}, with the user who gave it (userTag header).</li>
 * <li>"/api/app/logReport" (appId, appName) keeps the user's taps on an app under
 * {@value #KEY_TAPS} (an object appId to {appName, count}) and answers the app's count.</li>
 * </ul>
 */
public class AppCenterHandler implements StubHandler {

    public static final String KEY_APPS = "appcenter/apps";
    public static final String KEY_APP_SET = "appcenter/appset";
    public static final String KEY_WORKBENCH_TODO = "appcenter/workbench/todo";
    public static final String KEY_PERMISSIONS = "appcenter/permissions";
    public static final String KEY_SCORES = "appcenter/scores";
    public static final String KEY_TAPS = "appcenter/taps";

    @Override
    public String[] paths() {
        return new String[]{"/api/app/all", "/api/upgrade/count/appset", "/h5/oa/workbench/todoNum",
                "/h5/getAppPermission", "/h5/url/getDynamicURL",
                "/h5/learning/getRedirctURL", "/mbi/vpbi/v3/getAppPermission", "/tac/scores",
                "/api/app/logReport"};
    }

    @Override
    public StubResponse handle(StubRequest request, StubStore store) {
        switch (request.path) {
            case "/api/upgrade/count/appset":
                return saveAppSet(request, store);
            case "/h5/oa/workbench/todoNum":
                JsonElement todo = store.get(KEY_WORKBENCH_TODO);
                return StubResponse.ok(todo != null ? todo : new JsonPrimitive(0));
            case "/h5/getAppPermission":
                return permission(request.param("appId"), store);
            case "/h5/url/getDynamicURL":
                return link(request.param("appId"), request.param("module"), store);
            case "/h5/learning/getRedirctURL":
                return redirect(store);
            case "/mbi/vpbi/v3/getAppPermission":
                return biPermission(request.param("appId"), store);
            case "/tac/scores":
                return score(request, store);
            case "/api/app/logReport":
                return keepTap(request.param("appId"), request.param("appName"), store);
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

    /** The kept app whose alias (the app's appId) or id (its place holder id) is the one given, or null. */
    private static JsonObject keptApp(String appId, StubStore store) {
        JsonElement apps = store.get(KEY_APPS);
        if (appId == null || apps == null || !apps.isJsonArray()) {
            return null;
        }
        for (JsonElement app : apps.getAsJsonArray()) {
            JsonObject kept = app.getAsJsonObject();
            if (kept.has("alias") && appId.equals(kept.get("alias").getAsString())
                    || kept.has("id") && appId.equals(kept.get("id").getAsString())) {
                return kept;
            }
        }
        return null;
    }

    private StubResponse permission(String appId, StubStore store) {
        return StubResponse.ok(permissions(appId, store));
    }

    /** The kept app's permission entries: one with its tags, none for an app not kept. */
    private static JsonArray permissions(String appId, StubStore store) {
        JsonArray answer = new JsonArray();
        if (keptApp(appId, store) != null) {
            JsonElement all = store.get(KEY_PERMISSIONS);
            JsonElement tags = all != null && all.isJsonObject() ? all.getAsJsonObject().get(appId) : null;
            JsonObject permission = new JsonObject();
            permission.addProperty("appId", appId);
            permission.add("permissionTag", tags != null && tags.isJsonArray() ? tags.deepCopy() : new JsonArray());
            answer.add(permission);
        }
        return answer;
    }

    private StubResponse link(String appId, String module, StubStore store) {
        JsonElement url = linkOf(appId, module, store);
        if (url == null) {
            return StubResponse.fail("0", "no link for " + appId + "." + module);
        }
        JsonObject answer = new JsonObject();
        answer.add(appId + "." + module, url);
        return StubResponse.ok(answer);
    }

    /** The kept app's link for the module: its "links" entry, else its entranceUrl; null if none. */
    private static JsonElement linkOf(String appId, String module, StubStore store) {
        JsonObject app = keptApp(appId, store);
        JsonElement url = null;
        if (app != null) {
            JsonElement links = app.get("links");
            if (links != null && links.isJsonObject() && module != null) {
                url = links.getAsJsonObject().get(module);
            }
            if (url == null) {
                url = app.get("entranceUrl");
            }
        }
        return url == null || url.isJsonNull() || url.getAsString().isEmpty() ? null : url;
    }

    private StubResponse redirect(StubStore store) {
        JsonElement url = linkOf("learning", "learning", store);
        if (url == null) {
            return StubResponse.fail("0", "no link for learning");
        }
        JsonObject answer = new JsonObject();
        answer.add("redirectURL", url);
        return StubResponse.ok(answer);
    }

    private StubResponse biPermission(String appId, StubStore store) {
        JsonArray answer = permissions(appId, store);
        for (JsonElement entry : answer) {
            JsonObject ribao = new JsonObject();
            ribao.add("indexURL", linkOf(appId, "index", store));
            JsonObject extData = new JsonObject();
            extData.add("ribaoParam", ribao);
            entry.getAsJsonObject().add("extData", extData);
        }
        return StubResponse.ok(answer);
    }

    private StubResponse score(StubRequest request, StubStore store) {
        String appId = request.param("appId");
        int score;
        try {
            score = Integer.parseInt(request.param("score"));
        } catch (NumberFormatException e) {
            score = 0;
        }
        if (keptApp(appId, store) == null || score < 1 || score > 5) {
            return StubResponse.fail("0", "rating refused");
        }
        JsonArray scores = store.get(KEY_SCORES) == null ? new JsonArray() : store.get(KEY_SCORES).getAsJsonArray();
        JsonObject rating = new JsonObject();
        rating.addProperty("appId", appId);
        rating.addProperty("appName", request.param("appName"));
        rating.addProperty("score", score);
        rating.addProperty("comment", request.param("comment"));
        rating.addProperty("bspId", request.headers.get("usertag"));
        scores.add(rating);
        store.put(KEY_SCORES, scores);
        return StubResponse.ok(null);
    }

    private static synchronized StubResponse keepTap(String appId, String appName, StubStore store) {
        if (appId == null || appId.isEmpty()) {
            return StubResponse.fail("0", "appId missing");
        }
        JsonElement kept = store.get(KEY_TAPS);
        JsonObject taps = kept != null && kept.isJsonObject() ? kept.getAsJsonObject() : new JsonObject();
        JsonObject tap = taps.has(appId) ? taps.getAsJsonObject(appId) : new JsonObject();
        tap.addProperty("appName", appName);
        tap.addProperty("count", tap.has("count") ? tap.get("count").getAsInt() + 1 : 1);
        taps.add(appId, tap);
        store.put(KEY_TAPS, taps);
        return StubResponse.ok(tap.get("count"));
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
