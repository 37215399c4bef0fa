/*
 * Wraps the analytics client. init creates the client and stores the context. trackEvent adds
 * shared fields before sending: user id, source, app id, SDK versions and package name, plus the
 * IM token when logged in. init must run before any trackEvent call, because both fields it sets
 * are read there.
 */
package com.dortefen.wchat.lib;

import android.content.Context;

import com.dortefen.wmda.analysis.DataAnalysisApi;
import com.dortefen.wmda.analysis.api.IDataAnalysisClient;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

public class DataAnalysisUtils {
    private static IDataAnalysisClient analysisClient;
    private static Context context;

    public static void init(Context ctx, Boolean consoleLogEnable) {
        DataAnalysisApi.setConsoleLogEnable(consoleLogEnable);
        analysisClient = DataAnalysisApi.create(ctx, "YOUR_WMDA_APP_ID", "YOUR_WMDA_APP_KEY");
        context = ctx;
    }

    /**
     * Expects a JSON array of strings, each itself a two-element JSON array of key and value. For
     * example, ["[\"code\",\"0\"]"] yields {code=0}. On a parse error, the pairs read so far are
     * kept and the event is still sent.
     */
    public static void trackEvent(long eventId, String json) {
        HashMap<String, String> eventInfo = new HashMap<>();
        try {
            JSONArray jsonArray = new JSONArray(json);
            for (int i = 0; i < jsonArray.length(); i++) {
                String item = (String) jsonArray.get(i);
                JSONArray item1 = new JSONArray(item);
                eventInfo.put((String) item1.get(0), (String) item1.get(1));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        trackEvent(eventId, eventInfo);
    }

    public static void trackEvent(long eventId, Map<String, String> eventInfo) {
        // Writes into the caller's map, so those shared keys are added to it or overwrite existing
        // entries.
        eventInfo.put("user_id", ClientManager.getInstance().getUserId());
        eventInfo.put("source", String.valueOf(ClientManager.getInstance().getSource()));
        eventInfo.put("appid", WChatClient.getSDKOptions().appId);
        eventInfo.put("wmda_sdk_version", DataAnalysisApi.getVersion());
        eventInfo.put("im_sdk_version", String.valueOf(WChatClient.getSDKVersion()));
        eventInfo.put("bundle_id", context.getPackageName());
        // The token is attached only while logged in.
        if (ClientManager.getInstance().isLoggedIn()) {
            eventInfo.put("im_token", ClientManager.getInstance().getImToken());
        }
        analysisClient.trackEvent(eventId, eventInfo);
    }
}
