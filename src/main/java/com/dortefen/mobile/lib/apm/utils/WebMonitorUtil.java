/*
 * Reads a text file from the app's assets into one string and runs it in a WebView through a
 * javascript: URL. webViewLoadLocalJs relies on assetFile2Str for the script body.
 */
package com.dortefen.mobile.lib.apm.utils;

import android.content.Context;
import android.webkit.WebView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class WebMonitorUtil {

    /**
     * Lines are appended without their line breaks, so an asset holding "a", a newline and "b"
     * comes back as "ab". Any failure is printed and the method returns null.
     */
    public static String assetFile2Str(Context context, String urlStr) {
        InputStream in = null;
        try {
            in = context.getAssets().open(urlStr);
            BufferedReader reader = new BufferedReader(new InputStreamReader(in));
            StringBuilder sb = new StringBuilder();
            for (; ; ) {
                String line = reader.readLine();
                if (line != null) {
                    sb.append(line);
                } else {
                    break;
                }
            }
            reader.close();
            in.close();
            return sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Closes the stream again on every path, including when open or reading threw.
            try {
                if (in != null) {
                    in.close();
                }
            } catch (IOException e) {
            }
        }
        return null;
    }

    public static void webViewLoadLocalJs(WebView webView, String jsfile) {
        webView.loadUrl("javascript:" + assetFile2Str(webView.getContext(), jsfile));
    }
}
