/*
 * Checks that the chat tab's plus menu is built from a menu list served by the app-config stub.
 * The stub is given a quick-menu entry, and Alice signs in through the sign-in backend, which
 * fetches the config. The test then opens the chat tab, taps plus, lays out the popup's content by
 * hand, waits for both item names, taps one, and checks that the group-creation page was started.
 */
package com.dortefen.mobile.imkit;

import static com.dortefen.mobile.imkit.ImKitGroupsSupport.await;
import static com.dortefen.mobile.imkit.ImKitGroupsSupport.clickRow;
import static com.dortefen.mobile.imkit.ImKitGroupsSupport.hasText;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.PopupWindow;

import com.dortefen.mobile.base.app.config.AppConfig;
import com.dortefen.mobile.firmim.logic.home.MainActivity;
import com.dortefen.mobile.plugin.contact.activity.create.CreateChatActivity;
import com.dortefen.mobile.plugin.login.SignInBackend;
import com.dortefen.stubserver.foundation.AppConfigHandler;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The chat tab's "+" shows the server's quick menu, and an item opens its page. */
@RunWith(RobolectricTestRunner.class)
public class ConQuickMenuTest {

    @Test
    public void thePlusMenuShowsTheServersItemsAndOneOpensItsPage() {
        SignInBackend backend = SignInBackend.start(RuntimeEnvironment.getApplication());
        // The config value is a string that holds a JSON array, not a nested array, so the quote
        // marks are escaped.
        JsonObject quickList = new JsonObject(); // the server's config: a JSON text of {name, icon, urlType}
        // Two items: the first names a built-in action, the second gives a scheme URL.
        quickList.addProperty("quickList", "[{\"name\":\"发起群聊\",\"urlType\":{\"android\":\"createGroup\"}},"
                + "{\"name\":\"扫一扫\",\"urlType\":{\"android\":\"mis://scan/qrcode#push\"}}]");
        // Each config entry sits under the handler's key prefix followed by the config name.
        backend.http.store().put(AppConfigHandler.KEY_PREFIX + "quickList", quickList);
        backend.addPerson("alice", "ALICE", "13500000001");
        backend.signIn("13500000001");
        // Waiting here ensures the menu is built from the fetched items, not from a copy stored
        // earlier.
        await(() -> AppConfig.getString("quickList", null) != null, "the config fetched at sign-in");

        MainActivity main = ImKitAppSupport.chatTab();
        main.findViewById(R.id.btn_menu_main_plus).performClick();
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        View items = menu.getContentView();
        // The popup's view is not laid out by a window here, so it is measured with AT_MOST bounds
        // and laid out by hand before it is searched.
        items.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        items.layout(0, 0, 1080, 1920);
        await(() -> hasText(items, "发起群聊") && hasText(items, "扫一扫"), "the menu's two items");

        clickRow(items, "发起群聊");
        // The page is started from the main activity, so its shadow holds the intent.
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(CreateChatActivity.class.getName(), started.getComponent().getClassName());
    }
}
