/*
 * Exercises the password login form that LoginViewController builds for operate 35, against a
 * local server holding one account and its password. The first attempt is made with consent not
 * yet given, so it opens a consent AlertDialog. Confirming that dialog ticks the protocol box and
 * sends the wrong password, which produces the server's error toast and no login. The second
 * attempt, with the right password, reaches the registered SimpleLoginCallback, which stores the
 * logged-in bean for the assertions.
 */
package com.dortefen.loginsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.dortefen.loginsdk.activity.dialogview.LoginViewController;
import com.dortefen.loginsdk.external.LoginClient;
import com.dortefen.loginsdk.external.Request;
import com.dortefen.loginsdk.external.SimpleLoginCallback;
import com.dortefen.loginsdk.model.LoginSDKBean;
import com.dortefen.passport.standin.PassportServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DialogLoginTest {

    private PassportServer server;
    /**
     * Written by the callback only on success, so it stays null through the failed attempt.
     */
    private final LoginSDKBean[] loggedIn = new LoginSDKBean[1];
    private final SimpleLoginCallback callback = new SimpleLoginCallback() {
        @Override
        public void onLoginFinished(boolean success, String msg, LoginSDKBean userInfo) {
            if (success) {
                loggedIn[0] = userInfo;
            }
        }
    };

    @Before
    public void setUp() throws Exception {
        server = SdkRun.start(new JSONObject());
        // Registered for each test and unregistered in tearDown, so the callback never sees
        // another test's logins.
        LoginClient.register(callback);
    }

    @After
    public void tearDown() {
        LoginClient.unregister(callback);
        server.stop();
    }

    @Test
    public void accountLoginSendsTheRsaEncryptedPasswordAfterConsent() throws Exception {
        server.addAccount("13800138000", "u3", "Lee");
        server.setPassword("13800138000", "s3cret!");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        View dialog = new LoginViewController(host).createView(new Request.Builder().setOperate(35).create());
        host.setContentView(dialog);
        // The form's children are, in order, the account field, the password field and the login
        // button.
        LinearLayout form = (LinearLayout) ((LinearLayout) dialog.findViewById(R.id.login_dialog_container)).getChildAt(0);
        ((EditText) form.getChildAt(0)).setText("13800138000");
        ((EditText) form.getChildAt(1)).setText("wrong");

        form.getChildAt(2).performClick();
        // Clicking login with the protocol box unticked raises this consent dialog. Its positive
        // button ticks the box and carries on with the login.
        AlertDialog consent = ShadowAlertDialog.getLatestAlertDialog();
        consent.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        SdkRun.waitUntil(((CheckBox) dialog.findViewById(R.id.login_dialog_protocol_check))::isChecked);
        SdkRun.waitUntil(() -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(LoginClient.isLogin());

        ((EditText) form.getChildAt(1)).setText("s3cret!");
        // The box is still ticked, so this click goes straight to the server, and the callback
        // receives uid u3.
        form.getChildAt(2).performClick();
        SdkRun.waitUntil(() -> loggedIn[0] != null);
        assertEquals("u3", loggedIn[0].getUserId());
        assertTrue(LoginClient.isLogin());
    }
}
