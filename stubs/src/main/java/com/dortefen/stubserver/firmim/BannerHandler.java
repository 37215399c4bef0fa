package com.dortefen.stubserver.firmim;

import com.dortefen.stubserver.StubHandler;
import com.dortefen.stubserver.StubRequest;
import com.dortefen.stubserver.StubResponse;
import com.dortefen.stubserver.StubStore;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

/**
 * Stand-in for the app server's home banner path (part firmim-app): "/tac/slideactivities/v2"
 * answers the banners kept in the store under "firmim/banners" (an array of {id, title, image,
 * linkUrl, summary, position, status, type}), an empty array when none are kept.
 * "/usercenter/ad/adPageV3" (type: "0" the splash ad, "1" the home page's ad dialog; an ad service
 * is not rebuilt) answers the newest ad of that type kept under "firmim/ads" (an array of {adId,
 * type, title, imageGeneral, target, startTime, endTime, createdTime, updateTime}, times as
 * "yyyy-MM-dd HH:mm") that is on now; none are kept at first, and without one it fails.
 */
public class BannerHandler implements StubHandler {

    public static final String KEY_BANNERS = "firmim/banners";
    public static final String KEY_ADS = "firmim/ads";
    private static final DateTimeFormatter AD_TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");

    @Override
    public String[] paths() {
        return new String[]{"/tac/slideactivities/v2", "/usercenter/ad/adPageV3"};
    }

    @Override
    public StubResponse handle(StubRequest request, StubStore store) {
        if (request.path.equals("/usercenter/ad/adPageV3")) {
            return ad(request.param("type"), store);
        }
        JsonElement banners = store.get(KEY_BANNERS);
        return StubResponse.ok(banners == null || !banners.isJsonArray() ? new JsonArray() : banners);
    }

    private static StubResponse ad(String type, StubStore store) {
        JsonElement ads = store.get(KEY_ADS);
        if (ads != null && ads.isJsonArray()) {
            LocalDateTime now = LocalDateTime.now();
            for (int i = ads.getAsJsonArray().size() - 1; i >= 0; i--) {
                JsonObject ad = ads.getAsJsonArray().get(i).getAsJsonObject();
                if (ad.has("type") && ad.get("type").getAsString().equals(type)
                        && !now.isBefore(LocalDateTime.parse(ad.get("startTime").getAsString(), AD_TIME))
                        && now.isBefore(LocalDateTime.parse(ad.get("endTime").getAsString(), AD_TIME))) {
                    return StubResponse.ok(ad);
                }
            }
        }
        return StubResponse.fail("0", "暂无广告");
    }
}
