/*
 * Checks registration. After startPush, the device id is saved and the server holds under "mi" the
 * same token that MiPushClient reports. The listener gets the device id and the TOKEN_REGISTERED
 * code, and PushConfig2 keeps the app id and marks the mi channel supported.
 */
package com.dortefen.wbpush;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dortefen.wbpush.receiver.PushErrorMapper;
import com.dortefen.wbpush.storage.PushConfig2;
import com.xiaomi.mipush.sdk.MiPushClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PushRegisterTest extends PushTestSupport {

    @Test
    public void startRegistersTheDeviceAndBindsTheChannelToken() throws Exception {
        startPush(true);
        awaitRegistered();

        String deviceId = deviceId();
        assertEquals(MiPushClient.getRegId(context, MI_APP_ID), tokens().get("mi"));
        await(() -> listener.deviceIds.contains(deviceId) && listener.codes.contains(PushErrorMapper.TOKEN_REGISTERED));
        assertEquals(APP_ID, PushConfig2.getInstance().getAppId(context));
        assertTrue(PushConfig2.getInstance().isMiPushSupported());
    }
}
