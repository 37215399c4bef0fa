package com.dortefen.mobile.firmim.logic.home.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.app.Dialog;
import android.widget.TextView;

import com.dortefen.loginsdk.activity.account.PhoneDynamicLoginActivity;
import com.dortefen.mobile.base.common.utils.SpHelper;
import com.dortefen.mobile.firmim.R;
import com.dortefen.mobile.middle.mis.base.route.Router;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The page behind mis://home/me shows the stored name and department, and
 * confirming the logout dialog signs the user out.
 */
@RunWith(RobolectricTestRunner.class)
public class MeSaasActivityTest {

    @Test
    public void theStoredProfileIsShownAndConfirmingLogoutSignsOut() {
        Application app = RuntimeEnvironment.getApplication();
        SpHelper sp = SpHelper.getInstance(app);
        sp.put("realName", "王五");
        sp.put("depart", "研发部");
        sp.put("token", "t-1");
        Activity source = Robolectric.buildActivity(Activity.class).setup().get();
        // The router starts the page from source, so the intent is read from source's shadow. A
        // null there means the route did not resolve.
        Router.build("mis://home/me").go(source);
        Intent opened = shadowOf(source).getNextStartedActivity();
        assertNotNull(opened);
        MeSaasActivity page = Robolectric.buildActivity(MeSaasActivity.class, opened).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("王五", ((TextView) page.findViewById(R.id.myName)).getText().toString());
        assertEquals("研发部", ((TextView) page.findViewById(R.id.myPost)).getText().toString());

        page.findViewById(R.id.btn_setting_logout).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.plugin_dialog_simple_p).performClick();
        // Idling lets any work posted by the confirm click run before the preferences are checked.
        shadowOf(Looper.getMainLooper()).idle();

        // With the default "x", this passes only if an empty string is stored, not if the key is
        // missing.
        assertEquals("", sp.getString("token", "x"));
        assertEquals("", sp.getString("realName", "x"));
        // The login page is started on the application rather than on the page, so it is read from
        // the application's shadow.
        assertEquals(PhoneDynamicLoginActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(page.isFinishing());
    }
}
