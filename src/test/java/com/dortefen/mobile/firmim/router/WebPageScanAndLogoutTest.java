package com.dortefen.mobile.firmim.router;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dortefen.loginsdk.activity.account.PhoneDynamicLoginActivity;
import com.dortefen.mobile.base.common.callback.IRequestCallBack;
import com.dortefen.mobile.base.common.utils.SpHelper;
import com.dortefen.mobile.firmim.router.activity.RouterActivity;
import com.dortefen.mobile.middle.mis.protocol.router.RouteRequest;
import com.dortefen.mobile.plugin.login.SignInBackend;
import com.dortefen.mobile.plugin.qrcode.display.activity.MisQrActivity;
import com.dortefen.mobile.plugin.weblib.ui.WebActivity;
import com.dortefen.stubserver.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.URLEncoder;
import java.util.HashMap;

/**
 * A web page's mis://scanqr link starts mis.intent.action.QRCode, which
 * resolves to the scanner, opened with the signed-in user the page carries; the page's bridge call
 * system/logout starts RouterActivity, declared now, which signs the user out to the login page.
 */
@RunWith(RobolectricTestRunner.class)
public class WebPageScanAndLogoutTest {

    @Test
    public void aWebPagesScanLinkOpensTheScannerAndItsLogoutCallSignsOut() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StubServer http = SignInBackend.signedIn("alice", "ALICE", "13500000001").http;
        SpHelper sp = SpHelper.getInstance(app);
        WebActivity page = Robolectric.buildActivity(WebActivity.class, new Intent(app, WebActivity.class)
                .putExtra("url", http.url() + "/web/index.html").putExtra("title", "审批")
                .putExtra("userName", sp.getString("loginName", "")).putExtra("token", sp.getString("token", ""))
                .putExtra("aes", sp.getString("sec", ""))).setup().get();
        WebView webView = page.getWebView();
        WebViewClient client = shadowOf(webView).getWebViewClient();
        // Starts made while WebActivity was set up are cleared, so the next read returns the
        // link's start.
        shadowOf(app).clearNextStartedActivities();

        client.shouldOverrideUrlLoading(webView, "mis://scanqr?data=1");
        Intent scan = shadowOf(app).getNextStartedActivity();
        assertEquals("mis.intent.action.QRCode", scan.getAction());
        // Resolving through the package manager checks that the manifest maps the action to
        // MisQrActivity, not just that some intent was started.
        assertEquals(MisQrActivity.class.getName(), app.getPackageManager().resolveActivity(scan, 0).activityInfo.name);
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        // setClass targets the scanner explicitly while keeping the recorded intent's action and
        // extras.
        MisQrActivity scanner = Robolectric.buildActivity(MisQrActivity.class, new Intent(scan).setClass(app, MisQrActivity.class)).setup().get();
        assertFalse(scanner.isFinishing());
        String token = sp.getString("token", "");
        // Checking that the token is not empty keeps the next assertion from passing on two empty
        // strings.
        assertFalse(token.isEmpty());
        assertEquals(token, scanner.getIntent().getStringExtra("token"));
        shadowOf(app).clearNextStartedActivities();

        String call = "{\"target\":\"system\",\"action\":\"logout\",\"data\":{},\"identifier\":\"lo1\"}";
        // The call's JSON is URL-encoded, so its quotes and braces survive as one segment after
        // the _fetchQueue path.
        client.shouldOverrideUrlLoading(webView, "meishi://android/_fetchQueue/" + URLEncoder.encode(call, "UTF-8"));
        Intent[] router = new Intent[1];
        // The logout start may be recorded later, so the test polls; the assignment inside the
        // condition keeps the intent once it appears.
        SignInBackend.waitFor(() -> (router[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals(RouterActivity.class.getName(), app.getPackageManager().resolveActivity(router[0], 0).activityInfo.name);
        Robolectric.buildActivity(RouterActivity.class, router[0]).setup();
        // The default "x" tells a removed token (which would read "x") apart from an emptied one:
        // logout stores an empty string.
        assertEquals("", sp.getString("token", "x"));
        assertEquals(PhoneDynamicLoginActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aQueuedScanPageRequestOpensTheScannerAndIsAnswered() {
        String[] answer = new String[1];
        RouteRequest request = new RouteRequest().setAction(RouterActions.SCAN_PAGE).setRequestID("scan1");
        request.setCallback(new IRequestCallBack() {
            @Override
            public void onSuccess(String requestID, Object result, HashMap<String, Object> extra) {
                answer[0] = "scanned";
            }

            @Override
            public void onFail(String requestID, String errorCode, String errorMsg, HashMap<String, Object> extra) {
                answer[0] = errorMsg;
            }
        });
        // RouterActivity, built without an intent, takes this queued request and acts on its
        // SCAN_PAGE action.
        RouterPresent.addRequest(request);
        RouterActivity router = Robolectric.buildActivity(RouterActivity.class).setup().get();
        // The scanner is started for a result, so it is read from the recorded for-result starts.
        Intent scan = shadowOf(router).getNextStartedActivityForResult().intent;
        assertEquals("mis.intent.action.QRCode", scan.getAction());
        // Feeding back RESULT_CANCELED with no data must make the request's onFail run with the
        // expected message, which the next assertion checks.
        shadowOf(router).receiveResult(scan, Activity.RESULT_CANCELED, null);
        assertEquals("扫码失败", answer[0]);
        // RouterActivity finishes once the request has been answered.
        assertTrue(router.isFinishing());
    }
}
