/*
 * Checks how WebResourceManager.handleResource answers a web view's request. A file stored under
 * filesDir/web_resource/<host>/<path> is returned as the body of a GET for the matching URL. A
 * POST for the same URL, a GET with no stored file, and a URL whose path climbs out with ".." all
 * get null, which leaves the request to the network.
 */
package com.dortefen.mobile.plugin.weblib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.net.Uri;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;

import com.dortefen.mobile.base.app.BaseApplication;
import com.dortefen.mobile.plugin.weblib.utils.WebResourceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Map;

/** A web view's request answered from a kept copy of the resource, the rest left to the network. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class WebResourceManagerTest {

    /**
     * Builds a bare request in which only the method and URL vary. It is never for the main frame,
     * never a redirect, has no gesture and no headers.
     */
    private static WebResourceRequest request(String method, String url) {
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return false; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return method; }
            public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
        };
    }

    @Test
    public void keptCopyIsServedOtherRequestsGoToTheNetwork() throws Exception {
        File dir = new File(RuntimeEnvironment.getApplication().getFilesDir(), "web_resource/pages.example/js");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, "app.js"))) {
            out.write("var kept = 1;".getBytes(StandardCharsets.UTF_8));
        }
        WebResourceResponse response = WebResourceManager.handleResource(request("GET", "https://pages.example/js/app.js"));
        // One read into a 64-byte buffer takes in the whole 13-byte body, and n is the number of
        // bytes actually read.
        byte[] body = new byte[64];
        int n = response.getData().read(body);
        assertEquals("var kept = 1;", new String(body, 0, n, StandardCharsets.UTF_8));

        // The file exists, but a POST is still answered with null.
        assertNull(WebResourceManager.handleResource(request("POST", "https://pages.example/js/app.js")));
        assertNull(WebResourceManager.handleResource(request("GET", "https://pages.example/js/other.js")));
        // "/../../secret.txt" resolved from web_resource/pages.example lands on
        // filesDir/secret.txt, which is created here so that the null below comes from the path
        // check rather than from a missing file.
        new File(RuntimeEnvironment.getApplication().getFilesDir(), "secret.txt").createNewFile();
        assertNull(WebResourceManager.handleResource(request("GET", "https://pages.example/../../secret.txt")));
    }
}
