package com.dortefen.mobile.plugin.weblib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.CookieManager;

import com.dortefen.dynamic.permission.DynamicPermissionManager;
import com.dortefen.mobile.base.common.utils.SpHelper;
import com.dortefen.mobile.base.misandroidjslibrary.BridgeWebView;
import com.dortefen.mobile.plugin.contact.activity.ContactDetailShellActivity;
import com.dortefen.mobile.plugin.login.SignInBackend;
import com.dortefen.mobile.plugin.weblib.ui.WebActivity;
import com.dortefen.stubserver.StubServer;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.awt.image.BufferedImage;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

/**
 * A web page opened in WebActivity and the calls its page makes over the JS bridge to the
 * plugins, with pages and files from the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class WebActivityTest {

    /**
     * Set before each test by signIn. Its url() is the base of every page and file, and its
     * store() holds the files it serves and the values its handlers record.
     */
    private StubServer server;

    /** A user signed in through the login screen, the app pointed at the stand-ins. */
    @Before
    public void signIn() {
        // open reads the login fields from SpHelper, so this sign-in must run before any page is
        // opened; only the backend's http server is kept.
        server = SignInBackend.signedIn("u1", "王五", "13800138000").http;
    }

    /** Opens the page by URL with the signed-in user's login extras, as the app's callers do. */
    private WebActivity open(String url) {
        SpHelper sp = SpHelper.getInstance(RuntimeEnvironment.getApplication());
        // Missing login fields fall back to empty strings instead of null extras.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebActivity.class)
                .putExtra("url", url).putExtra("title", "Page").putExtra("userName", sp.getString("loginName", ""))
                .putExtra("token", sp.getString("token", "")).putExtra("aes", sp.getString("sec", ""));
        return Robolectric.buildActivity(WebActivity.class, intent).setup().get();
    }

    /** What the page's bridge script sends for a call. */
    private static String call(String target, String action, String data, String id) throws Exception {
        // Built by concatenation, so target, action and id must not contain quotes, and data is
        // inserted raw and must already be valid JSON. For example, call("system", "info", "{}",
        // "cb1") encodes {"target":"system","action":"info","data":{},"identifier":"cb1"} after
        // the prefix.
        String json = "{\"target\":\"" + target + "\",\"action\":\"" + action + "\",\"data\":" + data
                + ",\"identifier\":\"" + id + "\"}";
        return "meishi://android/_fetchQueue/" + URLEncoder.encode(json, "UTF-8");
    }

    private static String lastJs(BridgeWebView webView) {
        // The bridge answers by loading javascript: URLs, so the last loaded URL is the newest
        // thing sent to the page.
        return shadowOf(webView).getLastLoadedUrl();
    }

    /**
     * Polls every 20 ms for up to 30 seconds, idling the main looper each time so that plugin work
     * posted there runs. It returns the first last-loaded URL that starts a Callback for this id,
     * and otherwise fails with the last URL it saw.
     */
    private static String waitForCallback(BridgeWebView webView, String id) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 30000; System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            String js = lastJs(webView);
            if (js != null && js.startsWith("javascript:window.Callback('" + id + "'")) {
                return js;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("no callback for " + id + ", last: " + lastJs(webView));
    }

    @Test
    public void opensPageWithTitleAndLoadsItsUrl() {
        String url = server.url() + "/web/index.html";
        WebActivity activity = open(url);
        BridgeWebView webView = activity.getWebView();
        assertNotNull(webView);
        // Before any bridge traffic, the last loaded URL is the page itself.
        assertTrue(lastJs(webView), lastJs(webView).startsWith(url));
    }

    @Test
    public void bridgeCallReachesPluginAndAnswersPage() throws Exception {
        WebActivity activity = open(server.url() + "/web/index.html");
        BridgeWebView webView = activity.getWebView();
        webView.handlerReturnData(call("system", "info", "{}", "cb1"));
        String js = waitForCallback(webView, "cb1");
        assertTrue(js, js.startsWith("javascript:window.Callback('cb1','success','{"));
        // The reply data is a JSON object in the callback's third argument, and clientType must
        // appear there as the string "1".
        assertTrue(js, js.contains("\"clientType\":\"1\""));
    }

    /**
     * The page's bridge script (assets/misbrige.js) is injected, and a call as that script sends it
     * (the JSON URI-encoded, so '+', '%', spaces and non-ASCII come as escapes) gets its answer.
     */
    @Test
    public void injectedBridgeScriptsCallIsAnswered() throws Exception {
        WebActivity activity = open(server.url() + "/web/index.html");
        BridgeWebView webView = activity.getWebView();
        webView.injectJsCode();
        String script = lastJs(webView);
        // The injected script is loaded as a javascript: URL. It must both post to the fetch-queue
        // scheme and define window.Callback, the function every answer calls.
        assertTrue(script, script.startsWith("javascript:/*")
                && script.contains("meishi://android/_fetchQueue/") && script.contains("window.Callback = "));
        webView.handlerReturnData("meishi://android/_fetchQueue/%7B%22target%22%3A%22system%22%2C%22action"
                + "%22%3A%22info%22%2C%22data%22%3A%7B%22note%22%3A%22a%2Bb%2050%25%20%E4%B8%AD%E6%96%87%20%5C"
                + "%22q%5C%22%22%7D%2C%22identifier%22%3A%22mis_1_1797297647078%22%7D");
        String js = waitForCallback(webView, "mis_1_1797297647078");
        assertTrue(js, js.contains("'success','{"));
    }

    @Test
    public void backButtonPluginHidesTheTitleBarsBackButton() throws Exception {
        WebActivity activity = open(server.url() + "/web/index.html");
        BridgeWebView webView = activity.getWebView();
        webView.handlerReturnData(call("app", "hideBackButton", "{\"hide\":true}", "bb1"));
        String js = waitForCallback(webView, "bb1");
        assertTrue(js, js.contains("'success'"));
        // The plugin acts on the native title bar rather than the page, so its back button is
        // checked after the success callback.
        assertEquals(View.GONE, activity.findViewById(R.id.app_common_title_bar_goback_btn).getVisibility());
    }

    @Test
    public void downloadPluginFetchesFileWithCookie() throws Exception {
        // The file body goes into the server store under weblib/web, and the test then fetches it
        // through the /web/report.pdf URL.
        server.store().put("weblib/web/report.pdf", new JsonPrimitive("%PDF-1.4 report"));
        String fileUrl = server.url() + "/web/report.pdf";
        // The cookie is set in the WebView CookieManager for the file's URL, and needCookie true
        // asks the plugin to send it with the download.
        CookieManager.getInstance().setCookie(fileUrl, "sid=abc");
        WebActivity activity = open(server.url() + "/web/index.html");
        BridgeWebView webView = activity.getWebView();
        webView.handlerReturnData(call("file", "download",
                "{\"url\":\"" + fileUrl + "\",\"fileName\":\"report.pdf\",\"needCookie\":true}", "dl1"));
        String js = waitForCallback(webView, "dl1");
        assertTrue(js, js.contains("'success'"));
        // the page's cookie, with those the sign-in left for this host
        JsonElement sent = server.store().get("weblib/cookie/report.pdf");
        // The sent header is split on "; " and only sid=abc is required, since cookies left by
        // sign-in may come along in any order.
        assertTrue(String.valueOf(sent), sent != null && Arrays.asList(sent.getAsString().split("; ")).contains("sid=abc"));
    }

    /** A photo the camera writes (1024x768) is compressed without bounds, uploaded and answered. */
    @Test
    public void takePicturesUploadsTheCameraPhotoAndAnswersItsUrl() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Granted permissions and mounted external storage let the plugin go on to the capture
        // step.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.android.camera";
        camera.activityInfo.name = "com.android.camera.Camera";
        // Registering a camera activity for ACTION_IMAGE_CAPTURE gives the plugin's capture intent
        // an activity to resolve to.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        WebActivity activity = open(server.url() + "/web/index.html");
        BridgeWebView webView = activity.getWebView();
        webView.handlerReturnData(call("photo", "takePictures", "{}", "tp1"));
        shadowOf(Looper.getMainLooper()).idle();

        // The plugin starts the camera for a result with EXTRA_OUTPUT pointing where the photo
        // goes. The test writes a 1024x768 JPEG there itself before answering.
        Intent shot = shadowOf(activity).getNextStartedActivityForResult().intent;
        try (OutputStream out = app.getContentResolver().openOutputStream(shot.getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
            ImageIO.write(new BufferedImage(1024, 768, BufferedImage.TYPE_INT_RGB), "jpg", out);
        }
        // RESULT_OK with a null data intent is how the answer arrives here, with the photo already
        // at EXTRA_OUTPUT.
        shadowOf(activity).receiveResult(shot, Activity.RESULT_OK, null);
        String js = waitForCallback(webView, "tp1");
        // Pulls the uploaded file's address out of the callback JSON. The image fetched from it
        // must still be 1024 wide, and the size field must read w=1024&h=768.
        Matcher url = Pattern.compile("\"url\":\"([^\"]+)\"").matcher(js);
        assertTrue(js, js.startsWith("javascript:window.Callback('tp1','success','{")
                && js.contains("\"size\":\"w=1024&h=768\"") && url.find());
        assertEquals(1024, ImageIO.read(new URL(url.group(1))).getWidth());
    }

    @Test
    public void downloadPluginRefusesNameOutsideItsFolder() throws Exception {
        WebActivity activity = open(server.url() + "/web/index.html");
        BridgeWebView webView = activity.getWebView();
        webView.handlerReturnData(call("file", "download",
                "{\"url\":\"" + server.url() + "/web/x.pdf\",\"fileName\":\"../x.pdf\"}", "dl2"));
        String js = waitForCallback(webView, "dl2");
        assertTrue(js, js.startsWith("javascript:window.Callback('dl2','fail','{"));
        assertTrue(js, js.contains("\"code\":-101"));
    }

    /** A refused prompt, its explanation cancelled: the album, camera and location calls are answered with -101. */
    @Test
    public void permissionCallsAreAnsweredWhenThePermissionIsRefused() throws Exception {
        // Each row lists target, action and the permission whose refusal is simulated; the action
        // also serves as the callback id.
        String[][] calls = {{"photo", "albumForH5", Manifest.permission.CAMERA},
                {"photo", "takePhoto", Manifest.permission.CAMERA},
                {"location", "locationDegrees", Manifest.permission.ACCESS_FINE_LOCATION}};
        for (String[] c : calls) {
            // A fresh activity per row, so each permission fragment and dialog belongs to one
            // call.
            WebActivity activity = open(server.url() + "/web/index.html");
            BridgeWebView webView = activity.getWebView();
            webView.handlerReturnData(call(c[0], c[1], "{}", c[1]));
            android.app.Fragment[] asking = new android.app.Fragment[1];
            // The request goes through a fragment tagged DynamicPermissionManager.TAG. The test
            // waits for that fragment and delivers a denial with its request code directly, since
            // no system prompt runs.
            SignInBackend.waitFor(() -> (asking[0] = activity.getFragmentManager().findFragmentByTag(DynamicPermissionManager.TAG)) != null);
            asking[0].onRequestPermissionsResult(DynamicPermissionManager.PERMISSION_REQUEST_CODE,
                    new String[]{c[2]}, new int[]{PackageManager.PERMISSION_DENIED});
            shadowOf(Looper.getMainLooper()).idle();
            // The denial brings up an explanation dialog, and pressing its negative button cancels
            // it. Only after that must the call be answered fail with -101.
            ShadowDialog.getLatestDialog().findViewById(R.id.negativeButton).performClick();
            String js = waitForCallback(webView, c[1]);
            assertTrue(js, js.startsWith("javascript:window.Callback('" + c[1] + "','fail','{") && js.contains("\"code\":-101"));
        }
    }

    /**
     * The page's user calls (the router's user target) answer the signed-in
     * user's fields and open the named colleague's page.
     */
    @Test
    public void userCallsAnswerTheUserAndOpenAColleaguesPage() throws Exception {
        WebActivity activity = open(server.url() + "/web/index.html");
        BridgeWebView webView = activity.getWebView();
        webView.handlerReturnData(call("user", "info", "{}", "ui1"));
        String js = waitForCallback(webView, "ui1");
        assertTrue(js, js.startsWith("javascript:window.Callback('ui1','success','{")
                && js.contains("\"userId\":\"u1\"") && js.contains("\"name\":\"王五\""));
        webView.handlerReturnData(call("user", "detail", "{\"userId\":\"u2\"}", "ud1"));
        Intent[] opened = new Intent[1];
        // The colleague page may be started from the activity or from the application, so both
        // shadows are checked.
        SignInBackend.waitFor(() -> (opened[0] = shadowOf(activity).getNextStartedActivity()) != null
                || (opened[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        assertEquals(ContactDetailShellActivity.class.getName(), opened[0].getComponent().getClassName());
        assertEquals("u2", opened[0].getStringExtra("userId"));
    }

    /** The page's user/detail call is answered, success with a userId, fail without. */
    @Test
    public void userDetailCallIsAnswered() throws Exception {
        WebActivity activity = open(server.url() + "/web/index.html");
        BridgeWebView webView = activity.getWebView();
        webView.handlerReturnData(call("user", "detail", "{\"userId\":\"u2\"}", "ud2"));
        assertTrue(waitForCallback(webView, "ud2").startsWith("javascript:window.Callback('ud2','success'"));
        // Without a userId, the detail call answers fail.
        webView.handlerReturnData(call("user", "detail", "{}", "ud3"));
        assertTrue(waitForCallback(webView, "ud3").startsWith("javascript:window.Callback('ud3','fail'"));
    }
}
