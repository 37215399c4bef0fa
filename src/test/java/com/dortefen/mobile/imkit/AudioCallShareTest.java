/*
 * Tests that run after Alice signs in through the login screen. The audio call test opens the call
 * options page as the router would, picks audio and then checks the WRTC call state. It also
 * builds the room screen and inspects the join request the stub server received. The share tests
 * get IShareService from the router: shareToMis forwards text to ForwardActivity or rejects empty
 * text with a toast, and onShareWeChat shows a toast where no WeChat client is present. tearDown
 * finishes any call still held by WRTCManager.
 */
package com.dortefen.mobile.imkit;

import static com.dortefen.mobile.imkit.ImKitTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;

import com.dortefen.android.wrtckit.WRTCRoomActivity;
import com.dortefen.android.wrtckit.controller.WRTCManager;
import com.dortefen.mobile.imkit.chat.audiocall.AudioCallSelectedActivity;
import com.dortefen.mobile.imkit.chat.forward.ForwardActivity;
import com.dortefen.mobile.imlib.model.message.IMessage;
import com.dortefen.mobile.imlib.model.message.IMessageTextBody;
import com.dortefen.mobile.middle.mis.base.route.Router;
import com.dortefen.mobile.router_base.im.IShareService;
import com.dortefen.mobile.router_base.im.MisShareBean;
import com.dortefen.stubserver.StubRequest;
import com.dortefen.stubserver.StubServer;
import com.dortefen.stubserver.imlib.WRTCAuthHandler;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

/**
 * Alice, signed in through the login screen, starts an
 * audio call from the chat's call page; it reaches the room server at the saved call server
 * setting. ShareService hands shared text to a chat and sends to WeChat only when
 * installed.
 */
@RunWith(RobolectricTestRunner.class)
public class AudioCallShareTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The stub server whose received requests and stored call token the call test reads.
     */
    private final StubServer server = StubServer.start();

    /** Alice signed in through the login screen, the app pointed at the stand-ins (the call server among them). */
    @Before
    public void setUp() {
        ImKitAppSupport.signInAlice();
    }

    @After
    public void tearDown() {
        // Only a call that is still current is finished, so tests that start no call skip it.
        if (WRTCManager.getInstance().getCurrentState() != null) WRTCManager.getInstance().finishCall();
    }

    @Test
    public void theAudioOptionStartsACallWithTheChatsTarget() throws Exception {
        // The audio permission is granted before the call page is opened.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // the call screen's ringtone plays as a 1 s clip
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        // as the single chat's call button opens it, with the options its config names
        Router.build("/im/audioCallSelectedActivity").with("targetSource", ImKitTestSupport.SOURCE)
                .with("targetId", ImKitTestSupport.BOB).with("username", "BOB").with("avatar", "")
                .with("data", "[{\"eventId\":\"call\"}]").go(app);
        // The router only records the start; the intent is read back, checked and built into the
        // page.
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(AudioCallSelectedActivity.class.getName(), open.getComponent().getClassName());
        ActivityController<AudioCallSelectedActivity> page = Robolectric.buildActivity(AudioCallSelectedActivity.class, open).setup();
        // The call options appear as a dialog after setup, so the test waits for one.
        await(() -> ShadowDialog.getLatestDialog() != null, "the call options");
        Dialog options = ShadowDialog.getLatestDialog();

        options.findViewById(R.id.ll_audio_call).performClick();
        Intent[] room = new Intent[1];
        // The wait stores each polled intent in the array, so the one that ended the wait can be
        // checked afterwards.
        await(() -> (room[0] = shadowOf(app).getNextStartedActivity()) != null, "the call screen");
        assertEquals(WRTCRoomActivity.class.getName(), room[0].getComponent().getClassName());
        // The call state's command must target Bob, the chat's target passed to the page.
        assertEquals(ImKitTestSupport.BOB, WRTCManager.getInstance().getCurrentState().callCommand.targetId);
        Robolectric.buildActivity(WRTCRoomActivity.class, room[0]).setup();

        // the call screen asks the room server for a room and joins it as caller with the call
        // token the app server issued to Alice
        StubRequest[] join = new StubRequest[1];
        // Polls the stub's received requests until a join arrives.
        await(() -> (join[0] = joinRequest()) != null, "the caller's join at the room server");
        // The join body is base64-encoded UTF-8 JSON; it is trimmed before decoding.
        JSONObject joined = new JSONObject(new String(Base64.getDecoder().decode(join[0].body.trim()), StandardCharsets.UTF_8));
        assertEquals("true", joined.optString("is_caller"));
        // The token must equal the one the stub's auth handler stored for Alice's key.
        assertEquals(server.store().get(WRTCAuthHandler.KEY_TOKEN_PREFIX + ImKitTestSupport.ALICE_KEY).getAsString(), joined.optString("im_token"));
        // The join path ends with the room id of the current call.
        assertEquals("/wrtc/join/" + WRTCManager.getInstance().getCurrentState().callCommand.roomId, join[0].path);
        page.destroy();
    }

    /**
     * Returns the first received request whose path starts with /wrtc/join/, or null so the wait
     * keeps polling.
     */
    private StubRequest joinRequest() {
        for (StubRequest request : server.store().received()) {
            if (request.path.startsWith("/wrtc/join/")) return request;
        }
        return null;
    }

    @Test
    public void sharedTextGoesToTheForwardPage() {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        // The router returns the share service itself rather than starting a page.
        IShareService share = (IShareService) Router.build("mis:function/share").navigation(from);
        MisShareBean bean = new MisShareBean();
        bean.setType(MisShareBean.TYPE_TEXT);
        bean.setContent("Quarterly report\nhttp://example.test/q3");
        share.shareToMis(from, bean);
        Intent forward = shadowOf(from).getNextStartedActivity();
        assertEquals(ForwardActivity.class.getName(), forward.getComponent().getClassName());
        // The forward page gets the text as a message in its extras, line break and link included.
        IMessage message = forward.getParcelableExtra("extra_message");
        assertEquals("Quarterly report\nhttp://example.test/q3", ((IMessageTextBody) message.getMessageBody()).getContent());

        // With empty content nothing is started and a toast is shown instead.
        bean.setContent("");
        share.shareToMis(from, bean);
        assertNull(shadowOf(from).getNextStartedActivity());
        assertEquals("分享内容不能为空", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void withoutWeChatNothingIsSentThere() {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        IShareService share = (IShareService) Router.build("mis:function/share").navigation(from);
        // init runs before onShareWeChat; with no WeChat client present, the share only shows a
        // toast.
        share.init();
        Bundle page = new Bundle();
        page.putString("url", "http://example.test/q3");
        page.putString("title", "Quarterly report");
        share.onShareWeChat(from, page);
        assertEquals("微信客户端未安装", ShadowToast.getTextOfLatestToast());
    }
}
