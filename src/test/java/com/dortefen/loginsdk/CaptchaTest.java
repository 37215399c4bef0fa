/*
 * Drives the slide captcha dialog end to end against a local PassportServer. The server's host is
 * stored in the captcha prefs before the dialog is shown, and checkCaptcha is then fed a short
 * slide and a full slide in turn. The listener records the result code and success token, and the
 * test checks that token against the server. The slide and tip helpers dig the slide view and its
 * tip text out of the dialog's content view so the waits can poll them.
 */
package com.dortefen.loginsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dortefen.passport.standin.PassportServer;
import com.dortefen.xxzl.vcode.CaptchaDialog;
import com.dortefen.xxzl.vcode.net.RequestExecutor;
import com.dortefen.xxzl.vcode.view.SlideCaptchaView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CaptchaTest {

    private PassportServer server;

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Returns the first SlideCaptchaView child of the dialog's content view, or null while none
     * has been added yet, which is what the first wait polls for.
     */
    private static SlideCaptchaView slide(CaptchaDialog dialog) {
        ViewGroup content = dialog.findViewById(com.dortefen.xxzl.vcode.R.id.content_view);
        for (int i = 0; i < content.getChildCount(); i++) {
            if (content.getChildAt(i) instanceof SlideCaptchaView) {
                return (SlideCaptchaView) content.getChildAt(i);
            }
        }
        return null;
    }

    private static String tip(CaptchaDialog dialog) {
        // Reads the tip from the first child of the slide view's first child, so slide must
        // already be non-null; the first wait checks that before calling it.
        return ((TextView) ((ViewGroup) slide(dialog).getChildAt(0)).getChildAt(0)).getText().toString();
    }

    @Test
    public void slideCaptchaFailsShortSlideAndPassesFullSlide() throws Exception {
        server = new PassportServer("127.0.0.1", "test-app.example");
        String host = server.start();
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        // Stores the server's host under RequestExecutor's own prefs key, before show, so the
        // dialog's requests go to this server.
        page.getSharedPreferences(RequestExecutor.PREFS, 0).edit().putString(RequestExecutor.KEY_HOST, host).commit();
        // Single-element arrays let the listener lambda write values the test reads back; a code
        // of 0 means no success has been reported.
        final int[] result = {0};
        final String[] token = new String[1];
        CaptchaDialog dialog = new CaptchaDialog(page, "zh-CN").setAppId("login-app");
        dialog.setCaptchaListener((code, responseId, successToken) -> {
            result[0] = code;
            token[0] = successToken;
        });
        dialog.show();
        SdkRun.waitUntil(() -> slide(dialog) != null && "向右滑动完成验证".equals(tip(dialog)));

        // A ratio of 0.3 with 4 points is rejected: the tip switches to the failure text, the
        // loading view hides, and the listener code stays 0.
        dialog.checkCaptcha("{\"ratio\":0.3,\"points\":4}");
        SdkRun.waitUntil(() -> "验证失败，请重试".equals(tip(dialog)));
        View loading = dialog.findViewById(com.dortefen.xxzl.vcode.R.id.loading);
        SdkRun.waitUntil(() -> loading.getVisibility() != View.VISIBLE);
        assertEquals(0, result[0]);

        // A ratio of 0.95 with 30 points passes, so the listener reports code 1 with a token the
        // server recognises as one it issued.
        dialog.checkCaptcha("{\"ratio\":0.95,\"points\":30}");
        SdkRun.waitUntil(() -> result[0] == 1);
        assertTrue(server.isCaptchaToken(token[0]));
        assertEquals(1, result[0]);
    }
}
