/*
 * Checks that the selected state of LoginActivity's login button follows its two inputs, and that
 * the forgot-password link starts CommonWebActivity.
 */
package com.dortefen.mobile.plugin.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.dortefen.loginsdk.common.CommonWebActivity;
import com.dortefen.mobile.plugin.login.activity.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** From the login screen: the login button's rule and the forgot-password page. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @Test
    public void loginNeedsNameAndCodeAndForgotPasswordOpensTheRetrievePage() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        View button = login.findViewById(R.id.bt_login);
        ((EditText) login.findViewById(R.id.et_username)).setText("zhangsan");
        // The button is selected only when both name and code are filled; a name of only spaces
        // deselects it again, so blanks alone do not count as a name.
        assertFalse(button.isSelected());
        ((EditText) login.findViewById(R.id.et_verify)).setText("1234");
        assertTrue(button.isSelected());
        ((EditText) login.findViewById(R.id.et_username)).setText("  ");
        assertFalse(button.isSelected());

        login.findViewById(R.id.tv_forget_password).performClick();
        // The started activity is read after idling the main looper, so anything the click posted
        // has run.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(CommonWebActivity.class.getName(),
                shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }
}
