package com.dortefen.mobile.plugin.qrcode;

import static org.junit.Assert.assertNull;

import android.app.Application;

import com.dortefen.mobile.plugin.sharesdk.ShareSDKApi;
import com.mob.MobSDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

/**
 * Sharing: the app sets up ShareSDK and registers WeChat friends and moments from its
 * encrypted key resources. Those keys are not in this build, so the setup passes without
 * registering anything and without failing the app's start.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {

    @Test
    public void setupWithoutTheKeysRegistersNoPlatformAndDoesNotFail() {
        Application app = RuntimeEnvironment.getApplication();
        ShareSDKApi.init(app);
        ShareSDKApi.setPlatform(app);

        assertNull(MobSDK.getAppkey());
        assertNull(ShareSDK.getPlatformDevInfo(Wechat.NAME));
        assertNull(ShareSDK.getPlatformDevInfo(WechatMoments.NAME));
    }
}
