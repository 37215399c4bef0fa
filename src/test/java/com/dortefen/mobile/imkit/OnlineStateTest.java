/*
 * Covers the PC-online bar of the conversation list and reconnecting after a logout. A helper
 * hosts the conversation list fragment in a bare activity while the stub server reports a
 * signed-in PC, then taps the bar to open the PC-online dialog. The two dialog tests sign the PC
 * out or mute the phone and check the state the stub stores. The last two tests send the
 * connectivity broadcast after a logout, once with the default network and once with none, and
 * check whether the user is signed in again.
 */
package com.dortefen.mobile.imkit;

import static com.dortefen.mobile.imkit.ImKitGroupsSupport.await;
import static com.dortefen.mobile.imkit.ImKitGroupsSupport.find;
import static com.dortefen.mobile.imkit.ImKitGroupsSupport.hasText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.dortefen.mobile.base.app.BaseApplication;
import com.dortefen.mobile.imkit.conversation.ConListFragment;
import com.dortefen.mobile.imkit.conversation.widget.PcOnlineDialog;
import com.dortefen.mobile.imkit.unit.PcStateHelper;
import com.dortefen.mobile.immanager.IMClient;
import com.dortefen.stubserver.imkit.PcStateHandler;
import com.google.gson.JsonParser;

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
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * The PC-online bar and dialog, and the app following the network (ConnectChangeReceiver
 * signs the user in again when it comes back).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class OnlineStateTest {

    @Before
    public void setUp() {
        ImKitGroupsSupport.setUp();
    }

    @After
    public void tearDown() {
        ImKitGroupsSupport.tearDown();
    }

    /**
     * The test application's connectivity service, whose shadow controls the active network.
     */
    private static ConnectivityManager connectivity() {
        return (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    /** The conversation list with the PC signed in, its bar tapped: the PC-online dialog is open. */
    private static ActivityController<FragmentActivity> listWithThePcOnlineDialog() {
        // The stub's PC state: the PC online, the text the bar shows, and the phone not muted.
        ImKitGroupsSupport.http.store().put(PcStateHandler.KEY_PC_STATE,
                JsonParser.parseString("{\"pcOnline\":1,\"showContent\":\"Windows online\",\"phoneMute\":0}"));
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        FragmentActivity activity = controller.get();
        // commitNow adds the list fragment at once, so its views exist before the wait.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new ConListFragment()).commitNow();
        View root = activity.findViewById(android.R.id.content);
        await(() -> hasText(root, "Windows online"), "the PC-online bar");

        find(root, "Windows online").performClick();
        // Runs pending fragment transactions so that the dialog fragment the bar added can be
        // found by its tag.
        activity.getSupportFragmentManager().executePendingTransactions();
        return controller;
    }

    /** The PC signed in shows a bar over the list; its dialog's quit, confirmed, signs the PC out on the server. */
    @Test
    public void thePcOnlineBarOpensTheDialogThatSignsThePcOut() {
        ActivityController<FragmentActivity> controller = listWithThePcOnlineDialog();
        View root = controller.get().findViewById(android.R.id.content);
        PcOnlineDialog dialog = (PcOnlineDialog) controller.get().getSupportFragmentManager().findFragmentByTag("PcOnlineDialog");
        dialog.requireView().findViewById(R.id.btn_quit).performClick();
        // Quitting asks again in a second dialog, and its button with that label confirms.
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "退出").performClick();
        // The stub's stored state must show the PC signed out, and then the bar must leave the
        // list.
        await(() -> ImKitGroupsSupport.http.store().get(PcStateHandler.KEY_PC_STATE).getAsJsonObject().get("pcOnline").getAsInt() == 0,
                "the PC signed out on the server");
        await(() -> !hasText(root, "Windows online"), "the bar gone");
        controller.destroy();
    }

    /** The dialog's mute, confirmed, mutes the phone on the server and shows no failure. */
    @Test
    public void thePcOnlineDialogMutesThePhoneWithNoFailureShown() {
        ActivityController<FragmentActivity> controller = listWithThePcOnlineDialog();
        PcOnlineDialog dialog = (PcOnlineDialog) controller.get().getSupportFragmentManager().findFragmentByTag("PcOnlineDialog");
        dialog.requireView().findViewById(R.id.img_mute).performClick();
        // The toast count is taken before confirming, so any failure toast shown afterwards raises
        // it.
        int toasts = ShadowToast.shownToastCount();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        await(() -> PcStateHelper.getInstance().isMute(), "the phone muted");
        // Drains the main looper so that work queued after the mute, such as a failure toast, runs
        // before the count is compared.
        ShadowLooper.idleMainLooper();
        assertEquals(1, ImKitGroupsSupport.http.store().get(PcStateHandler.KEY_PC_STATE).getAsJsonObject().get("phoneMute").getAsInt());
        assertEquals("no failure shown", toasts, ShadowToast.shownToastCount());
        controller.destroy();
    }

    @Test
    public void theNetworkComingBackSignsTheUserInAgain() {
        // Logs out while the default shadow network is still active, then sends the broadcast the
        // connectivity receiver reacts to.
        IMClient.connectionAdapter.logout();
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        await(() -> IMClient.connectionAdapter.isLoggedIn(), "signed in again");
    }

    @Test
    public void withNoNetworkTheReceiverLeavesTheUserOut() {
        IMClient.connectionAdapter.logout();
        // With no active network the broadcast must not sign the user in; idling the main looper
        // lets the receiver run before the check.
        shadowOf(connectivity()).setActiveNetworkInfo(null);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        ShadowLooper.idleMainLooper();
        assertFalse(IMClient.connectionAdapter.isLoggedIn());
    }
}
