package com.dortefen.mobile.base.misandroidjslibrary;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.webkit.WebView;

import com.google.gson.Gson;
import com.dortefen.mobile.lib.log.MLog;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URLDecoder;

public class BridgeUtil {
    public static final String MIS_OVERRIDE_SCHEMA = "meishi://";
    static final String MIS_ANDROID_DATA = "meishi://android/";
    static final String MIS_FETCH_QUEUE = MIS_ANDROID_DATA + "_fetchQueue/";
    static final String MIS_LOAD_BRIDGE = MIS_OVERRIDE_SCHEMA + "load_bridge";
    static final String EMPTY_STR = "";

    /***
     * js文件地址
     */
    public static String assetFile2Str(Context c, String urlStr) {
        InputStream in = null;
        try {
            in = c.getAssets().open(urlStr);
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(in));
            String line;
            StringBuilder sb = new StringBuilder();
            do {
                line = bufferedReader.readLine();
                // Lines whose first non-space characters are // are dropped, and kept lines are
                // joined with no newline between them, so the script must not depend on line
                // breaks.
                if (line != null && !line.matches("^\\s*\\/\\/.*")) {
                    sb.append(line);
                }

            } while (line != null);

            bufferedReader.close();
            in.close();

            return sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                }
            }
        }
        // Reached when the asset cannot be opened or read; the exception is printed and null is
        // returned.
        return null;
    }

    /**
     * 执行js
     */
    public static void webViewLoadLocalJs(WebView webView, String assetName) {
        String jsContent = assetFile2Str(webView.getContext(), assetName);
        // If the asset could not be read, jsContent is null and string concatenation makes the URL
        // "javascript:null".
        webView.loadUrl("javascript:" + jsContent);
    }

    public static boolean checkNetwork(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (null == cm) {
            return false;
        }

        NetworkInfo ni = cm.getActiveNetworkInfo();
        if (ni != null && ni.isConnected()) {
            return true;
        }
        return false;
    }

    /**
     * 解析数据
     */
    public static BridgeModel getDataFromReturnUrl(String url) {
        BridgeModel bridge = null;
        if (url.startsWith(MIS_OVERRIDE_SCHEMA)) {
            try {
                url = URLDecoder.decode(url, "UTF-8");
                String json = url.replace(MIS_FETCH_QUEUE, EMPTY_STR);
                bridge = new Gson().fromJson(json, BridgeModel.class);
            } catch (Exception e) {
                e.printStackTrace();
                MLog.d("BridgeUtil", "url:" + url);
            }
            if (null != bridge) {
                return bridge;
            }
        }
        return null;
    }
}
