/*
 * Feeds scanned texts straight into the CodeHandle singleton's dealResult and checks which screen
 * the scanner starts next, and with which extras. A meeting link, a PC login code and an unclaimed
 * ftp address each land on a different target. A meeting link whose params bundle is null still
 * joins with its room id.
 */
package com.dortefen.mobile.plugin.qrcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.dortefen.mobile.base.app.BaseApplication;
import com.dortefen.mobile.plugin.qrcode.chain.ScanRequest;
import com.dortefen.mobile.plugin.qrcode.display.activity.CodeResultActivity;
import com.dortefen.mobile.plugin.qrcode.handle.CodeHandle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Where CodeHandle's interceptor chain sends a scanned text: the first interceptor that matches
 * takes it, and the default one shows what nothing else claims.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class CodeHandleTest {

    /**
     * Builds a fresh scanner activity on every call, so isFinishing and the next started intent
     * belong to this call alone. The ScanRequest carries the scanned text in url and the launching
     * extras in params. The assertion requires dealResult to finish the scanner before the started
     * intent is read.
     */
    private static Intent handle(String text, Bundle params) {
        Activity scanner = Robolectric.buildActivity(Activity.class).setup().get();
        ScanRequest request = new ScanRequest();
        request.url = text;
        request.params = params;
        CodeHandle.getInstance().dealResult(request, scanner);
        assertTrue("the scanner closes once the text is handled", scanner.isFinishing());
        return shadowOf(scanner).getNextStartedActivity();
    }

    @Test
    public void eachKindOfCodeGoesToItsOwnScreen() {
        Bundle params = new Bundle();
        params.putString("from", "home");
        // The meetingid query value comes back as the roomID extra, and the params bundle's "from"
        // entry is copied onto that same intent.
        Intent meeting = handle("https://meet.example.test/meetingserver/scanning?meetingid=R-7", params);
        assertEquals("mis.intent.action.MEETING", meeting.getAction());
        assertEquals("R-7", meeting.getStringExtra("roomID"));
        assertEquals("the launching extras go along", "home", meeting.getStringExtra("from"));

        // The mis_pc_qr_ prefix picks the auth action; the whole text, not just a part of it,
        // travels as scan_result.
        Intent pcLogin = handle("mis_pc_qr_abc", new Bundle());
        assertEquals("mis.intent.action.misauth", pcLogin.getAction());
        assertEquals("mispc", pcLogin.getStringExtra("authType"));
        assertEquals("mis_pc_qr_abc", pcLogin.getStringExtra("scan_result"));

        // No interceptor takes an ftp address, so the default one opens CodeResultActivity with
        // the raw text.
        Intent other = handle("ftp://files.example.test/a", new Bundle());
        assertEquals(CodeResultActivity.class.getName(), other.getComponent().getClassName());
        assertEquals("ftp://files.example.test/a", other.getStringExtra("scan_result"));
    }

    @Test
    public void meetingCodeFromAScannerWithoutExtrasStillJoins() {
        // Passing null params checks that the meeting path works without a bundle to copy from.
        Intent meeting = handle("https://meet.example.test/meetingserver/scanning?meetingid=R-8", null);
        assertEquals("mis.intent.action.MEETING", meeting.getAction());
        assertEquals("R-8", meeting.getStringExtra("roomID"));
    }
}
