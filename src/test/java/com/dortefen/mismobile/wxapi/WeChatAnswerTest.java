/*
 * Drives both WeChat callback activities by calling onResp on them directly. The auth page passes
 * a successful response to the callback set on the WeChatEntryManager singleton and finishes
 * either way. The pay page, with no pay waiting, sends the error code in a broadcast to the web
 * pay service and finishes. The callback is set on the singleton before each page is built.
 */
package com.dortefen.mismobile.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.dortefen.mobile.imkit.chat.redpacket.pay.WeChatEntryManager;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/**
 * The WeChat SDK's answers reach the app's waiting callers through the two wxapi pages.
 */
@RunWith(RobolectricTestRunner.class)
public class WeChatAnswerTest {

    @Test
    public void anAuthAnswerReachesTheWaitingLoginAndClosesThePage() {
        // A one-element array lets the lambda store the response, because locals captured by a
        // lambda must be effectively final.
        BaseResp[] got = new BaseResp[1];
        WeChatEntryManager.getInstance().setWeChatEntryCallback(resp -> got[0] = resp);
        WXEntryActivity page = Robolectric.buildActivity(WXEntryActivity.class).setup().get();

        SendAuth.Resp answer = new SendAuth.Resp();
        answer.errCode = BaseResp.ErrCode.ERR_OK;
        answer.code = "auth-code-1";
        // The response is handed straight to onResp instead of arriving through an intent from the
        // SDK.
        page.onResp(answer);

        // assertSame requires the very same response object, so the page hands on the response as
        // received.
        assertSame(answer, got[0]);
        assertTrue(page.isFinishing());
    }

    @Test
    public void aCancelledAuthOnlyClosesThePage() {
        BaseResp[] got = new BaseResp[1];
        WeChatEntryManager.getInstance().setWeChatEntryCallback(resp -> got[0] = resp);
        WXEntryActivity page = Robolectric.buildActivity(WXEntryActivity.class).setup().get();

        SendAuth.Resp answer = new SendAuth.Resp();
        answer.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        page.onResp(answer);

        // An ERR_USER_CANCEL answer never reaches the callback, so got stays null while the page
        // still finishes.
        assertNull(got[0]);
        assertTrue(page.isFinishing());
    }

    @Test
    public void aPayAnswerGoesToTheWebPayServiceWhenNoPayIsWaiting() {
        // No pay callback is set in this test, which is the case where the answer goes out as a
        // broadcast.
        WXPayEntryActivity page = Robolectric.buildActivity(WXPayEntryActivity.class).setup().get();

        PayResp answer = new PayResp();
        answer.errCode = BaseResp.ErrCode.ERR_OK;
        page.onResp(answer);

        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        // The last broadcast the application sent is taken to be the one from this page.
        Intent broadcast = sent.get(sent.size() - 1);
        assertEquals("mis.intent.action.WEB.Service", broadcast.getAction());
        // The code travels as the int extra "extraData". The default of -1 keeps a missing extra
        // apart from ERR_OK, which is 0.
        assertEquals(BaseResp.ErrCode.ERR_OK, broadcast.getIntExtra("extraData", -1));
        assertTrue(page.isFinishing());
    }
}
