package com.dortefen.mobile.imkit;

import static com.dortefen.mobile.imkit.ImKitTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;

import com.dortefen.android.wrtckit.WRTCRoomActivity;
import com.dortefen.android.wrtckit.controller.WRTCManager;
import com.dortefen.mobile.base.app.BaseApplication;
import com.dortefen.mobile.imkit.chat.audiocall.AudioCallSelectedActivity;
import com.dortefen.mobile.imkit.chat.forward.ForwardActivity;
import com.dortefen.mobile.imlib.model.message.IMessage;
import com.dortefen.mobile.imlib.model.message.IMessageTextBody;
import com.dortefen.mobile.middle.mis.base.route.Router;
import com.dortefen.mobile.router_base.im.IShareService;
import com.dortefen.mobile.router_base.im.MisShareBean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Issue 27, job 9: the call page of a chat starts an audio call with its target through the wrtc
 * part; job 10: ShareService hands shared text to a chat and sends to WeChat only when installed.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class AudioCallShareTest {

    @Before
    public void setUp() {
        ImKitTestSupport.signInAlice();
    }

    @After
    public void tearDown() {
        if (WRTCManager.getInstance().getCurrentState() != null) WRTCManager.getInstance().finishCall();
        ImKitTestSupport.signOut();
    }

    @Test
    public void theAudioOptionStartsACallWithTheChatsTarget() {
        // as the single chat's call button opens it, with the options its config names
        Router.build("/im/audioCallSelectedActivity").with("targetSource", ImKitTestSupport.SOURCE)
                .with("targetId", ImKitTestSupport.BOB).with("username", "BOB").with("avatar", "")
                .with("data", "[{\"eventId\":\"call\"}]").go(RuntimeEnvironment.getApplication());
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(AudioCallSelectedActivity.class.getName(), open.getComponent().getClassName());
        ActivityController<AudioCallSelectedActivity> page = Robolectric.buildActivity(AudioCallSelectedActivity.class, open).setup();
        await(() -> ShadowDialog.getLatestDialog() != null, "the call options");
        Dialog options = ShadowDialog.getLatestDialog();

        options.findViewById(R.id.ll_audio_call).performClick();
        Intent[] room = new Intent[1];
        await(() -> (room[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null, "the call screen");
        assertEquals(WRTCRoomActivity.class.getName(), room[0].getComponent().getClassName());
        assertEquals(ImKitTestSupport.BOB, WRTCManager.getInstance().getCurrentState().callCommand.targetId);
        page.destroy();
    }

    @Test
    public void sharedTextGoesToTheForwardPage() {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        IShareService share = (IShareService) Router.build("mis:function/share").navigation(from);
        MisShareBean bean = new MisShareBean();
        bean.setType(MisShareBean.TYPE_TEXT);
        bean.setContent("Quarterly report\nhttp://example.test/q3");
        share.shareToMis(from, bean);
        Intent forward = shadowOf(from).getNextStartedActivity();
        assertEquals(ForwardActivity.class.getName(), forward.getComponent().getClassName());
        IMessage message = forward.getParcelableExtra("extra_message");
        assertEquals("Quarterly report\nhttp://example.test/q3", ((IMessageTextBody) message.getMessageBody()).getContent());

        bean.setContent("");
        share.shareToMis(from, bean);
        assertNull(shadowOf(from).getNextStartedActivity());
        assertEquals("分享内容不能为空", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void withoutWeChatNothingIsSentThere() {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        IShareService share = (IShareService) Router.build("mis:function/share").navigation(from);
        share.init();
        Bundle page = new Bundle();
        page.putString("url", "http://example.test/q3");
        page.putString("title", "Quarterly report");
        share.onShareWeChat(from, page);
        assertEquals("微信客户端未安装", ShadowToast.getTextOfLatestToast());
    }
}
