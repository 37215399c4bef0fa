/*
 * Holds configuration fetched from the server as a static string map and offers typed lookups over
 * it. fetchAppConfig queues a request through the single instance, and its runnable runs an
 * AppConfigBatch. onSuccess then copies each key of the returned JSON object into the map as a
 * string. Until a fetch succeeds, the map is empty, so every getter returns its default and
 * getJSONObject returns an empty object. Later fetches overwrite keys but never clear ones missing
 * from the new response.
 */
package com.dortefen.mobile.base.app.config;

import android.text.TextUtils;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.dortefen.mobile.base.app.request.BaseRequestCenter;
import com.dortefen.mobile.base.common.callback.IRequestCallBack;
import com.dortefen.mobile.lib.log.MisLog;
import com.dortefen.mobile.lib.net.MyRequestRunnable2;
import com.dortefen.mobile.lib.net.ParamsArrayList;

import java.util.HashMap;
import java.util.Set;

import org.json.JSONObject;

public final class AppConfig extends BaseRequestCenter implements IRequestCallBack {

    /**
     * The only instance; it both queues the request and receives its success or failure.
     */
    private final static AppConfig appConfig = new AppConfig();

    /**
     * Shared by all static getters; values are always strings, and a JSON null is stored as the
     * text "null".
     */
    private static final HashMap<String, String> config = new HashMap<String, String>();

    private AppConfig(){

    }

    /***
     * 服务器获得的key value进行比较,如果相同返回true
     * @param key   服务器的key
     * @param matchValue    自己定义的value
     * @return  相同返回true
     */
    public static boolean compare(String key,String matchValue){
        String value = config.get(key);
        // A missing or empty stored value gives false, even when matchValue is also empty; stored
        // "1" compared with "1" gives true.
        if(!TextUtils.isEmpty(value)){
            return (value.equals(matchValue));
        }
        return false;
    }

    /**
     * 获得配置信息
     */
    public static void fetchAppConfig(String bustype) {

        ParamsArrayList id = new ParamsArrayList();
        // The bustype argument goes out as the "bustypes" parameter.
        id.addString("bustypes", bustype);


        appConfig.execute("fetchAppConfig", new MyRequestRunnable2("fetchAppConfig",
                "fetchAppConfig", id, null, appConfig) {
            @Override
            public void run() {
                AppConfigBatch appConfigBatch = new AppConfigBatch(callback);
                appConfigBatch.execute(requestID, tag, urlParams, bodyParams);
            }
        });
    }

    /**
     * 获得具体的值
     *
     * @param key
     * @param defaultValue
     */
    public static int getInt(String key, int defaultValue) {

        String value = config.get(key);
        try {
            // parseInt(null) throws, so a missing key, the text "null" or "abc" all fall through
            // to defaultValue; "12" returns 12.
            return Integer.parseInt(value);
        } catch (Exception e) {

        }

        return defaultValue;
    }

    /**
     * 获得JSON
     * */
    public static JSONObject getJSONObject(String key) {

        String value = config.get(key);
        try {
            if (value==null){
                // Turning null into "" makes the JSONObject constructor throw, so the catch
                // returns an empty object and callers never get null.
                value = "";
            }
            return new JSONObject(value);
        } catch (Exception e) {
            return new JSONObject();
        }
    }

    /**
     * 获得具体的值
     *
     * @param key
     * @param defaultValue
     */
    public static long getLong(String key, long defaultValue) {

        String value = config.get(key);
        try {
            // Same fallback as getInt, but "9999999999" parses here although it is too large for
            // getInt.
            return Long.parseLong(value);
        } catch (Exception e) {

        }

        return defaultValue;
    }

    /**
     * 获得具体数据
     *
     * @param key
     */
    public static String getString(String key, String defaultValue) {

        String value = config.get(key);
        // An empty stored value counts as absent, while the text "null" is returned as it stands.
        if (!TextUtils.isEmpty(value)) {
            return value;
        }
        return defaultValue;
    }

    @Override
    public void onFail(String requestID, String code, String msg, HashMap result) {
        // A failed fetch only logs, so values from any earlier successful fetch stay in place.
        MisLog.e("AppConfig", msg);
    }

    @Override
    public void onSuccess(String requestID, Object result, HashMap map) {

        try {

            // Only an object result is applied; AppConfigBatch reports any other result as a
            // failure instead.
            if (result instanceof JsonObject) {

                JsonObject jsonObject = (JsonObject) result;
                Set<String> keys = jsonObject.keySet();
                for (String key : keys) {
                    JsonElement jsonElement = jsonObject.get(key);
                    if (!jsonElement.isJsonNull()) {
                        // getAsString throws on a nested object or a multi-element array; the
                        // catch below then ends the loop, keeping the keys already copied.
                        config.put(key, jsonElement.getAsString());
                    } else {
                        config.put(key, "null");
                    }
                }
            }
        } catch (Exception e) {
            MisLog.e("AppConfig", e);
        }

    }
}
