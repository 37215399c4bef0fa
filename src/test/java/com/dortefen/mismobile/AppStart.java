package com.dortefen.mismobile;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dortefen.mobile.base.common.utils.SpHelper;
import com.dortefen.mobile.firmim.MyApplication;
import com.dortefen.mobile.immanager.IMClient;
import com.dortefen.mobile.middle.mis.base.route.Warehouse;
import com.dortefen.mobile.plugin.login.R;
import com.dortefen.mobile.plugin.login.SignInBackend;
import com.dortefen.mobile.plugin.login.activity.LoginActivity;
import com.dortefen.mobile.plugin.login.activity.SplashActivity;
import com.dortefen.mobile.plugin.login.widget.PrivacyAuthDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * The README's start command: Robolectric creates the Application named in the manifest; this starts
 * the stand-ins the app needs (stubs/: the HTTP stand-in, the passport stand-in, the IM stand-in),
 * points the app at them through the settings it reads, opens the launcher activity, follows the
 * activities it starts and prints what each screen shows.
 * Run it with {@code mvn -B -q test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false}.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    private static final int MAX_SCREENS = 4;
    /** The user the stand-ins hold: 王小明 of Acme's Sales, who signs in with this phone. */
    private static final String PHONE = "13566667777";

    private SignInBackend backend;

    @Before
    public void startStandIns() {
        backend = SignInBackend.start(RuntimeEnvironment.getApplication());
        backend.addPerson("p1", "王小明", PHONE);
        System.out.println("Stand-ins: HTTP " + backend.http.url() + ", passport and IM in this process");
    }

    /**
     * A new user: the launcher asks for the privacy consent and, once it is given, opens the login
     * screen; the phone number and the code the passport stand-in sent sign in, and the main screen
     * opens.
     */
    @Test
    public void start() throws Exception {
        List<String> screens = run(PHONE);
        assertEquals(MyApplication.class, RuntimeEnvironment.getApplication().getClass());
        assertEquals(SplashActivity.class.getName(), screens.get(0));
        assertEquals(LoginActivity.class.getName(), screens.get(1));
        assertEquals(Warehouse.pageRoutes.get("/mis/main").getName(), screens.get(2));
    }

    /** A signed-in user (consent given, signed in on the login screen) goes from the launcher to the main route. */
    @Test
    public void signedInUserReachesMain() throws Exception {
        SpHelper.getInstance(RuntimeEnvironment.getApplication()).put("privacy_auth", true, true);
        backend.signIn(PHONE);
        List<String> screens = run(null);
        assertEquals(SplashActivity.class.getName(), screens.get(0));
        assertEquals(Warehouse.pageRoutes.get("/mis/main").getName(), screens.get(1));
    }

    private List<String> run(String phone) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("Application: " + app.getClass().getName());
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        List<String> screens = new ArrayList<>();
        for (int i = 0; i < MAX_SCREENS && intent != null; i++) {
            Class<? extends Activity> cls =
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            screens.add(cls.getName());
            Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            System.out.println("Screen: " + cls.getName());
            print(activity.getWindow().getDecorView(), "  ");
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog instanceof PrivacyAuthDialog && dialog.isShowing()) {
                System.out.println("  dialog: privacy consent, accepted");
                dialog.findViewById(R.id.privacy_auth_accept).performClick();
                shadowOf(Looper.getMainLooper()).idle();
            }
            if (activity instanceof LoginActivity && phone != null) {
                backend.askCode((LoginActivity) activity, phone);
                System.out.println("  typed: " + phone + ", code " + backend.passport.lastCode(phone)
                        + " (sent by the passport stand-in); login");
                intent = backend.logIn((LoginActivity) activity, phone);
                System.out.println("  IM session open: " + IMClient.connectionAdapter.isLoggedIn());
            } else {
                intent = shadowOf(activity).getNextStartedActivity();
            }
            if (intent != null && intent.getComponent() == null) {
                System.out.println("Starts: " + intent);
                intent = null;
            }
        }
        return screens;
    }

    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof EditText) {
            System.out.println(indent + "field: " + ((EditText) view).getHint());
        } else if (view instanceof Button) {
            System.out.println(indent + "button: " + ((Button) view).getText());
        } else if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) {
                System.out.println(indent + "text: " + text);
            }
        } else if (view.isClickable() && view.getContentDescription() != null) {
            System.out.println(indent + "control: " + view.getContentDescription());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), indent);
            }
        }
    }
}
