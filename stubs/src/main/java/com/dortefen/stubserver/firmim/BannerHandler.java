package com.dortefen.stubserver.firmim;

import com.dortefen.stubserver.StubHandler;
import com.dortefen.stubserver.StubRequest;
import com.dortefen.stubserver.StubResponse;
import com.dortefen.stubserver.StubStore;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

/**
 * Stand-in for the app server's home banner path (part firmim-app): "/tac/slideactivities/v2"
 * answers the banners kept in the store under "firmim/banners" (an array of {id, title, image,
 * linkUrl, summary, position, status, type}), an empty array when none are kept.
 */
public class BannerHandler implements StubHandler {

    public static final String KEY_BANNERS = "firmim/banners";

    @Override
    public String[] paths() {
        return new String[]{"/tac/slideactivities/v2"};
    }

    @Override
    public StubResponse handle(StubRequest request, StubStore store) {
        JsonElement banners = store.get(KEY_BANNERS);
        return StubResponse.ok(banners == null || !banners.isJsonArray() ? new JsonArray() : banners);
    }
}
